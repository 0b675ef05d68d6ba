/*
 * Drives SubGallery, the file viewer, under Robolectric against a vault folder that ViewerSteps
 * fills with three photos, a video and a document, then checks the files table, the folder count,
 * the stored bytes and the screens. Each test opens the folder screen (SubGallery_new), then a
 * file in it, acts through the viewer's buttons, popup menu and dialogs, and idles the main looper
 * so that posted work has run before it asserts. A stored image is the header from drawable/enc
 * followed by the plain JPEG, so decrypted content is checked as the stored bytes minus
 * header().length leading bytes.
 */
package my.folder.file.locker;

import static my.folder.file.locker.ViewerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** What the viewer (SubGallery) does to the shown file: rename, share, delete, unhide, crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding and encoding
public class ViewerActionsTest {

    /** Back from the viewer to the folder screen, which then shows the folder as it now is. */
    static void back(ActivityController<SubGallery> viewer, ActivityController<SubGallery_new> folder) {
        // The viewer is finished and torn down before the folder resumes, the order a device gives
        // when one screen returns to the one below it; idle() lets the resumed folder's posted
        // work finish before its displayNames are read.
        viewer.get().onBackPressed();
        viewer.pause().stop().destroy();
        folder.resume();
        idle();
    }

    @Test
    public void renameGivesTheFileANewNameInTheFolder() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        ActivityController<SubGallery> viewer = openFile(folder.get(), 0);
        // Paused as it would be behind the viewer, so that back() can resume it.
        folder.pause();
        ((ViewGroup) viewer.get().findViewById(R.id.ll3)).getChildAt(0).performClick();
        // The first child of ll3 opens a popup menu, and the row is picked by its localized title.
        tapPopupItem(viewer.get().getString(R.string.rename));
        EditText name = dialog().findViewById(R.id.create_name1);
        // The dialog offers the name without its extension, "beach" for "beach.jpg".
        assertEquals("beach", name.getText().toString());
        name.setText("sunset");
        press(DialogInterface.BUTTON_POSITIVE);

