/*
 * Runs at most one order creation at a time through a single shared instance. onCreaterOrder sets
 * isPaying, merges PayInfo parameters into the caller's map and posts it through a new
 * PayProvider. The shared callback hands a successful order to the plugin's pay, or reports
 * PAY_FAILED through onChannelPay and clears the flag.
 */
package com.talvalio.sdk.pay;

import com.talvalio.sdk.callback.ChannelPay;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.provider.RequestProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
	private boolean isPaying;
	private RequestProvider<JSONObject> mProvider;
	private RequestProvider.Callback<JSONObject> createOrderRequest;
	private static PayManager sPayManager;

	public static synchronized PayManager getInstance() {
		if (sPayManager == null) {
			sPayManager = new PayManager();
		}
		return sPayManager;
	}

	/**
	 * The callback is built once and reused for every order; its handlers act on this singleton's
	 * isPaying.
	 */
	public void initListener() {
		if (createOrderRequest == null) {
			createOrderRequest = new RequestProvider.Callback<JSONObject>() {
				@Override
				public void onComplete(JSONObject d) {
					onCreateComplete(d);
				}

				@Override
				public void onFiled(int type, String msg, HashMap<String, Object> data) {
					// Failure clears the flag so a retry is possible. Both failure paths report
					// PAY_FAILED to onChannelPay.
					isPaying = false;
					ChannelSdkManager.getInstance().onChannelPay(ChannelPay.PAY_FAILED, msg, data);
				}
			};
		}
	}

	/**
	 * ext must be non-null and writable, since it is modified in place; PayInfo values overwrite
	 * caller entries with the same keys.
	 */
	public synchronized void onCreaterOrder(Map ext) {
		if (isPaying) {
			Logger.debug().i("is in paying");
			return;
		}
		isPaying = true;
		// A fresh provider per order keeps orderInfo from an earlier request out of this one.
		mProvider = new PayProvider();
		mProvider.setUrl(UrlHome.CTEATE_ORDER_URL);

		initListener();
		PayInfo info = new PayInfo();
		Map data = info.getParameters();
		ext.putAll(data);
		mProvider.startRequest(ext, createOrderRequest);
	}

	/**
	 * Only a JSONException from the plugin clears isPaying here; on normal return the flag stays
	 * true until setPaying(false) is called.
	 */
	private synchronized void onCreateComplete(JSONObject data) {
		try {
			ChannelSdkManager.getPlugin().pay(data);
		} catch (JSONException e) {
			isPaying = false;
			ChannelSdkManager.getInstance().onChannelPay(ChannelPay.PAY_FAILED, "Order info error", null);
		}

	}

	public void setPaying(boolean paying) {
		isPaying = paying;
	}
}
