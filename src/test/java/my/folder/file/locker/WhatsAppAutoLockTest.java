/*
 * Robolectric tests of WhatsApp auto-lock. setUp pins device storage and registers a fake
 * com.whatsapp package. The tests then turn the feature on through the settings screen, drop
 * pictures into the WhatsApp Images folder and run the WhatsappImage service by hand. Results are
 * read from the app's tables: filesinfo rows in the From Whatsapp group with recycle '0' are the
 * locked pictures, and foldersinfo holds that folder. Robolectric only queues the services the app
 * starts, so runImageService takes them off the queue; the waits with StorageSteps.pass give a
 * running service time for its next look.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import java.io.File;
import java.util.Calendar;
import my.folder.file.locker.Services.WhatsappImage;
import my.folder.file.locker.Values.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WhatsApp auto-lock, switched on from the settings tab, with and without a schedule. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppAutoLockTest {
    File device;
    /**
     * The folder the tests put received pictures in, under the pinned device storage.
     */
    File images;

    @Before
    public void setUp() throws Exception {
        device = StorageSteps.pinDeviceStorage();
        images = new File(device, "WhatsApp/Media/WhatsApp Images");
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registers com.whatsapp with Robolectric's package manager, so lookups for that package
        // find it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /** The settings tab's WhatsApp row, then the master switch; returns the screen. */
    static whatsappsettings switchOn(Gallery gallery) {
        // Tapping the row starts the whatsappsettings screen; Steps.next returns that started
        // activity.
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.WhatsAppLabel);
        whatsappsettings screen = Steps.next(gallery, whatsappsettings.class);
        ((SwitchCompat) screen.findViewById(R.id.statusSwitch)).performClick();
        return screen;
    }

    /** Runs the image service that was started last (by the master switch or a reboot). */
    static void runImageService() {
        Intent started;
        // Takes queued service intents in order, skipping others such as the video service, and
        // stops at the first WhatsappImage intent; skipped intents are gone from the queue.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(WhatsappImage.class.getName())) {
                // The service is built with the very intent it was started by and given one start
                // command, with flags 0 and start id 1.
                Robolectric.buildService(WhatsappImage.class, started).create().startCommand(0, 1);
                StorageSteps.pass(0);
                return;
            }
        }
        // Also reached if the queue was drained earlier, as the reboot test does before its
        // broadcast.
        throw new AssertionError("image service not started");
    }

    static int inFolder() {
        // Counts only rows in the From Whatsapp group whose recycle column is '0'.
        return StorageSteps.count("select * from filesinfo where foldergroup='From Whatsapp' and recycle='0'");
    }

    @Test
    public void theImageServiceMovesWhatsAppPicturesIntoFromWhatsapp() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        File received = StorageSteps.picture(new File(images, "IMG-20240101-WA0001.png"), Color.YELLOW);
        switchOn(gallery);
        assertEquals(1, StorageSteps.count("select * from foldersinfo where foldername='From Whatsapp'"));
        runImageService();

        // The picture leaving the WhatsApp folder while exactly one row appears shows it was
        // moved, not copied.
        assertFalse(received.exists());
        assertEquals(1, inFolder());
        // Column 4 of the filesinfo row holds the stored file's path, which must sit directly in
        // the root folder.
        File locked = new File(StorageSteps.value("select * from filesinfo where foldergroup='From Whatsapp'", 4));
        assertEquals(Constants.rootDir, locked.getParent());
        assertTrue(locked.exists());
        // Column 5 of the folder row is expected to read 1 after this single picture.
        assertEquals("1", StorageSteps.value("select * from foldersinfo where foldername='From Whatsapp'", 5));
    }

    @Test
    public void aScheduleKeepsTheServiceFromLockingOutsideItsHours() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        whatsappsettings settings = switchOn(gallery);
        settings.findViewById(R.id.schedulefun).performClick();
        ScheduleLock schedule = Steps.next(settings, ScheduleLock.class);
        // Both windows below are offsets from this hour taken modulo 24, so they also work near
        // midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // the user picks a window two hours from now in the time pickers
        pickTime(schedule, R.id.startTime, (hour + 2) % 24, 0);
        // A start of hour+2 and an end of hour+3 never contain the current hour; at 22 this gives
        // 0:00 to 1:00.
        pickTime(schedule, R.id.endTime, (hour + 3) % 24, 0);
        ((SwitchCompat) schedule.findViewById(R.id.scheduleswitch)).performClick();
        // The switch stores 'on' under the key schedule in the Schedule preferences.
        assertEquals("on", schedule.getSharedPreferences("Schedule", 0).getString("schedule", ""));

        File received = StorageSteps.picture(new File(images, "IMG-20240101-WA0002.png"), Color.CYAN);
        runImageService();
        StorageSteps.pass(2);
        // Outside the window the picture stays in place and no row is added.
        assertTrue(received.exists());
        assertEquals(0, inFolder());

        // now a window around this hour: the next look (after the 1 s delay) locks the picture
        pickTime(schedule, R.id.startTime, (hour + 23) % 24, 0);
        // The window starts an hour ago and ends at :59 of the next hour; at 23 this is 22:00 to
        // 0:59, across midnight.
        pickTime(schedule, R.id.endTime, (hour + 1) % 24, 59);
        // runImageService is not called again: the service started above is still looking, and the
        // new window holds from its next look.
        StorageSteps.pass(2);
        assertFalse(received.exists());
        assertEquals(1, inFolder());
    }

    @Test
    public void aRebootStartsTheServicesAgainAndThePhotosSwitchStopsLockingPictures() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        whatsappsettings settings = switchOn(gallery);
        // Empties the queue, so the services the switch started are not mistaken for those the
        // reboot starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        gallery.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast and runs what it starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Peek rather than take, so runImageService below can still find this same intent.
        assertEquals(WhatsappImage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        runImageService();
        // The video service is expected next in the queue, right after the image one.
        assertEquals(my.folder.file.locker.Services.WhatsappVideo.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(WhatsappImage.running);

        ((SwitchCompat) settings.findViewById(R.id.photosSwitch)).performClick();
        assertEquals("no", settings.getSharedPreferences("WhatsApp", 0).getString("photos", ""));
        File received = StorageSteps.picture(new File(images, "IMG-20240101-WA0003.png"), Color.MAGENTA);
        // The running service gets time to look; with photos off, the picture must stay where it
        // is.
        StorageSteps.pass(2);
        assertTrue(received.exists());
        assertEquals(0, inFolder());
    }

    /** Opens the time picker of the view and sets a time the way the picker reports it. */
    static void pickTime(ScheduleLock schedule, int view, int hour, int minute) {
        schedule.findViewById(view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.time.TimePickerDialog) schedule.getFragmentManager().findFragmentByTag("Timepickerdialog");
        picker.dismiss();
        // The picker is closed and onTimeSet is called directly, with null for the picker, as the
        // picker would report the chosen time with 0 seconds.
        schedule.onTimeSet(null, hour, minute, 0);
    }
}
