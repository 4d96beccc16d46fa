/*
 * Callback that gets the account session once a bind completes.
 */
package com.lorbevio.sdk.poppacelogin;

import com.lorbevio.sdk.bean.AccountSession;

public interface BindListener {
	
	public void onBindFinished(AccountSession pAccountSession);
}
