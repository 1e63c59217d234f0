/*
 * Callback pair for confirm and cancel outcomes of an exit.
 */
package com.talvalio.sdk.callback;

public interface ExitListener {
	
	void onConfirm();
	void onCancel();

}
