/*
 * Listens for two fixed broadcast actions and opens the matching screen for each: manual camera
 * entry or manual merchant input. Any other action is ignored.
 */
package com.dalrorex.gaea.activity.tck.wificamrea.myscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrorex.gaea.activity.tck.merchant.TckMerchantManualInputActivity;

public class WifiCamListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dalrorex.gaea.WifiCam.ManualAddCam")) {
			Intent noteList = new Intent(context, TckWifiCamManualAddActivity.class);
			// The receiver's context is not an Activity, so starting an activity from it needs a
			// new task.
			noteList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(noteList);
		} else if (intent.getAction().equals("com.dalrorex.gaea.merchant.MerchantManual")) {
			Intent noteList = new Intent(context, TckMerchantManualInputActivity.class);
			noteList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(noteList);
		}
	}
}
