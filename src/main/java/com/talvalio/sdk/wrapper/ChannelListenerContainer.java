/*
 * Process-wide registry of SDK result listeners, keyed by context.toString(), so each context has
 * at most one listener. onResult sends every result to all the listeners registered at that
 * moment, and they run on the main thread.
 */
package com.talvalio.sdk.wrapper;

import android.content.Context;

import com.talvalio.sdk.ChannelSdkContext;
import com.talvalio.sdk.ChannelSdkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelListenerContainer {

	/**
	 * Re-adding with the same context replaces its listener; a null context or listener is ignored
	 * on add.
	 */
	private HashMap<String, ChannelSdkListener>				map = new HashMap<String, ChannelSdkListener>();
	private static ChannelListenerContainer	sChannelListenerContainer;

	/**
	 * Created lazily the first time it is needed; synchronized, so concurrent first calls share
	 * one instance.
	 */
	public static synchronized ChannelListenerContainer getInstance() {
		if (sChannelListenerContainer == null) {
			sChannelListenerContainer = new ChannelListenerContainer();
		}
		return sChannelListenerContainer;
	}

	public synchronized void addListener(Context context,
			ChannelSdkListener channelSdkListener) {
		if (context != null && channelSdkListener != null)
			map.put(context.toString(), channelSdkListener);
	}

	public synchronized void removeListener(Context context) {
		if (context != null)
			map.remove(context.toString());
	}

	
	/**
	 * Listeners are invoked on the main thread, not on the caller's thread: those registered when
	 * onResult is called, copied under the lock, so adding or removing one later is safe.
	 */
	public synchronized void onResult(final int code,final String msg,final HashMap<String, Object> info) {
		final Iterator<Map.Entry<String, ChannelSdkListener>> iterator = new ArrayList<Map.Entry<String, ChannelSdkListener>>(map.entrySet()).iterator();
		ChannelSdkContext.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				while (iterator.hasNext()) {
					Map.Entry<String, ChannelSdkListener> item = iterator.next();
					ChannelSdkListener listener = item.getValue();
					// The same info map goes to every listener; if one listener throws, the
					// listeners after it are skipped for this result.
					listener.onResult(code, msg, info);
				}
			}
		});
		
	}
}
