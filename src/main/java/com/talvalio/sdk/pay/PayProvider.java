/*
 * Sends the order-creation request and turns the reply into a JSONObject. The parameter map is
 * sorted into a string, signed and posted as form data to the url given by setUrl, with a
 * 10-second timeout and client headers. On success the reply's "data" object is stored, so getData
 * can return it, and is passed to the callback. Parse errors report code 9012, and transport
 * failures pass their code and message through.
 */
package com.talvalio.sdk.pay;

import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.provider.RequestProvider;
import com.talvalio.sdk.utils.CharUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProvider implements RequestProvider<JSONObject> {
	private String url;
	private JSONObject orderInfo;

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void startRequest(Map<String, Object> map, Callback<JSONObject> callback) {
		createOrder(map, callback);
	}

	@Override
	public JSONObject getData() {
		return orderInfo;
	}

	/**
	 * setUrl must have been called first, because url is read here when the request is built.
	 */
	private void createOrder(Map<String, Object> map, Callback callback) {
		RequestBase mRequestBase = new RequestBase<>();

		String netParam = Utils.sign(CharUtils.getSortString(map));
		mRequestBase.setParams(netParam);
		mRequestBase.setMethod("POST");
		mRequestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		mRequestBase.setUrlString(url);
		// The timeout is 10000 ms, which is 10 seconds.
		mRequestBase.setTimeOut(10000);
		mRequestBase.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
		Response orderListener = new Response() {

			@Override
			public void onSuccess(int code, String msg, String data) {
				try {
					JSONObject orderResponse = new JSONObject(data);
					// getJSONObject throws if "data" is missing or is not an object; orderInfo
					// then keeps its previous value, which is null on a fresh provider.
					orderInfo = orderResponse.getJSONObject("data");
					callback.onComplete(orderInfo);
				} catch (JSONException e) {
					callback.onFiled(9012, "pay data format error", null);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// Failures carry no data map, so the callback always receives null as its third
				// argument on this path.
				callback.onFiled(code, msg, null);
			}
		};

		// The shared RequestManager is set up through chained setters with a new HttpClient, this
		// request and this listener just before excute.
		RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(mRequestBase).setRequestListener(orderListener).excute();
	}
}
