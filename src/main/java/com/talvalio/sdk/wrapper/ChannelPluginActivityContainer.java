/*
 * Keeps one IPluginActivity per context, keyed by context.toString(). addPluginActivity creates
 * each one and calls its onCreate. Every other method looks up the context's plugin activity and
 * forwards the lifecycle, start or result call to it; a null or unregistered context is ignored.
 * onDestroy removes the entry, and when the last one is gone it tells the channel plugin to tear
 * down. Only getContainer and addPluginActivity take the lock, so the forwarding methods read the
 * map without synchronization.
 */
package com.talvalio.sdk.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.IPluginActivity;

import java.util.HashMap;

public class ChannelPluginActivityContainer {

	private HashMap<String, IPluginActivity>	map				= new HashMap<String, IPluginActivity>();
	private static ChannelPluginActivityContainer sContainer;

	/**
	 * Created lazily under the class lock on first use.
	 */
	public static synchronized ChannelPluginActivityContainer getContainer() {
		if (sContainer == null) {
			sContainer = new ChannelPluginActivityContainer();
		}
		return sContainer;
	}

	public synchronized void addPluginActivity(Context context) {
		// A context that is already registered is skipped, so onCreate runs once per context until
		// onDestroy removes it.
		if (context != null && !map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = IPluginActivity
					.createIPluginActivity(context);
			// onCreate runs before the put, so if it throws, the context is not registered.
			pluginActivity.onCreate();
			map.put(context.toString(), pluginActivity);
		}
	}
	

	/**
	 * Each forwarding method follows the same pattern: check the context is non-null and
	 * registered, then call the plugin activity's matching method.
	 */
	public void onStart(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onStart();
		}
	}

	public void onRestart(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onRestart();
		}
	}

	public void onResume(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onResume();
		}

	}

	public void onPause(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onPause();
		}

	}

	public void onStop(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onStop();
		}
	}

	public void onDestroy(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onDestroy();
			map.remove(context.toString());
			// Plugin-wide teardown happens only when the last entry goes: with two contexts
			// registered, destroying the first leaves one and does nothing more, while destroying
			// the second empties the map and calls onDestory with that context.
			if (map.size() == 0) {
				ChannelSdkManager.getPlugin().onDestory(context);
			}
		}
	}

	/**
	 * Forwards finish but keeps the entry; only onDestroy removes it.
	 */
	public void finish(Context context) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.finish();
		}
	}

	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Context context, Intent intent) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onNewIntent(intent);

		}

	}

	public void startActivityForResult(Context context, Intent intent,
			int requestCode) {

		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.startActivityForResult(intent, requestCode);
		}
	}

	public void startActivityForResult(Context context, Intent intent,
			int requestCode, Bundle options) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.startActivityForResult(intent, requestCode, options);
		}
	}

	public void startActivity(Context context, Intent intent) {

		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.startActivity(intent);
		}

	}

	public void startActivity(Context context, Intent intent, Bundle options) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.startActivity(intent, options);
		}
	}

	public void onConfigurationChanged(Context context,
			Configuration newConfig) {
		if (context != null && map.containsKey(context.toString())) {
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onConfigurationChanged(newConfig);
		}
	}
	
	public void onRequestPermissionsResult(Context context,int requestCode,String[] permissions,int[] grantResults){
		// Unlike the other methods, this one has no null check, so a null context throws
		// NullPointerException when toString is called on it.
		if(map.containsKey(context.toString())){
			IPluginActivity pluginActivity = map.get(context.toString());
			pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
