/*
 * Launch activity: it sets a default package name before the base class is created, then starts
 * the hot update with MainActivity as the activity to hand over to. Every lifecycle and
 * activity-start override runs the Activity's own behavior first, then forwards the same arguments
 * to ChannelSdkContext with this activity as the context.
 */
package com.alvinex.zt;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvalio.sdk.ChannelSdkContext;

import zt.FirstActivityBase;
import app.update.ConfigInfo;
import app.update.HotUpdateMgr;
import app.utility.Utility;

public class FirstActivity extends FirstActivityBase {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelSdkContext.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any code the base runs during creation already sees
		// this value.
		ConfigInfo.DefaultPackname="com.ztyh.jiuwanjuhe";
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChannelSdkContext.onDestroy(this);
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
		ChannelSdkContext.startActivityForResult(this, intent, requestCode,
				options);
	}

	@Override
	protected void startHotUpdate() {
		String folderName=Utility.getStrApplicationInfo(this, "floderName")+getChannelID()+"_"+getVersionName("1.0.0.2");
		// Passes MainActivity.class along with the folder name, so the update manager knows which
		// activity follows this one.
		HotUpdateMgr.getInstance().Init(this, MainActivity.class,folderName);
		

		
	}
}
