/*
 * Plays hidden videos and audio end to end. Each test hides device files into the vault with
 * PlayerSteps.hide, tells Robolectric's MediaPlayer how long each stored file plays, and opens
 * Video_Player from the vault tab through the folder screen and the viewer. Assertions read the
 * player's fields (filePaths, currentIndex, the MediaPlayer's position) and its labels, while the
 * main looper's clock is moved with idle. plays is the common check that playback advances. The
 * helpers at the end send touch gestures, register other apps' viewers, and find the list inside a
 * popup.
 */
package my.folder.file.locker;

import static my.folder.file.locker.PlayerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import my.folder.file.locker.Values.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Hidden videos and audio play in Video_Player, opened from the folder's viewer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Two hidden 10 s videos, first.mp4 then second.mp4: the folder lists second.mp4 first. */
    String first, second;

    /**
     * hide moves the clock a second after each file, so second is newer and listed first; both
     * report 10000 ms.
     */
    Gallery twoVideos() throws Exception {
        Gallery gallery = firstRun();
        first = hide(deviceFile("Movies/first.mp4", new byte[] {1, 2, 3}));
        second = hide(deviceFile("Movies/second.mp4", new byte[] {4, 5, 6}));
        playable(first, 10000);
        playable(second, 10000);
        return gallery;
    }

    /**
     * True when the player's position moves on with the clock. Idling 1000 ms may pass a frame more:
     * the labels the player's own thread updates (in real time) can ask for a frame, and each frame
     * moves the test's clock on by its frame delay.
     */
    static boolean plays(Video_Player player) {
        // Position growth must equal clock growth exactly, e.g. position 2000 at clock 5000 must
        // become 3000 when the clock reads 6000; a paused or stopped player fails.
        long clock = SystemClock.uptimeMillis();
        long before = player.player.getCurrentPosition();
        idle(1000);
        return player.player.getCurrentPosition() - before == SystemClock.uptimeMillis() - clock;
    }

    @Test
    public void playsAHiddenVideoFromItsFolder() throws Exception {
        Video_Player player = open(twoVideos(), first);

        // The list is newest first, so first is at index 1 and the counter reads "2 / 2".
        assertEquals(Arrays.asList(second, first), player.filePaths);
        assertEquals("first.mp4", text(player, R.id.title));
        assertEquals("2 / 2", text(player, R.id.positioncounter));
        assertEquals(View.GONE, player.findViewById(R.id.videoplayer_error).getVisibility());
        assertTrue(plays(player));
    }

    @Test
    public void pauseAndResume() throws Exception {
        Video_Player player = open(twoVideos(), second);
        assertTrue(plays(player));

        // The play button toggles: the first click pauses and the second resumes.
        Steps.click(player, R.id.play);
        long at = player.player.getCurrentPosition();
        idle(2000);
        // While paused, the position does not move across 2000 ms of idling.
        assertEquals(at, player.player.getCurrentPosition());

        Steps.click(player, R.id.play);
        assertTrue(plays(player));
    }

    @Test
    public void nextAndPreviousGoThroughTheFolderVideos() throws Exception {
        Video_Player player = open(twoVideos(), second);
        // At index 0, previous is not clickable; at the last index, next is not clickable.
        assertFalse(player.findViewById(R.id.previous).isClickable());

        Steps.click(player, R.id.next);
        assertEquals("first.mp4", text(player, R.id.title));
        assertEquals("2 / 2", text(player, R.id.positioncounter));
        assertFalse(player.findViewById(R.id.next).isClickable());
        assertTrue(plays(player));

        Steps.click(player, R.id.previous);
        assertEquals("second.mp4", text(player, R.id.title));
        assertEquals("1 / 2", text(player, R.id.positioncounter));
        assertTrue(player.findViewById(R.id.next).isClickable());
    }

    /** Drags the seek bar: down, move and up at this fraction of its track. */
    static void drag(SeekBar bar, double fraction) {
        // x is the left padding plus the fraction of the track between paddings, e.g. width 500
        // with 20 padding each side at 0.5 gives 20 + 230 = 250.
        float x = bar.getPaddingLeft() + (float) ((bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one down time and event time, with no modifier state.
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(0);
    }

    @Test
    public void seekingPlaysFromWhereTheBarIsLeft() throws Exception {
        Video_Player player = open(twoVideos(), second);
        SeekBar bar = player.findViewById(R.id.progressbar);
        // The bar's maximum becomes the 10000 ms duration only once the file is prepared, so
        // dragging before that would land elsewhere.
        Steps.waitFor(() -> bar.getMax() == 10000);

        drag(bar, 0.5);

        long at = player.player.getCurrentPosition();
        // Half of 10000 ms gives about 5000, accepted within a 1000 ms margin either way.
        assertTrue("at " + at, at > 4000 && at < 6000);
        assertTrue(plays(player));
    }

    @Test
    public void repeatAllGoesOnAndWrapsRepeatOnePlaysTheSameAgain() throws Exception {
        Gallery gallery = firstRun();
        // a (2000 ms) then b (3000 ms), so b is newer and listed first.
        String a = hide(deviceFile("Movies/a.mp4", new byte[] {1}));
        String b = hide(deviceFile("Movies/b.mp4", new byte[] {2}));
        playable(a, 2000);
        playable(b, 3000);
        Video_Player player = open(gallery, b);

        // After b's 3000 ms the player goes on to a; 2100 ms later a has ended and it wraps back
        // to b.
        idle(3100);
        assertEquals("a.mp4", text(player, R.id.title));
        assertEquals("2 / 2", text(player, R.id.positioncounter));
        idle(2100);
        assertEquals("b.mp4", text(player, R.id.title));
        assertEquals("1 / 2", text(player, R.id.positioncounter));

        // Repeat is set to the single mode (its toast confirms), so when b ends it restarts at
        // index 0 near position 0.
        Steps.click(player, R.id.repeat);
        assertEquals(player.getString(R.string.single), ShadowToast.getTextOfLatestToast());
        idle(3100);
        assertEquals("b.mp4", text(player, R.id.title));
        assertEquals(0, player.currentIndex);
        assertTrue(player.player.getCurrentPosition() < 1000);
        assertTrue(plays(player));
    }

    /** The player's settings page, opened from its pause panel. */
    static video_player_setting settings(Video_Player player) {
        // Settings are reached through the panel that showhide reveals.
        Steps.click(player, R.id.showhide);
        Steps.click(player, R.id.video_settings);
        return Steps.next(player, video_player_setting.class);
    }

    static String savedPosition(String stored) {
        // Reads the lastposition text stored in the row for this vault path; the row must exist or
        // getString fails.
        SQLiteDatabase db = Constants.openDatabase();
        Cursor row = db.rawQuery("select lastposition from filesinfo where encryptpath=?", new String[] {stored});
        row.moveToFirst();
        String value = row.getString(0);
        row.close();
        db.close();
        return value;
    }

    @Test
    public void withResumeOnTheVideoOpensWhereItWasLeft() throws Exception {
        Gallery gallery = twoVideos();
        SubGallery viewer = openFile(openFolder(gallery), second);
        Video_Player player = play(viewer);
        video_player_setting page = settings(player);
        // Turning the switch on stores VIDEO/lastduration as true.
        Steps.click(page, R.id.last_duration_switch);
        assertTrue(page.getSharedPreferences("VIDEO", 0).getBoolean("lastduration", false));
        page.finish();

        Steps.click(player, R.id.showhide);
        SeekBar bar = player.findViewById(R.id.progressbar);
        Steps.waitFor(() -> bar.getMax() == 10000);
        drag(bar, 0.6);
        long left = player.player.getCurrentPosition();
        // Going back finishes the player and saves a position within 1000 ms of where it was left.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        long saved = Long.parseLong(savedPosition(second));
        assertTrue("saved " + saved + ", left at " + left, saved >= left - 1000 && saved <= left + 1000);

        // Playing again from the same viewer must start at or just after the saved position, under
        // 500 ms later.
        Video_Player again = play(viewer);
        long at = again.player.getCurrentPosition();
        assertTrue("at " + at + ", saved " + saved, at >= saved && at < saved + 500);
        assertTrue(plays(again));
    }

    /** Two quick taps on the picture. */
    static void doubleTap(Video_Player player) {
        View view = player.findViewById(R.id.my_video_view);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and its offset in ms: down 0, up 50, down 150, up 200.
        long[][] taps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 50}, {MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_UP, 200}};
        long down = t;
        for (long[] tap : taps) {
            // Each down restarts the gesture's down time, so the two ups close two separate taps.
            if (tap[0] == MotionEvent.ACTION_DOWN) down = t + tap[1];
            MotionEvent event = MotionEvent.obtain(down, t + tap[1], (int) tap[0], 100, 100, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(0);
    }

    @Test
    public void doubleTapRestartsOnlyWhenTheSettingIsOn() throws Exception {
        Video_Player player = open(twoVideos(), second);
        idle(3000);
        doubleTap(player);
        // With the setting off, the double tap leaves playback past 3000 ms.
        assertTrue(player.player.getCurrentPosition() >= 3000);

        video_player_setting page = settings(player);
        Steps.click(page, R.id.double_tab_switch);
        page.finish();
        doubleTap(player);
        // With the setting on, the same double tap brings the position back under 500 ms.
        assertTrue(player.player.getCurrentPosition() < 500);
        assertTrue(plays(player));
    }

    @Test
    public void detailsShowTheVideosNameFolderAndOriginalPlace() throws Exception {
        Video_Player player = open(twoVideos(), second);
        Steps.click(player, R.id.showhide);
        Steps.click(player, R.id.video_details);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("second.mp4", ((TextView) dialog.findViewById(R.id.vfname)).getText().toString());
        assertEquals(FOLDER, ((TextView) dialog.findViewById(R.id.folder)).getText().toString());
        // The details show the file's original device path, not its vault path.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/second.mp4").getPath(),
                ((TextView) dialog.findViewById(R.id.fpath)).getText().toString());
    }

    @Test
    public void playsAHiddenAudioFile() throws Exception {
        Gallery gallery = firstRun();
        // A 1500 ms mono wav: 8000 samples per second at 2 bytes each gives 24000 data bytes.
        String song = hide(deviceFile("Music/song.wav", wav(1500)));
        playable(song, 1500);

        Video_Player player = open(gallery, song);

        assertEquals("song.wav", text(player, R.id.title));
        // Alone in the folder, the audio counts as "1 / 1".
        assertEquals("1 / 1", text(player, R.id.positioncounter));
        assertTrue(plays(player));
    }

    @Test
    public void aBrokenOrVanishedFileReportsAnErrorInsteadOfCrashing() throws Exception {
        Gallery gallery = firstRun();
        String broken = hide(deviceFile("Movies/broken.mp4", "no video at all".getBytes("UTF-8")));
        String gone = hide(deviceFile("Movies/gone.mp4", new byte[] {7, 7}));
        // What the device's decoder and MediaPlayer do with these two (Robolectric decodes nothing).
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("not a video"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone));
        SubGallery_new folder = openFolder(gallery);

        Video_Player player = play(openFile(folder, broken));
        // A failed prepare shows the error view with an empty title, and the activity stays open.
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer_error).getVisibility());
        assertEquals("", text(player, R.id.title));
        assertFalse(player.isFinishing());
        player.onBackPressed();

        SubGallery viewer = openFile(folder, gone);
        assertTrue(new File(gone).delete()); // the card is taken out while the viewer shows it
        player = play(viewer);
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoplayer_error).getVisibility());
        assertFalse(player.isFinishing());
    }

    @Test
    public void openInAnotherPlayerListsTheAppsThatPlayIt() throws Exception {
        ComponentName videoApp = new ComponentName("org.example.videos", "org.example.videos.Play");
        ComponentName photoApp = new ComponentName("org.example.photos", "org.example.photos.Show");
        installApp(videoApp, "Other Player", "video/*");
        installApp(photoApp, "Photos", "image/*");
        Video_Player player = open(twoVideos(), second);

        Steps.click(player, R.id.video_menu);
        // The overflow menu opens as a popup window; its ListView is found by walking its content
        // view.
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Clicks only the item whose id is exvlc; the clicked view is passed as null.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.exvlc) items.performItemClick(null, i, 0);
        }
        idle(0);
        // Offering other players leaves playback stopped.
        assertFalse(plays(player));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.albumlist);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertNotNull(findText(row, "Other Player"));
        row.findViewById(R.id.list_item_container).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(videoApp, started.getComponent());
        assertEquals(android.support.v4.content.FileProvider.getUriForFile(player, "my.folder.file.locker.provider", new File(second)), started.getData());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals("video/*", started.getType());
        assertFalse(dialog.isShowing());
    }

    /** Another app on the device whose activity views files of this type. */
    static void installApp(ComponentName component, String label, String type) throws Exception {
        PackageManager pm = context().getPackageManager();
        // addActivityIfNotPresent returns the activity's info, whose label is what the picker row
        // shows.
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(type);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null if there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
