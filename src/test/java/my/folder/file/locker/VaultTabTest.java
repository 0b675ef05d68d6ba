/*
 * Exercises the vault tab of Gallery under Robolectric: the folder list and its counts, grid and
 * list layouts, sorting, drag reordering, a promo banner, bottom-tab auto-hide, and the long-press
 * folder actions such as rename, cover, moving files, recycling, favourites, sharing, unhiding and
 * uninstalling. Most tests start from threeFolders (My Files=1, Albums=3, Zoo=2), act through
 * menus and dialogs, then compare shown() on the Gallery from current() or Steps.next and again
 * after unlockAgain, so a change must be stored and not only drawn. Database state is read through
 * folderColumn and count, and restored or shared file bytes are compared with those kept in
 * originals. touch, find, icon and scroll are local helpers for raw touches, view-tree search,
 * cell icons and drags.
 */
package my.folder.file.locker;

import static java.util.Arrays.asList;
import static my.folder.file.locker.VaultSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import example.vendor.VendorServer;
import java.io.File;
import java.net.URI;
import my.folder.file.locker.util.Gallery_listHolder;
import my.folder.file.locker.util.TextViewHolder;
import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vault tab's folder list and the actions on a folder, from unlock. */
@RunWith(RobolectricTestRunner.class)
public class VaultTabTest {

    @Test
    public void vaultTabListsMyFilesWithItsCount() throws Exception {
        Gallery gallery = firstRun();
        // A first run shows only My Files, with 0 both on screen and in its filecount column.
        assertEquals(asList("My Files=0"), shown(gallery));
        assertEquals("0", folderColumn("My Files", "filecount"));

        hide("My Files", image("m1.jpg"), document("m2.txt"));
        // hide runs the app's lock code directly, so the new count of 2 is read from the Gallery
        // of a new unlock.
        assertEquals(asList("My Files=2"), shown(unlockAgain()));
    }

