// Stand-in for the Facebook SDK's LoginAuthorizationType: not the real SDK.
package com.facebook.internal;

public enum LoginAuthorizationType {
	READ, PUBLISH
}
