/*
 * Base activity through which the Unity game drives an SDK integration. onCreate hands off to the
 * subclass's initOnCreate, and the game then calls the abstract login, logout, pay and related
 * methods. Each send*Callback forwards a message string to the same Unity object, with one Unity
 * method per event. finishGame simply ends the activity.
 */
package zt;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the game's activity: the game calls the abstract methods, results go back to the Unity
 * object (AndroidSDKCallback) through the send*Callback methods.
 */
public abstract class MainActivityAbstractBase extends Activity {

	/**
	 * Must match the receiving object's name in the Unity scene exactly, parentheses included, or
	 * the messages reach no object.
	 */
	private static final String CALLBACK_GAMEOBJECT_NAME = "(AndroidSDKCallback)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the subclass works on an activity that is already created.
		initOnCreate(savedInstanceState);
	}

	public abstract void initOnCreate(Bundle savedInstanceState);

	public abstract void login();

	public abstract void login(String gid);

	public abstract void logout();

	public abstract void logoutAccount();

	public abstract void changeAccount();

	public abstract void pay(String params);

	public abstract void submitExtendData(String params);

	public abstract void setFloatWindowState(boolean visibility);

	public void sendLoginCallback(String msg) {
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, "OnLoginCallback", msg);
	}

	public void sendPayCallback(String msg) {
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, "OnPayCallback", msg);
	}

	public void sendLogoutCallback(String msg) {
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, "OnLogoutCallback", msg);
	}

	public void sendOpenQuitWndCallback(String msg) {
		UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, "OnOpenQuitWndCallback", msg);
	}

	public void finishGame() {
		finish();
	}
}
