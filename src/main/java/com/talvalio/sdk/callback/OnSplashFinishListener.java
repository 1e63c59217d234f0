/*
 * Single no-argument callback, onAction, used for splash completion.
 */
package com.talvalio.sdk.callback;

public interface OnSplashFinishListener {
	
	void onAction();

}
