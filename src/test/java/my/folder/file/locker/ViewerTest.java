/*
 * Robolectric tests of the full-screen image viewer. Each test builds a folder through the shared
 * step helpers and opens a file from it into a SubGallery activity. It then drives the viewer by
 * clicks, swipes or dialog buttons and checks what the pager, labels, dialogs and decoded bitmaps
 * show. Colours tell the pictures apart, so the native graphics mode is needed for hasColor and
 * the size checks to read real pixels. The last test compares the stored file's bytes before and
 * after viewing, so it depends on the header that header() returns.
 */
package my.folder.file.locker;

import static my.folder.file.locker.ViewerSteps.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.util.Arrays;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The full-screen viewer (SubGallery), opened from a folder reached from the vault tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding, to see what the viewer shows
public class ViewerTest {

    @Test
    public void tapOpensAnImageFullScreenAndASwipeShowsTheNext() throws Exception {
        // Index 0 is the tapped item; the assertions below expect the pager to start on it.
        SubGallery viewer = openFile(openFilledFolder().get(), 0).get();
        ViewPager pager = viewer.findViewById(R.id.container);
        // The folder's images are paged (not its video or document), from the one tapped.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Blue marks the first image of the filled folder, and red marks the second one after the
        // swipe.
        assertTrue(hasColor(shownBitmap(viewer), Color.BLUE));

        swipeToNext(pager);
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based: current item 1 of 3 pages reads 2/3.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.photoviewtextview)).getText().toString());
        assertTrue(hasColor(shownBitmap(viewer), Color.RED));
    }

    @Test
    public void slideshowTurnsThePagesByItselfAndStartsOverAfterTheLast() throws Exception {
        ActivityController<SubGallery> screen = openFile(openFilledFolder().get(), 0);
        SubGallery viewer = screen.get();
        ViewPager pager = viewer.findViewById(R.id.container);
        // Starting the slideshow first asks for confirmation; only the positive button starts it
        // and sets the static slideshowRunning flag.
        Steps.click(viewer, R.id.runslide);
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(SubGallery.slideshowRunning);
        // The three waits, in this order, prove the wrap: 0 to 1, 1 to 2, then back to 0 after the
        // last of the three pages.
        Steps.waitFor(() -> pager.getCurrentItem() == 1);
        Steps.waitFor(() -> pager.getCurrentItem() == 2);
        Steps.waitFor(() -> pager.getCurrentItem() == 0);
        screen.pause(); // leaving the screen stops it
    }

    @Test
    public void rotateTurnsTheShownImageAQuarter() throws Exception {
        SubGallery_new folder = openFilledFolder().get();
        SubGallery viewer = openFile(folder, 0).get();
        // The returned bitmap is discarded; the call is made before the rotate click.
        shownBitmap(viewer);
        Steps.click(viewer, R.id.rotateimag);
        Bitmap turned = ((BitmapDrawable) shownImage(viewer).getDrawable()).getBitmap();
        // The wide 80x40 photo, decoded at half size, stands upright.
        assertEquals(20, turned.getWidth());
        // Decoded at 40x20, a quarter turn swaps the sides to 20 wide and 40 high.
        assertEquals(40, turned.getHeight());
        assertTrue(hasColor(turned, Color.BLUE));
        // The turn is also recorded as 90 in the static rotationMap, keyed by the file's stored
        // path.
        assertEquals(90, (int) SubGallery.rotationMap.get(folder.currentPaths.get(0)));
    }

    @Test
    public void detailsShowTheFilesNamePathsSizeAndDimensions() throws Exception {
        SubGallery_new folder = openFilledFolder().get();
        SubGallery viewer = openFile(folder, 0).get();
        ((ViewGroup) viewer.findViewById(R.id.ll3)).getChildAt(0).performClick();
        tapPopupItem(viewer.getString(R.string.details));
        // The dialog may be showing before its layout is in place, so the wait also needs the name
        // field to exist.
        Steps.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.detailsscrname) != null);
        // currentPaths holds the stored, locked location; the origin path checked below is where
        // the photo was before it was hidden.
        File stored = new File(folder.currentPaths.get(0));
        assertEquals("beach.jpg", text(R.id.detailsscrname));
        assertEquals(stored.getPath(), text(R.id.detailsscrpath));
        assertEquals(device("DCIM/Camera/beach.jpg").getPath(), text(R.id.detailsscroriginpath));
        // The size of the photo itself, without the header that locks it.
        assertEquals(Constants.formatFileSize(stored.length() - header().length), text(R.id.detailsscrsize));
        assertEquals("80 x 40", text(R.id.detailsscrdim));
    }

    /**
     * Reads a TextView of the dialog now showing; a null dialog() gives a NullPointerException.
     */
    static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aLockedImageShowsDecryptedInTheViewerAndNeverLiesPlainOnDisk() throws Exception {
        Gallery gallery = firstRun();
        File source = photo("DCIM/Camera/secret.jpg", 50, 50, Color.MAGENTA);
        byte[] plain = FileUtils.readFileToByteArray(source);
        // The next two checks fix the stored format: the header bytes, followed by the photo's
        // bytes unchanged.
        File stored = hide(source, ".lj", "image/jpeg", System.currentTimeMillis());
        byte[] locked = FileUtils.readFileToByteArray(stored);
        assertTrue(startsWith(stored, header()));
        assertArrayEquals(plain, Arrays.copyOfRange(locked, header().length, locked.length));

        // The one photo hidden above is expected at index 0 of the folder.
        SubGallery viewer = openFile(openFolder(gallery).get(), 0).get();
        assertTrue(hasColor(shownBitmap(viewer), Color.MAGENTA));
        // Viewing decrypted it in memory only: the stored file is as it was, and no plain image is
        // anywhere on the device's storage.
        assertArrayEquals(locked, FileUtils.readFileToByteArray(stored));
        // Every file under device storage, searched recursively with any extension, must not start
        // with the JPEG signature; the stored file passes because it begins with the header.
        for (File file : FileUtils.listFiles(device(""), null, true)) {
            assertFalse(file.getPath(), startsWith(file, JPEG));
        }
    }
}
