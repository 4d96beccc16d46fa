/*
 * A checked exception thrown by the billing helper calls; the constructor that takes a message
 * also logs that message through StringUtil.
 */
package com.lorbevio.sdk.google;

import com.lorbevio.sdk.util.StringUtil;

public class MyIllegalStateException extends Exception {
    private static final long serialVersionUID = 1L;

    public MyIllegalStateException() {
        super();
    }

    public MyIllegalStateException(String message) {
        super(message);
        StringUtil.showLog("MyIllegalStateException-message:" + message);
    }
}
