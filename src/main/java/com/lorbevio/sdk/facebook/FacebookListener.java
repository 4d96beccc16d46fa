/*
 * Receives share results: a method tag, plus an error text on failure.
 */
package com.lorbevio.sdk.facebook;

public interface  FacebookListener{
        public void onSuccess(String method);
        public void onFailed(String method, String error);
}
