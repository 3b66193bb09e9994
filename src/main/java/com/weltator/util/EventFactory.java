/*
 * Wraps LocalBroadcastManager for in-app events under the application context, as one instance
 * created on the first getInstance call. EventListener callbacks are wrapped in a
 * BroadcastReceiver kept in the receivers map, so the same listener maps to the receiver that must
 * later be unregistered; plain BroadcastReceivers are passed straight through and the caller keeps
 * the reference. Notifications go out as bare action intents or caller-built intents, either
 * queued or delivered synchronously.
 */
package com.weltator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.weltator.app.JYApplication;

import java.util.HashMap;

public class EventFactory {

	public interface EventListener {

		void onEventResponse(Context context, Intent intent);
	}

	private Context mContext;
	/**
	 * One wrapping receiver per listener; an entry lives from registration until
	 * unregisterListener(EventListener) removes it.
	 */
	private HashMap<EventListener, BroadcastReceiver> receivers = new HashMap<EventListener, BroadcastReceiver>();
	private static EventFactory mEventFactory;

	private EventFactory() {
		this.mContext = JYApplication.getAppContext();
	}

	public static EventFactory getInstance() {
		if (mEventFactory == null) {
			mEventFactory = new EventFactory();
		}
		return mEventFactory;
	}

	public void registerListener(BroadcastReceiver listener, String... actions) {
		if (listener == null || actions == null || actions.length == 0) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(listener, filter);
	}

	public void registerListener(final EventListener listener, String... actions) {
		if (listener == null || actions == null || actions.length == 0) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// A listener already registered is unregistered and its wrapper dropped first, so the new
		// action list replaces the old one instead of adding a second receiver.
		if (receivers.containsKey(listener)){
			unregisterListener(listener);
		}
		LocalBroadcastManager.getInstance(mContext).registerReceiver(getReceiver(listener), filter);
	}

	private BroadcastReceiver getReceiver(final EventListener key) {
		if (!receivers.containsKey(key)) {
			receivers.put(key, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					key.onEventResponse(context, intent);
				}
			});
		}
		return receivers.get(key);
	}

	public void unregisterListener(BroadcastReceiver listener) {
		if (listener == null) {
			return;
		}
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(listener);
	}

	public void unregisterListener(EventListener listener) {
		// Returning early for an unknown listener keeps getReceiver from creating and storing a
		// wrapper that was never registered.
		if (listener == null || !receivers.containsKey(listener)) {
			return;
		}
		
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(getReceiver(listener));
		receivers.remove(listener);
	}

	public void sendNotification(String... actions) {
		if (actions == null || actions.length == 0) {
			return;
		}

		for (String action : actions) {
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
		}
	}
	
	public void sendNotification(Intent... intents) {
		if (intents == null || intents.length == 0) {
			return;
		}

		for (Intent intent : intents) {
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}

	public void sendNotificationSync(String... actions) {
		if (actions == null || actions.length == 0) {
			return;
		}

		for (String action : actions) {
			// sendBroadcastSync delivers to all matching receivers before returning, while
			// sendBroadcast only queues delivery.
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(new Intent(action));
		}
	}
	
	public void sendNotificationSync(Intent... intents) {
		if (intents == null || intents.length == 0) {
			return;
		}

		for (Intent intent : intents) {
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
		}
	}

}
