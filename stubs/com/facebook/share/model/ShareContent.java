// Stand-in for the Facebook SDK's ShareContent: not the real SDK. The common type of the contents
// that ShareDialog shows; toString() is what the stand-in share screen displays.
package com.facebook.share.model;

public abstract class ShareContent {
}
