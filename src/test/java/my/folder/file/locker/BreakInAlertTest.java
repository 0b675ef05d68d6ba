/*
 * Robolectric tests of the lock screen's wrong-PIN handling: once the attempt limit is reached, a
 * photo is taken, a row goes into the Intruder table and a file into Constants.irDir, the chosen
 * alarm plays, and for paid users an alert is mailed. A test-only camera shadow supplies a real
 * JPEG, and every MediaPlayer shadow is recorded so played() can list the sound resources that
 * started. Each test sets the limit and turns the alert on through the settings screens, then
 * shows the camera preview and enters PINs.
 */
package my.folder.file.locker;

import static my.folder.file.locker.SecuritySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import me.panpf.sketch.SketchImageView;
import my.folder.file.locker.Values.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** The attempt limit, the break-in alert (photo, list, preview, delete) and its alarm tone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BreakInAlertTest.PhotoCamera.class)
public class BreakInAlertTest {

    /**
     * The front camera is a device: Robolectric's camera shadow hands an empty picture to the
     * callback; this test-only shadow hands a small real JPEG instead, as a camera would.
     */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Robolectric injects the shadowed Camera here, and it is handed back to the callback.
         */
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 12 by 9 solid-colour bitmap; the preview test checks for width 12 to prove this
            // picture was stored and shown.
            Bitmap picture = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 120, 40));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is called; the shutter and raw callbacks are ignored.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The players the app made (the sounds are device audio: any source plays, for half a second). */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void device() {
        // Every source reports a 500 ms duration and no preparation delay, so any sound resource
        // can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each player the app creates is recorded for played(); a test clears the list itself when
        // it needs a fresh count.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The resources of the sounds started so far. */
    List<Integer> played() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Only players still in STARTED state are counted, so a sound that stopped or
            // completed is left out.
            if (player.getState() == ShadowMediaPlayer.State.STARTED) sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    /** The device makes the lock screen's camera surface, which opens the camera (after the screen's first frame). */
    static void showPreview(lockscreecover lock) {
        SurfaceView preview = lock.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that adds or removes callbacks while it
        // runs does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }

    /**
     * option is the id of a radio choice in the attempts dialog, confirmed with the positive
     * button.
     */
    static void limit(Setting_Fragment settings, int option) {
        tap(settings, R.id.attemptsLayout);
        Dialog limit = dialog();
        clickIn(limit, option);
        press(limit, DialogInterface.BUTTON_POSITIVE);
    }

    /** The break-in alert turned on in its screen, opened from the settings tab. */
    static break_in_alerta alertOn(Setting_Fragment settings) {
        tap(settings, R.id.break_inLayout);
        // The alert screen is built from the intent the settings tap started, and its camera
        // switch is clicked once.
        break_in_alerta alerts = build(nextStarted(), break_in_alerta.class);
        alerts.findViewById(R.id.camera_switch).performClick();
        return alerts;
    }

    @Test
    public void withTheLimitAtThreeEveryThirdWrongPinTakesAPhotoAndTheFirstSoundsTheAlarm() throws Exception {
        // Granting the permission first lets the camera switch turn on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        limit(settings, R.id.attemptsThree);
        // 6 is only the fallback for a missing key; the dialog must have stored 3.
        assertEquals(3, context().getSharedPreferences(context().getString(R.string.attemptprefs), 0).getInt("attempts", 6));
        assertEquals(settings.getString(R.string.wrong_attempt_lock) + " (3)", ((TextView) settings.getView().findViewById(R.id.wrongAttemptslabel)).getText().toString());
        alertOn(settings);

        lockscreecover lock = lockScreen();
        showPreview(lock);
        // Kept so the test can tell later when the screen has made a new camera object after the
        // first photo.
        CameraFuncation firstCamera = lock.cameraFuncation;
        enter(lock, "1111");
        enter(lock, "2222");
        // Two wrong PINs stay under the limit: no intruder row and no sound.
        assertEquals(0, rows("select * from Intruder"));
        assertTrue(played().isEmpty());

        enter(lock, "3333");
        // The row appears only after the photo is saved, hence the wait; it records the third PIN.
        Steps.waitFor(() -> rows("select * from Intruder where wrongpin='3333'") == 1);
        assertEquals(java.util.Arrays.asList(R.raw.security_pin), played());

        // the same lock screen, its camera set up again after the photo: three more wrong PINs take another
        Steps.waitFor(() -> lock.cameraFuncation != firstCamera);
        // Entered only after the camera was set up again, so this round can take its own photo.
        enter(lock, "4444");
        enter(lock, "5555");
        enter(lock, "6666");
        Steps.waitFor(() -> rows("select * from Intruder where wrongpin='6666'") == 1);
        assertEquals(2, rows("select * from Intruder"));
        // One file per photo in irDir, matching the two rows.
        assertEquals(2, new File(Constants.irDir).listFiles().length);
    }

    @Test
    public void wrongPinStoresAnIntruderPhotoThatListsPreviewsAndIsDeleted() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        limit(settings, R.id.attemptsOne);
        break_in_alerta alerts = alertOn(settings);
        // no camera permission yet: the switch asks for it and stays off
        assertFalse(((android.widget.Checkable) alerts.findViewById(R.id.camera_switch)).isChecked());
        shadowOf(alerts.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported back with request code 101, after which the switch must be on.
        alerts.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(((android.widget.Checkable) alerts.findViewById(R.id.camera_switch)).isChecked());

        lockscreecover lock = lockScreen();
        showPreview(lock);
        enter(lock, "9876");
        // With the limit at one, a single wrong PIN gives one row and one photo file.
        Steps.waitFor(() -> rows("select * from Intruder") == 1);
        File[] photos = new File(Constants.irDir).listFiles();
        assertEquals(1, photos.length);

        tap(settings, R.id.break_inLayout);
        alerts = build(nextStarted(), break_in_alerta.class);
        ListView list = alerts.findViewById(R.id.listview_attempt);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's info text ends with the wrong PIN that was entered.
        assertTrue(((TextView) row.findViewById(R.id.infoView)).getText().toString().endsWith(": 9876"));
        row.performClick();
        previewhacker preview = build(nextStarted(), previewhacker.class);
        BitmapDrawable shown = (BitmapDrawable) ((SketchImageView) preview.findViewById(R.id.preview_image)).getDrawable();
        // Width 12 matches the shadow's bitmap, so the stored photo is what the preview shows.
        assertEquals(12, shown.getBitmap().getWidth());

        // Delete-all asks for confirmation; the positive button must remove the rows and the photo
        // files.
        alerts.removeallhackers(null);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("select * from Intruder"));
        assertFalse(photos[0].exists());
    }

    @Test
    public void chosenAlarmTonePlaysInItsDialogAndOnABreakIn() throws Exception {
        Setting_Fragment settings = settings(Steps.firstRun("1234"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        limit(settings, R.id.attemptsOne);
        break_in_alerta alerts = alertOn(settings);
        alerts.findViewById(R.id.alarm_row).performClick();
        Dialog tones = dialog();
        // Picking this radio button plays its tone at once; after confirming, the choice is stored
        // as 2 under "sound".
        clickIn(tones, R.id.radioButton5);
        assertEquals(java.util.Arrays.asList(R.raw.metalic_pin), played());
        press(tones, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, context().getSharedPreferences(context().getString(R.string.sound_settings), 0).getInt("sound", 0));

        // Cleared so the break-in check sees only sounds the lock screen played.
        players.clear();
        lockscreecover lock = lockScreen();
        showPreview(lock);
        enter(lock, "9876");
        assertEquals(java.util.Arrays.asList(R.raw.metalic_pin), played());
    }

    @Test
    public void mailAlertIsForPremiumOnlyAndMailsTheRecoveryAddressOnABreakIn() throws Exception {
        File outbox = java.nio.file.Files.createTempDirectory("outbox").toFile();
        // The outbox is a fresh temp directory that onlyMail reads later; the finally block stops
        // the server even when an assertion fails.
        example.vendor.VendorServer server = server(outbox);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Setting_Fragment settings = settings(Steps.firstRun("1234"));
            limit(settings, R.id.attemptsOne);
            break_in_alerta alerts = alertOn(settings);
            android.widget.Checkable mail = alerts.findViewById(R.id.mailswitch);
            ((View) mail).performClick();
            // Unpaid, the switch stays off and Inapppurchase starts; reading Mailser with a
            // default of true shows false was actually written.
            assertFalse(mail.isChecked());
            assertEquals(Inapppurchase.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(context().getSharedPreferences(context().getString(R.string.break_in_aletrs), 0).getBoolean("Mailser", true));

            // Writing ismobile into the account prefs marks the user as paid, so the second click
            // turns the switch on.
            context().getSharedPreferences(context().getString(R.string.account), 0).edit().putString("ismobile", "yes").commit();
            ((View) mail).performClick();
            assertTrue(mail.isChecked());
            assertTrue(context().getSharedPreferences(context().getString(R.string.break_in_aletrs), 0).getBoolean("Mailser", false));

            lockscreecover lock = lockScreen();
            showPreview(lock);
            enter(lock, "9876");
            // onlyMail reads the single message in the outbox, which must go to the recovery
            // address with the break-in subject.
            assertTrue(onlyMail(outbox).startsWith("To: me@example.com\nSubject: Break-in attempt"));
        } finally {
            server.stop();
        }
    }
}
