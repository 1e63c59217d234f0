/*
 * Sends the activation report. reportActive prepares the client info and gets the shared instance,
 * whose constructor copies the game appid, SDK version, channel ids and current time into param.
 * report signs those parameters and POSTs them to the activation endpoint. If the first attempt
 * fails, a retry message is posted 5000 ms later; the retry's listener does nothing on failure, so
 * there is no third attempt. A success calls release, which drops the context and the static
 * instance so that the next reportActive builds a fresh one. Configurationer must be loaded first,
 * because initParam reads it.
 */
package com.talvalio.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.net.BaseRequestListener;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public class ActiveEventHandler {

	private static ActiveEventHandler activeEventHandler;
	private Context context;
	private String gameAppid = null;
	private String sdkVersion = null;
	private String channelId = null;
	private String sdkChannel = null;
	/**
	 * These codes also serve as Handler message ids and choose the listener in getListener.
	 */
	private static final int ACTION_REPORT = 0;
	private static final int ACTION_RETRY = 1;

	private Map<String, Object> param;

	public Map<String, Object> getParam() {
		return param;
	}

	private static ActiveEventHandler newInstance(Context context) {
		if (activeEventHandler == null)
			activeEventHandler = new ActiveEventHandler(context);
		return activeEventHandler;
	}

	public ActiveEventHandler(Context context) {
		this.context = context;
		initParam();
	}

	private void initParam() {
		param = new HashMap<String, Object>();
		gameAppid = Configurationer.getInstance().getGame_appid();
		sdkVersion = ChannelSdk.getInstance().getSdkVersion();
		channelId = Configurationer.getInstance().getChannel_id();
		sdkChannel = Configurationer.getInstance().getSdkchannel();
		param.put("game_appid", gameAppid);
		param.put("sdk_version", sdkVersion);
		param.put("channel_id", channelId);
		param.put("sdk_channel", sdkChannel);
		// The time is taken once at construction, so a retry sends the same time again.
		param.put("time", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * The class lock stops concurrent callers from creating two instances.
	 */
	public synchronized static void reportActive(Context context) {
		// 初始化用户信息
		ClientInfoWrapper.init(context);
		ActiveEventHandler.newInstance(context).report(ACTION_REPORT);
	}

	private void report(int action) {
		RequestBase request = new RequestBase();
		request.setParams(Utils.sign(CharUtils.getSortString(getParam())));
		request.setMethod("POST");
		request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		request.setUrlString(UrlHome.ACTIVE_REPORT);
		// 1000 * 10 gives a 10000 ms timeout.
		request.setTimeOut(1000 * 10);
		request.setClientInfo(ClientInfoWrapper.getHeader(context));
		RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(request)
		.setRequestListener(getListener(action)).excute();
	}

	private BaseRequestListener getListener(int action) {
		switch (action) {
		case ACTION_REPORT:
			return new activeResponse() {
				void retry() {
					handler.sendEmptyMessageDelayed(ACTION_RETRY, 5000);
				}
			};
		default:
			return new activeResponse() {
				void retry() {

				}
			};
		}
	}

	abstract class activeResponse extends Response {

		@Override
		public void onSuccess(int statusCode, String responseId, String resultStr) {
			release();
		}

		@Override
		public void onFailure(int statusCode, String responseId) {
			retry();
		}

		abstract void retry();
		
	}
	
	public void release(){
		if(this.context!=null) this.context=null;
		if(activeEventHandler!=null) activeEventHandler=null;
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs it, so
	 * an instance must be created on a thread that has one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_RETRY) {
				report(ACTION_RETRY);
			}
		}

	};
}
