/*
 * Main game activity that turns the base class's game requests (login, pay, role upload, logout)
 * into SdkFunction calls, and turns SDK results back into send*Callback calls through a listener
 * registered in initOnCreate. The static loginResult and jsonLogin hold the last successful login,
 * shared by all instances; the listener sets and clears them, and login(gid) reads them. Results
 * can only reach the game after initOnCreate has registered the listener. Lifecycle and
 * activity-start calls run the superclass first, then go to ChannelSdkContext.
 */
package com.alvinex.zt;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.ChannelSdkContext;
import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.callback.ExitListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zt.MainActivityAbstractBase;
import zt.data.WZGameData;
import zt.data.WZPayData;
import app.update.ConfigInfo;
import app.utility.Utility;

public class MainActivity extends MainActivityAbstractBase {

	/**
	 * Sent as "gid" in the login JSON and as the last field of the pay "extend" string.
	 */
	private final String appId = "YOUR_APP_ID";
	/**
	 * Static, so it persists across activity instances; true only between a login success and the
	 * next failure, cancel or logout.
	 */
	public static Boolean loginResult = false;
	/**
	 * The JSON last sent to the game on login success, or null when no login is cached.
	 */
	static JSONObject jsonLogin = null;

	/**
	 * A login success sends the login callback, a login failure or cancel clears cached login state,
	 * a pay success sends the pay callback, a logout or a logout for a switch clears state and sends
	 * logout. Pay failure, pay cancel and any other code do nothing.
	 */
	private ChannelSdkListener channelSdkListener = new ChannelSdkListener() {

		@Override
		public void onResult(int action, String msg, HashMap<String, Object> data) {

			switch (action) {
			case LOGIN_SUCCESS:
				// getLoginData() is read once for each key; a missing key becomes the
				// four-character string "null" through String.valueOf.
				String uid = String.valueOf(SdkFunction.getLoginData().get("uid"));
				String token = String.valueOf(SdkFunction.getLoginData().get("token"));

				JSONObject jsonobj = new JSONObject();
				// A failed put is only printed, and the callback still goes out with whatever keys
				// were added.
				try {
					jsonobj.put("userid", uid);
					jsonobj.put("Token", token);
					jsonobj.put("gid", appId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The game is notified before the static login state is updated.
				sendLoginCallback(jsonobj.toString());
				loginResult = true;
				jsonLogin = jsonobj;
				break;
			case PAY_SUCCESS:
				sendPayCallback("");
				break;
			case LOGIN_FAILD:
			case LOGIN_CANCELED:
				loginResult = false;
				jsonLogin = null;
				break;
			case LOGOUT:
			case LOGOUT_FOR_SWITCH:
				loginResult = false;
				jsonLogin = null;
				sendLogoutCallback("");
				break;
			case PAY_FAILD:
			case PAY_CANCELED:
				break;

			}

		}
	};

	@Override
	public void changeAccount() {

		// Only asks the SDK to log out; any LOGOUT result that comes back is handled by the
		// listener, which clears state and notifies the game.
		SdkFunction.logout();
	}

	@Override
	public void initOnCreate(Bundle savedInstanceState) {
		// Registers the result listener with the SDK context first, then initializes the channel
		// SDK against this activity.
		ChannelSdkContext.init(this, channelSdkListener);
		ChannelSdk.getInstance().initMainActivity(this);

	}

	@Override
	public void login() {
		SdkFunction.login(this);
	}

	@Override
	public void login(String gid) {
		// Acts only on "auto" when a login is cached: it logs out and clears the state. Every
		// other case does nothing, and it never starts a login. A null gid throws
		// NullPointerException.
		if (gid.equals("auto") && loginResult == true && jsonLogin != null) {
			SdkFunction.logout();
			loginResult = false;
			jsonLogin = null;

		}
	}

	@Override
	public void logout() {

		SdkFunction.logout();
	}

	@Override
	public void logoutAccount() {
		SdkFunction.logout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The quit-window callback is sent after the default back handling has run.
		sendOpenQuitWndCallback("");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelSdkContext.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelSdkContext.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key, the channel's exit dialog is used if the channel provides one: confirm
		// finishes the game and cancel does nothing. Otherwise the game is asked to open its own
		// quit window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SdkFunction.isChannelExit()) {
				SdkFunction.exit(new ExitListener() {

					@Override
					public void onConfirm() {

						finishGame();
					}

					@Override
					public void onCancel() {

					}
				});
			} else {
				sendOpenQuitWndCallback("");
			}
		}
		// Returns false for every key, including back, so the key is reported as not handled.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelSdkContext.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelSdkContext.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelSdkContext.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelSdkContext.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChannelSdkContext.onStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelSdkContext.onStop(this);
	}

