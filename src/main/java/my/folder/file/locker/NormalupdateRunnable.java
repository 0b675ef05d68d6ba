/*
 * Checks whether the Play Store lists a newer version of the app and tells the user with a dialog.
 * run() works on a background thread started by start2(). It first posts UI work to the handler,
 * showing a progress dialog when forceCheck is set. It then makes the blocking network check on
 * its own thread and posts again to dismiss the progress dialog and show the result. Unless
 * forced, the check runs only when intervalMillis has passed since the timestamp kept in default
 * shared preferences. The screen orientation is locked while a dialog is up and restored when a
 * button is pressed.
 */
package my.folder.file.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import my.folder.file.locker.Values.Constants;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.jsoup.Jsoup;

public class NormalupdateRunnable implements Runnable {
    private final Activity activity;
    private final Handler handler;
    private final long intervalMillis;
    private final String packageName;
    /**
     * Left empty when the package lookup fails; isNewerVersion never reports an update for an
     * empty current version.
     */
    private final String currentVersion;
    public final Context appContext;
    /**
     * Assigned only for forced checks, so the dismissal code checks it for null.
     */
    private ProgressDialog progressDialog;
    Boolean isConnected = false;
    private boolean forceCheck = false;
    /**
     * Written on the worker thread and read in the runnable posted after it.
     */
    private boolean updateAvailable = false;
    private boolean dialogFlag = false;

    public NormalupdateRunnable(Activity activity, Handler handler) {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms between automatic checks.
        this(activity, handler, 24 * 60 * 60 * 1000); // 1 day
    }
    public NormalupdateRunnable(Activity activity, Handler handler, long intervalMillis) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.handler = handler;
        this.packageName = appContext.getPackageName();
        String cv = new String();
        try {
            cv = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            cv = new String();
        } finally {
            // The finally block assigns the final field on both the success and the failure path.
            currentVersion = cv;
        }
        this.intervalMillis = intervalMillis;
    }
    /**
     * Returns this for chaining, as in new NormalupdateRunnable(a,
     * h).setForceCheck(true).start2().
     */
    public NormalupdateRunnable setForceCheck(boolean flag) { forceCheck = flag; return this; }
    /**
     * Runs the check on a new thread; calling run() directly would make the network request on the
     * caller's thread.
     */
    public void start2() { new Thread(this).start(); }

    @Override
    public void run() {
        // Both posts go to the same handler, so the progress dialog is shown before the later post
        // tries to dismiss it; the handler must belong to the UI thread because these runnables
        // create dialogs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (forceCheck) {
                    OrientationUtils.lockCurrentOrientation(activity);
                    progressDialog = ProgressDialog.show(activity,
                            appContext.getResources().getText(R.string.app_name),
                            appContext.getResources().getText(R.string.checking_for_updates), true, false);
                }
            }
        });
        updateAvailable = checkForUpdate();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try { progressDialog.dismiss(); }
                    catch (Exception e) { }
                }
                if (updateAvailable) {
                    OrientationUtils.lockCurrentOrientation(activity);
                    showUpdateDialog();
                } else if (forceCheck) {
                    OrientationUtils.lockCurrentOrientation(activity);
                    showNetworkDialog();
                }
            }
        });
    }

    private boolean checkForUpdate() {
        long lastCheckMillis = getLastCheckTime(activity);
        // Example: after a check at time T with a one-day interval, a call at T+23h returns false
        // with no network request, and a call at T+24h checks again; the stored time defaults to
        // 0, so the first call always checks.
        if (forceCheck || lastCheckMillis + intervalMillis <= System.currentTimeMillis()) {
            // The time is saved before the request, so a failed lookup still counts as a check for
            // the interval.
            saveCheckTime(activity);
            return isUpdateAvailable();
        }
        return false;
    }
    private boolean isUpdateAvailable() {
        try {
            String query = Constants.serverUrl("https://play." + "google" + ".com" + "/store/" + "apps/details?id=" + appContext.getPackageName());
            // The version is the own text of the first element with itemprop=softwareVersion; any
            // failure, such as a 30 s timeout or a missing element, makes the method return false.
            String newVersion = Jsoup.connect(query).timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get().select("div[itemprop=softwareVersion]").first().ownText();
            return isNewerVersion(currentVersion, newVersion);
        } catch (Exception e) {
            return false;
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(appContext.getString(R.string.updatetilte));
        if(dialogFlag){
            builder.setMessage(appContext.getString(R.string.updatemessage));
        }
        else {
            builder.setMessage(appContext.getString(R.string.updatemessage));
        }
        builder.setIcon(getIconResId());
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.btncancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                OrientationUtils.restoreOrientation(activity);
            }
        });
        builder.setPositiveButton(R.string.btndone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If no app handles the market URI, the exception is ignored and the dialog
                    // still closes and restores the orientation.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                }
                dialog.cancel();
                OrientationUtils.restoreOrientation(activity);
            }
        });
        builder.show();
    }
    private void showNetworkDialog() {
        // Connectivity decides which dialog a forced check without an update shows: "latest
        // version" when online, "no connection" otherwise.
        isConnected = new ConnectionDetector(activity).isConnected();
        if (isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(appContext.getString(R.string.latestversion));
            if(dialogFlag){
                builder.setMessage(appContext.getString(R.string.latestversion1));
            }
            else {
                builder.setMessage(appContext.getString(R.string.latestversion1));
            }
            builder.setIcon(getIconResId());
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btnok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    OrientationUtils.restoreOrientation(activity);
                }
            });
            // Exceptions from show() are swallowed, so a dialog that cannot be shown does not
            // crash the posted runnable.
            try {
                builder.show();
            } catch (Exception e) {

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.Infoo));
            builder.setMessage(activity.getString(R.string.Noconnection));
            builder.setIcon(getIconResId());
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.btnok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    OrientationUtils.restoreOrientation(activity);
                }
            });
            try {
                builder.show();
            } catch (Exception e) {

            }

        }
    }
    private int getIconResId() {
        if (dialogFlag) {
            return R.mipmap.ic_launcherc;
        }
        return R.mipmap.ic_launcherc;
    }

    /**
     * DefaultArtifactVersion compares numerically by segment, so a current "1.9" against a store
     * "1.10" counts as newer, where a plain string comparison would not.
     */
    private static boolean isNewerVersion(String currentVersion, String newVersion) {
        DefaultArtifactVersion cv = new DefaultArtifactVersion(currentVersion);
        DefaultArtifactVersion nv = new DefaultArtifactVersion(newVersion);
        // An update is reported only when the store's version is higher and the current
        // version is non-empty.
        return cv.compareTo(nv) < 0 && !currentVersion.equals(new String());
    }

    private static long getLastCheckTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(getLastCheckKey(context), 0);
    }
    private static void saveCheckTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(getLastCheckKey(context), System.currentTimeMillis()).commit();
    }
    /**
     * The key joins the R.string.package_name resource and the runtime package name, so each
     * installed package keeps its own check time.
     */
    private static String getLastCheckKey(Context context) {
        return context.getString(R.string.package_name) + "_" + context.getPackageName();
    }
}