        // rows() gives name, stored path, recycle flag and original path; the extension is kept
        // and the original path is renamed as well.
        assertEquals("sunset.jpg", rows().get(0)[0]);
        assertEquals(device("DCIM/Camera/sunset.jpg").getPath(), rows().get(0)[3]);
        back(viewer, folder);
        // The renamed file keeps its newest-first place, since its move date is unchanged.
        assertEquals(Arrays.asList("sunset.jpg", "city.jpg", "forest.jpg", "clip.mp4", "notes.pdf"), folder.get().displayNames);
    }

    @Test
    public void renameRefusesANameTheFolderHasOrOneWithASlash() throws Exception {
        SubGallery viewer = openFile(openFilledFolder().get(), 0).get();
        ((ViewGroup) viewer.findViewById(R.id.ll3)).getChildAt(0).performClick();
        tapPopupItem(viewer.getString(R.string.rename));
        EditText name = dialog().findViewById(R.id.create_name1);
        // "city" plus the kept extension would equal city.jpg, already in the folder.
        name.setText("city");
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(name.getError());
        name.setText("a/b");
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(name.getError());
        // After both refusals the dialog is still open and the first row is unchanged.
        assertTrue(dialog().isShowing());
        assertEquals("beach.jpg", rows().get(0)[0]);
    }

    @Test
    public void shareHandsOutTheDecryptedFileAndLocksItAgainOnReturn() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        // Another app that takes shared files (a device has some).
        ResolveInfo mail = new ResolveInfo();
        // A resolver for ACTION_SEND_MULTIPLE of any type gives the share a target; the next test
        // shows what happens without one.
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(folder.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), mail);
        ActivityController<SubGallery> viewer = openFile(folder.get(), 0);
        File stored = new File(folder.get().currentPaths.get(0));
        // Read before sharing, to compare with what is locked again on return.
        byte[] locked = FileUtils.readFileToByteArray(stored);

        Steps.click(viewer.get(), R.id.shareimag);
        // Handed out under its own name, decrypted.
        File shared = new File(stored.getParent(), "beach.jpg");
        // The stored file is replaced by a decrypted copy under the original name in the same
        // directory: the stored bytes with the header cut off.
        assertFalse(stored.exists());
        assertArrayEquals(Arrays.copyOfRange(locked, header().length, locked.length), FileUtils.readFileToByteArray(shared));
        // A chooser wraps a send intent aimed at the registered package, carrying one stream Uri
        // for the decrypted copy.
        Intent chooser = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", share.getPackage());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(shared)), streams);

        // Back from the other app: the stored file is back, locked again.
        viewer.pause().resume();
        // Locking again runs off the main thread, so waitFor polls until the stored file is back
        // at its old length and the shared copy is gone.
        Steps.waitFor(() -> stored.exists() && !shared.exists() && stored.length() == locked.length);
        assertArrayEquals(locked, FileUtils.readFileToByteArray(stored));
        // and the viewer shows it as before.
        assertTrue(viewer.get().findViewById(R.id.shareimag).isEnabled());
        assertTrue(hasColor(shownBitmap(viewer.get()), Color.BLUE));
        // An empty TABLE_SHARE means no shared file is left waiting to be locked again.
        SQLiteDatabase db = Constants.openDatabase();
        Cursor pending = db.rawQuery("select * from TABLE_SHARE", null);
        assertEquals(0, pending.getCount());
        pending.close();
        db.close();
    }

    @Test
    public void shareWithNoOtherAppToTakeItStartsNothing() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        ActivityController<SubGallery> viewer = openFile(folder.get(), 0);
        File stored = new File(folder.get().currentPaths.get(0));
        byte[] locked = FileUtils.readFileToByteArray(stored);
        Steps.click(viewer.get(), R.id.shareimag);
        // With no app registered, no chooser is started, yet resuming still restores the stored
        // file.
        assertNull(shadowOf(viewer.get()).getNextStartedActivity());
        viewer.pause().resume();
        Steps.waitFor(() -> stored.exists() && stored.length() == locked.length);
        assertArrayEquals(locked, FileUtils.readFileToByteArray(stored));
    }

    @Test
    public void deleteSendsTheShownFileToTheRecycleBin() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        ActivityController<SubGallery> viewer = openFile(folder.get(), 1);
        folder.pause();
        File stored = new File(folder.get().currentPaths.get(1));
        ((ViewGroup) viewer.get().findViewById(R.id.ll2)).getChildAt(1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        String[] city = rows().get(1);
        assertEquals("city.jpg", city[0]);
        // Delete sets the recycle flag to "1" instead of removing the row, and the count covers
        // only rows with recycle '0', so 5 becomes 4.
        assertEquals("1", city[2]);
        assertEquals("4", folderCount());
        assertTrue(stored.exists()); // kept for the recycle bin
        // The pager holds only the photos: three pages before, two after.
        assertEquals(2, ((ViewPager) viewer.get().findViewById(R.id.container)).getAdapter().getCount());
        back(viewer, folder);
        assertEquals(Arrays.asList("beach.jpg", "forest.jpg", "clip.mp4", "notes.pdf"), folder.get().displayNames);
    }

    /** Unhide, "original folder" chosen, then Restore; returns the dialog that reports the result. */
    static void unhideToOriginalFolder(SubGallery viewer) {
        Steps.click(viewer, R.id.previmag);
        // rightside picks the original folder, idle() lets the dialog change, and the positive
        // button restores.
        dialog().findViewById(R.id.rightside).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void unhideReturnsTheFileDecryptedToItsOriginalFolder() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        SubGallery viewer = openFile(folder.get(), 0).get();
        File stored = new File(folder.get().currentPaths.get(0));
        byte[] locked = FileUtils.readFileToByteArray(stored);

        unhideToOriginalFolder(viewer);
        // A hidden neutral button marks success.
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility()); // no failure choices
        press(DialogInterface.BUTTON_POSITIVE);

        File back = device("DCIM/Camera/beach.jpg");
        // The restored file holds the stored bytes minus the header and still decodes as the blue
        // photo.
        assertArrayEquals(Arrays.copyOfRange(locked, header().length, locked.length), FileUtils.readFileToByteArray(back));
        assertTrue(hasColor(BitmapFactory.decodeFile(back.getPath()), Color.BLUE));
        assertFalse(stored.exists());
        // Unlike delete, unhide removes the row, so city.jpg becomes first by ID and the count
        // drops to 4.
        assertEquals(4, rows().size());
        assertEquals("city.jpg", rows().get(0)[0]);
        assertEquals("4", folderCount());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.container)).getAdapter().getCount());
    }

    @Test
    public void unhideAfterAFailedOneReportsTheNextOneDone() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        SubGallery viewer = openFile(folder.get(), 0).get();
        // The photo's folder cannot be made again: a file stands in its place.
        File camera = device("DCIM/Camera");
        FileUtils.deleteDirectory(camera);
        FileUtils.writeStringToFile(camera, "in the way");
        unhideToOriginalFolder(viewer);
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility()); // failed: other choices
        // Dismissing the failure report keeps the row, so all 5 rows remain.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, rows().size());

        // Once the blocking file is gone, a second unhide succeeds, and its report shows no
        // failure left over from the first attempt.
        camera.delete();
        unhideToOriginalFolder(viewer);
        assertTrue(device("DCIM/Camera/beach.jpg").exists());
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void cropSavesTheEditedImageAsANewFileInTheFolder() throws Exception {
        ActivityController<SubGallery_new> folder = openFilledFolder();
        SubGallery viewer = openFile(folder.get(), 0).get();
        // tocrop starts CropActivity.
        Steps.click(viewer, R.id.tocrop);
        CropActivity crop = next(viewer, CropActivity.class).get();
        CropImageView cropper = crop.findViewById(R.id.cropImageView);
        // The cropper loads its image off the main thread; getCroppedImage is non-null only once
        // loading is done.
        Steps.waitFor(() -> cropper.getCroppedImage() != null);

        Toolbar bar = crop.findViewById(R.id.toolbar);
        // The include_file menu item starts the save, and the positive button chooses to save as a
        // new file.
        crop.onOptionsItemSelected(bar.getMenu().findItem(R.id.include_file));
        press(DialogInterface.BUTTON_POSITIVE); // save as new
        // Saving ends by finishing the activity.
        Steps.waitFor(crop::isFinishing);

        List<String[]> rows = rows();
        // The copy is appended as the sixth row, named "(0)" plus the original name.
        assertEquals(6, rows.size());
        String[] copy = rows.get(5);
        assertEquals("(0)beach.jpg", copy[0]);
        File stored = new File(copy[1]);
        byte[] locked = FileUtils.readFileToByteArray(stored);
        // The copy is stored locked and decodes from just after the header.
        assertTrue(startsWith(stored, header()));
        Bitmap edited = BitmapFactory.decodeByteArray(locked, header().length, locked.length - header().length);
        // The cropper's starting window: a tenth in from each side of the 80x40 photo.
        assertEquals(64, edited.getWidth());
        assertEquals(32, edited.getHeight());
        assertTrue(hasColor(edited, Color.BLUE));
        // The new row counts, since its recycle flag is '0'.
        assertEquals("6", folderCount());
        assertFalse(new File(Constants.editDir).exists()); // no plain working copy left
        assertEquals("beach.jpg", rows.get(0)[0]); // the original stays
    }
}