	@Override
	public void pay(String params) {
		try {

			// Any exception here, from parsing or from reading application info, is printed, and
			// then no payment starts and the game gets no callback.
			WZPayData wzPayData = WZPayData.ParsePayData(params);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("role_id", wzPayData.app_User_Id);
			hashMap.put("server_id", wzPayData.sid);
			hashMap.put("order", wzPayData.app_order_Id);
			hashMap.put("amount", wzPayData.amount);
			hashMap.put("product_id", wzPayData.product_Id);
			hashMap.put("role_name", wzPayData.app_user_Name);
			hashMap.put("server_name", wzPayData.serverName);
			hashMap.put("product_name", wzPayData.product_name);
			hashMap.put("notify_url", wzPayData.notify_Uri);
			// Integer channel ID read from the application info under "CHANNELID".
			int channelID=Utility.getApplicationInfo(MainActivity.this, "CHANNELID");
			// Colon-joined fields; for example app_Ext1 "e1", role 7, product "p1" and channel 12
			// give "e1:7:p1:12:" followed by appId.
			hashMap.put("extend", wzPayData.app_Ext1
					+ ":" + wzPayData.game_Role_Id + ":" + wzPayData.product_Id+":"+channelID+":"+appId);
			SdkFunction.pay(hashMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setFloatWindowState(boolean visibility) {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		ChannelSdkContext.startActivity(this, intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		ChannelSdkContext.startActivity(this, intent, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			@Nullable Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode, options);
	}

	@Override
	public void submitExtendData(String params) {

		WZGameData wzGameData = WZGameData.ParsegameData(params);
		  
		// Raw map of mixed value types: role_id and balancenum are turned into strings, balanceid
		// is the int 3, and the other fields are put exactly as WZGameData holds them.
		Map map = new HashMap();
		map.put("server_id", wzGameData.serverID);
		map.put("server_name", wzGameData.serverName);
		map.put("role_id", String.valueOf(wzGameData.roleID));
		map.put("role_name", wzGameData.roleName);
		map.put("level", wzGameData.roleLevel);
		map.put("balanceid", 3);
		map.put("balancename", "jinzi");
		map.put("balancenum", String.valueOf(wzGameData.moneyNum));
		map.put("vip", wzGameData.vipLevel);
		map.put("power", wzGameData.rolePower);
		map.put("gender", wzGameData.gender);
		map.put("professionid", wzGameData.professionID);
		map.put("profession", wzGameData.profession);
		map.put("turn_level", "0");
		map.put("partyid", wzGameData.gangID);
		map.put("partyname", wzGameData.gangName);
		// SelectServer and any unlisted value upload the role without a "type" key.
		switch (wzGameData.dataType) {
		case ConfigInfo.SubmitGameDataState.SelectServer:
			break;
		case ConfigInfo.SubmitGameDataState.CreateRole:
			map.put("type", "create");
			break;
		case ConfigInfo.SubmitGameDataState.GotoGame:
			map.put("type", "start");
			break;
		case ConfigInfo.SubmitGameDataState.UpLevel:
			map.put("type", "upgrade");
			break;
		case ConfigInfo.SubmitGameDataState.LayoutGame:
			map.put("type", "quit");
			break;

		}
		// Uploads for every data type, whether or not a "type" key was set.
		SdkFunction.uploadRole(map);
	}
}
