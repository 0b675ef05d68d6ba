/*
 * Covers two options that react to device events: the panic shake and screen option "two". The
 * shake sends the app's user to the home screen, and turning the screen off leads to the lock
 * cover activity. Before each test, usageAccess grants the usage-stats permission, and
 * appInForeground adds a usage record showing the app in use now; the shake test shows nothing
 * happens until that record exists. Robolectric only records startService calls, so each test
 * builds the service itself from the last intent the app queued for it, found with
 * lastStartedService.
 */
package my.folder.file.locker;

import static my.folder.file.locker.SecuritySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import my.folder.file.locker.Services.GestureService;
import my.folder.file.locker.Services.ScreenOffAction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The panic shake (GestureService) and the screen-off option (ScreenOffAction, BootReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PanicAndScreenOffTest {

    /** The user granted usage access in the system settings (both options ask for it). */
    @Before
    public void usageAccess() {
        // Marks GET_USAGE_STATS as allowed for this process's uid and package, as the system
        // settings would after the user grants access.
        AppOpsManager ops = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The system's usage record shows the app in the foreground now. */
    static void appInForeground() {
        UsageStatsManager usage = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // Adds a daily-interval record for this package spanning from 0 to Long.MAX_VALUE / 2,
        // with its last use set to the current time.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(context().getPackageName()).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                .setLastTimeUsed(System.currentTimeMillis()).build());
    }

    static Intent lastStartedService(Class<?> type) {
        // Drains the whole started-service queue, so later calls see only new starts; returns null
        // if no intent names the given class.
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (last == null && next.getComponent().getClassName().equals(type.getName())) last = next; // latest first
        }
        return last;
    }

    @Test
    public void shakeWithPanicOnSendsTheAppHome() throws Exception {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager before GestureService looks
        // one up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        context().getSharedPreferences(context().getString(R.string.account), 0).edit().putString("ismobile", "yes").commit();

        tap(settings, R.id.panic_btn);
        Dialog panic = dialog();
        // Switches panic on, picks the shake trigger and confirms, which stores "on" under
        // PANIC/shake.
        clickIn(panic, R.id.panic_switch);
        clickIn(panic, R.id.shake);
        press(panic, DialogInterface.BUTTON_POSITIVE);
        assertEquals("on", context().getSharedPreferences("PANIC", 0).getString("shake", ""));
        // Creates the service with the intent the app sent and delivers one start command (flags
        // 0, start id 1).
        Robolectric.buildService(GestureService.class, lastStartedService(GestureService.class)).create().startCommand(0, 1);

        shake(sensors, accelerometer); // another app is on top: nothing happens
        assertNull(nextStarted());
        appInForeground();
        // With the foreground record present, the same shake now starts the home screen.
        shake(sensors, accelerometer);
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    static void shake(SensorManager sensors, Sensor accelerometer) {
        // Two resting readings at gravity on z, then a jump to 24; all events go to every
        // registered listener before the looper idles.
        for (float z : new float[]{9.8f, 9.8f, 24f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).build());
        }
        idle();
    }

    @Test
    public void screenOptionTwoLocksTheAppWhenTheScreenGoesOff() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        tap(settings, R.id.setting_recycle_bin);
        Dialog options = dialog();
        clickIn(options, R.id.secondOptionRadio);
        press(options, DialogInterface.BUTTON_POSITIVE);
        // The second radio choice is saved as "two" under SCREEN/option.
        assertEquals("two", context().getSharedPreferences("SCREEN", 0).getString("option", ""));

        unlock("1234");
        // Only create() is called on this service; no start command is delivered.
        Robolectric.buildService(ScreenOffAction.class, lastStartedService(ScreenOffAction.class)).create();
        appInForeground();
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Polls and consumes started activities until one is lockscreecover; any other activity
        // started first is discarded.
        Steps.waitFor(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(lockscreecover.class.getName());
        });
    }
}
