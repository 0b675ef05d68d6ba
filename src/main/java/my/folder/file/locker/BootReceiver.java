/*
 * Reacts to a broadcast on a background thread, doing anything only when the usage-stats app-op is
 * allowed for this app. For any action other than screen-on it may start the three WhatsApp
 * services when the "WhatsApp" preference status is "yes", and, when Constants.isAppOnTop reports
 * the app in front, either sends the user to the home screen or opens lockscreecover, as chosen by
 * the "SCREEN" option.
 */
package my.folder.file.locker;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Services.WhatsappDocuement;
import my.folder.file.locker.Services.WhatsappImage;
import my.folder.file.locker.Services.WhatsappVideo;
import my.folder.file.locker.Values.Constants;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.e("Boot receiver called", "yes");
        SharedPreferences sharedPref = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String lang = sharedPref.getString("La", "en");
        // onReceive returns as soon as this thread starts; the checks and the service or activity
        // starts all run on it.
        Thread background = new Thread(new Runnable() {
            public void run() {
                // Before Lollipop, mode stays MODE_ALLOWED and the gate passes; from Lollipop on,
                // the inner KitKat test always holds, so mode becomes the usage-stats op result
                // for this uid and package.
                boolean androidVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                int mode = AppOpsManager.MODE_ALLOWED;
                if (androidVersion) {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    mode = 0;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(), context.getPackageName());
                    }
                }
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    // Checked once, before the action is examined; only the screen-off branch uses
                    // it.
                    boolean running = Constants.isAppOnTop(context);
                    Context screenContext = context;
                    Context screenContextAlias = context;
                    SharedPreferences pref = screenContext.getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
                    BrowserApp browserApp = (BrowserApp) context.getApplicationContext();
                    try {
                        // Screen-on starts nothing; every other action goes to the else branch.
                        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                Log.e("Screen Off", "yes");
                            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                            }
                        } else {
                            Log.e("Screen goes to off", "yes");
                            Context whatsAppContext = context;
                            Context whatsAppContextAlias = context;
                            SharedPreferences cameraPrefs = whatsAppContext.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
                            Context panicContext = context;
                            Context panicContextAlias = context;
                            panicContext.getSharedPreferences("PANIC", Context.MODE_PRIVATE);
                            // A missing status reads as the empty string, so the services start
                            // only after "yes" was stored; a failure to start one of them is
                            // ignored and the later ones are skipped.
                            if (cameraPrefs.getString("status", "").equals("yes")) {
                                try {
                                    context.startService(new Intent(context, WhatsappVideo.class));
                                    context.startService(new Intent(context, WhatsappImage.class));
                                    context.startService(new Intent(context, WhatsappDocuement.class));
                                } catch (Exception e) {

                                }
                            }
                            Context screenOffContext = context;
                            Context screenOffContextAlias = context;
                            SharedPreferences sc = screenOffContext.getSharedPreferences("SCREEN", Context.MODE_PRIVATE);
                            if (running) {
                                Log.e("App is foreground" + BrowserApp.levelvariable + BrowserApp.isrunning, "yes");

                                // Option "three" opens the home screen and "two" opens
                                // lockscreecover; any other value, including a missing one, does
                                // nothing. NEW_TASK is needed because a receiver's context is not
                                // an activity, and CLEAR_TOP reuses an existing lockscreecover by
                                // clearing activities above it.
                                if (sc.getString("option", "").equals("three")) {
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else if (sc.getString("option", "").equals("two")) {

                                    context.startActivity(new Intent(context, lockscreecover.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Exceptions from the screen-off handling are caught here, so the thread
                        // ends without rethrowing.
                        e.fillInStackTrace();
                    }
                }
            }
        }); // Start Thread
        background.start();  //After call start method thread runs
    }
}
