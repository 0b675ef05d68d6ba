package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.drive.OpenFileActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The Drive backup, from the settings tab's cloud row. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The first run, with the device storage and the vault in one tree (Constants' paths are static). */
    private Gallery firstRun() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        // Removes the download targets left by earlier tests, so the download test's wait only
        // ends on a freshly written file.
        FileUtils.deleteQuietly(new File(Environment.getExternalStorageDirectory(), "abc.jpg"));
        FileUtils.deleteQuietly(new File(Environment.getExternalStorageDirectory(), "abc1.jpg"));
        // Granting both storage permissions up front lets the share and download paths run without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Steps.firstRun("1234");
    }

    private static File device(String path, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] jpeg(int color) {
        // A 40 by 30 image of one colour; the width is checked after the download to show the
        // returned file still decodes as this image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Another app shares the file with the locker, which moves it into the vault: its row's encryptpath. */
    private static String shareIn(File file) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Robolectric.buildActivity(FromshareActivity.class, send).setup();
        final String[] stored = new String[1];
        // Polls until the file's row exists and the original is gone, which means the move into
        // the vault has finished; the one-slot array lets the lambda pass the path out.
        Steps.waitFor(() -> {
            SQLiteDatabase db = Constants.openDatabase();
            try (Cursor row = db.rawQuery("select encryptpath from " + Constants.getFilesTableName() + " where name=?", new String[] {file.getName()})) {
                if (row.moveToFirst()) stored[0] = row.getString(0);
            } finally {
                db.close();
            }
            return stored[0] != null && !file.exists();
        });
        return stored[0];
    }

    /**
     * Returns the upload mark of one vault row: the tests expect 1 after a sync and set 0 to stand
     * for rows from before the mark; the moveToFirst assert fails if no row has that path.
     */
    private static int isdin(String encryptpath) {
        SQLiteDatabase db = Constants.openDatabase();
        try (Cursor row = db.rawQuery("select ISDIN from " + Constants.getFilesTableName() + " where encryptpath=?", new String[] {encryptpath})) {
            assertTrue(row.moveToFirst());
            return row.getInt(0);
        } finally {
            db.close();
        }
    }

    /** The settings tab's cloud row opens CloudActivity. */
    private static CloudActivity openCloud(Gallery gallery) throws Exception {
        gallery.tabLayout.getTabAt(Gallery.indexOfTab(R.string.tab_settings)).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Setting_Fragment) {
                // The restorefromold row in the settings fragment is what opens CloudActivity.
                fragment.getView().findViewById(R.id.restorefromold).performClick();
                return Steps.next(gallery, CloudActivity.class);
            }
        }
        throw new AssertionError("no settings tab");
    }

    /** Taps the cloud switch on: the client connects and the sync service is started. */
    private Intent switchOn(CloudActivity cloud) {
        ((SwitchCompat) cloud.findViewById(R.id.drive_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent of the service the switch started, which runSync needs in order to run it;
        // null if no service was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Runs driveservice as the system does for the started intent, until it stops itself. */
    private static void runSync(Intent started) throws Exception {
        // create followed by startCommand with flags 0 and start id 1 matches the system's first
        // start; the wait returns once the service has called stopSelf.
        ServiceController<driveservice> service = Robolectric.buildService(driveservice.class, started).create().startCommand(0, 1);
        Steps.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** One item of the Drive stand-in's store (<files dir>/drive/<id>.meta, bytes in <id>). */
    private static final class DriveItem {
        String id, title, parent, mimeType;
        File content;
    }

    private List<DriveItem> drive() throws Exception {
        List<DriveItem> items = new ArrayList<>();
        File[] metas = new File(app.getFilesDir(), "drive").listFiles((dir, name) -> name.endsWith(".meta"));
        if (metas == null) return items;
        for (File meta : metas) {
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(meta)) {
                p.load(in);
            }
            DriveItem item = new DriveItem();
            // Strips the .meta suffix to get the id: for "x.meta" the id is "x", and the bytes sit
            // in the file "x" next to it.
            item.id = meta.getName().substring(0, meta.getName().length() - ".meta".length());
            item.title = p.getProperty("title");
            item.parent = p.getProperty("parent");
            item.mimeType = p.getProperty("mimeType");
            item.content = new File(meta.getParentFile(), item.id);
            items.add(item);
        }
        return items;
    }

    private List<DriveItem> files() throws Exception {
        List<DriveItem> files = new ArrayList<>();
        // Anything whose mimeType does not end in ".folder" counts as a file; an item stored
        // without a mimeType would make this throw.
        for (DriveItem item : drive()) if (!item.mimeType.endsWith(".folder")) files.add(item);
        return files;
    }

    private List<DriveItem> folders(String title) throws Exception {
        List<DriveItem> folders = new ArrayList<>();
        // Several folders can share one title, so every match is returned; the manual-upload test
        // relies on getting two.
        for (DriveItem item : drive()) if (item.mimeType.endsWith(".folder") && title.equals(item.title)) folders.add(item);
        return folders;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The picker's adapter holds the display strings themselves, so each item is cast straight
        // to String.
        for (int i = 0; i < list.getCount(); i++) titles.add((String) list.getItemAtPosition(i));
        return titles;
    }

    @Test
    public void switchOnConnectsRemembersAndStartsTheSync() throws Exception {
        CloudActivity cloud = openCloud(firstRun());
        assertFalse(((SwitchCompat) cloud.findViewById(R.id.drive_switch)).isChecked());
        Intent started = switchOn(cloud);
        assertTrue(app.getSharedPreferences("GDR", 0).getBoolean("driveon", false));
        assertEquals(driveservice.class.getName(), started.getComponent().getClassName());
        runSync(started); // no video rows: nothing to upload, the service stops

        // Opened again, the screen reconnects by itself; switched off, it forgets.
        CloudActivity again = Robolectric.buildActivity(CloudActivity.class).setup().get();
        SwitchCompat toggle = again.findViewById(R.id.drive_switch);
        // The saved "driveon" flag makes a new CloudActivity show the switch on and start the
        // service again without a tap.
        assertTrue(toggle.isChecked());
        assertEquals(driveservice.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        toggle.performClick();
        // Reading with a default of true shows that the flag was actually stored as false, not
        // just removed.
        assertFalse(app.getSharedPreferences("GDR", 0).getBoolean("driveon", true));
    }

    @Test
    public void syncUploadsEachVideoOnceIntoGalleryLockerAndStops() throws Exception {
        Gallery gallery = firstRun();
        String clip = shareIn(device("Movies/clip.mp4", "a short clip".getBytes()));
        String trip = shareIn(device("Movies/trip.mp4", "a longer trip video".getBytes()));
        // Two videos and one photo, so the sync can be seen to skip non-video rows.
        String photo = shareIn(device("DCIM/Camera/photo.jpg", jpeg(Color.RED)));
        Intent started = switchOn(openCloud(gallery));

        runSync(started);
        List<DriveItem> folders = folders("GALLERYLOCKER");
        // The sync creates one GALLERYLOCKER folder and puts both videos in it, byte for byte.
        assertEquals(1, folders.size());
        List<DriveItem> files = files();
        assertEquals(2, files.size());
        for (DriveItem file : files) {
            assertEquals(folders.get(0).id, file.parent);
            // Each uploaded title is matched back to its vault path by file name.
            String local = file.title.equals(new File(clip).getName()) ? clip : trip;
            assertEquals(new File(local).getName(), file.title);
            assertArrayEquals(Files.readAllBytes(new File(local).toPath()), Files.readAllBytes(file.content.toPath()));
        }
        // Each uploaded row gets mark 1, which is what stops a second upload.
        assertEquals(1, isdin(clip));
        assertEquals(1, isdin(trip));
        for (DriveItem file : files) assertNotEquals(new File(photo).getName(), file.title);

        // A second run finds both rows marked and adds no file.
        runSync(started);
        assertEquals(2, files().size());
    }

    @Test
    public void aVideoNotYetMarkedIsUploadedWithoutASearchAndMarked() throws Exception {
        Gallery gallery = firstRun();
        String clip = shareIn(device("Movies/clip.mp4", "a short clip".getBytes()));
        // A row kept before the upload mark existed reads 0 (the column's default).
        SQLiteDatabase db = Constants.openDatabase();
        // Clears the mark on every row so the clip looks like an older row.
        db.execSQL("update " + Constants.getFilesTableName() + " set ISDIN=0");
        db.close();
        runSync(switchOn(openCloud(gallery)));
        // A row with mark 0 is still uploaded once and then marked 1.
        assertEquals(1, files().size());
        assertEquals(new File(clip).getName(), files().get(0).title);
        assertEquals(1, isdin(clip));
    }

    @Test
    public void statusShowsSynchronisingWhileTheServiceRuns() throws Exception {
        Gallery gallery = firstRun();
        shareIn(device("Movies/clip.mp4", "a short clip".getBytes()));
        CloudActivity cloud = openCloud(gallery);
        TextView status = cloud.findViewById(R.id.drive_status);
        Intent started = switchOn(cloud);
        // Robolectric keeps no list of running services: report the started one as the device would.
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf(manager).setServices(Collections.singletonList(running));
        // A second of looper time lets CloudActivity run its posted status updates against the
        // reported service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Files are Synchronising"));

        runSync(started);
        shadowOf(manager).setServices(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the service list is empty, the status changes to "Not Sync".
        assertEquals("Not Sync", status.getText().toString());
    }

    @Test
    public void uploadAndDownloadButtonsMoveAnImageUpAndBack() throws Exception {
        Gallery gallery = firstRun();
        String photo = shareIn(device("DCIM/Camera/photo.jpg", jpeg(Color.BLUE)));
        CloudActivity cloud = openCloud(gallery);
        switchOn(cloud);

        Steps.click(cloud, R.id.cloud_upload);
        Steps.waitFor(() -> files().size() == 1);
        DriveItem uploaded = files().get(0);
        assertEquals(new File(photo).getName(), uploaded.title);
        assertEquals(folders("GALLERYLOCKER").get(0).id, uploaded.parent);
        Steps.click(cloud, R.id.cloud_upload); // a new GALLERYLOCKER; the photo is there already
        Steps.waitFor(() -> folders("GALLERYLOCKER").size() == 2);

        Steps.click(cloud, R.id.cloud_download);
        // Download starts an IntentSender with request code 2; sending it puts the picker's intent
        // into the started-activity queue.
        ShadowActivity.IntentSenderRequest request = shadowOf(cloud).getLastIntentSenderRequest();
        assertEquals(2, request.requestCode);
        request.send();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OpenFileActivity picker = Robolectric.buildActivity(OpenFileActivity.class, pick).setup().get();
        // The picker's list is the first child of its content view.
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // the picker opens in the new, empty folder: up to the root, into the first GALLERYLOCKER
        assertEquals(Arrays.asList(".."), titles(list));
        list.performItemClick(null, 0, 0);
        // Both GALLERYLOCKER folders show with a trailing slash; index 0 is opened, which holds
        // the uploaded photo.
        assertEquals(Arrays.asList("GALLERYLOCKER/", "GALLERYLOCKER/"), titles(list));
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("..", uploaded.title), titles(list));
        // Index 1 is the photo, after the ".." entry; choosing it finishes the picker.
        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        // The picker's result is handed to CloudActivity by hand, with the same request code the
        // screen used.
        cloud.onActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The download is written as abc.jpg at the storage root.
        File back = new File(Environment.getExternalStorageDirectory(), "abc.jpg");
        Steps.waitFor(back::exists);
        // The downloaded bytes equal the vault file's, and they decode to the original 40-pixel
        // width.
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), Files.readAllBytes(back.toPath()));
        Bitmap image = BitmapFactory.decodeFile(back.getPath());
        assertEquals(40, image.getWidth());
    }
}
