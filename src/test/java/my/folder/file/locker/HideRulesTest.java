package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import my.folder.file.locker.Adapter.addfileadapter;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the hide jobs rest on: what is encrypted, the 300 cap, what is skipped. */
@RunWith(RobolectricTestRunner.class)
public class HideRulesTest {

    @Before
    public void setUp() throws Exception {
        HideSteps.device();
        HideSteps.storageVolume();
    }

    /** Opens the device folder in the folder hider, from Gallery's add dialog. */
    private static Folder_lock browse(Gallery gallery, String folder) {
        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(4);
        Choose_directory volumes = Steps.next(gallery, Choose_directory.class);
        ((View) volumes.findViewById(R.id.internal_label).getParent()).performClick();
        Folder_lock browser = Steps.next(volumes, Folder_lock.class);
        HideSteps.tapRow((ListView) browser.findViewById(R.id.folder_list), R.id.nameView, folder);
        assertEquals(new File(HideSteps.storage(), folder).getPath(), browser.currentPath);
        return browser;
    }

    @Test
    public void gifsStayPlainWhileOtherImagesGetTheHeader() throws Exception {
        byte[] png = HideSteps.png(android.graphics.Color.RED);
        byte[] gif = "GIF89a fake".getBytes();
        HideSteps.deviceFile("Anim", "a.png", png);
        HideSteps.deviceFile("Anim", "b.gif", gif);
        Gallery gallery = Steps.firstRun("1234");
        Folder_lock browser = browse(gallery, "Anim");

        Steps.click(browser, R.id.lock_folder);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !BrowserApp.processisgoing);

        File storedPng = new File(HideSteps.rows("select encryptpath from filesinfo where name='a.png'").get(0)[0]);
        File storedGif = new File(HideSteps.rows("select encryptpath from filesinfo where name='b.gif'").get(0)[0]);
        assertTrue(storedPng.getName().endsWith(Constants.encryptSuffix + ".lp"));
        assertTrue(HideSteps.storedEncrypted(storedPng, png));
        assertTrue(storedGif.getName().endsWith(".lg"));
        assertFalse(storedGif.getName().contains(Constants.encryptSuffix + "."));
        assertArrayEquals(gif, org.apache.commons.io.FileUtils.readFileToByteArray(storedGif));
    }

    @Test
    public void withoutEnoughMemoryImagesAreStoredPlain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("RAM", 0).edit().putLong("rmemory", 512L << 20).commit();
        byte[] png = HideSteps.png(android.graphics.Color.RED);
        File a = HideSteps.deviceFile("Small", "a.png", png);
        Gallery gallery = Steps.firstRun("1234");
        Folder_lock browser = browse(gallery, "Small");

        Steps.click(browser, R.id.lock_folder);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 1 && !BrowserApp.processisgoing);

        File stored = new File(HideSteps.rows("select encryptpath from filesinfo").get(0)[0]);
        assertFalse(a.exists());
        assertFalse(stored.getName().contains(Constants.encryptSuffix + "."));
        assertArrayEquals(png, org.apache.commons.io.FileUtils.readFileToByteArray(stored));
    }

    @Test
    public void selectAllTakesAtMost300DocumentsAndAFolderOfMoreIsRefused() throws Exception {
        for (int i = 0; i < 301; i++) HideSteps.deviceFile("Many", String.format("d%03d.txt", i), "x".getBytes());
        HideSteps.scan(new File(HideSteps.storage(), "Many/d000.txt"), null, "text/plain");
        Gallery gallery = Steps.firstRun("1234");
        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(3);
        SubDocument folders = Steps.next(gallery, SubDocument.class);
        HideSteps.tap(HideSteps.item((GridView) folders.findViewById(R.id.photoPicker), 0).findViewById(R.id.imageView));
        SubDocument picker = Steps.next(folders, SubDocument.class);
        assertEquals(301, ((GridView) picker.findViewById(R.id.photoPicker)).getAdapter().getCount());

        HideSteps.select(picker, R.id.select);
        assertEquals("300/301 " + picker.getString(R.string.items_selected), picker.getSupportActionBar().getTitle().toString());
        int selected = 0;
        for (boolean flag : ((BrowserApp) picker.getApplicationContext()).getlock()) if (flag) selected++;
        assertEquals(300, selected);

        Folder_lock browser = browse(gallery, "Many");
        Steps.click(browser, R.id.lock_folder);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(browser.getString(R.string.max_lock) + "300 files", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HideSteps.rows("select * from filesinfo").size());
        assertEquals(301, new File(HideSteps.storage(), "Many").list().length);
    }

    @Test
    public void aSharedFileOfTheAppItselfIsNotImported() throws Exception {
        Steps.firstRun("1234");
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.png");
        org.apache.commons.io.FileUtils.writeByteArrayToFile(own, HideSteps.png(android.graphics.Color.RED));

        FromshareActivity screen = Robolectric.buildActivity(FromshareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))).setup().get();
        Steps.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        assertTrue(own.exists());
        assertEquals(0, HideSteps.rows("select * from filesinfo").size());
        String message = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("0 " + screen.getString(R.string.file_added)));
    }

    @Test
    public void filesPickedInAnotherAppAreLockedAndTheAppsOwnSkipped() throws Exception {
        File a = HideSteps.deviceFile("Download", "a.pdf", "%PDF-1.4".getBytes());
        File b = HideSteps.deviceFile("Download", "b.png", HideSteps.png(android.graphics.Color.BLUE));
        Uri bUri = HideSteps.scan(b, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.name = "com.example.files.Pick";
        picker.activityInfo.packageName = "com.example.files";
        picker.activityInfo.applicationInfo = new ApplicationInfo();
        picker.activityInfo.applicationInfo.packageName = "com.example.files";
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, picker);
        Gallery gallery = Steps.firstRun("1234");

        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(5);
        ListView apps = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        HideSteps.item(apps, 0).findViewById(R.id.label).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals("com.example.files.Pick", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File own = new File(gallery.getFilesDir(), "own.txt");
        org.apache.commons.io.FileUtils.writeStringToFile(own, "own");
        Intent result = new Intent();
        ClipData clip = ClipData.newRawUri("files", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(bUri));
        clip.addItem(new ClipData.Item(Uri.fromFile(own)));
        result.setClipData(clip);
        shadowOf(gallery).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.error_path), ShadowToast.getTextOfLatestToast());
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !BrowserApp.processisgoing);

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(own.exists());
        assertEquals(2, HideSteps.rows("select * from filesinfo where foldergroup='My Files'").size());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof addfileadapter) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
