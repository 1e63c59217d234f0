/*
 * Integer result codes for a channel payment, with failure and error kept apart.
 */
package com.talvalio.sdk.callback;

public interface ChannelPay {
	
	int PAY_SUCCESS  = 1;
	int PAY_FAILED   = 2;
	int PAY_CANCEL   = 3;
	int PAY_ERROR    = 4;

}
