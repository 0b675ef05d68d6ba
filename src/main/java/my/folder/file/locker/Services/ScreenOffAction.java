/*
 * Keeps a BootReceiver registered for screen on and off broadcasts for as long as the service
 * exists, because those broadcasts reach only receivers registered at runtime.
 */
package my.folder.file.locker.Services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import my.folder.file.locker.BootReceiver;

public class ScreenOffAction extends Service {

	private BootReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("Service Called", "yes");
		screenReceiver = new BootReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	/**
	 * we must unregister the broadcast receiver
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate so it is not leaked when the service is
		// destroyed.
		unregisterReceiver(screenReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}
}
