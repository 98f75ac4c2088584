/* Stand-in for the zentertain RotateService: does no work and is not kept running. */
package com.zentertain.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RotateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
