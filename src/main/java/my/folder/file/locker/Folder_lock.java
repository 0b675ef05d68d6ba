/*
 * Walks one volume folder by folder through loadFolder and Back, and on the lock button gathers
 * files with collectFiles and hands them to the shared locking chain. That chain is locknow, then
 * showFolderChooser when enabled, then startLock's checks, then LockTask, which calls lockFile for
 * each file on a worker thread and ends in showLockedResult or a dialog listing files that could
 * only be copied. The target vault folder travels through the folder_pref preferences, not
 * parameters: the chooser writes its name and file count, lockFile reads and advances the count
 * per file, and openVaultFolder reads the name. The "viagallery" preference decides whether the
 * chooser runs.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.Adapter.folderview;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;

/**
 * Hides a device folder: browses a storage volume from "path" (label "Storage") and locks the
 * files of the folder shown into the vault. With type "single" only the folder's own files are
 * taken; any other type takes its subfolders' files too. Started by Choose_directory.
 *
 * It also holds the locking that the file pickers (Subimage, SubDocument and this screen) share:
 * the choice of the vault folder, the move into the vault's storage with its files-table row,
 * and the result dialogs.
 */
public class Folder_lock extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created screen; being static, the reference outlives
     * the screen, and nothing here clears it.
     */
    public static Folder_lock instance;
    /** The volume root the screen started at, and the folder shown now. */
    public String initialPath, currentPath;
    /**
     * The "type" extra; onCreate turns a missing value into "single", and lockfolder recurses into
     * subfolders for anything else.
     */
    public String type;
    ListView folderList;
    TextView pathText;
    Button lockButton;
    /**
     * Handed to each folderview adapter; LockTask shows its own separate dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Lollipop and later colour the status bar directly, KitKat needs SystemBarTintManager, older
     * versions keep the default; night mode is applied on every version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        // Locale and theme are set before super.onCreate and setContentView so the inflated views
        // pick them up.
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        setTheme(R.style.ThemeActivitycut);
        if (Utils.hasLollipop()) {
            // setStatusBarColor in applyStatusBarTheme only takes effect once the window draws its
            // own system bar backgrounds, so the flag is added first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        applyStatusBarTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_lock);
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("Storage"));
        folderList = findViewById(R.id.folder_list);
        pathText = findViewById(R.id.folder_path);
        lockButton = findViewById(R.id.lock_folder);
        progressDialog = new ProgressDialog(this);

        // The path extra is required: loadFolder compares against initialPath, so a missing value
        // would throw there.
        initialPath = getIntent().getStringExtra("path");
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "single";
        }
        loadFolder(initialPath);
    }

    /** Shows the entries of path; the volume root itself cannot be hidden. */
    public void loadFolder(String path) {
        currentPath = path;
        pathText.setText(path);
        // A fresh adapter is built for every folder shown; it receives the path and the shared
        // progress dialog.
        folderList.setAdapter(new folderview(this, path, progressDialog));
        // The root cannot be locked: starting at a volume root the button is disabled and grey,
        // and after opening its DCIM folder it is enabled in the action bar colour.
        boolean canLock = !initialPath.equals(currentPath);
        lockButton.setEnabled(canLock);
        lockButton.setBackgroundColor(canLock ? ThemeActivity.getActionBarColor(this) : Color.GRAY);
    }

    /** Back goes up one folder until the volume root, then leaves. */
    @Override
    public void onBackPressed() {
        // Example: from root/DCIM/Camera, Back shows root/DCIM, then root, and the next Back
        // leaves the screen.
        if (currentPath == null || currentPath.equals(initialPath)) {
            super.onBackPressed();
        } else {
            loadFolder(new File(currentPath).getParent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes up one folder at a time, exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The lock button: locks the files of the folder shown. */
    public void lockfolder(View view) {
        ArrayList<File> files = new ArrayList<>();
        // Only the folder on screen is read; for example with type "single" a photo in its Camera
        // subfolder is left out, with any other type it is included.
        collectFiles(new File(currentPath), !type.equals("single"), files);
        // The null kind makes lockFile derive each file's type from its extension; the Runnable
        // closes this screen once the result is acted on.
        locknow(this, files, null, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** Non-empty, non-hidden files of dir, sorted by name; with recursive, those of subfolders too. */
    static void collectFiles(File dir, boolean recursive, ArrayList<File> files) {
        // listFiles returns null for an unreadable path or a non-directory; returning leaves
        // whatever was already collected.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // File ordering compares path names, and recursion happens in place, so a subfolder's
        // files land at the subfolder's position among its siblings.
        Arrays.sort(children);
        for (File child : children) {
            // Dot-names are skipped for folders as well as files, so hidden subtrees are never
            // entered.
            if (child.getName().startsWith(".")) {
                continue;
            }
            // Zero-length files are dropped; entries that are neither file nor directory fall
            // through both branches.
            if (child.isFile() && child.length() != 0) {
                files.add(child);
            } else if (child.isDirectory() && recursive) {
                collectFiles(child, true, files);
            }
        }
    }

    /**
     * Custom dialog title shared by all the lock dialogs: white text on the action bar colour,
     * size 20 in sp, padding in pixels.
     */
    static TextView titleView(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setTextSize(20);
        tv.setText(text);
        tv.setPadding(40, 20, 40, 20);
        tv.setBackgroundColor(ThemeActivity.getActionBarColor(activity.getApplicationContext()));
        tv.setTextColor(activity.getResources().getColor(R.color.white_color));
        return tv;
    }

    /**
     * Locks files into the vault. After the folder chooser has been used once ("viagallery" /
     * "choosefolder" is "yes") every lock goes through it first; otherwise the files go into the
     * folder stored in folder_pref (name, and its file count under "itemcount"). kind is
     * Constants.imageType, Constants.fileType or null to take each file's type from its
     * extension. finishPickers, if given, closes the picker screens once the result is shown.
     */
    public static void locknow(final Activity activity, final ArrayList<File> files, final String kind, final Runnable finishPickers) {
        // The chooser is skipped for an empty selection so startLock can show its no_selection
        // toast instead; showFolderChooser's dismiss listener is what sets the flag.
        if (files.size() > 0 && activity.getSharedPreferences("viagallery", 0).getString("choosefolder", "").equals("yes")) {
            showFolderChooser(activity, new Runnable() {
                @Override
                public void run() {
                    // Runs only from the chooser's OK button; Cancel or Back there locks nothing.
                    startLock(activity, files, kind, finishPickers);
                }
            });
        } else {
            startLock(activity, files, kind, finishPickers);
        }
    }

    /** Checks the selection against the count cap and the free space, then starts the task. */
    static void startLock(Activity activity, ArrayList<File> files, String kind, Runnable finishPickers) {
        // Free space on the primary external storage, the volume the vault's files are written to.
        long usableSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
        long requiredSpace = 0;
        boolean onPrimaryStorage = false;
        // Only files outside primary storage add to requiredSpace; for example two 3 MB files on
        // an SD card plus one file on primary storage need 6 MB free.
        for (File file : files) {
            // Files already on the primary storage are moved, so they need no free space.
            if (file.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                onPrimaryStorage = true;
            } else {
                requiredSpace += file.length();
            }
        }
        // Order matters: an empty selection is reported first, then lack of space, then the count
        // cap, so a selection that is both too big and too numerous only shows the size dialog.
        if (files.size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
        } else if (requiredSpace > usableSpace) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setCancelable(false);
            alert.setCustomTitle(titleView(activity, activity.getString(R.string.dialog_title)));
            alert.setMessage(activity.getString(R.string.file_size_large) + " \n\n" + activity.getString(R.string.size_of_file) + " " + FileUtils.byteCountToDisplaySize(requiredSpace)
                    + "\n\n" + activity.getString(R.string.left_size) + " " + FileUtils.byteCountToDisplaySize(usableSpace));
            alert.setPositiveButton(R.string.dialog_ok, null);
            alert.show();
        } else if (files.size() > Constants.defaultLimitSmall) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.max_lock) + Constants.defaultLimitSmall + " files", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The task keeps only the files that still exist when it is constructed.
            new LockTask(activity, files, kind, finishPickers).execute();
        }
    }

    /**
     * Lists the vault folders that are not in the recycle bin. OK stores the chosen folder's name
     * and file count in folder_pref, then runs lock. Any dismissal stores choosefolder="yes".
     */
    static void showFolderChooser(final Activity activity, final Runnable lock) {
        // Column 0 of each folders-table row is taken as the folder name.
        final ArrayList<String> folderNames = new ArrayList<>();
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0'", null);
        while (cursor.moveToNext()) {
            folderNames.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        // With no folders the dialog is never built, so lock never runs and the choosefolder flag
        // is left as it was.
        if (folderNames.size() == 0) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.create_folders_first), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // A one-element array lets the anonymous listener write the choice; 0 matches the item
        // preselected below.
        final int[] selectedIndex = {0};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCustomTitle(titleView(activity, activity.getString(R.string.choose_a_folder)));
        builder.setSingleChoiceItems(folderNames.toArray(new CharSequence[folderNames.size()]), 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                selectedIndex[0] = index;
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.setPositiveButton(activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If the list was never touched, the first folder is used.
                String folder = folderNames.get(selectedIndex[0]);
                SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folder});
                int itemCount = 0;
                // Column 5 is parsed as the folder's file count; with several matching rows the
                // last wins, with none the count stays 0, and a non-numeric value throws.
                while (cursor.moveToNext()) {
                    itemCount = Integer.valueOf(cursor.getString(5));
                }
                cursor.close();
                database.close();
                // lockFile reads the name and count from here, and openVaultFolder reads the name
                // for its title.
                activity.getSharedPreferences(activity.getString(R.string.folder_pref), MODE_PRIVATE).edit()
                        .putString(Constants.folderNameColumn, folder).putInt("itemcount", itemCount).commit();
                lock.run();
            }
        });
        // A dismiss also follows the OK button, so from the first time this dialog closes, locknow
        // asks for a folder on every later lock.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.getSharedPreferences("viagallery", MODE_PRIVATE).edit().putString("choosefolder", "yes").commit();
            }
        });
        builder.show();
    }

    /**
     * Moves one file into the vault's storage and lists it in the vault folder named in
     * folder_pref, whose file count (and cover, when its options are '1') is updated. The stored
     * name is the time in seconds, a dash and eight random digits from 1-9, then the encryption
     * marker for an image that is encrypted, then the short extension code from MimeTypes. A file
     * that cannot be moved is copied and, without SD card access, added to failedPaths.
     */
    static void lockFile(Context context, SQLiteDatabase database, File source, String kind, ArrayList<String> failedPaths) throws IOException {
        // The short code comes from MimeTypes by kind: image and document lookups for those kinds,
        // the generic lookup when kind is null.
        MimeTypes mimeTypes = new MimeTypes();
        String fileExtension = MimeTypes.getFileExtension(source.getName());
        String code;
        if (Constants.imageType.equals(kind)) {
            code = mimeTypes.getImageExtension(source);
        } else if (Constants.fileType.equals(kind)) {
            code = mimeTypes.getDocumentExtension(source);
        } else {
            code = mimeTypes.getTempExtension(source);
        }
        // The code's first letter tells the kind: .l image, .i video, .a audio, .o anything else.
        String mimeType;
        String thumbnailType;
        // An image kind forces the image branch even when the code does not start with .l.
        if (Constants.imageType.equals(kind) || code.startsWith(".l")) {
            mimeType = "image/" + fileExtension;
            thumbnailType = Constants.imageType;
        } else if (code.startsWith(".i")) {
            mimeType = "video/" + fileExtension;
            thumbnailType = Constants.videoType;
        } else if (code.startsWith(".a")) {
            mimeType = "audio/" + fileExtension;
            thumbnailType = Constants.audioType;
        } else {
            // Unknown extensions fall back to the bare lowercase extension, e.g. "notes.xyz" gets
            // mimeType "xyz"; such a file is never encrypted because its thumbnailType is not the
            // image type.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
            if (mimeType == null) {
                mimeType = fileExtension.toLowerCase();
            }
            thumbnailType = mimeType;
        }
        // GIFs, files over Constants.maxFileSize and devices without enough memory keep the
        // plain copy, as in the share import.
        boolean encrypt = thumbnailType.equals(Constants.imageType) && !code.equals(".lg")
                && source.length() < Constants.maxFileSize && Constants.hasEnoughRam(context);

        // Seconds since the epoch; with 12345 and digits 73164582 the stored name is
        // 12345-73164582, then the encryption marker if any, then the code.
        String timeName = String.valueOf(new Date().getTime() / 1000L);
        // Eight digits drawn from 1 to 9, so the random part never contains a zero.
        char[] chars = "123456789".toCharArray();
        StringBuilder randomName = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            randomName.append(chars[random.nextInt(chars.length)]);
        }
        if (encrypt) {
            randomName.append(Constants.encryptSuffix);
        }
        File destination = new File(Constants.getStorageRootDir() + "/" + timeName + "-" + randomName + code);
        try {
            // Commons IO moveFile renames, or copies and deletes the source; the catch clears
            // whatever the failed move left at the destination before copying afresh.
            FileUtils.moveFile(source, destination);
        } catch (IOException e) {
            destination.delete();
            // If this copy also fails, the IOException leaves lockFile before any row is inserted,
            // and LockTask counts the file as not locked.
            FileUtils.copyFile(source, destination);
            if (!context.getSharedPreferences("SD", MODE_PRIVATE).getBoolean("permission", false)) {
                failedPaths.add(source.getPath());
            } else {
                Constants.deleteSdFile(context, source.getPath());
            }
        }
        // The scan is for the source path, so the media index updates its entry for the original.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(source)));

        SharedPreferences folderPrefs = context.getSharedPreferences(context.getString(R.string.folder_pref), MODE_PRIVATE);
        String currentFolder = folderPrefs.getString(Constants.folderNameColumn, "");
        // The incremented count is kept locally and committed at the end; for example with
        // itemcount 4 the folder row and the preference both end at 5.
        int itemCount = folderPrefs.getInt("itemcount", 0) + 1;
        // Thirteen bound values follow the null id: original name, stored name without the code,
        // original path, vault path, extension, MIME type, folder, size before encryption, two
        // timestamps and three fixed flags.
        database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{source.getName(), timeName + "-" + randomName, source.getPath(),
                        destination.getPath(), fileExtension, mimeType, currentFolder,
                        String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), "0",
                        String.valueOf(System.currentTimeMillis()), "0", "1"});
        // The header is written after the row exists, because a failed encryption renames the
        // file back to its plain name and corrects the row.
        if (encrypt) {
            new Constants().restoreEncryptedFile(context, destination);
            if (!destination.exists()) {
                // When encryption failed the file exists only under its plain name, so the marker
                // before the code's dot is removed and the cover below points at the existing
                // file.
                destination = new File(destination.getPath().replace(Constants.encryptSuffix + ".", "."));
            }
        }
        // The cover is replaced only when exactly one row for this folder has options '1'.
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'",
                new String[]{currentFolder});
        ContentValues values = new ContentValues();
        if (cursor.getCount() == 1) {
            values.put(Constants.thumbnailPathColumn, destination.getPath());
            values.put(Constants.thumbnailTypeColumn, thumbnailType);
        }
        cursor.close();
        // The file count is written for every locked file, whether or not the cover changed.
        values.put(Constants.fileCountColumn, "" + itemCount);
        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{currentFolder});
        folderPrefs.edit().putInt("itemcount", itemCount).commit();
    }

    /** Reports the count locked; OK opens the vault folder the files went into. */
    static void showLockedResult(final Activity activity, int lockedCount, final Runnable finishPickers) {
        // The dialog cannot be cancelled, so OK is the only way out and it always opens the vault
        // folder.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setCancelable(false);
        alert.setCustomTitle(titleView(activity, activity.getString(R.string.lresult_title)));
        alert.setMessage(lockedCount + " " + activity.getString(R.string.locked_success_result_text));
        alert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openVaultFolder(activity, finishPickers);
            }
        });
        // A failing show, such as on an activity whose window is already gone, is ignored, leaving
        // no dialog and no navigation.
        try {
            alert.show();
        } catch (Exception exp) {
        }
    }

    static void openVaultFolder(Activity activity, Runnable finishPickers) {
        // Rescans the whole primary storage root so galleries notice files that left it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
        // CLEAR_TOP brings back an existing SubGallery_new instead of stacking a second one; the
        // title is the vault folder from folder_pref.
        Intent intent = new Intent(activity.getApplicationContext(), SubGallery_new.class);
        intent.putExtra("title", activity.getSharedPreferences(activity.getString(R.string.folder_pref), MODE_PRIVATE)
                .getString(Constants.folderNameColumn, ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Null when the caller has no picker screens to close.
        if (finishPickers != null) {
            finishPickers.run();
        }
    }

    /**
     * Locks the files one at a time while the progress dialog shows the file, the percentage and
     * the count. Files gone since they were listed are skipped. Ends in the result dialog, or in
     * the list of files that could only be copied.
     */
    static class LockTask extends AsyncTask<Void, Integer, Void> {

        /**
         * The Activity is used on both threads: its application context is passed to lockFile on
         * the worker, the activity itself is used for the dialogs on the UI thread.
         */
        final Activity activity;
        final String kind;
        final Runnable finishPickers;
        final ArrayList<File> files = new ArrayList<>();
        final ArrayList<String> failedPaths = new ArrayList<>();
        ProgressDialog progressDialog;
        View customView;
        /**
         * Opened in onPreExecute, shared by every lockFile call, and closed in onPostExecute.
         */
        SQLiteDatabase database;
        /**
         * sourceFile and lockProgress are written on the worker thread and read by
         * onProgressUpdate, which may show a later file than the published value.
         */
        File sourceFile;
        int lockProgress;
        int lockedCount;

        LockTask(Activity activity, ArrayList<File> selected, String kind, Runnable finishPickers) {
            this.activity = activity;
            this.kind = kind;
            this.finishPickers = finishPickers;
            for (File file : selected) {
                if (file.exists()) {
                    files.add(file);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The storage root is created before any move so the destination folder exists.
            new File(Constants.getStorageRootDir()).mkdirs();
            database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The inflated view replaces the dialog's content; the bar's maximum is the number of
            // files that still existed at construction.
            customView = activity.getLayoutInflater().inflate(R.layout.transfer_layout_view, null);
            ((TextView) customView.findViewById(R.id.textdialog)).setText(activity.getString(R.string.encryption_title));
            progressDialog.setContentView(customView);
            Toolbar toolbar = customView.findViewById(R.id.toolbar);
            toolbar.setTitle(activity.getString(R.string.locking));
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(activity.getApplicationContext()));
            ((ProgressBar) customView.findViewById(R.id.progress_bar)).setMax(files.size());
            // Raised for the whole task and lowered first thing in onPostExecute, where
            // processlogin is also set from loginvia.
            BrowserApp.processisgoing = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The counter advances after every file, success or not; an exception is only logged,
            // so with three files where the second fails lockedCount ends at 2 and lockProgress at
            // 3.
            for (lockProgress = 0; lockProgress < files.size(); ) {
                sourceFile = files.get(lockProgress);
                try {
                    lockFile(activity.getApplicationContext(), database, sourceFile, kind, failedPaths);
                    lockedCount++;
                } catch (Exception e) {
                    Log.e("Error", "" + e.getMessage());
                }
                lockProgress++;
                publishProgress(lockProgress);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            ProgressBar progress = customView.findViewById(R.id.progress_bar);
            progress.setProgress(lockProgress);
            ((TextView) customView.findViewById(R.id.textdialog)).setText(sourceFile.getName());
            ((TextView) customView.findViewById(R.id.percentage)).setText(Math.round(lockProgress * 100.0 / progress.getMax()) + "%");
            ((TextView) customView.findViewById(R.id.files)).setText(lockProgress + "/" + progress.getMax());
        }

        @Override
        protected void onPostExecute(Void result) {
            BrowserApp.processisgoing = false;
            BrowserApp.processlogin = BrowserApp.loginvia;
            // Closed only after the worker loop has finished with it.
            database.close();
            // A failed dismiss is ignored so the result dialogs still appear.
            try {
                progressDialog.dismiss();
            } catch (Exception exp) {
            }
            // Without copy-only files the plain result dialog follows directly.
            if (failedPaths.size() == 0) {
                showLockedResult(activity, lockedCount, finishPickers);
                return;
            }
            // The help page, the result dialog, or the vault folder with the SD card access
            // wizard on top.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_failed, null);
            builder.setView(dialogView);
            builder.setCancelable(false);
            final TextView txtList = dialogView.findViewById(R.id.txtList);
            txtList.setVisibility(View.GONE);
            dialogView.findViewById(R.id.btnShowFiles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list of failed paths starts hidden and each press toggles it.
                    txtList.setVisibility(txtList.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });
            builder.setCustomTitle(titleView(activity, activity.getString(R.string.encryption_incomplete)));
            // Builds an HTML numbered list, e.g. "1. /a.jpg<br/>2. /b.jpg<br/>", rendered by
            // fromHtml below.
            String list = "";
            for (int i = 0; i < failedPaths.size(); i++) {
                list = list + (i + 1) + ". " + failedPaths.get(i) + "<br/>";
            }
            ((TextView) dialogView.findViewById(R.id.txtFiles)).setText(Constants.fromHtml(activity.getString(R.string.failed_to_encrypt)
                    + "<br/><br/><font color=#FF0000><strong>" + activity.getString(R.string.failed_encryption_name) + ".<br/></strong></font>"));
            txtList.setText(Constants.fromHtml(list));
            // Leads on to the normal result dialog, whose OK then opens the vault folder.
            builder.setPositiveButton(activity.getString(R.string.how_to), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showLockedResult(activity, lockedCount, finishPickers);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.help), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent helpIntent = new Intent(activity.getApplicationContext(), faq.class);
                    // A null kind, as from the folder screen, is reported to the help page as the
                    // file type.
                    helpIntent.putExtra("from", kind == null ? Constants.fileType : kind);
                    helpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(helpIntent);
                    if (finishPickers != null) {
                        finishPickers.run();
                    }
                }
            });
            builder.setNeutralButton(activity.getString(R.string.back_to_gallery), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openVaultFolder(activity, finishPickers);
                    // Started after SubGallery_new so the wizard opens above the vault folder.
                    activity.startActivity(new Intent(activity.getApplicationContext(), Wizard.class));
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The button is recoloured after show, because AlertDialog only creates its buttons
            // when it is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeActivity.getActionBarColor(activity));
        }
    }
}
