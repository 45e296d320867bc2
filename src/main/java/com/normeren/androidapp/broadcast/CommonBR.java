/*
 * A single shared receiver that, once registered on a context, listens for the COMMONBR action.
 * When the intent's "flag" extra equals FINISH, it finishes the receiving Activity. Any other
 * flag, or a missing one (read as 0), does nothing.
 */
package com.normeren.androidapp.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CommonBR extends BroadcastReceiver {
	public static final String COMMONBR = "com.lashoumala.broadcast.CommonBR";
	public static final int FINISH = 1;
	private static CommonBR receiver = new CommonBR();

	private CommonBR() {
	};

	public static CommonBR getInstance() {
		return receiver;
	}

	public void registerAction(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(COMMONBR);
		context.registerReceiver(this, intentFilter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals(COMMONBR)) {
			int flag = intent.getIntExtra("flag", 0);
			switch (flag) {
			case FINISH:
				// The cast assumes the context handed to onReceive is an Activity.
				Activity activity = (Activity) context;
				activity.finish();
				break;

			}

		}

	}

}
