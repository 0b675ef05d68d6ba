/*
 * Drives each row of Gallery's More tab the way a user does, under Robolectric. A test runs the
 * first-run steps with PIN "1234" and selects the tab with openMoreTab. It then taps a row with
 * tap and checks the result: the intent wrapped in a chooser (via chosen), the latest dialog or
 * toast, a shared preference, or a page fetched over HTTP. Tests that need answers from the
 * network start a VendorServer on the port taken from the vendor.server system property, serving a
 * temporary outbox folder, and stopServer stops it after each test. tap and openMoreTab idle the
 * main looper so posted click work and fragment attachment finish before any assertion, and
 * networkOff removes the active network to reach the offline branches.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import example.vendor.VendorServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rows of Gallery's "More" tab, each tapped the way a user does. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * Gives each test a fresh folder, used as the server's outbox, and deletes it after the test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set only by startServer and left null in tests that never call it.
     */
    private VendorServer server;

    @After
    public void stopServer() {
        // Guarded because most tests never start a server.
        if (server != null) server.stop();
    }

    private VendorServer startServer() throws Exception {
        String url = System.getProperty("vendor.server");
        server = new VendorServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)), temp.newFolder("outbox")).start();
        return server;
    }

    /** The first run, then the more tab selected in Gallery's tabs; returns the tab's view. */
    static View openMoreTab(Gallery gallery) {
        // The index comes from Gallery.indexOfTab, so the tests follow the tab wherever Gallery
        // places it.
        gallery.tabLayout.getTabAt(Gallery.indexOfTab(R.string.tab_more)).select();
        // Runs the queued page change and fragment attachment before the pager and fragments are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gallery.indexOfTab(R.string.tab_more), gallery.viewPager.getCurrentItem());
        // Finds the More fragment by type among the attached fragments instead of by position; the
        // first match is returned.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof More_Fragment) return fragment.getView();
        }
        throw new AssertionError("no more tab");
    }

    /**
     * Throws NullPointerException if no view with this id lies under root; idling afterwards lets
     * handlers posted by the click run before the caller asserts.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Gallery gallery) {
        // getNextStartedActivity consumes the queued intent, so each started activity can be read
        // only once, and a second call with nothing new started fails the assertNotNull.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertNotNull("nothing started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real target intent in EXTRA_INTENT; callers assert on that inner
        // intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void networkOff(Context context) {
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails here before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, "UTF-8");
        }
    }

    @Test
    public void whatsNewShowsTheStorePagesVersionAndOkRemembersIt() throws Exception {
        // The store reports 1.3 while the app is 1.2 (the feedback test asserts "App Version:
        // 1.2"), and the what's-new text is served alongside it.
        startServer().setStoreVersion("1.3");
        server.setWhatsNew("Albums load faster.");
        Gallery gallery = Steps.firstRun("1234");
        View more = openMoreTab(gallery);

        tap(more, R.id.whats_new_layout);
        // The dialog only appears after the background fetch returns, so the test polls for it
        // instead of idling once.
        Steps.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is passed as the assertion text so a failure shows what the dialog actually
        // said.
        assertTrue(message, message.contains("Version 1.3") && message.contains("Albums load faster."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK writes version_number in the "myapp" preferences; the test pins the stored
        // value to 12.
        assertEquals(12, gallery.getSharedPreferences("myapp", 0).getInt("version_number", 0));

        // offline: nothing is fetched, the user is asked to connect
        networkOff(gallery);
        // Taps the row's text view rather than its layout; offline, only a toast appears.
        tap(more, R.id.whats_new_text);
        assertEquals(gallery.getString(R.string.connect_internet), ShadowToast.getTextOfLatestToast());
        // assertSame proves no new dialog opened while offline.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        tap(openMoreTab(gallery), R.id.share_layout);
        Intent share = chosen(gallery);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only checks that the https store link for this package is contained in the text, so any
        // surrounding message may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + gallery.getPackageName()));
    }

    @Test
    public void rateLowStarsOpenAFeedbackMailHighStarsTheStore() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        View more = openMoreTab(gallery);
        tap(more, R.id.rate_layout);
        // The star picker is the newest dialog after the tap; the same dialog is reused for both
        // star taps below.
        Dialog stars = ShadowDialog.getLatestDialog();

        // A low rating leads to a feedback mail, wrapped in a chooser.
        stars.findViewById(R.id.star_2).performClick();
        Intent mail = chosen(gallery);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[] {gallery.getString(R.string.feed_back_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(gallery.getString(R.string.description_report_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A high rating starts a plain ACTION_VIEW on the http store URL, not wrapped in a
        // chooser, so the intent is read directly.
        stars.findViewById(R.id.star_5).performClick();
        Intent store = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + gallery.getPackageName(), store.getDataString());
    }

    @Test
    public void feedbackOpensAMailToSupportWithTheDevice() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        tap(openMoreTab(gallery), R.id.feedback_layout);
        Intent mail = chosen(gallery);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {gallery.getString(R.string.feed_back_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(gallery.getString(R.string.email_body_feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.2"));
        // Plain feedback attaches nothing, unlike the issue report below.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void reportAnIssueZipsTheLogAndVaultInfoAndAttachesIt() throws Exception {
        // the device storage and the vault must be one tree (Constants.rootDir is fixed per JVM)
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.rootDir).getParentFile().toPath());
        Gallery gallery = Steps.firstRun("1234");
        // one file hidden by the app: its row and its vault file
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        FileUtils.writeStringToFile(note, "private", "UTF-8");
        // Stores the target folder name where the folder chooser would, before the app's own lock
        // routine hides the file and records it in filesinfo.
        gallery.getSharedPreferences(gallery.getString(R.string.folder_pref), 0).edit()
                .putString(Constants.folderNameColumn, "My Files").commit();
        android.database.sqlite.SQLiteDatabase database = Constants.openDatabase();
        Folder_lock.lockFile(gallery, database, note, Constants.fileType, new ArrayList<String>());
        android.database.Cursor row = database.rawQuery("select encryptpath from filesinfo", null);
        assertTrue(row.moveToFirst());
        // encryptpath is where the hidden copy lives; its name is matched in the report and the
        // file is deleted later.
        File vaultFile = new File(row.getString(0));
        row.close();
        database.close();

        View more = openMoreTab(gallery);
        tap(more, R.id.report_layout);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text must be exactly the send_logs string.
        assertEquals(gallery.getString(R.string.send_logs), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The zip is built off the main thread; peek waits without consuming the intent, so chosen
        // can still take it.
        Steps.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);

        Intent mail = chosen(gallery);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // With the vault intact the mail text ends with support code "N-F".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Support Code:N-F"));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        File zip = new File(attached.getPath());
        // The attached zip lives in a logs folder directly under the vault root.
        assertEquals(new File(Constants.rootDir, "logs"), zip.getParentFile());
        List<String> entries = new ArrayList<>();
        String info = null, log = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // IOUtils.toByteArray(in) reads only up to the end of the current entry, so each
            // entry's bytes are taken before the next getNextEntry.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.add(entry.getName());
                if (entry.getName().equals("info")) info = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
                if (entry.getName().equals("log")) log = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
            }
        }
        // Exactly two entries, log first and info second.
        assertEquals(java.util.Arrays.asList("log", "info"), entries);
        // the app's log: the screens opened, the more tab among them
        assertTrue(log, log.contains(" screen More\n"));
        // The info text is cut into the part from "MISSING FILES" to "FIlES CORRUPTED" and the
        // rest; the headers are matched exactly as the report writes them.
        String missing = info.substring(info.indexOf("MISSING FILES"), info.indexOf("FIlES CORRUPTED"));
        String corrupted = info.substring(info.indexOf("FIlES CORRUPTED"));
        // Each listed file appears as ". name" followed by a newline; since neither section
        // contains ". ", the vault file is listed before them and nothing is counted missing or
        // corrupted.
        assertTrue(info, info.contains(". " + vaultFile.getName() + "\n"));
        assertFalse(info, missing.contains(". ") || corrupted.contains(". "));

        // the vault file gone, its row left: "later" sends the mail without the zip, coded FC
        assertTrue(vaultFile.delete());
        // The title view opens the same confirmation; its negative button is the "later" choice.
        tap(more, R.id.report_issue_title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The mail is still sent after "later", with no attachment and a code ending in "FC-F" now
        // that a row has no vault file.
        Steps.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        mail = chosen(gallery);
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Support Code:FC-F"));
    }

    @Test
    public void helpAndPrivacyOpenTheirPages() throws Exception {
        startServer();
        Gallery gallery = Steps.firstRun("1234");
        View more = openMoreTab(gallery);

        tap(more, R.id.help_layout);
        Intent help = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // fetch only succeeds because the started server answers the address the app opens.
        assertTrue(fetch(help.getDataString()).contains("<h1>Help</h1>"));

        tap(more, R.id.privacy_text);
        Intent privacy = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(fetch(privacy.getDataString()).contains("<h1>Privacy policy</h1>"));
    }

    @Test
    public void introReplaysTheWizardAndEndsWithoutANewPin() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        tap(openMoreTab(gallery), R.id.intro_layout);
        izard intro = Steps.next(gallery, izard.class);
        assertEquals("settings", intro.getIntent().getStringExtra("from"));
        // Four Next taps walk the replayed wizard to its end.
        for (int i = 0; i < 4; i++) Steps.click(intro, R.id.buttonNext);
        assertTrue(intro.isFinishing());
        // Nothing is started when the wizard ends, so no new PIN screen follows.
        assertNull(shadowOf(intro).getNextStartedActivity());
        // The first-run marker isit in APPFIRST stays "over" after the replay.
        assertEquals("over", gallery.getSharedPreferences("APPFIRST", 0).getString("isit", ""));
    }

    @Test
    public void aboutShowsTheVersionAndSharesTheApp() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        tap(openMoreTab(gallery), R.id.about_layout);
        About_us about = Steps.next(gallery, About_us.class);
        // The label is the version prefix string, a space, and 1.2.
        assertEquals(about.getString(R.string.nav_version_text) + " 1.2", ((TextView) about.findViewById(R.id.version_text_view)).getText().toString());

        Steps.click(about, R.id.sharenow);
        // About's share is also wrapped in a chooser; the inner intent is unwrapped inline.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The whole share text is pinned, including the literal package id rather than
        // getPackageName.
        assertEquals(about.getString(R.string.idst) + "\nhttps://play.google.com/store/apps/details?id=my.folder.file.locker", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps "check for update" and waits for the answer (a dialog of the framework's kind). */
    static android.app.AlertDialog checkForUpdate(Gallery gallery) throws Exception {
        // The wait skips the ProgressDialog, which is itself an android.app.AlertDialog, so the
        // dialog returned is the answer and not the spinner shown while checking.
        tap(openMoreTab(gallery), R.id.update_layout);
        Steps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checkForUpdateOffersANewerStoreVersion() throws Exception {
        // "1.10" must count as newer than 1.2, which a plain string comparison would get wrong
        // ("1.10" sorts before "1.2").
        startServer().setStoreVersion("1.10");
        Gallery gallery = Steps.firstRun("1234");
        android.app.AlertDialog dialog = checkForUpdate(gallery);
        assertEquals(gallery.getString(R.string.updatetilte), shadowOf(dialog).getTitle().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting opens the market: scheme URL for this package.
        assertEquals("market://details?id=" + gallery.getPackageName(), shadowOf(gallery).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkForUpdateWithTheSameVersionSaysUpToDate() throws Exception {
        // An equal store version yields the up-to-date title and message.
        startServer().setStoreVersion("1.2");
        Gallery gallery = Steps.firstRun("1234");
        android.app.AlertDialog dialog = checkForUpdate(gallery);
        assertEquals(gallery.getString(R.string.latestversion), shadowOf(dialog).getTitle().toString());
        assertEquals(gallery.getString(R.string.latestversion1), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void checkForUpdateWithoutAConnectionSaysSo() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        // Offline, the check shows the no-connection dialog without contacting any server.
        networkOff(gallery);
        android.app.AlertDialog dialog = checkForUpdate(gallery);
        assertEquals(gallery.getString(R.string.Infoo), shadowOf(dialog).getTitle().toString());
        assertEquals(gallery.getString(R.string.Noconnection), shadowOf(dialog).getMessage().toString());
    }
}
