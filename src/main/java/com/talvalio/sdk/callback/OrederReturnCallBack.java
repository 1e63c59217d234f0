/*
 * Order result callback: success with response id and body, or failure with code.
 */
package com.talvalio.sdk.callback;

public interface OrederReturnCallBack {
	
	int SUCCESS=1;
	int FAILD=2;
	int ERROR=3;
	
	void onSuccess(int resultCode,String responseId, String resultString);		
			
	void onFail(int errorCode, String errorMsg);

}
