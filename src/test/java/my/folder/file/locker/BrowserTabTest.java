/*
 * Drives the app under Robolectric from the lock screen to Gallery's browser tab, then checks how
 * typed addresses, searches and bookmarks pass between that tab and the browser activity it
 * launches. Each test begins with openBrowserTab, which stores the Gallery controller and activity
 * in fields that go, back and the tile helpers then use. go pauses and stops Gallery before taking
 * the started browser, and back restarts and resumes it, so the two are called in turn. Bookmarks
 * are checked twice: as tiles in the tab's RecyclerView and as entries in bookmarks.json under the
 * app's files dir.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import my.folder.file.locker.Browser.activity.MainActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The private browser, from Gallery's browser tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {

    /**
     * Set only by openBrowserTab; go, back and the tap test move Gallery's lifecycle through it,
     * so they need openBrowserTab to have run first.
     */
    private ActivityController<Gallery> galleryController;
    private Gallery gallery;

    /** After the first run the user unlocks the app and taps the browser tab. */
    private BrowserFragment openBrowserTab() throws Exception {
        Steps.firstRun("1234");
        lockscreecover lock = Robolectric.buildActivity(lockscreecover.class).setup().get();
        // The four keys spell the same PIN given to firstRun above; with any other PIN the lock
        // screen would start no Gallery, and the next line would have no intent to build from.
        for (int key : new int[] {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4}) Steps.click(lock, key);
        Steps.click(lock, R.id.key_ok);
        Intent intent = shadowOf(lock).getNextStartedActivity();
        // Building Gallery from the intent the lock screen started hands Gallery whatever that
        // intent carries.
        galleryController = Robolectric.buildActivity(Gallery.class, intent).setup();
        gallery = galleryController.get();
        // The position comes from Gallery.indexOfTab for the browser title string rather than from
        // a fixed index.
        gallery.tabLayout.getTabAt(Gallery.indexOfTab(R.string.tab_browser)).select();
        // Selecting the tab posts fragment work to the main looper; it has to run before the
        // fragment manager is searched, or no BrowserFragment would be found.
        settle();
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment) return (BrowserFragment) fragment;
        }
        throw new AssertionError("no browser tab");
    }

    private static void settle() {
        // Advances the main looper's clock by 200 ms and runs everything posted or delayed inside
        // that window, such as fragment transactions and click handlers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Types into the tab's address box and taps its button: the browser it opens, or null. */
    private MainActivity go(BrowserFragment tab, String typed) {
        ((EditText) tab.getView().findViewById(R.id.et_text)).setText(typed);
        tab.getView().findViewById(R.id.button).performClick();
        settle();
        // Gallery is paused and stopped by hand, as the system would do when the browser covers
        // it; back later undoes exactly these two steps.
        galleryController.pause().stop();
        return Steps.next(gallery, MainActivity.class);
    }

    /** Leaves the browser with the back key and comes back to the tab. */
    private void back(MainActivity browser) {
        browser.onBackPressed();
        // Asserting the finish catches a back key the browser keeps for itself, which would leave
        // Gallery stopped and the next step acting on a hidden tab.
        assertTrue(browser.isFinishing());
        // Brings Gallery back from the state go left it in, so the tile checks after back read the
        // tab in its resumed state.
        galleryController.restart().resume();
        settle();
    }

    private static String loaded(MainActivity browser) {
        WebView page = browser.findViewById(R.id.browser_webview);
        // The shadow WebView reports the last URL passed to it, or null when nothing was loaded;
        // the empty-address test depends on that null.
        return shadowOf(page).getLastLoadedUrl();
    }

    private static String address(MainActivity browser) {
        return ((EditText) browser.findViewById(R.id.browser_address)).getText().toString();
    }

    /** The titles of the tab's bookmark tiles, as shown. */
    private static List<String> tiles(BrowserFragment tab) {
        RecyclerView grid = tab.getView().findViewById(R.id.bookmark_list_view);
        List<String> titles = new ArrayList<>();
        // Only attached child views are read, so the list holds the tiles laid out on screen, in
        // display order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title_text_view)).getText().toString());
        }
        return titles;
    }

    private static View tile(BrowserFragment tab, String title) {
        RecyclerView grid = tab.getView().findViewById(R.id.bookmark_list_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // contentEquals compares the wanted title with the TextView's CharSequence directly,
            // with no toString needed.
            if (title.contentEquals(((TextView) tile.findViewById(R.id.title_text_view)).getText())) return tile;
        }
        // The failure message lists every visible title, so a wrong or renamed tile is easy to
        // spot.
        throw new AssertionError("no tile " + title + " in " + tiles(tab));
    }

    private static File bookmarksFile() {
        // The bookmark store as the app writes it; tests read it to see what persisted, and a
        // missing file means nothing was ever saved.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "bookmarks.json");
    }

    /** Opens the page and bookmarks it with the browser's bookmark button. */
    private void bookmark(BrowserFragment tab, String typed) {
        MainActivity browser = go(tab, typed);
        Steps.click(browser, R.id.browser_add_bookmark);
        back(browser);
    }

    @Test
    public void typedAddressOpensInTheBrowser() throws Exception {
        BrowserFragment tab = openBrowserTab();
        MainActivity browser = go(tab, "example.com/news");
        assertEquals("http://example.com/news", loaded(browser));
        assertEquals("http://example.com/news", address(browser));

        // An address that already has a scheme passes through unchanged, query string included.
        MainActivity secure = go(tab, "https://example.org/a?b=c");
        assertEquals("https://example.org/a?b=c", loaded(secure));
    }

    @Test
    public void typedWordsOpenASearch() throws Exception {
        BrowserFragment tab = openBrowserTab();
        MainActivity browser = go(tab, "private photo vault");
        // Input with spaces counts as a search: the words are percent-encoded, each space becoming
        // %20, and put after Google's search URL.
        assertEquals("https://www.google.com/search?q=private%20photo%20vault", loaded(browser));
    }

    @Test
    public void twoBookmarksShowInTheTab() throws Exception {
        BrowserFragment tab = openBrowserTab();
        // A fresh install starts with no tiles, so the later list holds only the two bookmarks
        // made here.
        assertEquals(new ArrayList<String>(), tiles(tab));
        bookmark(tab, "example.com");
        bookmark(tab, "example.org");
        // Tiles keep the order of bookmarking and are titled with the full URL; the JSON array has
        // exactly one entry per bookmark.
        assertEquals(Arrays.asList("http://example.com", "http://example.org"), tiles(tab));
        assertEquals(2, new JSONArray(new String(java.nio.file.Files.readAllBytes(bookmarksFile().toPath()))).length());
    }

    @Test
    public void bookmarkingAPageTwiceKeepsOneTile() throws Exception {
        BrowserFragment tab = openBrowserTab();
        MainActivity browser = go(tab, "example.com");
        Steps.click(browser, R.id.browser_add_bookmark);
        // A second tap on the same page must add nothing; instead the toast says the bookmark
        // already exists.
        Steps.click(browser, R.id.browser_add_bookmark);
        assertEquals(browser.getString(R.string.browser_bookmark_exists), ShadowToast.getTextOfLatestToast());
        back(browser);
        assertEquals(Arrays.asList("http://example.com"), tiles(tab));
    }

    @Test
    public void tappingABookmarkOpensIt() throws Exception {
        BrowserFragment tab = openBrowserTab();
        bookmark(tab, "example.com");
        bookmark(tab, "example.org");
        tile(tab, "http://example.org").performClick();
        // A tile tap launches the browser the same way the address button does, so Gallery is
        // stopped by hand just as in go.
        galleryController.pause().stop();
        MainActivity browser = Steps.next(gallery, MainActivity.class);
        assertEquals("http://example.org", loaded(browser));
    }

    @Test
    public void longPressDeletesOneBookmark() throws Exception {
        BrowserFragment tab = openBrowserTab();
        bookmark(tab, "example.com");
        bookmark(tab, "example.org");
        tile(tab, "http://example.com").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.question_delete), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the delete question removes only the long-pressed bookmark; settle lets the
        // removal reach both the list and the file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("http://example.org"), tiles(tab));
        String stored = new String(java.nio.file.Files.readAllBytes(bookmarksFile().toPath()));
        assertFalse(stored, stored.contains("example.com"));
        assertTrue(stored, stored.contains("example.org"));
    }

    @Test
    public void emptyAddressLoadsNothingAndBookmarksNothing() throws Exception {
        BrowserFragment tab = openBrowserTab();
        // Whitespace-only input is trimmed to nothing: the browser still opens but loads no URL
        // and shows an empty address.
        MainActivity browser = go(tab, "   ");
        assertNull(loaded(browser));
        assertEquals("", address(browser));
        // With no page loaded, the bookmark button only shows the no-page toast, so bookmarks.json
        // is never created.
        Steps.click(browser, R.id.browser_add_bookmark);
        assertEquals(browser.getString(R.string.browser_no_page), ShadowToast.getTextOfLatestToast());
        back(browser);
        assertFalse(bookmarksFile().exists());
        assertEquals(new ArrayList<String>(), tiles(tab));
    }
}
