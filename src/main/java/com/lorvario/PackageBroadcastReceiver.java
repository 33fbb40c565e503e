package com.lorvario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Checks that the broadcast concerns this app's package and notifies
 * {@code M_DataManagement} through
 * {@code M_DataManagement.markPreferenceDataCurrent}
 */

public class PackageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String receiverData = intent.getDataString() != null ? intent.getDataString() : "";

		// Listen for updates ONLY to your own package.
		if (receiverData.equals("package:" + context.getPackageName())) {
			M_Utils.Log_Debug("PackageBroadcastReceiver",
					"Received " + intent.getAction() + " action. Context package=" + context.getPackageName() + ". Flagging prompts file for update.");
			new M_DataManagement(context, null).markPreferenceDataCurrent(M_DataManagement.PREFKEY_PROMPTS, null);
		}
	}

}
