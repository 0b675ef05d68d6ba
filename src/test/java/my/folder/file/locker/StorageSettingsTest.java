/*
 * Robolectric tests that run the whole first-run set-up, hide device files the way a share into
 * the app does, and then start the settings tab's storage jobs: unhide all, backup and restore,
 * recover, and rebuild thumbnails. Each test checks the results in three places: the filesinfo and
 * foldersinfo tables, the vault folder, and the device storage that setUp pins under it. The
 * background jobs signal that they are done only through the static BrowserApp.processisgoing
 * flag. So each job is tapped, then confirmed in its dialog, then waited on by running the main
 * looper until that flag clears, and only then is the result asserted.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.Color;
import java.io.File;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The storage jobs of the settings tab (unhide all, backup and restore, recover, thumbnails). */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingsTest {
    /**
     * The storage root pinned for this test: the parent folder of Constants.rootDir, emptied anew
     * before each test.
     */
    File device;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, because the vault paths are static and outlive a test. It empties
        // the storage, points external storage at it, grants the storage permissions and sets the
        // app's "rmemory" preference.
        device = StorageSteps.pinDeviceStorage();
    }

    @Test
    public void unhideAllMovesEveryFileBackDecryptedAndDropsTheRows() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        // A 40 by 30 solid-red PNG in the device's Pictures folder, which the share then hides.
        File photo = StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED);
        // The plain bytes are kept so the unhidden copy can later be compared byte for byte.
        byte[] original = FileUtils.readFileToByteArray(photo);
        StorageSteps.hideByShare(photo);
        // Column 4 of filesinfo holds the vault file's path; the backup test matches this same
        // path against the encryptpath column.
        String vaultPath = StorageSteps.value("select * from filesinfo", 4);
        assertFalse(photo.exists());
        // The vault copy must differ from the original, so the file is not stored as plain bytes.
        assertFalse(java.util.Arrays.equals(original, FileUtils.readFileToByteArray(new File(vaultPath))));

        Setting_Fragment settings = StorageSteps.settingsTab(gallery);
        // The whatappLayout row asks for confirmation in a dialog, and its positive button starts
        // the unhide-all job.
        StorageSteps.tap(settings, R.id.whatappLayout);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        // Polls every 20 ms, for up to 20 seconds, until the background job clears the flag.
        Steps.waitFor(() -> !BrowserApp.processisgoing);

        assertEquals(0, StorageSteps.count("select * from filesinfo"));
        // Unhidden files land in Constants.unhideDir, under a subfolder named after their vault
        // folder.
        File unhidden = new File(Constants.unhideDir, "By Share/cat.png");
        assertArrayEquals(original, FileUtils.readFileToByteArray(unhidden));
        assertFalse(new File(vaultPath).exists());
        // The folder row is kept; only column 5, which these tests compare with the folder's file
        // count, drops to "0".
        assertEquals("0", StorageSteps.value("select * from foldersinfo where foldername='By Share'", 5));
    }

    @Test
    public void backupToAZipThenRestoreItOnAFreshInstallBringsFilesAndFoldersBack() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        File note = new File(device, "Documents/note.txt");
        FileUtils.writeStringToFile(note, "a private note");
        StorageSteps.hideByShare(note);
        // Snapshot of the vault's files before the backup. It skips subfolders and names starting
        // with a dot, so exactly the two hidden files are counted.
        java.util.Map<String, byte[]> vault = new java.util.HashMap<>();
        for (File file : new File(Constants.rootDir).listFiles()) {
            if (file.isFile() && !file.getName().startsWith(".")) vault.put(file.getName(), FileUtils.readFileToByteArray(file));
        }
        assertEquals(2, vault.size());

        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.backupInternal);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        // The backup is one file in the backup folder under device storage, with the .Fbackup
        // suffix.
        File[] backups = new File(device, Constants.backupFolderPath).listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".Fbackup"));

        // Clears the shared preferences, the app's files directory and the vault folder. Set-up
        // then runs again with another PIN.
        StorageSteps.freshInstall();
        gallery = Steps.firstRun("5678");
        assertEquals(0, StorageSteps.count("select * from filesinfo"));
        Restore_Backup restore = openBackups(gallery);
        // openRow finds the position by name in browsingview's static fileNames list, so it
        // depends on the screen having just listed that folder.
        StorageSteps.openRow(restore, backups[0].getName());
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        // The second positive press answers the result dialog, and the app then moves on to
        // Gallery.
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        gallery = Steps.next(restore, Gallery.class);

        assertEquals(2, StorageSteps.count("select * from filesinfo where foldergroup='By Share' and recycle='0'"));
        assertEquals("2", StorageSteps.value("select * from foldersinfo where foldername='By Share'", 5));
        for (String name : vault.keySet()) {
            File file = new File(Constants.rootDir, name);
            // Each restored vault file must match its pre-backup bytes exactly and have exactly
            // one row with its path.
            assertArrayEquals(name, vault.get(name), FileUtils.readFileToByteArray(file));
            assertEquals(1, StorageSteps.count("select * from filesinfo where encryptpath=?", file.getPath()));
        }

        // the same backup again: what is in the vault already is not added twice
        restore = openBackups(gallery);
        StorageSteps.openRow(restore, backups[0].getName());
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        // Restoring the same archive again must leave two file rows and a single "By Share" folder
        // row, not duplicates.
        assertEquals(2, StorageSteps.count("select * from filesinfo"));
        assertEquals(1, StorageSteps.count("select * from foldersinfo where foldername='By Share'"));
    }

    /** From the settings tab through Browsing's device storage to the backup folder. */
    static Restore_Backup openBackups(Gallery gallery) {
        // The browsing row opens Browsing. The first entry of its resource_boxes is the volume
        // tapped, and that tap opens Restore_Backup.
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.browsing);
        Browsing browsing = Steps.next(gallery, Browsing.class);
        android.view.ViewGroup volumes = browsing.findViewById(R.id.resource_boxes);
        volumes.getChildAt(0).findViewById(R.id.clickHalper).performClick();
        Restore_Backup restore = Steps.next(browsing, Restore_Backup.class);
        // The backup folder is reached by opening DCIM and then FL_BACKUP, one row at a time.
        StorageSteps.openRow(restore, "DCIM");
        StorageSteps.openRow(restore, "FL_BACKUP");
        return restore;
    }

    @Test
    public void aFileThatIsNoBackupIsRefusedAndTheVaultStaysAsItWas() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        // A plain text file given the backup name and suffix, so that it shows up in the list as a
        // backup.
        FileUtils.writeStringToFile(new File(device, Constants.backupFolderPath + "/FL_1.Fbackup"), "not a zip");

        Restore_Backup restore = openBackups(gallery);
        StorageSteps.openRow(restore, "FL_1.Fbackup");
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The result dialog's message must be the invalid-backup text.
        assertEquals(restore.getString(R.string.restore_backup_invalid), ((android.widget.TextView) result.findViewById(android.R.id.message)).getText().toString());
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        // No activity is started after the refusal, and the single hidden file keeps its row.
        assertNull(org.robolectric.Shadows.shadowOf(restore).getNextStartedActivity());
        assertEquals(1, StorageSteps.count("select * from filesinfo"));
    }

    @Test
    public void unhideAllReportsFilesMissingFromTheVaultAndDropsTheirRowsToo() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/dog.png"), Color.GREEN));
        // The dog's vault file is deleted while its database row stays, so unhide all meets a row
        // with no file behind it.
        assertTrue(new File(StorageSteps.value("select * from filesinfo where name='dog.png'", 4)).delete());

        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.whatappLayout);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        String report = ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The report must name the missing count as files_not_found followed by "(1)", and must
        // list dog.png.
        assertTrue(report, report.contains(gallery.getString(R.string.files_not_found) + "(1)") && report.contains("dog.png"));
        // Both rows go: the cat's because it was unhidden, and the dog's because its file was
        // missing.
        assertEquals(0, StorageSteps.count("select * from filesinfo"));
        assertTrue(new File(Constants.unhideDir, "By Share/cat.png").exists());
        assertFalse(new File(Constants.unhideDir, "By Share/dog.png").exists());
    }

    @Test
    public void recoverFindsVaultFilesWithoutARowAndListsThemInRecoveredFiles() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.BLUE));
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/dog.png"), Color.GREEN));
        // The dog's vault path is saved before its row is deleted, so it can be matched once the
        // file is recovered.
        String lost = StorageSteps.value("select * from filesinfo where name='dog.png'", 4);
        // the database lost the dog's row; its file is still in the vault
        android.database.sqlite.SQLiteDatabase database = Constants.openDatabase();
        database.delete("filesinfo", "name='dog.png'", null);
        database.close();

        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.setting_recover);
        recover screen = Steps.next(gallery, recover.class);
        Steps.click(screen, R.id.findButton);
        // The restore button becomes visible only when the scan is done, so the test waits on it.
        Steps.waitFor(() -> screen.findViewById(R.id.restoreButton).getVisibility() == android.view.View.VISIBLE);
        android.support.v7.widget.RecyclerView grid = screen.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The action bar title appends the number of files found, here " 1".
        assertEquals(screen.getString(R.string.missing_files_found) + " 1", screen.getSupportActionBar().getTitle());

        Steps.click(screen, R.id.restoreButton);
        Steps.waitFor(() -> !BrowserApp.processisgoing);
        // Confirming the result dialog opens SubGallery_new on the "Recovered Files" folder.
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Recovered Files", Steps.next(screen, SubGallery_new.class).getIntent().getStringExtra("title"));

        // The recovered row reuses the lost vault path, and column 6 holds the type, "image/png".
        // The untouched cat row stays in "By Share".
        assertEquals(lost, StorageSteps.value("select * from filesinfo where foldergroup='Recovered Files'", 4));
        assertEquals("image/png", StorageSteps.value("select * from filesinfo where foldergroup='Recovered Files'", 6));
        assertEquals("1", StorageSteps.value("select * from foldersinfo where foldername='Recovered Files'", 5));
        assertEquals(1, StorageSteps.count("select * from filesinfo where name='cat.png' and foldergroup='By Share'"));
    }

    @Test
    public void rebuildThumbnailsMakesTheMissingThumbnailsOfEncryptedImagesAgain() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        File vaultFile = new File(StorageSteps.value("select * from filesinfo", 4));
        // The thumbnail lives in the app's files directory under Constants.encryptedDirPath and
        // bears the vault file's name. It is deleted so the job must make it again.
        File thumbnail = new File(gallery.getFilesDir(), Constants.encryptedDirPath + vaultFile.getName());
        assertTrue(thumbnail.delete());

        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.recycle);
        Gallery shown = gallery;
        // peekNextStartedActivity leaves the intent queued, so Steps.next can still read it and
        // check that it is the lock screen.
        Steps.waitFor(() -> org.robolectric.Shadows.shadowOf(shown).peekNextStartedActivity() != null);
        Steps.next(gallery, lockscreecover.class);
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(thumbnail.getPath());
        // The thumbnail is rebuilt 150 pixels wide, even though the source picture is only 40
        // pixels wide.
        assertEquals(150, bitmap.getWidth());
    }
}
