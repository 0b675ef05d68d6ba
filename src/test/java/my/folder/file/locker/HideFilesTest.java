/*
 * Moves files from emulated device storage into the vault and checks the result in the app's
 * database and on disk. Each test writes files with HideSteps, passes them to scan with a content
 * URI and MIME type, and runs first setup. It then goes through an add button and a type chooser,
 * whose entries 0 to 4 lead to image, video, Audios, SubDocument and Choose_directory, then a
 * folder list and a file picker. Tests wait until processisgoing is false and the filesinfo rows
 * exist before checking anything. Share tests use FromshareActivity instead, and assertLocked
 * holds the shared checks.
 */
package my.folder.file.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import java.io.File;
import java.util.List;
import my.folder.file.locker.Values.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Files of the device go into the vault. */
@RunWith(RobolectricTestRunner.class)
public class HideFilesTest {

    @Before
    public void setUp() throws Exception {
        HideSteps.device();
    }

    @Test
    public void twoPhotosOfADeviceFolderAreLockedIntoMyFilesFromTheAddButton() throws Exception {
        // Two colours let each stored copy be matched to its own source through storedEncrypted.
        byte[] red = HideSteps.png(android.graphics.Color.RED), blue = HideSteps.png(android.graphics.Color.BLUE);
        // Both photos sit in one device folder, so the folder list should have a single entry.
        File a = HideSteps.deviceFile("DCIM/Holiday", "a.png", red);
        File b = HideSteps.deviceFile("DCIM/Holiday", "b.png", blue);
        HideSteps.scan(a, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        HideSteps.scan(b, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        Gallery gallery = Steps.firstRun("1234");

        Steps.click(gallery, R.id.add_files);
        // Entry 0 of the type chooser leads to the image folder list.
        HideSteps.chooseItem(0);
        final image folders = Steps.next(gallery, image.class);
        final GridView folderGrid = folders.findViewById(R.id.Grid_Image);
        // The folder list fills after the activity starts, so the test waits until the one folder,
        // DCIM/Holiday, is listed.
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.imageView));
        Subimage picker = Steps.next(folders, Subimage.class);
        GridView grid = picker.findViewById(R.id.photoPicker);
        // Both photos of that folder are offered in the picker.
        assertEquals(2, grid.getAdapter().getCount());
        HideSteps.tap(HideSteps.item(grid, 0).findViewById(R.id.thumbnail));
        HideSteps.tap(HideSteps.item(grid, 1).findViewById(R.id.thumbnail));
        Steps.click(picker, R.id.lockphotos);

        // Locking from Gallery asks which vault folder to use. Entry 0 is My Files, and OK then
        // starts the import.
        HideSteps.chooseItem(0);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        // Two rows are not enough on their own; the test also waits for processisgoing to turn
        // false before it checks the originals and the folder data.
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertFalse(a.exists());
        assertFalse(b.exists());
        // Rows are ordered by name, so a.png comes first. It keeps its original path in path,
        // belongs to My Files, and its stored copy holds the red image in encrypted form.
        List<String[]> files = HideSteps.rows("select name, path, encryptpath, foldergroup from filesinfo order by name");
        assertEquals("a.png", files.get(0)[0]);
        assertEquals(a.getPath(), files.get(0)[1]);
        assertEquals("My Files", files.get(0)[3]);
        assertTrue(HideSteps.storedEncrypted(new File(files.get(0)[2]), red));
        assertTrue(HideSteps.storedEncrypted(new File(files.get(1)[2]), blue));
        // The folder counts 2, and its cover is one of the two stored copies, since either may be
        // chosen.
        String[] folder = HideSteps.rows("select filecount, thumbnailpath from foldersinfo where foldername='My Files'").get(0);
        assertEquals("2", folder[0]);
        assertTrue(folder[1].equals(files.get(0)[2]) || folder[1].equals(files.get(1)[2]));

        // OK on the result dialog opens SubGallery_new titled My Files and finishes the picker. A
        // Gallery built afresh shows 2 on the My Files card.
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Intent shown = shadowOf(picker).getNextStartedActivity();
        assertEquals(SubGallery_new.class.getName(), shown.getComponent().getClassName());
        assertEquals("My Files", shown.getStringExtra("title"));
        assertTrue(picker.isFinishing());
        Gallery again = org.robolectric.Robolectric.buildActivity(Gallery.class).setup().get();
        assertEquals("2", HideSteps.folderCard(again, "My Files").<android.widget.TextView>findViewById(R.id.countText).getText().toString());
    }

