/*
 * Seeds the vault through ViewerSteps and opens a folder's SubGallery_new screen, then reads what
 * each RecyclerView cell shows. Thumbnails are decoded and checked by colour; badges and icons are
 * checked by visibility and drawable state. Selection starts with a long press and grows with
 * plain clicks, and the toolbar's share and delete items then act on the selected files. Results
 * are checked in the files table, in the folder count and on disk.
 */
package my.folder.file.locker;

import static my.folder.file.locker.ViewerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A vault folder's screen (SubGallery_new), reached from Gallery's vault tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding, to see what the screens show
public class FolderScreenTest {

    @Test
    public void vaultTabOpensTheFolderShowingItsFilesInGridAndList() throws Exception {
        // The filled folder holds five files in this order: three photos, a video and a pdf, as
        // the list view's names confirm below.
        SubGallery_new folder = openFilledFolder().get();
        assertEquals(FOLDER, String.valueOf(folder.getSupportActionBar().getTitle()));
        RecyclerView files = folder.findViewById(R.id.subgallery_recycler);
        assertEquals(5, files.getChildCount());
        // The photos show decrypted, the video with its badge, the document with the pdf icon.
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            // Each photo thumbnail decodes to its own colour (blue, red, green), which shows it
            // was decrypted. Only the video cell shows its badge.
            assertTrue("photo " + i, hasColor(picture(files.getChildAt(i).findViewById(R.id.subgallery_thumbnail)), colors[i]));
            assertEquals(View.GONE, files.getChildAt(i).findViewById(R.id.subgallery_badge).getVisibility());
        }
        assertEquals(View.VISIBLE, files.getChildAt(3).findViewById(R.id.subgallery_badge).getVisibility());
        // A video whose frame cannot be read (these few bytes) gets the video placeholder.
        ImageView video = files.getChildAt(3).findViewById(R.id.subgallery_thumbnail);
        // The placeholder is set some time after binding, so the test waits for it. Drawables are
        // compared by constant state because Context.getDrawable returns a new instance on each
        // call.
        Steps.waitFor(() -> video.getDrawable() != null
                && folder.getDrawable(R.drawable.vid).getConstantState().equals(video.getDrawable().getConstantState()));
        ImageView document = files.getChildAt(4).findViewById(R.id.subgallery_thumbnail);
        assertEquals(folder.getDrawable(R.drawable.ic_pdf).getConstantState(), document.getDrawable().getConstantState());
        // A document opens in another app's viewer.
        document.performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        Toolbar bar = folder.findViewById(R.id.subgallery_toolbar);
        // Switching to the list view keeps the same five files, shows their names and saves "list"
        // as subgallery_view in gallery_pref.
        folder.onOptionsItemSelected(bar.getMenu().findItem(R.id.menu_list_view));
        idle();
        assertEquals(5, files.getChildCount());
        String[] names = {"beach.jpg", "city.jpg", "forest.jpg", "clip.mp4", "notes.pdf"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) files.getChildAt(i).findViewById(R.id.sublist_fileName)).getText().toString());
        }
        assertEquals(View.VISIBLE, files.getChildAt(3).findViewById(R.id.sublist_videoIcon).getVisibility());
        assertTrue(hasColor(picture(files.getChildAt(1).findViewById(R.id.sublist_thumbnail)), Color.RED));
        assertEquals("list", folder.getSharedPreferences(folder.getString(R.string.gallery_pref), 0).getString("subgallery_view", ""));
        // A photo's row opens the viewer on it.
        files.getChildAt(1).findViewById(R.id.sublist_layout).performClick();
        // Clicking the second row opens SubGallery with that file's path from currentPaths, here
        // city.jpg.
        Intent viewer = shadowOf(folder).getNextStartedActivity();
        assertEquals(SubGallery.class.getName(), viewer.getComponent().getClassName());
        assertEquals(folder.currentPaths.get(1), viewer.getStringExtra("incomingpath"));
    }

    @Test
    public void twoSelectedFilesOfTheSameNameAreSharedAndBothComeBack() throws Exception {
        Gallery gallery = firstRun();
        long now = System.currentTimeMillis();
        // Both files are named notes.txt but come from different device folders, with times one
        // second apart: now and now - 1000.
        File one = hide(bytes("Documents/notes.txt", "first notes"), ".oo", "text/plain", now);
        File two = hide(bytes("Download/notes.txt", "second notes"), ".oo", "text/plain", now - 1000);
        ActivityController<SubGallery_new> folder = openFolder(gallery);
        RecyclerView files = folder.get().findViewById(R.id.subgallery_recycler);
        // A long press starts selection on the first cell and a click adds the second, so both are
        // shared.
        files.getChildAt(0).findViewById(R.id.subgallery_thumbnail).performLongClick();
        idle();
        files.getChildAt(1).findViewById(R.id.subgallery_thumbnail).performClick();
        idle();
        Toolbar bar = folder.get().findViewById(R.id.subgallery_toolbar);
        folder.get().onOptionsItemSelected(bar.getMenu().findItem(R.id.subgallery_share));
        idle();

        // Coming back from the share through pause and resume puts each file back at its own path
        // with its own text, and neither overwrites the other.
        folder.pause().resume();
        Steps.waitFor(() -> one.exists() && two.exists());
        assertEquals("first notes", FileUtils.readFileToString(one));
        assertEquals("second notes", FileUtils.readFileToString(two));
    }

    @Test
    public void longPressSelectsAndTwoFilesGoToTheRecycleBinAtOnce() throws Exception {
        SubGallery_new folder = openFilledFolder().get();
        RecyclerView files = folder.findViewById(R.id.subgallery_recycler);
        files.getChildAt(0).findViewById(R.id.subgallery_thumbnail).performLongClick();
        idle();
        files.getChildAt(3).findViewById(R.id.subgallery_thumbnail).performClick();
        idle();
        // The title counts selected files against all files: 2 of 5.
        assertEquals("2/5 " + folder.getString(R.string.files_selected), String.valueOf(folder.getSupportActionBar().getTitle()));

        Toolbar bar = folder.findViewById(R.id.subgallery_toolbar);
        folder.onOptionsItemSelected(bar.getMenu().findItem(R.id.subgallery_delete));
        // Confirming removes both at once. In the files table the recycled column is 1 for rows 0
        // and 3 only, the folder count drops from 5 to 3, the grid shows 3 cells and the title
        // returns to the folder name.
        press(DialogInterface.BUTTON_POSITIVE);
        idle();

        List<String[]> rows = rows();
        String[] recycled = {"1", "0", "0", "1", "0"};
        for (int i = 0; i < 5; i++) assertEquals(rows.get(i)[0], recycled[i], rows.get(i)[2]);
        assertEquals("3", folderCount());
        assertEquals(3, files.getChildCount());
        assertEquals(FOLDER, String.valueOf(folder.getSupportActionBar().getTitle()));
    }
}
