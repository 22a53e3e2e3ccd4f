/*
 * Starts the headset listener service on boot when the stored headset-control flag is on. Its
 * static start and stop helpers build the same explicit intent to ReceiversRegisterService.
 */
package com.draderio.goodnight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceRunner extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcasts, and a boot with the flag off, are ignored.
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& Preferences.isHeadsetControlEnabled(context))
			startHeadsetListenerService(context);
		
	}
	
	public static void startHeadsetListenerService(Context context){
		Intent i = ServiceRunner.serviceIntent(context);
		context.startService(i);
	}
	
	public static void stopHeadsetListenerService(Context context){
		Intent i = ServiceRunner.serviceIntent(context);
		context.stopService(i);
	}
	
	private static Intent serviceIntent(Context context){
		Intent i = new Intent(context, ReceiversRegisterService.class);
		return i;
	}

}