    /** A folder named by the user on the vault tab, offered when files are hidden. */
    @Test
    public void aFolderCreatedOnTheVaultTabTakesHiddenPhotos() throws Exception {
        File a = HideSteps.deviceFile("DCIM/Trip", "a.png", HideSteps.png(android.graphics.Color.GREEN));
        HideSteps.scan(a, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        Steps.firstRun("1234");
        Gallery gallery = VaultSteps.unlockAgain();

        // Creating a folder shows vault_folder_name_empty on the field for an empty name and
        // toast_folder_name_already_exists for the existing My Files, then accepts Trips.
        VaultSteps.menu(gallery, R.id.create_folder);
        android.app.Dialog create = VaultSteps.latestDialog();
        android.widget.EditText name = create.findViewById(R.id.folder_name);
        VaultSteps.press(create, DialogInterface.BUTTON_POSITIVE);
        assertEquals(gallery.getString(R.string.vault_folder_name_empty), String.valueOf(name.getError()));
        name.setText("My Files");
        VaultSteps.press(create, DialogInterface.BUTTON_POSITIVE);
        assertEquals(gallery.getString(R.string.toast_folder_name_already_exists), String.valueOf(name.getError()));
        name.setText("Trips");
        VaultSteps.press(create, DialogInterface.BUTTON_POSITIVE);
        // The Gallery is fetched again after creating the folder, and it lists both folders, each
        // with 0 files.
        gallery = VaultSteps.current();
        assertEquals(java.util.Arrays.asList("My Files=0", "Trips=0"), VaultSteps.shown(gallery));

        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(0);
        image folders = Steps.next(gallery, image.class);
        final GridView folderGrid = folders.findViewById(R.id.Grid_Image);
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.imageView));
        Subimage picker = Steps.next(folders, Subimage.class);
        HideSteps.tap(HideSteps.item(picker.<GridView>findViewById(R.id.photoPicker), 0).findViewById(R.id.thumbnail));
        Steps.click(picker, R.id.lockphotos);
        // The folder chooser offers Trips, which is picked by name rather than by position.
        VaultSteps.choose(HideSteps.latestDialog(), "Trips");
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 1 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);
        assertLocked("Trips", a);
    }

    /** The rows locked into the folder and how it stands: name, path, stored path, kind. */
    private static void assertLocked(String folder, File... originals) {
        // Rows come back ordered by name, so callers pass originals in name order; for By Share
        // that is plan.txt before s.png. Each original must be gone, its name and path must be
        // kept in the row, and its stored copy must be a file under Constants.rootDir.
        List<String[]> files = HideSteps.rows("select name, path, encryptpath, mimetype from filesinfo where foldergroup=? order by name", folder);
        assertEquals(originals.length, files.size());
        for (int i = 0; i < originals.length; i++) {
            assertFalse(originals[i].exists());
            assertEquals(originals[i].getName(), files.get(i)[0]);
            assertEquals(originals[i].getPath(), files.get(i)[1]);
            assertTrue(new File(files.get(i)[2]).isFile());
            assertTrue(files.get(i)[2].startsWith(Constants.rootDir + "/"));
        }
        // The folder's count must equal the number of originals, and its cover path must be the
        // stored path of one of them.
        String[] row = HideSteps.rows("select filecount, thumbnailpath from foldersinfo where foldername=?", folder).get(0);
        assertEquals(String.valueOf(originals.length), row[0]);
        boolean cover = false;
        for (String[] file : files) cover |= file[2].equals(row[1]);
        assertTrue("cover " + row[1], cover);
    }

    @Test
    public void twoVideosAreLockedIntoTheFolderTheyWereAddedFrom() throws Exception {
        File a = HideSteps.deviceFile("Movies/Trip", "a.mp4", "ftypmp42 first".getBytes());
        File b = HideSteps.deviceFile("Movies/Trip", "b.mp4", "ftypmp42 second".getBytes());
        // c.mp4 is scanned like the others but never selected, so it must stay on the device.
        HideSteps.deviceFile("Movies/Trip", "c.mp4", "ftypmp42 third".getBytes());
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            HideSteps.scan(new File(a.getParentFile(), name), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        }
        Gallery gallery = Steps.firstRun("1234");
        // Adding from inside My Files skips the folder chooser: after locknow, the videos go
        // straight to the folder the add began from.
        SubGallery_new folder = HideSteps.openFolder(gallery, "My Files");

        HideSteps.select(folder, R.id.add_files);
        HideSteps.chooseItem(1);
        video folders = Steps.next(folder, video.class);
        final GridView folderGrid = folders.findViewById(R.id.recent_files);
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.listItem_thumbnail));
        subvideo picker = Steps.next(folders, subvideo.class);
        GridView grid = picker.findViewById(R.id.gv_Folder);
        // All three scanned videos are listed.
        assertEquals(3, grid.getAdapter().getCount());
        java.util.List<String> names = new java.util.ArrayList<>();
        // Names are read first because the test does not fix the grid's order, so a.mp4 and b.mp4
        // are found by name.
        for (int i = 0; i < 3; i++) names.add(((android.widget.TextView) HideSteps.item(grid, i).findViewById(R.id.listItem_title)).getText().toString());
        HideSteps.tap(HideSteps.item(grid, names.indexOf("a.mp4")).findViewById(R.id.listItem_thumbnail));
        HideSteps.tap(HideSteps.item(grid, names.indexOf("b.mp4")).findViewById(R.id.listItem_thumbnail));
        Steps.click(picker, R.id.locknow);
        Steps.waitFor(() -> !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", a, b);
        assertTrue(new File(a.getParentFile(), "c.mp4").exists());
        // The folder records video as its cover type.
        assertEquals("video", HideSteps.rows("select thumbnailtype from foldersinfo where foldername='My Files'").get(0)[0]);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Intent shown = shadowOf(picker).getNextStartedActivity();
        assertEquals(SubGallery_new.class.getName(), shown.getComponent().getClassName());
        assertEquals("My Files", shown.getStringExtra("title"));
    }

    @Test
    public void twoAudioFilesAreLockedThroughTheFolderChooser() throws Exception {
        File a = HideSteps.deviceFile("Music/Talks", "a.wav", HideSteps.wav());
        File b = HideSteps.deviceFile("Music/Talks", "b.wav", HideSteps.wav());
        HideSteps.scan(a, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/wav");
        HideSteps.scan(b, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/wav");
        Gallery gallery = Steps.firstRun("1234");

        Steps.click(gallery, R.id.add_files);
        // Entry 2 leads to Audios. After locking, entry 0 of the folder chooser sends both files
        // to My Files, whose cover type becomes audio.
        HideSteps.chooseItem(2);
        Audios folders = Steps.next(gallery, Audios.class);
        final GridView folderGrid = folders.findViewById(R.id.gv_photos);
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.imageView));
        Subaudio picker = Steps.next(folders, Subaudio.class);
        GridView grid = picker.findViewById(R.id.photoPicker);
        assertEquals(2, grid.getAdapter().getCount());
        HideSteps.tap(HideSteps.item(grid, 0).findViewById(R.id.thumbnail));
        HideSteps.tap(HideSteps.item(grid, 1).findViewById(R.id.thumbnail));
        Steps.click(picker, R.id.lockphotos);
        HideSteps.chooseItem(0);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", a, b);
        assertEquals("audio", HideSteps.rows("select thumbnailtype from foldersinfo where foldername='My Files'").get(0)[0]);
    }

    @Test
    public void twoDocumentsOfADeviceFolderAreLocked() throws Exception {
        File a = HideSteps.deviceFile("Documents/Work", "a.pdf", "%PDF-1.4 a".getBytes());
        File b = HideSteps.deviceFile("Documents/Work", "b.txt", "notes".getBytes());
        // Documents are scanned with no media content URI, only a MIME type.
        HideSteps.scan(a, null, "application/pdf");
        HideSteps.scan(b, null, "text/plain");
        Gallery gallery = Steps.firstRun("1234");
        SubGallery_new folder = HideSteps.openFolder(gallery, "My Files");

        HideSteps.select(folder, R.id.add_files);
        HideSteps.chooseItem(3);
        // SubDocument serves both levels: first the list of device folders, then, started from it,
        // the files of the chosen folder.
        SubDocument folders = Steps.next(folder, SubDocument.class);
        final GridView folderGrid = folders.findViewById(R.id.photoPicker);
        // The one device folder holding documents is listed at once, without waiting.
        assertEquals(1, folderGrid.getAdapter().getCount());
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.imageView));
        SubDocument picker = Steps.next(folders, SubDocument.class);
        GridView grid = picker.findViewById(R.id.photoPicker);
        assertEquals(2, grid.getAdapter().getCount());
        HideSteps.tap(HideSteps.item(grid, 0).findViewById(R.id.imageView));
        HideSteps.tap(HideSteps.item(grid, 1).findViewById(R.id.imageView));
        Steps.click(picker, R.id.lockphotos);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", a, b);
        // The pdf keeps application/pdf as its MIME type, and after OK both SubDocument screens
        // finish.
        assertEquals("application/pdf", HideSteps.rows("select mimetype from filesinfo where name='a.pdf'").get(0)[0]);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        assertTrue(folders.isFinishing());
    }

    @Test
    public void selectAllLocksEveryPhotoOfTheFolder() throws Exception {
        File[] photos = new File[3];
        for (int i = 0; i < 3; i++) {
            // Red levels of 0, 80 and 160 make p0 to p2 three distinct images.
            photos[i] = HideSteps.deviceFile("Pictures/Party", "p" + i + ".png", HideSteps.png(android.graphics.Color.rgb(i * 80, 0, 0)));
            HideSteps.scan(photos[i], MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        }
        Gallery gallery = Steps.firstRun("1234");
        SubGallery_new folder = HideSteps.openFolder(gallery, "My Files");
        HideSteps.select(folder, R.id.add_files);
        HideSteps.chooseItem(0);
        image folders = Steps.next(folder, image.class);
        final GridView folderGrid = folders.findViewById(R.id.Grid_Image);
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.imageView));
        Subimage picker = Steps.next(folders, Subimage.class);

        // The select item marks all three at once, the title reads 3/3 and the lock button becomes
        // enabled.
        HideSteps.select(picker, R.id.select);
        assertEquals("3/3 " + picker.getString(R.string.selected), picker.getSupportActionBar().getTitle().toString());
        assertTrue(picker.findViewById(R.id.lockphotos).isEnabled());
        Steps.click(picker, R.id.lockphotos);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 3 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", photos);
    }

    @Test
    public void selectAllVideosGoIntoTheFolderChosenInTheVideoPicker() throws Exception {
        File[] videos = new File[2];
        for (int i = 0; i < 2; i++) {
            videos[i] = HideSteps.deviceFile("Movies/All", "v" + i + ".mp4", ("ftypmp42 " + i).getBytes());
            HideSteps.scan(videos[i], MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        }
        Gallery gallery = Steps.firstRun("1234");
        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(1);
        video folders = Steps.next(gallery, video.class);
        final GridView folderGrid = folders.findViewById(R.id.recent_files);
        Steps.waitFor(() -> HideSteps.count(folderGrid.getAdapter()) == 1);
        HideSteps.tap(HideSteps.item(folderGrid, 0).findViewById(R.id.listItem_thumbnail));
        subvideo picker = Steps.next(folders, subvideo.class);

        // action_toggle selects both videos. Because the add started from Gallery, locknow asks
        // for a folder, and entry 0 is My Files.
        HideSteps.select(picker, R.id.action_toggle);
        assertTrue(picker.getSupportActionBar().getTitle().toString().startsWith("2/2"));
        Steps.click(picker, R.id.locknow);
        HideSteps.chooseItem(0);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", videos);
    }

    @Test
    public void lockedFilesGoIntoTheFolderChosenFromTheVault() throws Exception {
        File shared = HideSteps.deviceFile("Download", "s.png", HideSteps.png(android.graphics.Color.GREEN));
        android.net.Uri sharedUri = HideSteps.scan(shared, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        File doc = HideSteps.deviceFile("Documents/Work", "plan.txt", "plan".getBytes());
        HideSteps.scan(doc, null, "text/plain");
        Gallery gallery = Steps.firstRun("1234");
        // Sharing s.png first creates the By Share folder, which is why the later folder chooser
        // has a second entry.
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, sharedUri));

        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(3);
        SubDocument folders = Steps.next(gallery, SubDocument.class);
        HideSteps.tap(HideSteps.item((GridView) folders.findViewById(R.id.photoPicker), 0).findViewById(R.id.imageView));
        SubDocument picker = Steps.next(folders, SubDocument.class);
        HideSteps.tap(HideSteps.item((GridView) picker.findViewById(R.id.photoPicker), 0).findViewById(R.id.imageView));
        Steps.click(picker, R.id.lockphotos);
        // Entry 1 of the folder chooser is By Share, so plan.txt joins s.png there while My Files
        // stays at 0.
        HideSteps.chooseItem(1);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("By Share", doc, shared);
        assertEquals("0", HideSteps.rows("select filecount from foldersinfo where foldername='My Files'").get(0)[0]);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        // The result dialog's OK opens the folder screen titled By Share.
        assertEquals("By Share", shadowOf(picker).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void aWholeDeviceFolderIsHidden() throws Exception {
        File a = HideSteps.deviceFile("Secret", "a.png", HideSteps.png(android.graphics.Color.RED));
        File b = HideSteps.deviceFile("Secret", "notes.txt", "notes".getBytes());
        File inner = HideSteps.deviceFile("Secret/Inner", "c.txt", "inner".getBytes());
        HideSteps.storageVolume();
        Gallery gallery = Steps.firstRun("1234");

        Steps.click(gallery, R.id.add_files);
        HideSteps.chooseItem(4);
        Choose_directory volumes = Steps.next(gallery, Choose_directory.class);
        ((android.view.View) volumes.findViewById(R.id.internal_label).getParent()).performClick();
        Folder_lock browser = Steps.next(volumes, Folder_lock.class);
        // Locking stays disabled until a folder is entered, and the listing does not include the
        // vault's own root folder.
        assertFalse(browser.findViewById(R.id.lock_folder).isEnabled());
        android.widget.ListView list = browser.findViewById(R.id.folder_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotEquals(new File(Constants.rootDir).getName(), ((android.widget.TextView) HideSteps.item(list, i).findViewById(R.id.nameView)).getText().toString());
        }
        // Entering Secret sets currentPath to it and lists three entries: a.png, notes.txt and the
        // Inner folder.
        HideSteps.tapRow(list, R.id.nameView, "Secret");
        assertEquals(new File(HideSteps.storage(), "Secret").getPath(), browser.currentPath);
        assertEquals(3, list.getAdapter().getCount());
        Steps.click(browser, R.id.lock_folder);
        HideSteps.chooseItem(0);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        // Only the files directly in Secret are locked, giving two rows, while c.txt in Inner
        // stays on the device.
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2 && !my.folder.file.locker.Browser.app.BrowserApp.processisgoing);

        assertLocked("My Files", a, b);
        assertTrue(inner.exists());
        // The folder's cover is the stored copy of notes.txt.
        assertEquals(HideSteps.rows("select encryptpath from filesinfo where name='notes.txt'").get(0)[0],
                HideSteps.rows("select thumbnailpath from foldersinfo where foldername='My Files'").get(0)[0]);
        // OK on the result dialog finishes the folder browser.
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void twoSharedImagesAreFoundInByShare() throws Exception {
        byte[] red = HideSteps.png(android.graphics.Color.RED);
        File a = HideSteps.deviceFile("Download", "a.png", red);
        File b = HideSteps.deviceFile("Download", "b.png", HideSteps.png(android.graphics.Color.BLUE));
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        uris.add(HideSteps.scan(a, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png"));
        uris.add(HideSteps.scan(b, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png"));
        Steps.firstRun("1234");

        // A single ACTION_SEND_MULTIPLE carrying both URIs locks both images into By Share.
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));

        assertLocked("By Share", a, b);
        String stored = HideSteps.rows("select encryptpath from filesinfo where name='a.png'").get(0)[0];
        assertTrue(HideSteps.storedEncrypted(new File(stored), red));
        // A new Gallery shows the By Share folder with both files in its grid.
        Gallery gallery = org.robolectric.Robolectric.buildActivity(Gallery.class).setup().get();
        SubGallery_new folder = HideSteps.openFolder(gallery, "By Share");
        android.support.v7.widget.RecyclerView grid = folder.findViewById(R.id.subgallery_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void aSecondShareToTheOpenShareScreenLocksTheNewFile() throws Exception {
        File a = HideSteps.deviceFile("Download", "a.png", HideSteps.png(android.graphics.Color.RED));
        File b = HideSteps.deviceFile("Download", "b.png", HideSteps.png(android.graphics.Color.BLUE));
        android.net.Uri first = HideSteps.scan(a, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        android.net.Uri second = HideSteps.scan(b, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        Steps.firstRun("1234");
        // The share screen is kept open here rather than closed with OK, so the second share
        // reaches the same instance through newIntent.
        org.robolectric.android.controller.ActivityController<FromshareActivity> screen = org.robolectric.Robolectric.buildActivity(FromshareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, first)).setup();
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 1);

        // The second intent is imported too, taking filesinfo from 1 row to 2.
        screen.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, second));
        Steps.waitFor(() -> HideSteps.rows("select * from filesinfo").size() == 2);
        assertLocked("By Share", a, b);
    }

    @Test
    public void withoutStoragePermissionTheShareScreenSaysSoAndKeepsTheFiles() throws Exception {
        File a = HideSteps.deviceFile("Download", "a.png", HideSteps.png(android.graphics.Color.RED));
        android.net.Uri uri = HideSteps.scan(a, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
        Steps.firstRun("1234");
        // Storage is denied after setup, so only the share screen meets the refusal.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FromshareActivity screen = org.robolectric.Robolectric.buildActivity(FromshareActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)).setup().get();
        Steps.waitFor(() -> true);

        // The share screen shows Permission_Request_des1, the original stays in place and no row
        // is written.
        assertEquals(screen.getString(R.string.Permission_Request_des1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertEquals(0, HideSteps.rows("select * from filesinfo").size());
    }

    /** The app as a share target: imports the files, then OK on the result closes it. */
    private static void share(Intent intent) throws Exception {
        // Waits until the latest dialog is an AlertDialog, the import's result, rather than for a
        // fixed time. After OK, the screen is finishing and processisgoing is already false, so
        // callers can read the tables at once.
        FromshareActivity screen = org.robolectric.Robolectric.buildActivity(FromshareActivity.class, intent).setup().get();
        Steps.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        HideSteps.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertFalse(my.folder.file.locker.Browser.app.BrowserApp.processisgoing);
    }
}
