/*
 * Listens for the close-system-dialogs broadcast and maps its "reason" extra onto listener calls.
 * startWatch registers the receiver with the given context and stopWatch unregisters it. The
 * listener can be set before or after watching starts.
 */
package com.zaldator.flexiblespace.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the Home key (reason "homekey") and its long press / recent apps (reason "recentapps")
 * through the system-dialogs broadcast.
 */
public class HomeWatcher {

	public interface HomeKeyListener {
		void onHomeKeyPressed();

		void onHomeKeyLongPressed();
	}

	private final Context context;
	private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private HomeKeyListener listener;
	/**
	 * Reads the listener at each broadcast; other reasons, a missing reason or no listener are
	 * ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			if (listener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				listener.onHomeKeyPressed();
			} else if (reason.equals("recentapps")) {
				listener.onHomeKeyLongPressed();
			}
		}
	};
	/**
	 * Guards registering and unregistering, so repeated calls do nothing and stopWatch never
	 * unregisters a receiver that is not registered.
	 */
	private boolean watching;

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomeKeyListener(HomeKeyListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		if (!watching) {
			context.registerReceiver(receiver, filter);
			watching = true;
		}
	}

	public void stopWatch() {
		if (watching) {
			context.unregisterReceiver(receiver);
			watching = false;
		}
	}
}
