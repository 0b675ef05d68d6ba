/*
 * Restarts three WhatsApp-related services after the device boots, but only when the "WhatsApp"
 * preferences hold status "yes". Any other broadcast, or any other status value, is ignored.
 */
package my.folder.file.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import my.folder.file.locker.Services.WhatsappDocuement;
import my.folder.file.locker.Services.WhatsappImage;
import my.folder.file.locker.Services.WhatsappVideo;

public class startupreceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;


        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            SharedPreferences shared = context.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
            // A missing entry reads as "", which does not equal "yes", so nothing starts until the
            // flag has been saved.
            String status = shared.getString("status", "");

            if (status.equals("yes")) {

                // Any exception is swallowed. If one startService call throws, the services after
                // it in this block are not started.
                try {

                    Intent intent1 = new Intent(context, WhatsappImage.class);
                    context.startService(intent1);
                    Intent intent2 = new Intent(context, WhatsappVideo.class);
                    context.startService(intent2);
                    Intent intent3 = new Intent(context, WhatsappDocuement.class);
                    context.startService(intent3);


                } catch (Exception e) {
                }
            }

        }
    }
}