    @Test
    public void promoBannerFromTheServerShowsAndCloses() throws Exception {
        VendorServer server = new VendorServer(URI.create(System.getProperty("vendor.server")).getPort(), new File("target/vault-outbox")).start();
        try {
            View banner = vault(firstRun()).getView().findViewById(R.id.promolayout);
            // The banner's title comes from the server started above; waitFor polls until the
            // banner becomes visible.
            Steps.waitFor(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals("Folder File Locker Pro", ((TextView) banner.findViewById(R.id.promotitle)).getText().toString());
            banner.findViewById(R.id.close).performClick();
            // The close button hides the banner as GONE, not INVISIBLE.
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void gridAndListSwitchAndTheChoiceStays() throws Exception {
        Gallery gallery = threeFolders();
        assertTrue(cell(gallery, "Albums") instanceof TextViewHolder);

        menu(gallery, R.id.menu_list_view);
        assertTrue(cell(gallery, "Albums") instanceof Gallery_listHolder);
        gallery = unlockAgain();
        // Still a list row after a new unlock, so the layout choice was stored.
        assertTrue(cell(gallery, "Albums") instanceof Gallery_listHolder);
        // In list rows shown() prints dateText before titleText, and these hold the name and the
        // count, so the strings read the same as in the grid.
        assertEquals(asList("My Files=1", "Albums=3", "Zoo=2"), shown(gallery));
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        // Only the menu item for the other layout is visible.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_grid_view).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.menu_list_view).isVisible());

        menu(gallery, R.id.menu_grid_view);
        assertTrue(cell(gallery, "Albums") instanceof TextViewHolder);
        assertTrue(cell(unlockAgain(), "Albums") instanceof TextViewHolder);
    }

    @Test
    public void sortByNameAndBySize() throws Exception {
        Gallery gallery = threeFolders();
        menu(gallery, R.id.sort_folders);
        // The label is the foldername string, a space and the asc string, which choose compares
        // with String.valueOf of each adapter item.
        choose(latestDialog(), gallery.getString(R.string.foldername) + " " + gallery.getString(R.string.asc));
        // Choosing a sort order finishes this Gallery; Steps.next returns the one started in its
        // place.
        assertTrue(gallery.isFinishing());
        gallery = Steps.next(gallery, Gallery.class);
        assertEquals(asList("Albums=3", "My Files=1", "Zoo=2"), shown(gallery));

        menu(gallery, R.id.sort_folders);
        choose(latestDialog(), gallery.getString(R.string.foldersize) + " " + gallery.getString(R.string.asc));
        gallery = Steps.next(gallery, Gallery.class);
        // By size ascending the counts 1, 2 and 3 give My Files, Zoo, Albums, and the order
        // survives a new unlock.
        assertEquals(asList("My Files=1", "Zoo=2", "Albums=3"), shown(gallery));
        assertEquals(asList("My Files=1", "Zoo=2", "Albums=3"), shown(unlockAgain()));
        // Albums' sortorder of "2" matches its third place counted from zero, as "1" does for My
        // Files in the drag test.
        assertEquals("2", folderColumn("Albums", "sortorder"));
    }

    @Test
    public void dragToReorderKeepsTheOrderAfterARestart() throws Exception {
        Gallery gallery = threeFolders();
        menu(gallery, R.id.rearrange_list);
        Dialog dialog = latestDialog();
        // The rearrange dialog's RecyclerView is measured and laid out by hand at 400 by 600 so
        // its rows have positions for the touch coordinates.
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.image);
        // x and y are the centre of the first row's drag handle (R.id.image) in the list's
        // coordinates.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // My Files's handle is held and dragged down by one row, past Albums
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Four moves of a third of a row each carry the finger 4/3 of a row down; the list is laid
        // out again after each move so the rows' positions follow the drag.
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * step / 3f);
            list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 400, 600);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 4 / 3f);
        // The positive button stores the new order.
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Albums is now first and My Files second, with sortorder "1", also after a new unlock.
        assertEquals(asList("Albums=3", "My Files=1", "Zoo=2"), shown(Steps.next(gallery, Gallery.class)));
        assertEquals("1", folderColumn("My Files", "sortorder"));
        assertEquals(asList("Albums=3", "My Files=1", "Zoo=2"), shown(unlockAgain()));
    }

    static void touch(View view, int action, float x, float y) {
        // Each event uses down time 0 and the current uptime; it is recycled after dispatch, and
        // the looper is idled so work the event posted runs.
        MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root before its children and returns the first match,
        // or null when no view in the tree has the type.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void renameAFolder() throws Exception {
        Gallery gallery = threeFolders();
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_rename);
        Dialog rename = latestDialog();
        typeIn(rename, R.id.folder_name, "Pets");
        press(rename, DialogInterface.BUTTON_POSITIVE);

        // Pets keeps Zoo's place, and both file rows move to the folder group Pets, leaving none
        // under Zoo.
        assertEquals(asList("My Files=1", "Albums=3", "Pets=2"), shown(current()));
        assertEquals(2, count("Pets"));
        assertEquals(0, count("Zoo"));
        assertEquals(asList("My Files=1", "Albums=3", "Pets=2"), shown(unlockAgain()));
    }

    @Test
    public void chooseACoverAndResetIt() throws Exception {
        Gallery gallery = threeFolders();
        // the last file hidden (a3.txt) is the cover until one is chosen
        assertEquals(R.drawable.text_icon, icon(gallery, "Albums"));
        // The hidden path of a1.jpg, which the cover grid lists first, is what thumbnailpath must
        // hold after the choice.
        String a1 = filePath("a1.jpg");
        clickIn(longPress(gallery, "Albums"), R.id.folder_option_cover);
        Dialog covers = latestDialog();
        GridView grid = covers.findViewById(R.id.grid);
        // The first item's thumbnail is clicked in a view made directly by the adapter's getView,
        // without laying out the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbnail).performClick();
        press(covers, DialogInterface.BUTTON_POSITIVE);

        assertEquals(a1, folderColumn("Albums", "thumbnailpath"));
        // After a chosen cover the options column reads "0", and the cell's icon is a
        // BitmapDrawable instead of a resource drawable.
        assertEquals("0", folderColumn("Albums", "options"));
        gallery = unlockAgain();
        assertTrue(((TextViewHolder) cell(gallery, "Albums")).iconImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        clickIn(longPress(gallery, "Albums"), R.id.folder_option_cover);
        // The negative button resets the cover: options becomes "2" and the icon is the
        // folder_boxes resource, also after a new unlock.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", folderColumn("Albums", "options"));
        assertEquals(R.drawable.folder_boxes, icon(current(), "Albums"));
        assertEquals(R.drawable.folder_boxes, icon(unlockAgain(), "Albums"));
    }

    static int icon(Gallery gallery, String folder) {
        // Returns the resource id the grid cell's icon drawable was created from; it casts to
        // TextViewHolder, so it works only in grid view.
        return shadowOf(((TextViewHolder) cell(gallery, folder)).iconImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moveAFoldersFilesToAnotherFolder() throws Exception {
        Gallery gallery = threeFolders();
        // The entry with id folder_option_sort_order opens a list of target folders; choosing
        // Albums and confirming moves Zoo's files there.
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_sort_order);
        Dialog targets = latestDialog();
        choose(targets, "Albums");
        press(targets, DialogInterface.BUTTON_POSITIVE);

        // Albums shows 3 + 2 = 5, while Zoo stays listed with 0.
        assertEquals(asList("My Files=1", "Albums=5", "Zoo=0"), shown(current()));
        assertEquals(5, count("Albums"));
        assertEquals(0, count("Zoo"));
        assertEquals(asList("My Files=1", "Albums=5", "Zoo=0"), shown(unlockAgain()));
    }

    @Test
    public void recycleAWholeFolder() throws Exception {
        Gallery gallery = threeFolders();
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_move);
        // Confirming sets Zoo's recycle column to "1"; the folder leaves the tab and its files are
        // no longer counted.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(asList("My Files=1", "Albums=3"), shown(current()));
        assertEquals("1", folderColumn("Zoo", "recycle"));
        assertEquals(0, count("Zoo"));
        assertEquals(asList("My Files=1", "Albums=3"), shown(unlockAgain()));
    }

    @Test
    public void favouriteFolderComesFirstInTheList() throws Exception {
        Gallery gallery = threeFolders();
        // Favourites are checked in list view: Zoo moves ahead of My Files and Albums, and after
        // removal the order is My Files, Albums, Zoo again.
        menu(gallery, R.id.menu_list_view);
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_fav);
        assertEquals(asList("Zoo=2", "My Files=1", "Albums=3"), shown(current()));
        gallery = unlockAgain();
        assertEquals(asList("Zoo=2", "My Files=1", "Albums=3"), shown(gallery));

        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_fav_remove);
        assertEquals(asList("My Files=1", "Albums=3", "Zoo=2"), shown(unlockAgain()));
    }

    @Test
    public void shareAFolderFromTheGrid() throws Exception {
        Gallery gallery = threeFolders();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        // A resolve info for ACTION_SEND_MULTIPLE of any type gives the share an app to target.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), mail);

        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_share);
        // The share starts a chooser whose inner intent is bound to that package and carries both
        // of Zoo's files as streams.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", share.getPackage());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // decrypted copies under their own names
        File shared = new File(gallery.getCacheDir(), "share");
        // The shared copies under the cache's share directory must equal the original bytes, so
        // they are decrypted, while Zoo still counts its two hidden files.
        assertArrayEquals(originals.get("z1.txt"), FileUtils.readFileToByteArray(new File(shared, "z1.txt")));
        assertArrayEquals(originals.get("z2.jpg"), FileUtils.readFileToByteArray(new File(shared, "z2.jpg")));
        assertEquals(2, count("Zoo"));
    }

    @Test
    public void unhideAFolderFromTheGrid() throws Exception {
        Gallery gallery = threeFolders();
        // The hidden path is read before unhiding, since the file row no longer counts afterwards.
        String hidden = filePath("z2.jpg");
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_unhide);

        // Both files return to their DCIM and Documents places byte for byte, the hidden copy is
        // deleted, and Zoo stays listed with 0.
        assertArrayEquals(originals.get("z2.jpg"), FileUtils.readFileToByteArray(new File(Environment.getExternalStorageDirectory(), "DCIM/z2.jpg")));
        assertArrayEquals(originals.get("z1.txt"), FileUtils.readFileToByteArray(new File(Environment.getExternalStorageDirectory(), "Documents/z1.txt")));
        assertFalse(new File(hidden).exists());
        assertEquals(0, count("Zoo"));
        assertEquals(asList("My Files=1", "Albums=3", "Zoo=0"), shown(current()));
        assertEquals(asList("My Files=1", "Albums=3", "Zoo=0"), shown(unlockAgain()));
    }

    @Test
    public void uninstallAFolderFromTheGrid() throws Exception {
        Gallery gallery = threeFolders();
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_uninstall);

        assertArrayEquals(originals.get("z2.jpg"), FileUtils.readFileToByteArray(new File(Environment.getExternalStorageDirectory(), "DCIM/z2.jpg")));
        // Uninstall restores the files and deletes the folder's row, so folderColumn finds no row
        // and returns null.
        assertNull(folderColumn("Zoo", "foldername"));
        assertEquals(asList("My Files=1", "Albums=3"), shown(current()));
        assertEquals(asList("My Files=1", "Albums=3"), shown(unlockAgain()));
    }

    @Test
    public void renameRefusesATakenNameOrForbiddenSigns() throws Exception {
        Gallery gallery = threeFolders();
        clickIn(longPress(gallery, "Zoo"), R.id.folder_option_rename);
        Dialog rename = latestDialog();
        typeIn(rename, R.id.folder_name, "albums");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // "albums" clashes with Albums despite the case, so the name check ignores case.
        assertEquals(gallery.getString(R.string.toast_folder_name_already_exists), String.valueOf(((EditText) rename.findViewById(R.id.folder_name)).getError()));
        typeIn(rename, R.id.folder_name, "Z/oo");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // A name with a slash also gets an error; the dialog stays open and no file moves to Z/oo.
        assertNotNull(((EditText) rename.findViewById(R.id.folder_name)).getError());
        assertTrue(rename.isShowing());
        assertEquals(2, count("Zoo"));
        assertEquals(0, count("Z/oo"));
    }

    @Test
    public void bottomTabsHideOnScrollOnlyWithAutoHideOn() throws Exception {
        Gallery gallery = threeFolders();
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        scroll(gallery, 200);
        // With auto-hide off a scroll leaves the tabs where they are.
        assertEquals(0f, tabs.getTranslationY(), 0f);

        // the settings tab's auto-hide switch, which restarts the app at the lock screen
        for (android.support.v4.app.Fragment tab : gallery.getSupportFragmentManager().getFragments()) {
            // The settings tab's auto-hide switch restarts at the lock screen, so a new unlock is
            // needed before scrolling again.
            if (tab instanceof Setting_Fragment) tab.getView().findViewById(R.id.setting_autoHide).performClick();
        }
        gallery = unlockAgain();
        tabs = gallery.findViewById(R.id.gallery_tabs);
        scroll(gallery, 200);
        // The height must be positive, or the next equality would hold trivially at 0.
        assertTrue(tabs.getHeight() > 0);
        // With auto-hide on, scrolling up moves the tabs down by their full height, within half a
        // pixel, and scrolling down brings them back to 0.
        assertEquals(tabs.getHeight(), tabs.getTranslationY(), 0.5f);
        scroll(gallery, -200);
        assertEquals(0f, tabs.getTranslationY(), 0f);
    }

    /** A finger dragged up (or down, when negative) over the folder grid. */
    static void scroll(Gallery gallery, int up) {
        View grid = vault(gallery).getView().findViewById(R.id.recyclerView);
        touch(grid, MotionEvent.ACTION_DOWN, 100, 300);
        // Four moves from y=300 end at 300 - up, so a positive up drags the finger upward.
        for (int step = 1; step <= 4; step++) touch(grid, MotionEvent.ACTION_MOVE, 100, 300 - up * step / 4f);
        touch(grid, MotionEvent.ACTION_UP, 100, 300 - up);
        // later idles two seconds of looper time so delayed work runs before the tabs' translation
        // is read.
        later();
    }
}
