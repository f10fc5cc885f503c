package com.misavo.chips.services;

import android.app.IntentService;
import android.content.Intent;

import com.misavo.chips.BroadcstReceiver;

/**
 * Started by BroadcstReceiver on the hourly alarm and at boot: fetches the new top stories off the
 * main thread and notifies them.
 */
public class MyIntentService extends IntentService {

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new BroadcstReceiver().callPhpFile(this, intent);
	}
}
