/*
 * Robolectric tests drive Gallery's recycle tab and the RecycleBin screen as a user would, then
 * check both the screens and the filesinfo and foldersinfo tables. Four of the five tests start
 * from twoDeleted. Helpers then open the bin from the tab or from settings, read its rows after
 * forcing a layout, and pick toolbar menu items. Lifecycle is driven by hand: the screen
 * underneath is paused when another opens, and resumed with backTo when that one closes. Each
 * database helper opens and closes its own connection for a single query.
 */
package my.folder.file.locker;

import static my.folder.file.locker.PlayerSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The recycle bin (Gallery's recycle tab and RecycleBin): list, restore, delete for good, period. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. Used to move deleteddate back by
     * whole days.
     */
    static final long DAY = 86400000L;

    /**
     * Set by twoDeleted; later steps reach the recycle tab and settings through this same Gallery.
     */
    Gallery gallery;
    /** The stored paths of a.txt, b.txt and c.txt, hidden in that order into FOLDER. */
    String a, b, c;

    /** Three hidden notes; a.txt and b.txt are then deleted in the folder screen, and the user goes back. */
    void twoDeleted() throws Exception {
        // The folder ends with three files, so folderCount later drops from 3 to 1.
        gallery = firstRun();
        a = hide(deviceFile("Documents/a.txt", "note a".getBytes("UTF-8")));
        b = hide(deviceFile("Documents/b.txt", "note b".getBytes("UTF-8")));
        c = hide(deviceFile("Documents/c.txt", "note c".getBytes("UTF-8")));
        SubGallery_new folder = openFolder(gallery);
        // The folder screen is now in front, so Gallery is paused as the device would do; backTo
        // resumes it at the end.
        instrumentation().callActivityOnPause(gallery);
        RecyclerView files = folder.findViewById(R.id.subgallery_recycler);
        // indexOf turns the stored path into an adapter position, so the test does not depend on
        // the order the folder lists its files. The long click starts the selection with a.
        files.findViewHolderForAdapterPosition(folder.currentPaths.indexOf(a)).itemView.findViewById(R.id.subgallery_thumbnail).performLongClick();
        idle(0);
        // A plain click while selecting adds b, so the delete below acts on both a and b.
        files.findViewHolderForAdapterPosition(folder.currentPaths.indexOf(b)).itemView.findViewById(R.id.subgallery_thumbnail).performClick();
        idle(0);
        menu(folder, R.id.subgallery_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Closing the folder and resuming Gallery brings the user back to the tabs with the
        // deletions already stored.
        folder.onBackPressed();
        backTo(gallery);
    }

    /** The app's process ends with the test: the flag the recycle tab sets for the next Gallery goes too. */
    @After
    public void endProcess() {
        // Reset after every test, so a value left by one test's recycle tab cannot steer the first
        // screen of the next.
        BrowserApp.gotofirtstfragment = "No";
    }

    static Instrumentation instrumentation() {
        return ShadowInstrumentation.getInstrumentation();
    }

    /** The screen comes to the front again (the one above it closed). */
    static void backTo(Activity activity) {
        // Resuming runs the activity's onResume, then idle lets any work it posted finish before
        // the test looks.
        instrumentation().callActivityOnResume(activity);
        idle(0);
    }

    /** Picks the item of the screen's options menu (its toolbar's). */
    static void menu(Activity activity, int id) {
        // Idles first so that a pending menu inflation has run before the toolbar's menu is
        // searched.
        idle(0);
        Toolbar bar = findToolbar(activity.getWindow().getDecorView());
        MenuItem item = bar.getMenu().findItem(id);
        assertNotNull("no menu item", item);
        // Calls the activity's handler directly, as a tap on the item would. The idle afterwards
        // lets posted work and dialogs appear.
        activity.onOptionsItemSelected(item);
        idle(0);
    }

    static Toolbar findToolbar(View view) {
        // Depth-first search of the view tree that returns the first Toolbar in child order. It
        // returns null when there is none, and menu would then throw.
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static RecyclerView laidOut(RecyclerView view) {
        idle(0);
        // The RecyclerView's rows exist only after a measure and layout pass. A 2000 px height
        // leaves room for every row of these few-file tests, and getChildCount counts only rows
        // that were laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    /** Gallery's recycle tab, chosen as a user does. */
    static RecyclerView recycleTab(Gallery gallery) {
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        // indexOfTab maps the tab's title to its position, so the test keeps working if the tabs
        // are reordered.
        tabs.getTabAt(Gallery.indexOfTab(R.string.tab_recycle)).select();
        idle(0);
        // The page is found by its fragment type among Gallery's fragments; get() throws if no
        // Recycle_Fragment is attached.
        View page = gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Recycle_Fragment).findFirst().get().getView();
        return laidOut(page.findViewById(R.id.my_recycler_view));
    }

    /** Taps a file in the recycle tab: the RecycleBin it opens. */
    static RecycleBin openBin(Gallery gallery) {
        // Clicks the first row, whichever deleted file it is.
        recycleTab(gallery).getChildAt(0).performClick();
        RecycleBin bin = Steps.next(gallery, RecycleBin.class);
        instrumentation().callActivityOnPause(gallery);
        return bin;
    }

    /** What the bin lists, "name: days left" a row. */
    static List<String> listed(RecycleBin bin) {
        RecyclerView list = laidOut(bin.findViewById(R.id.recycle_files));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row reads, for example, "a.txt: 60 days left".
            rows.add(((TextView) row.findViewById(R.id.list_file_name)).getText() + ": " + ((TextView) row.findViewById(R.id.list_days_left_text)).getText());
        }
        return rows;
    }

    static View row(RecycleBin bin, String name) {
        RecyclerView list = laidOut(bin.findViewById(R.id.recycle_files));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the row's card, the view the tests long-click to select the file.
            if (findText(list.getChildAt(i), name) != null) return list.getChildAt(i).findViewById(R.id.list_card);
        }
        // Fails the test when no row shows the name.
        throw new AssertionError("no " + name + " in the bin");
    }

    /** recycle and deleteddate of the file's row; null when there is no row. */
    static String[] fileRow(String stored) {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select recycle, deleteddate from filesinfo where encryptpath=?", new String[] {stored});
        // moveToFirst is false when encryptpath matches no row. That null is what proves a delete
        // for good removed the row.
        String[] row = cursor.moveToFirst() ? new String[] {cursor.getString(0), cursor.getString(1)} : null;
        cursor.close();
        db.close();
        return row;
    }

    static String folderCount() {
        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select filecount from foldersinfo where foldername=?", new String[] {FOLDER});
        // The result of moveToFirst is not checked, so a missing folder row makes getString throw.
        cursor.moveToFirst();
        String count = cursor.getString(0);
        cursor.close();
        db.close();
        return count;
    }

    @Test
    public void deletedFilesShowInTheRecycleTabAndInTheBinWithTheirDaysLeft() throws Exception {
        twoDeleted();
        // recycle is "1" for each deleted file and "0" for the one kept.
        assertEquals("1", fileRow(a)[0]);
        assertEquals("1", fileRow(b)[0]);
        assertEquals("0", fileRow(c)[0]);
        assertEquals("1", folderCount());

        // One row in the tab for each of the two deleted files.
        assertEquals(2, recycleTab(gallery).getChildCount());
        RecycleBin bin = openBin(gallery);

        List<String> rows = listed(bin);
        assertEquals(2, rows.size());
        // With the period left at its default, both files were deleted moments ago and have all 60
        // days left.
        assertTrue(rows.toString(), rows.contains("a.txt: 60 days left") && rows.contains("b.txt: 60 days left"));
        assertEquals(bin.getString(R.string.automatic__delete_) + " 60 " + bin.getString(R.string.days), text(bin, R.id.recycle_retention));
    }

    @Test
    public void restoringPutsTheFileBackInItsFolderAndRecountsIt() throws Exception {
        twoDeleted();
        RecycleBin bin = openBin(gallery);

        // The long click selects a alone, so restore acts only on a.
        row(bin, "a.txt").performLongClick();
        idle(0);
        menu(bin, R.id.recycle_restore);

        assertEquals("0", fileRow(a)[0]);
        assertEquals("1", fileRow(b)[0]);
        // The folder count goes from 1 back to 2.
        assertEquals("2", folderCount());
        assertEquals(1, listed(bin).size());

        // Once the bin closes, the resumed Gallery restarts itself with from=recycle and finishes
        // the old instance.
        bin.finish();
        backTo(gallery);
        Intent restart = org.robolectric.Shadows.shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), restart.getComponent().getClassName());
        assertEquals("recycle", restart.getStringExtra("from"));
        assertTrue(gallery.isFinishing());
        // The restarted Gallery is built from that exact intent and opens on the first page,
        // position 0.
        Gallery fresh = org.robolectric.Robolectric.buildActivity(Gallery.class, restart).setup().get();
        assertEquals(0, ((android.support.v4.view.ViewPager) fresh.findViewById(R.id.gallery_pager)).getCurrentItem());
        SubGallery_new folder = openFolder(fresh);
        assertTrue(folder.currentPaths.contains(a));
        assertFalse(folder.currentPaths.contains(b));
    }

    @Test
    public void deletingForGoodRemovesTheRowAndTheFile() throws Exception {
        twoDeleted();
        RecycleBin bin = openBin(gallery);

        // Only b is selected, so a must stay in both the database and on disk.
        row(bin, "b.txt").performLongClick();
        idle(0);
        menu(bin, R.id.recycle_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertNull(fileRow(b));
        // A delete for good removes the stored file as well as its row.
        assertFalse(new File(b).exists());
        assertNotNull(fileRow(a));
        assertTrue(new File(a).exists());
        assertEquals(1, listed(bin).size());
        // The count stays 1: b had already left the folder when it was moved to the bin.
        assertEquals("1", folderCount());
    }

    /** Chooses the period at this index of the bin's period dialog. */
    static void choosePeriod(RecycleBin bin, int index) {
        menu(bin, R.id.recycle_period);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item's own view, its position and its id are passed together, as a real tap on the
        // list would pass them.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(index), index, index);
        idle(0);
    }

    @Test
    public void anotherPeriodChangesTheDaysLeftAndAShorterOneEmptiesTheBin() throws Exception {
        twoDeleted();
        // Three days pass: the app stamps deleteddate with the wall clock, which a test cannot move.
        SQLiteDatabase db = Constants.openDatabase();
        // Shifts both deleted files three days back: 60 − 3 = 57 days left.
        db.execSQL("update filesinfo set deleteddate = deleteddate - ? where recycle='1'", new Object[] {3 * DAY});
        db.close();
        RecycleBin bin = binFromSettings(gallery);
        assertTrue(listed(bin).toString(), listed(bin).contains("a.txt: 57 days left"));

        // Index 2 sets a 7-day period, as the retention text asserted below shows: 7 − 3 = 4 days
        // left.
        choosePeriod(bin, 2);
        // The chosen index is kept under "pos" in the app's shared preferences.
        assertEquals(2, bin.getSharedPreferences(bin.getString(R.string.application_sharedPreferences_name), 0).getInt("pos", -1));
        assertTrue(listed(bin).toString(), listed(bin).contains("a.txt: 4 days left") && listed(bin).contains("b.txt: 4 days left"));
        assertEquals(bin.getString(R.string.automatic__delete_) + " 7 " + bin.getString(R.string.days), text(bin, R.id.recycle_retention));

        // Index 3 sets 1 day. Both files are already 3 days old, so both are deleted for good at
        // once.
        choosePeriod(bin, 3);
        assertNull(fileRow(a));
        assertNull(fileRow(b));
        assertFalse(new File(a).exists());
        assertEquals(View.VISIBLE, bin.findViewById(R.id.recycle_empty).getVisibility());
        bin.finish();
        backTo(gallery);
        // The settings tab on Gallery shows the same new period.
        assertEquals(bin.getString(R.string.automatic__delete_) + " 1 " + bin.getString(R.string.day), text(gallery, R.id.retetionPeriod));
    }

    /** Settings' recycle-bin entry: the RecycleBin it opens. */
    static RecycleBin binFromSettings(Gallery gallery) {
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        tabs.getTabAt(Gallery.indexOfTab(R.string.tab_settings)).select();
        idle(0);
        // In this screen the setting_about view is the one that opens the bin.
        Steps.click(gallery, R.id.setting_about);
        RecycleBin bin = Steps.next(gallery, RecycleBin.class);
        instrumentation().callActivityOnPause(gallery);
        return bin;
    }

    @Test
    public void anEmptyBinSaysSo() throws Exception {
        // A fresh install with nothing deleted.
        RecycleBin bin = binFromSettings(firstRun());

        assertEquals(View.VISIBLE, bin.findViewById(R.id.recycle_empty).getVisibility());
        assertEquals(bin.getString(R.string.recycle_empty), text(bin, R.id.recycle_empty));
        assertEquals(View.GONE, bin.findViewById(R.id.recycle_files).getVisibility());
        // Idles so the menu has been prepared before the visibility of its select-all item is
        // checked.
        idle(0);
        assertFalse(findToolbar(bin.getWindow().getDecorView()).getMenu().findItem(R.id.recycle_select_all).isVisible());
    }
}
