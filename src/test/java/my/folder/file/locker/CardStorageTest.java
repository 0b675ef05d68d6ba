/*
 * Tests the settings tab's SD-card features, with a shadow ContextImpl that makes a folder beside
 * the pinned device storage look like a removable card. setUp recreates that folder empty and
 * publishes it through the shadow's static field, and tearDown clears the field so other test
 * classes see device storage alone. grantCard chains the settings row, Wizard and the tree picker,
 * whose answer is faked with a document-tree URI for a chosen volume. The tests then check the
 * stored grant, the move of vault files between device and card with their database rows
 * repointed, and how an unmount broadcast revokes the grant.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import java.io.File;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The SD-card jobs of the settings tab (access through Wizard, moving the vault). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStorageTest.ShadowCardContext.class)
public class CardStorageTest {

    /**
     * Test-only shadow of the host: Robolectric's getExternalFilesDirs lists the device storage
     * alone; a phone with an SD card lists the card's app folder after it.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowCardContext extends ShadowContextImpl {
        /**
         * Static because Robolectric creates the shadow instance itself; null stands for a phone
         * without a card, and setUp and tearDown set and clear it around each test.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The first entry of the default list is the device's app folder; it stays first, as
            // on a real phone.
            File device = super.getExternalFilesDirs(type)[0];
            if (card == null) return new File[] {device};
            // The card's app folder follows the Android/data/<package>/files layout the platform
            // uses on external volumes.
            File onCard = new File(card, "Android/data/my.folder.file.locker/files");
            onCard.mkdirs();
            // Flagged as removable so that Environment.isExternalStorageRemovable returns true for
            // this path, which lets code tell the card apart from device storage.
            ShadowEnvironment.setExternalStorageRemovable(onCard, true);
            return new File[] {device, onCard};
        }
    }

    File device;
    File card;

    @Before
    public void setUp() throws Exception {
        device = StorageSteps.pinDeviceStorage();
        // The card sits next to device storage; grantCard picks a volume with the same name as
        // this folder.
        card = new File(device.getParentFile(), "1234-ABCD");
        // Deleting first removes files an earlier test moved to the card, so each test starts with
        // an empty card.
        FileUtils.deleteQuietly(card);
        card.mkdirs();
        ShadowCardContext.card = card;
    }

    @After
    public void tearDown() {
        ShadowCardContext.card = null;
    }

    /** Taps the SD access row and walks Wizard to the tree picker; returns the picker's request. */
    static Intent openTreePicker(Wizard wizard) {
        // Three Next taps walk Wizard to its last page, which launches the tree picker for a
        // result; the action check makes sure that is what was launched.
        for (int i = 0; i < 3; i++) Steps.click(wizard, R.id.next);
        Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        return picker;
    }

    static void pick(Wizard wizard, Intent picker, String volume) {
        // The tree URI the external-storage documents provider gives for a volume's root, for
        // example "1234-ABCD:" for the card or "primary:" for device storage.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", volume + ":");
        // The read and write grant flags a real picker adds; the app's persisted URI permission,
        // counted later, depends on them.
        Intent result = new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, result);
    }

    static boolean sdGranted() {
        // Reads the grant flag the app keeps under "permission" in the "SD" preferences; false
        // when it was never set.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SD", 0).getBoolean("permission", false);
    }

    /** The SD grant the way a user gives it: the settings row, Wizard, the card's root chosen. */
    static void grantCard(Gallery gallery) {
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.setting_allow_permission1);
        Wizard wizard = Steps.next(gallery, Wizard.class);
        pick(wizard, openTreePicker(wizard), "1234-ABCD");
    }

    @Test
    public void wizardGrantsAccessToTheCardAndRefusesTheDeviceStorage() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        Setting_Fragment settings = StorageSteps.settingsTab(gallery);
        assertEquals(android.view.View.VISIBLE, settings.getView().findViewById(R.id.sdcardlayout).getVisibility());

        StorageSteps.tap(settings, R.id.setting_allow_permission1);
        Wizard wizard = Steps.next(gallery, Wizard.class);
        // Picking the device's own primary volume is refused: no grant is recorded and Wizard
        // finishes at once.
        pick(wizard, openTreePicker(wizard), "primary");
        assertFalse(sdGranted());
        assertTrue(wizard.isFinishing());

        grantCard(gallery);
        assertTrue(sdGranted());
        // A card grant records the card's path under "oldsd" in the "CARD" preferences and leaves
        // exactly one persisted URI permission.
        assertEquals(card.getPath(), gallery.getSharedPreferences("CARD", 0).getString("oldsd", ""));
        assertEquals(1, gallery.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void moveTheVaultToTheCardAndBackRepointsTheRowsAndMovesTheFiles() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        // The hidden file's vault path is read from column 4 of the first filesinfo row; its bytes
        // are kept to compare after each move.
        File onDevice = new File(StorageSteps.value("select * from filesinfo", 4));
        byte[] content = FileUtils.readFileToByteArray(onDevice);
        grantCard(gallery);

        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.movetocard);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        // The move runs behind a dialog; waiting until it is no longer showing means the copy and
        // the database update are done.
        Steps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Moved files land in the doNotDeleteFolderName folder at the card's root and keep their
        // names.
        File onCard = new File(card, Constants.doNotDeleteFolderName + "/" + onDevice.getName());
        assertEquals(onCard.getPath(), StorageSteps.value("select * from filesinfo", 4));
        // The 'By Share' row in foldersinfo keeps the same path in its column 2, so it has to be
        // repointed along with the file row.
        assertEquals(onCard.getPath(), StorageSteps.value("select * from foldersinfo where foldername='By Share'", 2));
        assertArrayEquals(content, FileUtils.readFileToByteArray(onCard));
        assertFalse(onDevice.exists());
        // After the move the storage root reported by Constants is the card's vault folder.
        assertEquals(onCard.getParent(), Constants.getStorageRootDir());

        // The reverse move brings the file back to its first path, with both rows and the bytes
        // restored.
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.move);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(onDevice.getPath(), StorageSteps.value("select * from filesinfo", 4));
        assertEquals(onDevice.getPath(), StorageSteps.value("select * from foldersinfo where foldername='By Share'", 2));
        assertArrayEquals(content, FileUtils.readFileToByteArray(onDevice));
        assertFalse(onCard.exists());
        assertEquals(Constants.rootDir, Constants.getStorageRootDir());
    }

    @Test
    public void aCardTakenOutNeedsAccessAgainBeforeTheVaultMoves() throws Exception {
        Gallery gallery = Steps.firstRun("1234");
        StorageSteps.hideByShare(StorageSteps.picture(new File(device, "Pictures/cat.png"), Color.RED));
        String vaultPath = StorageSteps.value("select * from filesinfo", 4);
        grantCard(gallery);
        // the system's media broadcasts carry the card's file:// uri; Robolectric hands the
        // manifest's receiver only those without one, so they are sent without it here
        gallery.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        // Idling the main looper delivers the broadcast to the manifest receiver; a mount leaves
        // the grant in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sdGranted());

        gallery.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unmount broadcast clears the stored grant.
        assertFalse(sdGranted());
        StorageSteps.tap(StorageSteps.settingsTab(gallery), R.id.movetocard);
        StorageSteps.clickButton(DialogInterface.BUTTON_POSITIVE);
        // Without a grant, confirming the move opens Wizard instead: the vault file and its row
        // stay where they were, and no card path is saved.
        Steps.next(gallery, Wizard.class);
        assertEquals(vaultPath, StorageSteps.value("select * from filesinfo", 4));
        assertTrue(new File(vaultPath).exists());
        assertEquals("", gallery.getSharedPreferences("CARD", 0).getString("path", ""));
    }
}
