/*
 * Initialisation callback: success, or failure with a code and message.
 */
package com.talvalio.sdk.callback;

public interface InitListener {
	
	void onsuccess();
	void onFailed(int code,String msg);

}
