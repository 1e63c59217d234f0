/*
 * Integer result codes for a channel login: success, failure, cancel.
 */
package com.talvalio.sdk.callback;

public interface ChannelLogin {
	
	int LOGIN_SUCCESS=1;
	int LOGIN_FAILED=2;
	int LOGIN_CANCEL=3;

}
