/*
 * Shared static helpers for a file-hiding vault app: it holds path, table and column names, opens
 * the SQLite database kept at splashDir, and moves files between the vault, the internal thumbnail
 * cache and the SD card. Image files in the vault are marked by a name ending in "-1" before the
 * extension and by bytes from the drawable/enc resource prepended to their content. The restore
 * paths prepend those bytes, and the unhide, edit and thumbnail paths check for them and strip
 * them. State shared across calls lives in static fields: the cached header bytes
 * (encryptionHeader), the cached SD roots (sdCardPaths) and the last chosen locale. Static fields
 * are set in textual order at class load, so rootDir exists before splashDir, dontDeleteDir and
 * logFilePath are built from it. Any helper that goes through openDatabase ends the process if the
 * database file cannot be opened.
 */
package my.folder.file.locker.Values;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Gallery;
import my.folder.file.locker.Privacy_Policy;
import my.folder.file.locker.R;
import my.folder.file.locker.ThemeActivity;
import my.folder.file.locker.lockscreecover;

import org.apache.commons.io.FileUtils;

/**
 * Mostly static, but restoreEncryptedFile, writeBackFile, matchesHeader and decryptImageFile are
 * instance methods, so callers such as createallthumnails reach them through new Constants().
 */
public class Constants {

    public static boolean debugFlag = false;
    public static String plainTextMime = "text/plain";

    /**
     * Computed once at class load through serverUrl, so the "vendor.server" property must be set
     * before this class is first touched. Changing the property later does not move this URL.
     * fetchOtp and updateRecoveryEmail append script names to it.
     */
    public static String baseUrl = serverUrl("https://vendor.example/app/folder_file_locker/");
    /**
     * Ends with "?id=", so callers append the id value directly to this string.
     */
    public static String resetUrl = serverUrl("http://vendor.example/app/folder_file_locker/reset.php?id=");

    public static String filePrefix = "FL_";
    public static String encryptedDirName = "encdir";
    public static String hiddenBackupFolder = ".Fbackup";
    public static String backupFolderPath = "DCIM/FL_BACKUP";
    /**
     * prepareEditFile and createallthumnails treat a name whose part before the last dot ends with
     * this value as carrying the drawable/enc header. For example, "pic-1.jpg" gives "pic-1",
     * which matches. writeBackFile reverses the marking by replacing "-1." with ".".
     */
    public static String unencryptedMarker = "-1";
    /**
     * Same value as unencryptedMarker. getEncryptionSuffix hands this out, so names built with it
     * are the ones later tested with unencryptedMarker.
     */
    public static String unencryptedSuffix = "-1";
    public static String appPackageName = "my.folder.file.locker";

    public static int defaultLimitSmall = 300;
    public static int defaultLimitLarge = 500;
    public static int defaultCount = 2;
    /**
     * Upper bound in bytes for restoreEncryptedFile, restoreEncryptedFileCopy and
     * decryptImageFile. A larger file is left as it is, because each of those methods reads the
     * whole file into memory.
     */
    public static long maxFileSize = 10000000L;
    public static long maxBufferSize = 10485760L;
    /** Free space needed on the device storage to create the vault's database. */
    public static long requiredSpace = 10485760L;
    /** Version of the vault's database. */
    public static int retryCount = 1;

    /**
     * Picks the files table every file query goes through. A login via "ori" gets the primary
     * table. Otherwise the FAKEPINGALLERY "on" flag selects the secondary table, and the primary
     * table when the flag is unset. BrowserApp.context and BrowserApp.loginvia must be set first,
     * or the calls throw NullPointerException.
     */
    public static String getFilesTableName() {
        new BrowserApp();
        Context context = BrowserApp.context;
        new BrowserApp();
        SharedPreferences prefs = context.getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
        new BrowserApp();
        // Checked before the preference, so a login via "ori" reaches the primary table even while
        // the FAKEPINGALLERY flag is on.
        if (BrowserApp.loginvia.equals("ori")){
            return "filesinfo"; // PRIMARY TABLE
        }
        else {
            if (prefs.getBoolean("on", false)) {
                return "filesinfo1"; //SECONDARY TABLE
            } else {
                return "filesinfo"; // PRIMARY TABLE
            }
        }
    }
    /**
     * Applies the same two conditions as getFilesTableName, so two calls made with unchanged state
     * give a matching pair: "filesinfo" with "foldersinfo", or "filesinfo1" with "foldersinfo1".
     */
    public static String getFoldersTableName() {
        new BrowserApp();
        Context context = BrowserApp.context;
        SharedPreferences prefs = context.getSharedPreferences("FAKEPINGALLERY",Context.MODE_PRIVATE);
        new BrowserApp();
        if (BrowserApp.loginvia.equals("ori")){
            return "foldersinfo"; // PRIMARY TABLE
        }
        else {
            if (prefs.getBoolean("on", false)) {
                return "foldersinfo1"; //SECONDARY TABLE
            } else {
                return "foldersinfo"; // PRIMARY TABLE
            }
        }
    }


    /**
     * Carries a leading slash so it can be appended straight to a storage root. getInternalRootDir
     * and getStorageRootDir both build their result this way.
     */
    public static String doNotDeleteSuffix = "/.Android-FL-DoNot-Delete";
    public static String doNotDeleteFolderName = ".Android-FL-DoNot-Delete";
    public static String vaultName = "vault";
    /**
     * Same name as the single column that createTables gives the trash table.
     */
    public static String defaultColumn = "AA";
    /**
     * createTables appends "1" to this name, so the table it creates is "dbinfo1".
     */
    public static String dbInfoTableName = "dbinfo";
    public static String deletedDateColumn = "deleteddate";
    public static String trashTableName = "trash1";
    public static String apkMimeType = "application/vnd.android.package-archive";
    public static String zipMimeType = "application/zip";
    public static String gifMimeType = "image/gif";
    public static String fileCountColumn = "filecount";
    public static String positionColumn = "position";
    public static String thumbnailPathColumn = "thumbnailpath";
    public static String lockedStatusColumn = "lockedstatus";
    public static String thumbnailTypeColumn = "thumbnailtype";
    public static String optionsColumn = "options";
    public static String extensionColumn = "extension";
    public static String recycleColumn = "recycle";
    public static String encryptPathColumn = "encryptpath";
    public static String allPathsColumn = "allpaths";
    public static String folderGroupColumn = "foldergroup";
    public static String folderColumn = "folder";
    public static String folderNameColumn = "foldername";
    public static String hintColumn = "hint";
    /**
     * Matches the "lp" column declared in createTables for foldersinfo1.
     */
    public static String lastPositionColumn = "lp";
    /**
     * Private and exposed only through getLockedValue, so callers can read it but cannot reassign
     * it.
     */
    private static String lockedValue = "locked";
    /**
     * Several methods test a type with startsWith("ima"), which matches this value and any MIME
     * type beginning with "image".
     */
    public static String imageType = "image";
    public static String videoType = "video";
    public static String audioType = "audio";
    public static String fileType = "file";

    /**
     * Fixed at class load to the primary external storage plus doNotDeleteSuffix. It does not
     * follow the CARD preference that getStorageRootDir reads.
     */
    public static final String rootDir = getInternalRootDir();
    /**
     * SQLite database file opened by openDatabase and openDatabaseOrRedirect. It is named
     * ".splash", unlike the "splash" and "splash-journal" files that deleteSplashJournal removes.
     */
    public static final String splashDir = getInternalRootDir() + "/.splash";
    public static final String irDir = Environment.getExternalStorageDirectory() + "/.Android-FL-DoNot-Delete/ir";
    public static final String unhideDir = Environment.getExternalStorageDirectory() + "/DCIM/UNHIDE";
    public static String exportDir = Environment.getExternalStorageDirectory() + "/DCIM/EXPORT";
    /**
     * Keeps a trailing slash so a bare file name can be appended, as decryptImageFile does with
     * dontDeleteDir + newFileName.
     */
    public static final String dontDeleteDir = getInternalRootDir() + "/Dont_Delete/";
    /**
     * Evaluated once at class load, so a later change to BrowserApp.isencenabled does not change
     * this value for the life of the process.
     */
    public static String encryptSuffix = getEncryptionSuffix();
    /**
     * Relative to getFilesDir(). createallthumnails looks up cached thumbnails at getFilesDir() +
     * "/" + encryptedDirPath + name.
     */
    public static String encryptedDirPath = encryptedDirName + "/";

    public static String filesFolderName = "Files";
    public static String editDir = Environment.getExternalStorageDirectory() + "/DCIM/EDIT/";

    /**
     * Opens the existing database read-write. OPEN_READWRITE without the create flag makes a
     * missing file throw SQLiteException. Each call returns a fresh handle, and the caller must
     * close it. On failure the process exits, so callers do not get a usable null back. The return
     * statement only satisfies the compiler.
     */
    public static SQLiteDatabase openDatabase() {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(new File(splashDir).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            // A successfully opened handle is closed and reopened, so the handle returned is
            // always the second one opened.
            if (database.isOpen()) {
                database.close();
                database = SQLiteDatabase.openDatabase(new File(splashDir).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
            return database;
        } catch (SQLiteException e) {
            System.exit(0);
            return null;
        }
    }

    /**
     * Opens the database the same way as openDatabase, but on failure returns null at once. The
     * redirect runs later on the UI thread, so callers must handle null for the moment between the
     * return and the exit.
     */
    public static SQLiteDatabase openDatabaseOrRedirect(final Activity activity, final Context context) {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(new File(splashDir).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            if (database.isOpen()) {
                database.close();
                database = SQLiteDatabase.openDatabase(new File(splashDir).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
            return database;
        } catch (SQLiteException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences1 = activity.getApplicationContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences preferences2 = activity.getApplicationContext().getSharedPreferences(activity.getApplicationContext().getString(R.string.fil1), Context.MODE_PRIVATE);
                    // Sends the user to the lock screen only when the privacy flow is "finished"
                    // and a mail id is stored. Otherwise it restarts the first-run flow on the
                    // privacy policy screen.
                    if (preferences1.getString("privacystatus", "").equals("finished") && preferences2.getString("mailid", null) != null) {
                        activity.finish();
                        // The activity is started from the application context, so
                        // FLAG_ACTIVITY_NEW_TASK is required.
                        activity.getApplicationContext().startActivity(new Intent(activity.getApplicationContext(), lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        System.exit(0);
                    } else {
                        activity.finish();
                        SharedPreferences prefs2 = activity.getApplicationContext().getSharedPreferences("APPFIRST", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = prefs2.edit();
                        edit2.putString("isit", "over");
                        // commit() writes synchronously. That ensures "isit" = "over" is on disk
                        // before System.exit ends the process, which an asynchronous apply() would
                        // not guarantee.
                        edit2.commit();
                        activity.getApplicationContext().startActivity(new Intent(activity.getApplicationContext(), Privacy_Policy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        System.exit(0);
                    }
                }
            });
            return null;
        }
    }

    /**
     * Finds removable storage roots in three stages. It cuts the app's external dirs at
     * "/Android". If none qualify, it falls back to mount output. Last it filters by name.
     * Example: /storage/1A2B-3C4D/Android/data/pkg/files becomes /storage/1A2B-3C4D. The result is
     * an array that may be empty but is not null.
     */
    public static String[] getExternalStorageRoots(Context context) {
        List<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getExternalFilesDirs can hold null entries for unavailable volumes. file.getPath()
            // then throws inside the try, and the catch skips that entry.
            for (File file : context.getExternalFilesDirs(null)) {
                try {
                    String applicationSpecificAbsolutePath = file.getPath();
                    String rootPath = applicationSpecificAbsolutePath.split("/Android")[0];
                    boolean addPath = false;
                    // From Lollipop on, only removable volumes qualify. On KitKat a mounted
                    // primary volume also passes here, and only the name filter further down
                    // removes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    }
                    if (addPath) {
                        Log.e("SD PATH:",""+rootPath);
                        paths.add(rootPath);
                    }
                } catch (Exception e) {
                    Log.e("SD","NOT FOUND");

                }
            }
        }
        // Runs when the API stage found nothing, including on every device below KitKat, which
        // skips the first stage.
        if (paths.isEmpty()) {
            String result = "";
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command("sh", "-c", "mount | grep /dev/block/vold");
                processBuilder.redirectErrorStream(true);
                Process process = processBuilder.start();
                // The whole output is collected after the process ends and joined into one string
                // for the line split below.
                process.waitFor();
                InputStream in = process.getInputStream();
                byte[] re = new byte[1024];
                int len;
                while ((len = in.read(re)) != -1) {
                    result = result + new String(re, 0, len);
                }
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!result.trim().isEmpty()) {
                String[] lines = result.split("\n");
                for (String line : lines) {
                    // Keeps the third space-separated field of each mount line. For "dev on
                    // /mnt/ext type vfat" that field is "/mnt/ext".
                    paths.add(line.split(" ")[2]);
                }
            }
        }
        // On Marshmallow and later, a path is kept only when the whole lowercase string ends with
        // two groups of four hex digits joined by a hyphen. "/storage/1a2b-3c4d" stays and
        // "/storage/emulated/0" is dropped. Older releases keep paths containing "ext" or
        // "sdcard".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i).toLowerCase();
                if (!s.matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("External", paths.get(i) + " might not be extSDcard");
                    // Decrementing i after the removal makes the next pass look at the element
                    // that shifted into slot i. Otherwise it would be skipped.
                    paths.remove(i--);
                }
            }
        } else {
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i).toLowerCase();
                if (!s.contains("ext") && !s.contains("sdcard")) {
                    Log.d("External", paths.get(i) + " might not be extSDcard");
                    paths.remove(i--);
                }
            }
        }
        String[] dirs = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++)
            dirs[i] = paths.get(i);

        return dirs;
    }

    public static File getRootDir() {
        return new File(rootDir);
    }

    public static String getLockedValue() {
        return lockedValue;
    }

    /**
     * getNetworkInfo(TYPE_WIFI) can return null, for example on a device without Wi-Fi. The null
     * check then yields false rather than an exception.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    /**
     * Creates the secondary tables and the share, trash and dbinfo1 tables when they are missing.
     * The primary tables are not created here, but the ALTER below expects filesinfo to exist.
     * Safe to call on every start, because CREATE TABLE IF NOT EXISTS does nothing for an existing
     * table.
     */
    public static void createTables() {
        SQLiteDatabase database = openDatabase();
        // Column order matters. writeBackFile and createallthumnails read by position: 2 is
        // encryptname, 4 is encryptpath and 6 is mimetype.
        database.execSQL("CREATE TABLE IF NOT EXISTS filesinfo1 (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT, mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT,recycle TEXT,deleteddate TEXT,lastposition TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS foldersinfo1 ( foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT, thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_SHARE1 ( fromfile TEXT, tofile TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + trashTableName + " ( AA TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS " + dbInfoTableName + "1 ( dbv TEXT, dbd TEXT)");
        try {
            // SQLite rejects ADD COLUMN for a column that already exists, and the empty catch
            // absorbs that on repeat calls. Both statements share one try, so when the first
            // throws the second is not run.
            database.execSQL("ALTER TABLE filesinfo ADD COLUMN ISDIN INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE filesinfo1 ADD COLUMN ISDIN INTEGER DEFAULT 0");
        } catch (Exception e) {
        }

        database.close();
    }


    /**
     * Sums byte lengths recursively through directories. For a plain file it returns
     * File.length(), which is 0 for a path that does not exist.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file.isDirectory())
            for (File child : file.listFiles())
                fileSize += getFileSize(child);
        else
            fileSize += file.length();
        return fileSize;
    }

    /**
     * Reports presence only. NameNotFoundException means not installed. The fetched package info
     * itself is discarded.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true when this app's package was the most recently used one. Lollipop and later read
     * usage stats, and older releases read the top running task.
     */
    public static boolean isAppOnTop(Context mContext) {
        String topPackageName = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // We get usage stats for the last 10 seconds
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10000, time);
            if (stats != null) {
                // Keys are lastTimeUsed values, so lastKey() is the most recent entry. Two
                // packages with the same timestamp collapse into whichever was put last.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    Log.e("TopPackage Name", topPackageName);
                }
            }
            // An empty usage list leaves topPackageName as "", which never equals a package name,
            // so the result is false. The list is empty when usage access is not granted.
            return topPackageName.equals(mContext.getPackageName());
        } else {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            return componentInfo.getPackageName().equals(mContext.getPackageName());
        }
    }

    /**
     * Shows msg in a non-cancelable dialog whose title is always R.string.desktopmode, whatever
     * msg says. The title background follows the theme's action bar color.
     */
    public static void showMessageDialog(String msg, Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView textView = new TextView(context);
        textView.setText(activity.getString(R.string.desktopmode));
        textView.setTextSize(20);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.setCancelable(false);
        builder.setMessage(Constants.fromHtml("<font color=#40bd40> </font>" + msg));
        AlertDialog dialog = builder.create();
        // getButton returns null until the dialog has been shown. The button color and click
        // listener can therefore only be set after show().
        dialog.show();
        int color = ThemeActivity.getActionBarColor(context);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static boolean isActive = false;

    /**
     * Desktop mode is the default. It is off only when "ismobile" or "isTablet" equals "yes" in
     * the preferences file named by R.string.inapppaid. Missing keys read as "", so a fresh
     * install reports true.
     */
    public static boolean isDesktopMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.inapppaid), Context.MODE_PRIVATE);

        boolean is = false;

        if (prefs.getString("ismobile", "").equals("yes") || prefs.getString("isTablet", "").equals("yes")) {
            is = false;
        } else {
            is = true;
        }

        Log.e("STATUS OF IN APP", is + prefs.getString("ismobile", ""));

        return is;
    }


    /**
     * Gives the same legacy HTML handling on every release. Nougat and later need the explicit
     * FROM_HTML_MODE_LEGACY flag, and older releases only have the one-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Stores the text "null", not SQL NULL, in every row of the current files table whose
     * encryptpath matches. Readers must therefore compare against the string.
     */
    public static void clearMimeType(String encryptedFilePath) {
        SQLiteDatabase database = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mimetype", "null");
        database.update(getFilesTableName(), cv, "encryptpath = ?", new String[]{String.valueOf(encryptedFilePath)});
        cv.clear();
        database.close();
    }

    /**
     * Same update as clearMimeType, but on the filetype column, also with the literal text "null".
     */
    public static void clearFileType(String encryptedFilePath) {
        SQLiteDatabase database = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("filetype", "null");
        database.update(getFilesTableName(), cv, "encryptpath = ?", new String[]{String.valueOf(encryptedFilePath)});
        cv.clear();
        database.close();
    }

    /**
     * Returns "-1" only when BrowserApp.isencenabled is true and the device runs Marshmallow or
     * later. Otherwise it returns an empty string, so names built with it carry no marker.
     */
    public static String getEncryptionSuffix() {
        Log.e("App name:","asdskdjakdksdasd");
        BrowserApp mApp = new BrowserApp();
        if (BrowserApp.isencenabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return unencryptedSuffix;
            }
            return "";
        } else
            return "";
    }

    /**
     * Process-wide cache of the drawable/enc bytes. loadEncryptionHeader and decryptImageFile fill
     * it, and the restore methods read it. The SD, edit and thumbnail paths read the resource into
     * their own local arrays instead.
     */
    private static byte[] encryptionHeader;

    // Prefixes the file with the header from drawable/enc and caches a thumbnail of it
    public void restoreEncryptedFile(final Context context, File encryptedFile) {
        // The method does nothing unless the device runs Marshmallow or later and hasEnoughRam
        // holds. It also requires the isencenabled flag, a name not ending in ".lg" and a size
        // within maxFileSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasEnoughRam(context)) {
            BrowserApp mApp = new BrowserApp();
            if (BrowserApp.isencenabled && !encryptedFile.getName().endsWith(".lg") && encryptedFile.length() <= maxFileSize) {
                Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
                byte[] byteArray;
                // The whole file is read into memory. A read failure is caught by the inner catch
                // and leaves byteArray null, which the length check below routes to
                // writeBackFile(file, null).
                try {
                    try {
                        FileInputStream fis = new FileInputStream(encryptedFile);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf))) {
                            bos.write(buf, 0, n);
                        }
                        fis.close();
                        byteArray = bos.toByteArray();
                    } catch (Exception e) {
                        Log.e("Buffer ex:", e.getLocalizedMessage());
                        byteArray = null;
                    }
                } catch (Exception e) {
                    Log.e("Exxxxx:--", e.toString());
                    writeBackFile(encryptedFile, null);
                    return;
                }

                try {
                    // Rewrites the file only when every byte was read. A short read would
                    // otherwise truncate the file.
                    if (byteArray != null && byteArray.length == encryptedFile.length()) {
                        Log.e("Came inside", "yes");
                        File vaultDir = new File(BrowserApp.context.getFilesDir() + "/" + encryptedDirName);
                        vaultDir.mkdirs();
                        // The 150x150 thumbnail is decoded from the file's current bytes before
                        // the file is rewritten. It is cached under encdir with the same name and
                        // is not overwritten if one already exists.
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(encryptedFile.getAbsolutePath()), 150, 150);
                        File destination = new File(BrowserApp.context.getFilesDir() + "/" + encryptedDirName + "/" + encryptedFile.getName());
                        if (!destination.exists()) {
                            FileOutputStream fo = null;
                            try {
                                fo = new FileOutputStream(BrowserApp.context.getFilesDir() + "/" + encryptedDirName + "/" + encryptedFile.getName());
                                ThumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fo != null) {
                                    try {
                                        fo.close();
                                        // The bitmap is recycled only in the branch where the
                                        // output stream was opened.
                                        ThumbImage.recycle();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (encryptionHeader != null) {
                            Log.e("Stream:", "Not Null");
                            // writeByteArrayToFile replaces the file with the header alone, and
                            // the append below adds the original bytes. A 2000-byte file with a
                            // 100-byte header ends at 2100 bytes.
                            FileUtils.writeByteArrayToFile(encryptedFile, encryptionHeader);
                        } else {
                            Log.e("Stream:", "Null");
                            // Loads and caches the header on first use. Later calls take the
                            // branch above.
                            FileUtils.writeByteArrayToFile(encryptedFile, loadEncryptionHeader(context, uri));
                        }
                        OutputStream outputStream = new FileOutputStream(encryptedFile, true);
                        outputStream.write(byteArray);
                        outputStream.close();
                    } else {
                        writeBackFile(encryptedFile, null);
                    }
                } catch (Exception e) {
                    Log.e("Exxxxx:--", e.toString());
                    // If anything fails after the header write, the in-memory original is written
                    // back under the name without "-1", so the content survives.
                    writeBackFile(encryptedFile, byteArray);
                }
            }
        }
    }

    /**
     * Undoes the "-1" marking. The path has every "-1." replaced by ".", so /x/pic-1.jpg becomes
     * /x/pic.jpg. With null bytes the file is renamed. Otherwise it is deleted and its bytes
     * rewritten at the new path. The database rows, folder cover and cached thumbnail are then
     * moved off the old path.
     */
    public void writeBackFile(File encryptedFile, byte[] byteArray) {
        try {
            if (byteArray == null) {
                Log.e("Buffer", "Null");
                encryptedFile.renameTo(new File(encryptedFile.getPath().replace("-1.", ".")));
            } else {
                Log.e("Buffer", "Not Null");
                encryptedFile.delete();
                File encfile = new File(encryptedFile.getPath().replace("-1.", "."));
                // Opened in append mode, so any file already at the new path keeps its content,
                // and the bytes are added after it.
                OutputStream outputStream = new FileOutputStream(encfile, true);
                outputStream.write(byteArray);
                outputStream.close();
            }
            SQLiteDatabase database = Constants.openDatabase();
            String q2 = "select * from " + getFilesTableName() + " where encryptpath=?";
            Cursor cursor = database.rawQuery(q2, new String[]{encryptedFile.getPath()});
            while (cursor.moveToNext()) {
                // Column 2 is encryptname. Cutting at the last "-" turns "pic-1" into "pic". A
                // name without "-" makes substring throw, and the outer catch ends the update.
                String fileName = cursor.getString(2);
                String s1 = fileName.substring(0, fileName.lastIndexOf("-"));
                String s2 = cursor.getString(4);
                ContentValues cv = new ContentValues();
                cv.put("encryptname", s1);
                cv.put("encryptpath", s2.replace("-1.", "."));
                // The WHERE clause matches every row with the old path. The first loop pass
                // updates them all, and later passes find nothing left to change.
                database.update(getFilesTableName(), cv, "encryptpath = ?", new String[]{encryptedFile.getPath()});
                ContentValues cv1 = new ContentValues();
                cv1.put(Constants.thumbnailPathColumn, "");
                // Clears any folder cover pointing at the old path, so a folder does not show a
                // file that moved.
                database.update(getFoldersTableName(), cv1, Constants.thumbnailPathColumn + " = ?", new String[]{encryptedFile.getPath()});
            }
            cursor.close();
            database.close();
            Log.e("thumbnail name:",encryptedFile.getName());
            // The cached thumbnail was stored under the old "-1" name, so that name is the one
            // deleted.
            deleteThumbnail(BrowserApp.context, encryptedFile.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the drawable/enc resource once into the static cache and returns it. The buffer is
     * sized by available() and filled with a single read. If opening fails, the exception is
     * printed, the cache stays as it was, and that value, possibly null, is returned.
     */
    private static byte[] loadEncryptionHeader(Context context, Uri uri) {
        try {
            if (encryptionHeader == null) {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                encryptionHeader = buffer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptionHeader;
    }

    private static long cachedTimestamp;

    /**
     * Static twin of matchesHeader that also logs timings, so static methods can use it. A header
     * longer than the bytes left after bufferOffset gives false. For example, a 50-byte buffer
     * against a 100-byte header is false. An empty header is true.
     */
    public static boolean matchesHeaderTimed(byte[] buffer, int bufferOffset, byte[] header) {
        Long tStart = System.currentTimeMillis();

        Log.e("CHECK Start","" +tStart);
        if (header.length > buffer.length - bufferOffset) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (buffer[i + bufferOffset] != header[i]) {
                return false;
            }
        }
        Long tEnd = System.currentTimeMillis();
        Long tDelta = tEnd - tStart;
        Log.e("CHECK END","" +tDelta);
        return true;
    }

    /**
     * Compares header byte by byte against buffer starting at bufferOffset and stops at the first
     * difference.
     */
    public boolean matchesHeader(byte[] buffer, int bufferOffset, byte[] header) {
        if (header.length > buffer.length - bufferOffset) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (buffer[i + bufferOffset] != header[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the drawable/enc header from an image in place. It needs Marshmallow or later, a
     * non-GIF name and a size within maxFileSize. A file without the header is left unchanged.
     * newFileName only names the cached copies to delete. Errors are logged and otherwise ignored.
     */
    public void decryptImageFile(Context context, File encryptedFile, String newFileName, int deletewhat) {
        if (Build.VERSION.SDK_INT >= 23 && !encryptedFile.getName().endsWith(".gif") && encryptedFile.length() <= Constants.maxFileSize) {
            try {
                Log.e("Decrypt image", "yes process is going");
                FileInputStream fis = new FileInputStream(encryptedFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while (-1 != (n = fis.read(buf))) {
                    bos.write(buf, 0, n);
                }
                byte[] byteArray = bos.toByteArray();
                Log.e("Thumb Path:",""+new File(context.getFilesDir() + "/" + encryptedDirName + "/" + newFileName).getPath());
                // With deletewhat 0, the copy under dontDeleteDir and the encdir thumbnail for
                // newFileName are removed before the file is rewritten.
                if (deletewhat == 0) {
                    new File(dontDeleteDir + newFileName).delete();
                    new File(context.getFilesDir() + "/" + encryptedDirName + "/" + newFileName).delete();
                }
                // Fills the shared cache when it is still empty, so later calls and the restore
                // methods reuse these bytes.
                if (encryptionHeader == null) {
                    Log.e("Stream:", "Null");
                    Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    encryptionHeader = new byte[inputStream.available()];
                    inputStream.read(encryptionHeader, 0, encryptionHeader.length);
                } else {
                    Log.e("Stream:", "Not Null");
                }
                byte[] buffer = byteArray;
                if (matchesHeader(buffer, 0, encryptionHeader)) {
                    // Drops the first header-length bytes. A 2100-byte file with a 100-byte header
                    // is written back as 2000 bytes, and the stream opened with false truncates
                    // the file first.
                    byte[] encryptedBuffer = Arrays.copyOfRange(buffer,
                            encryptionHeader.length, buffer.length);
                    FileOutputStream fos =
                            new FileOutputStream(encryptedFile, false);
                    fos.write(encryptedBuffer);
                    fos.close();
                }
                fis.close();
            } catch (Exception e) {
                Log.e("Bug raised while decrypt the image", "yes i think so");
            }
        }
    }


    /**
     * Removes the cached thumbnail at getFilesDir()/encdir/<fileName>. A missing file is simply
     * not deleted.
     */
    public static void deleteThumbnail(Context context, String fileName) {
        Log.e("File Name:",fileName);
        new File(context.getFilesDir() + "/" + encryptedDirName + "/" + fileName).delete();
    }

    /**
     * Works only after the SD tree grant, when the SD "permission" flag is true. getDocumentFile
     * with false creates the document if it is missing, so a path that does not exist is created
     * and then deleted. A null document throws here.
     */
    public static void deleteSdFile(Context mContext, String encyrptedDestination) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("SD",Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("permission",false)) {
            DocumentFile documentFile = Constants.getDocumentFile(new File(encyrptedDestination), false,mContext);
            documentFile.delete();
        }
    }

    /**
     * Resolves a File on the SD card to a DocumentFile under the tree URI granted in the SD
     * "treeuri" preference. It walks each path segment and creates missing ones as it goes. For
     * root /storage/1A2B-3C4D and file /storage/1A2B-3C4D/DCIM/a.jpg, it walks "DCIM" and then
     * "a.jpg". It returns null when no SD root matches or canonicalisation fails.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context mContext) {
        String baseFolder = getSdRootFor(file,mContext);
        if (baseFolder == null) {
            return null;
        }

        String relativePath = "";
        try {
            String fullPath = file.getCanonicalPath();
            // The +1 skips the slash after the root, so the relative path does not start with an
            // empty segment.
            relativePath = fullPath.substring(baseFolder.length() + 1);
        }
        catch (IOException e) {
            return null;
        }

        String treeUri = mContext.getSharedPreferences("SD",Context.MODE_PRIVATE).getString("treeuri","");

        Uri treeUris = Uri.parse(treeUri);
        Log.e("URI:",""+treeUris);
        // start with root of SD card and then parse through document tree.
        if (treeUris == null) {
            return null;
        }

        DocumentFile document = DocumentFile.fromTreeUri(mContext, treeUris);
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                // Missing intermediate segments, and a missing last segment when isDirectory is
                // true, become directories. A missing last segment otherwise becomes a file of
                // MIME type "image".
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                }
                else {
                    nextDocument = document.createFile("image",parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first SD root that the canonical path starts with, as a plain string prefix. It
     * returns null when none matches or canonicalisation throws.
     */
    public static String getSdRootFor(File file,Context mContext) {
        String[] sdRoots = getSdRootDirs(mContext);
        for (int i = 0; i < sdRoots.length; i++) {
            String baseFolder = sdRoots[i];
            try {
                if (file.getCanonicalPath().startsWith(baseFolder)) {
                    return baseFolder;
                }
            }
            catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * getExternalFilesDirs first appeared in KitKat, so callers must be on that level or later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getSdRootDirs(Context mContext) {
        List<String> result = new ArrayList<>();
        for (File file : mContext.getExternalFilesDirs("external")) {
            // Skips null entries and the app's primary dir, so only secondary volumes remain. For
            // example, /storage/1A2B-3C4D/Android/data/<pkg>/files/external yields
            // /storage/1A2B-3C4D.
            if (file != null && !file.equals(mContext.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");

                if (index < 0) {
                    Log.e("Unexpected external file dir: ", file.getAbsolutePath());
                }
                else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // When canonicalisation fails, the empty catch keeps the uncanonicalised
                        // path, which is still added.
                        path = new File(path).getCanonicalPath();
                    }
                    catch (IOException e) {

                    }
                    result.add(path);
                }
            }
        }

        return result.toArray(new String[0]);
    }


    /**
     * Filled on first use by getExternalStorageRoots and not refreshed afterwards. A card mounted
     * later is not seen until the process restarts.
     */
    private static String[] sdCardPaths;

    /**
     * Writes a vault file to decryptedPath on the SD card through the granted tree, then deletes
     * the vault file. Images lose the drawable/enc header if they start with it, and other types
     * are copied byte for byte. Nothing happens without the SD "permission" flag.
     */
    public static void writeDecryptedToSd(Context context, String encryptedFilePath, String decryptedPath, String type) {
        SharedPreferences sdPrefs = context.getSharedPreferences("SD",Context.MODE_PRIVATE);
        if (sdPrefs.getBoolean("permission",false)) {

            Long tStart = System.currentTimeMillis();

            Log.e("Time Start","" +tStart);
            // Resolving the target first also creates its document, and any missing parent
            // directories, in the tree.
            DocumentFile returnDocument = Constants.getDocumentFile(new File(decryptedPath), false,context);
            Log.e("Document path:",""+returnDocument.getUri());
            Long tEnd = System.currentTimeMillis();
            Long tDelta = tStart - tEnd;
            Log.e("Time End","" +tDelta);

            if (sdCardPaths == null) {
                sdCardPaths = getExternalStorageRoots(context);
            }
            else {
                Log.e("SD array","Is not null");
            }

            if (sdCardPaths.length > 0) {
                String basePath = sdCardPaths[0];
                File emptyFolder = new File(new File(decryptedPath).getParent());
                // Folder preparation runs only when the target's parent is not the first SD root
                // itself and is not visible through the plain File API.
                if (!new File(decryptedPath).getParent().equals(basePath)) {
                    if (!emptyFolder.exists()) {

                        DocumentFile folderDocument = Constants.getDocumentFile(new File(new File(decryptedPath).getParent()), true,context);
                        Log.e("Create Folder via document path uri:",""+folderDocument.getUri());
                        folderDocument.createDirectory(folderDocument.getName());

                        DocumentFile del_emptyfolder = Constants.getDocumentFile(new File(new File(decryptedPath + "/" + folderDocument.getName()).getPath()), true,context);

                        Log.e("Delete folder inside folder:",""+del_emptyfolder.getUri());
                        del_emptyfolder.delete();
                    }
                }
            }

            try {
                File file = new File(encryptedFilePath);
                try {
                    Log.e("Decrypt image", "yes process is going");
                    FileInputStream fis = new FileInputStream(file);
                    // The buffer is sized from available(), so the whole file is held in memory
                    // for the header check.
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);

                    if (type.startsWith("ima")) {
                        Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");

                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        // Read fresh from the resource on each call rather than from the static
                        // cache.
                        byte[] encryptionHeader = new byte[inputStream.available()];
                        inputStream.read(encryptionHeader, 0, encryptionHeader.length);

                        if (matchesHeaderTimed(buffer, 0, encryptionHeader)) {
                            Log.e("Yes encrypted file", "yes");
                            byte[] encryptedBuffer = Arrays.copyOfRange(buffer,encryptionHeader.length, buffer.length);
                            OutputStream os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                            os.write(encryptedBuffer);
                            os.flush();
                            os.close();
                            // The vault file is deleted only after the card stream has closed. A
                            // failed write throws first and leaves the source in place.
                            file.delete();
                        } else {
                            OutputStream os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                            os.write(buffer);
                            os.flush();
                            os.close();
                            file.delete();
                        }
                        fis.close();

                        inputStream.close();
                    }
                    else {
                        OutputStream os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                        os.write(buffer);
                        os.flush();
                        os.close();
                        file.delete();
                    }

                } catch (IOException e) {
                    Log.e("Bug raised while decrypt the image", "yes i think so");
                }
            } catch (Exception ee) {
                Log.e("FIle WRITE EXCEPTION:", "" + ee);
                ee.printStackTrace();
            }
        }
    }


    /**
     * Moves a vault file to decryptedPath on the SD card, like writeDecryptedToSd. Images pass
     * through memory so the header can be checked. Other types stream in 1 KB chunks, so large
     * files are not held whole. On Marshmallow and later the cached thumbnail is removed too.
     */
    public static void unhideToSd(Context context, String encryptedFilePath, String decryptedPath, String type) {

        SharedPreferences sdPrefs = context.getSharedPreferences("SD",Context.MODE_PRIVATE);
        if (sdPrefs.getBoolean("permission",false)) {
            Long tStart = System.currentTimeMillis();
            Log.e("Time Start", "" + tStart);
            Log.e("SD UNHIDE FILE PATH",""+decryptedPath);
            DocumentFile returnDocument = Constants.getDocumentFile(new File(decryptedPath), false, context);
            Log.e("Document path:",""+returnDocument.getUri());
            Long tEnd = System.currentTimeMillis();
            Long tDelta = tStart - tEnd;
            Log.e("Time End","" +tDelta);
            if (sdCardPaths == null) {
                sdCardPaths = getExternalStorageRoots(context);
            } else {
                Log.e("SD array", "Is not null");
            }

            if (sdCardPaths.length > 0) {
                String basePath = sdCardPaths[0];
                File emptyFolder = new File(new File(decryptedPath).getParent());
                // Same folder preparation as writeDecryptedToSd. It is skipped when the target
                // sits directly in the first SD root or its parent already exists.
                if (!new File(decryptedPath).getParent().equals(basePath)) {
                    if (!emptyFolder.exists()) {

                        DocumentFile folderDocument = Constants.getDocumentFile(new File(new File(decryptedPath).getParent()),true,context);
                        Log.e("Create Folder via document path uri:",""+folderDocument.getUri());
                        folderDocument.createDirectory(folderDocument.getName());

                        DocumentFile del_emptyfolder = Constants.getDocumentFile(new File(new File(decryptedPath + "/" + folderDocument.getName()).getPath()),true,context);

                        Log.e("Delete folder inside folder:",""+del_emptyfolder.getUri());
                        del_emptyfolder.delete();
                    }
                }
            }


            try {
                File file = new File(encryptedFilePath);
                try {
                    Log.e("Decrypt image", "yes process is going");
                    if (type.startsWith("ima")) {
                        FileInputStream fis = new FileInputStream(file);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf))) {
                            bos.write(buf, 0, n);
                        }
                        byte[] byteArray = bos.toByteArray();

                        Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");

                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        byte[] encryptionHeader = new byte[inputStream.available()];
                        inputStream.read(encryptionHeader, 0, encryptionHeader.length);

                        // A header match writes only the bytes after the header. A file without it
                        // is written unchanged. In both cases the vault file is deleted after the
                        // stream closes.
                        if (matchesHeaderTimed(byteArray, 0, encryptionHeader)) {
                            Log.e("Yes encrypted file", "yes");
                            byte[] encryptedBuffer = Arrays.copyOfRange(byteArray, encryptionHeader.length, byteArray.length);

                            OutputStream os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                            os.write(encryptedBuffer);
                            os.flush();
                            os.close();
                            file.delete();
                        }
                        else {
                            OutputStream os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                            os.write(byteArray);
                            os.flush();
                            os.close();
                            file.delete();
                        }
                        fis.close();
                        inputStream.close();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Log.e("thumbnail name:", file.getName());
                            deleteThumbnail(BrowserApp.context, file.getName());
                        }
                    } else {
                        InputStream fis = null;
                        OutputStream os = null;
                        try {
                            fis = new FileInputStream(file);
                            os = context.getContentResolver().openOutputStream(returnDocument.getUri());
                            byte[] buffer = new byte[1024];
                            int bytesRead = 0;
                            // Loops until read returns a non-positive count, which is -1 at end of
                            // file, copying only the bytes actually read each time.
                            while ((bytesRead = fis.read(buffer)) > 0) {
                                os.write(buffer, 0, bytesRead);
                                Log.e("Bytes is writting:", "tess");
                            }
                        } finally {
                            fis.close();
                            os.close();
                        }
                        file.delete();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Log.e("thumbnail name:", file.getName());
                            deleteThumbnail(BrowserApp.context, file.getName());
                        }
                    }
                } catch (IOException e) {
                    Log.e("Bug raised while decrypt the image", "yes i think so" + e.toString());
                }
            } catch (Exception ee) {
                Log.e("FIle WRITE EXCEPTION:",""+ee);

                ee.printStackTrace();
            }
        }
    }


    /**
     * Returns the primary external storage plus doNotDeleteSuffix, without looking at any SD card
     * setting.
     */
    public static String getInternalRootDir() {
        String rootdir = "";
        rootdir = Environment.getExternalStorageDirectory() + doNotDeleteSuffix;
        Log.e("internallll", "...");
        return rootdir;
    }

    /**
     * Prefers the card path saved under CARD "path". For example, "/storage/1A2B-3C4D" gives
     * "/storage/1A2B-3C4D/.Android-FL-DoNot-Delete". An empty preference falls back to primary
     * external storage.
     */
    public static String getStorageRootDir() {
        String rootdir = "";

        BrowserApp mApp = new BrowserApp();
        SharedPreferences prefs = BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
        if (!prefs.getString("path", "").equals("")) {
            Log.e("external", "yaaaa");
            return prefs.getString("path", "") + doNotDeleteSuffix;

        } else {
            rootdir = Environment.getExternalStorageDirectory() + doNotDeleteSuffix;
            Log.e("internallll", "yaaa");

        }
        return rootdir;
    }

    /**
     * Rebuilds getFilesDir()/encdir/edit as an editable copy of encFilePath. A "-1" marked name
     * drops the first header-length bytes without checking them against the header. Any other name
     * is copied as it is. A path without "." makes substring throw, and the catch leaves the file
     * empty.
     */
    public static void prepareEditFile(Context context,String encFilePath) {
        File editDir = new File(context.getFilesDir() + "/"+encryptedDirName);
        editDir.mkdirs();
        File editFile = new File(editDir,"edit");

        try {
            // The edit file is deleted and recreated, so an earlier edit copy is discarded even if
            // the copy below fails.
            editFile.delete();
            editFile.createNewFile();
            Log.e("File path",""+encFilePath);
            String mEncFilePath = encFilePath.substring(0,encFilePath.lastIndexOf("."));

            if (mEncFilePath.endsWith(unencryptedMarker)) {
                FileInputStream fis = new FileInputStream(new File(encFilePath));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while (-1 != (n = fis.read(buf))) {
                    bos.write(buf, 0, n);
                }
                fis.close();
                byte[] byteArray = bos.toByteArray();

                // load the file header
                Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                byte[] encryptionHeader = new byte[inputStream.available()];
                inputStream.read(encryptionHeader, 0, encryptionHeader.length);
                inputStream.close();

                // The end index works out to byteArray.length, so everything after the header is
                // kept. A 2100-byte file with a 100-byte header gives 2000 bytes. A file shorter
                // than the header throws, and the edit file stays empty.
                byte[] encryptedBuffer = Arrays.copyOfRange(byteArray,encryptionHeader.length,encryptionHeader.length+(byteArray.length-encryptionHeader.length));

                FileOutputStream fos = new
                        FileOutputStream(editFile);
                fos.write(encryptedBuffer);
                fos.flush();
                fos.close();
            }
            else
            {

            FileUtils.copyFile(new File(encFilePath), editFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a 150x150 JPEG at quality 80, decoded from bytes, under encdir unless a file with
     * that name already exists. Bytes that do not decode to an image throw inside the try, and the
     * exception is printed.
     */
    public static void saveThumbnail(Context context, byte[] bytes, String filename) {
        File vaultDir = new File(context.getFilesDir() + "/" + encryptedDirName);
        vaultDir.mkdirs();
        File destination = new File(vaultDir, filename);
        if (!destination.exists()) {
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(destination);
                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 150, 150);
                ThumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fo);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Sets both the JVM default locale and this context's resource configuration to lang. Other
     * contexts keep their configuration until they apply it themselves.
     */
    public static void applyLocale(Context context, String lang) {
        SharedPreferences prefs = context.getSharedPreferences("MODE",Context.MODE_PRIVATE);
        String selectedLocale = lang;
        Log.e("Language:",selectedLocale);
        Locale locale = new Locale(selectedLocale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Last language picked in showLanguageDialog. It is static, so it survives between dialogs for
     * the life of the process.
     */
    private static Locale selectedLocale;

    /**
     * Offers eight languages on Lollipop and later and two on older releases. The preselected row
     * is MODE "Lapos", and a pick saves the code, label and row. Privacy_Policy reloads its text
     * in place. Other screens restart at Gallery for goofrom 0 and at the lock screen for goofrom
     * 1.
     */
    public static void showLanguageDialog(final Activity activity, final int goofrom) {
        final CharSequence modes[];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            modes = new CharSequence[]{activity.getString(R.string.en), activity.getString(R.string.nl), activity.getString(R.string.ta), activity.getString(R.string.zh), activity.getString(R.string.bn), activity.getString(R.string.hi), activity.getString(R.string.inn), activity.getString(R.string.cs)};
        } else {
            modes = new CharSequence[]{activity.getString(R.string.en), activity.getString(R.string.nl)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.choose));
        builder.setCancelable(true);
        final SharedPreferences prefs = activity.getSharedPreferences("MODE",Context.MODE_PRIVATE);
        // Rows are matched by their label text, and the saved "Lapos" index refers to the list
        // shown at the time.
        builder.setSingleChoiceItems(modes, prefs.getInt("Lapos", 0), (dialog, which) -> {
            if (modes[which].equals(activity.getString(R.string.en))) {
                // Each put uses its own edit().commit(), so every key is written to disk
                // separately and synchronously.
                prefs.edit().putString("load", "en").commit();
                prefs.edit().putString("val", activity.getString(R.string.en)).commit();
                prefs.edit().putInt("Lapos", which).commit();
                selectedLocale = new Locale("en");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.nl))) {
                prefs.edit().putString("load", "nl").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.nl)).commit();
                selectedLocale = new Locale("nl");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.ta))) {
                prefs.edit().putString("load", "ta").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.ta)).commit();
                selectedLocale = new Locale("ta");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.zh))) {
                prefs.edit().putString("load", "zh").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.zh)).commit();
                selectedLocale = new Locale("zh");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.bn))) {
                prefs.edit().putString("load", "bn").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.bn)).commit();
                selectedLocale = new Locale("bn");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.hi))) {
                prefs.edit().putString("load", "hi").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.hi)).commit();
                selectedLocale = new Locale("hi");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.inn))) {
                // The label R.string.inn maps to the language code "in".
                prefs.edit().putString("load", "in").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.inn)).commit();
                selectedLocale = new Locale("in");
                Locale.setDefault(selectedLocale);
            } else if (modes[which].equals(activity.getString(R.string.cs))) {
                prefs.edit().putString("load", "cs").commit();
                prefs.edit().putInt("Lapos", which).commit();
                prefs.edit().putString("val", activity.getString(R.string.cs)).commit();
                selectedLocale = new Locale("cs");
                Locale.setDefault(selectedLocale);
            }
            // "La" is the language every screen reads and hands to applyLocale
            prefs.edit().putString("La", prefs.getString("load", "en")).commit();
            // When no branch matched, selectedLocale keeps its previous value, which is still null
            // if nothing was picked earlier in the process.
            Configuration config = new Configuration();
            config.locale = selectedLocale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
            dialog.dismiss();
            PackageManager packageManager = activity.getPackageManager();
            try {
                ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                // The screen is identified by its component class name. The policy screen is
                // refreshed through its static instance rather than restarted.
                if (activityInfo.name.equals("my.folder.file.locker.Privacy_Policy")) {
                    Privacy_Policy.instance.reloadLocalizedText();
                    Log.e("Called Here:", "yes");

                } else {
                    if (goofrom == 0) {
                        activity.startActivity(new Intent(activity, Gallery.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    else if (goofrom == 1) {
                        activity.finish();
                        returnFromLockScreen = true;
                        // setFlags replaces the CLEAR_TOP added just before. The final set is
                        // SINGLE_TOP, NEW_TASK, CLEAR_TASK, NO_HISTORY and CLEAR_TOP.
                        activity.startActivity(new Intent(activity, lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            } catch (Exception e) {
            }
        });
        builder.show();
    }

    /**
     * Raised just before the lock screen is restarted from the language dialog. Nothing else shown
     * here sets it.
     */
    public static boolean returnFromLockScreen = false;

    /**
     * Rebuilds missing thumbnails for marked image files behind a non-cancelable progress dialog.
     * onPreExecute reads the header. doInBackground scans filesinfo and then filesinfo1, whatever
     * getFilesTableName would choose. onPostExecute dismisses the dialog and, for mode "res",
     * opens the lock screen.
     */
    public static class createallthumnails extends AsyncTask<Void, Void, Void> {
        /**
         * Initialised when the task is constructed, on the constructing thread. A database that
         * cannot be opened therefore ends the process before execute() runs.
         */
        SQLiteDatabase database = Constants.openDatabase();
        private byte[] encryptionHeader;
        private InputStream inputStream;
        String mode = "";
        Activity activity;
        ProgressDialog mDialog;

        public createallthumnails(Activity activity, String mode) {
            this.mode = mode;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The header is read on the UI thread before doInBackground starts, so the
                // background pass can read it without further setup.
                Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
                inputStream = activity.getContentResolver().openInputStream(uri);
                encryptionHeader = new byte[inputStream.available()];
                inputStream.read(encryptionHeader, 0, encryptionHeader.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(activity.getString(R.string.restorestring));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Cursor ecn_cusor = database.rawQuery("select * from filesinfo", null);
            // The outer loop walks filesinfo. When that cursor runs out, the else branch scans
            // filesinfo1 once, closes both the cursor and the database, and breaks, so each table
            // is read once.
            while (ecn_cusor != null && database != null) {
                if (ecn_cusor.moveToNext()) {
                    // Column 4 is encryptpath and column 6 is mimetype. A null mimetype throws,
                    // and the empty catch skips the row.
                    File file = new File(ecn_cusor.getString(4));
                    String mimestring = ecn_cusor.getString(6);
                    try {
                        String mEncFilePath1 = file.getName().substring(0, file.getName().lastIndexOf("."));
                        if (mEncFilePath1.endsWith(unencryptedMarker) && mimestring.startsWith("ima")) {

                            // Only rows without a cached thumbnail are read, so a repeat run does
                            // little file I/O.
                            if (!new File(activity.getFilesDir() + "/" + encryptedDirPath + file.getName()).exists()) {
                                 /* Check this file is encrypt or not */
                                try {

                                    FileInputStream fis = new FileInputStream(file);
                                    byte[] buffer = new byte[fis.available()];
                                    fis.read(buffer, 0, buffer.length);

                                    boolean isencrypted = new Constants().matchesHeader(buffer, 0, encryptionHeader);
                                    if (isencrypted) {
                                        Log.e("Isencrypted", "" + isencrypted);
                                        byte[] encryptedBuffer = Arrays.copyOfRange(buffer,
                                                encryptionHeader.length, (buffer.length-encryptionHeader.length)+encryptionHeader.length);
                                        saveThumbnail(activity,encryptedBuffer,file.getName());

                                    }
                                    fis.close();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    ecn_cusor.close();


                    Cursor ecn_cusor1 = database.rawQuery("select * from filesinfo1", null);
                    while (ecn_cusor1 != null && database != null) {
                        if (ecn_cusor1.moveToNext()) {
                            File file = new File(ecn_cusor1.getString(4));
                            String mimestring = ecn_cusor1.getString(6);
                            try {
                                String mEncFilePath1 = file.getName().substring(0, file.getName().lastIndexOf("."));
                                if (mEncFilePath1.endsWith(unencryptedMarker) && mimestring.startsWith("ima")) {

                                    if (!new File(activity.getFilesDir() + "/" + encryptedDirPath + file.getName()).exists()) {
                                 /* Check this file is encrypt or not */
                                        try {

                                            FileInputStream fis = new FileInputStream(file);
                                            byte[] buffer = new byte[fis.available()];
                                            fis.read(buffer, 0, buffer.length);

                                            boolean isencrypted = new Constants().matchesHeader(buffer, 0, encryptionHeader);
                                            if (isencrypted) {
                                                Log.e("Isencrypted", "" + isencrypted);
                                                byte[] encryptedBuffer = Arrays.copyOfRange(buffer,
                                                        encryptionHeader.length, (buffer.length-encryptionHeader.length)+encryptionHeader.length);
                                                saveThumbnail(activity,encryptedBuffer,file.getName());

                                            }
                                            fis.close();
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            break;
                        }
                    }
                    try {
                        ecn_cusor1.close();
                        database.close();
                    } catch (Exception e) {

                    }
                    break;
                }

            }


            return null;
        }


        /**
         * The signature matches AsyncTask.onPostExecute, so it overrides it even without the
         * annotation. Failures while dismissing or starting the activity are swallowed.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                mDialog.dismiss();
                if(mode.equals("res")) {
                    activity.startActivity(new Intent(activity,lockscreecover.class));
                    activity.finish();
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * Picks the unit from floor(log1024(size)). For example, 1536 gives 1 and "1.5 kB", and
     * 1048576 gives 2 and "1 MB". Zero and negative sizes give "0". The units array stops at TB,
     * so size must stay below 1024^5 bytes.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

    }

    /**
     * Sends phoneno, Base64 encoded, to otp.php on a background thread. The response body is read
     * into one string and handed to onPostExecute. The argument given to execute is not read,
     * because requestOtp uses the captured phoneno.
     */
    public static void fetchOtp(final String phoneno) {

        class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }


            protected String requestOtp(String... strings) {

                HttpClient client = new DefaultHttpClient();

                HttpGet httpget = null;
                try {
                    // Base64.DEFAULT ends its output with a line break, which trim() removes
                    // before the value goes into the query string.
                    httpget = new HttpGet(Constants.baseUrl + "otp.php?id=" + Base64.encodeToString(phoneno.getBytes(), Base64.DEFAULT).trim());
                } catch (Exception ff) {
                    Log.e("Unsupported Url encode", "yes");

                    ff.printStackTrace();
                }
                try {
                    // Network and protocol errors are logged, and the method returns null instead
                    // of a body.
                    HttpResponse response = client.execute(httpget);
                    InputStream content = response.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(content);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    System.out.println("response :" + response.toString());
                    StringBuilder res = new StringBuilder();

                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        res.append(line);
                    }

                    // Consuming the entity releases the connection before the body string is
                    // returned.
                    response.getEntity().consumeContent();
                    inputStreamReader.close();
                    return res.toString();

                } catch (ClientProtocolException e) {
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected String doInBackground(String... params) {
                String otp = requestOtp(params);
                return otp;
            }


            protected void onOtpReceived(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected void onPostExecute(String s) {
                onOtpReceived(s);
            }
        }

        new HttpGetAsyncTask().execute(phoneno);
    }

    /**
     * Maps Sort "pos" to a MediaStore ORDER BY clause. 0 and 1 sort by date taken, newest or
     * oldest first. 2 and 3 sort by display name, descending or ascending. 4 and 5 sort by size,
     * largest or smallest first. Any other value returns null.
     */
    public static String getSortOrder(Context context)
    {
        String order = null;
        SharedPreferences prefs = context.getSharedPreferences("Sort", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int pos =  prefs.getInt("pos",0);
        switch (pos) {
            case 0:
                order = MediaStore.Images.Media.DATE_TAKEN + " DESC"; // latest
                editor.putInt("pos",0);
                break;
            case 1:
                order = MediaStore.Images.Media.DATE_TAKEN + " ASC";

                editor.putInt("pos",1);
                break; //first

            case 2:
                order = MediaStore.Images.Media.DISPLAY_NAME + " DESC"; //descending name
                editor.putInt("pos",2);

                break;

            case 3:
                order = MediaStore.Images.Media.DISPLAY_NAME + " ASC"; //ascending name
                editor.putInt("pos",3);

                break;
            case 4:
                order = MediaStore.Images.Media.SIZE + " DESC"; // largest
                editor.putInt("pos",4);

                break;
            case 5:

                order = MediaStore.Images.Media.SIZE + " ASC"; // smallest
                editor.putInt("pos",5);

                break;


        }

        return order;
    }

    /**
     * Reports whether total RAM exceeds 1040506880 bytes. The total is read once on Marshmallow
     * and later and cached under RAM "rmemory". Older releases return false without caching. Any
     * exception also gives false.
     */
    public static boolean hasEnoughRam(Context context) {

        try {
            SharedPreferences prefs = context.getSharedPreferences("RAM",Context.MODE_PRIVATE);
            Long ram = prefs.getLong("rmemory",0);

            if (ram == 0) {

                // The system service comes from BrowserApp.context, while the cache is kept in the
                // given context's preferences.
                ActivityManager activityManager = (ActivityManager) BrowserApp.context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

                activityManager.getMemoryInfo(memoryInfo);
                Long totalRam = 0l;
                if (Build.VERSION.SDK_INT >= 23) {
                    totalRam += memoryInfo.totalMem;
                } else {
                    return false;
                }

                context.getSharedPreferences("RAM",Context.MODE_PRIVATE).edit().putLong("rmemory",totalRam).commit();
                Log.e("TOTAL RAM:", "" + totalRam);
            }

            // Reads the cached total back from preferences, so every call after the first skips
            // ActivityManager entirely.
            return context.getSharedPreferences("RAM",Context.MODE_PRIVATE).getLong("rmemory",0) > 1040506880;


        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Gives an OutputStream to decryptedPath on the SD card through the granted tree, after the
     * same folder preparation as unhideToSd. It returns null without the SD permission flag or
     * when opening fails with FileNotFoundException. The caller must close the stream.
     */
    public static OutputStream openSdOutputStream(Context context, String decryptedPath) {
        SharedPreferences sdPrefs = context.getSharedPreferences("SD", Context.MODE_PRIVATE);
        if (sdPrefs.getBoolean("permission", false)) {
            Long tStart = System.currentTimeMillis();
            Log.e("Time Start", "" + tStart);
            Log.e("SD UNHIDE FILE PATH", "" + decryptedPath);
            // Resolving the document here also creates it, so the second lookup further down finds
            // the existing entry.
            Log.e("Document path:", "" + Constants.getDocumentFile(new File(decryptedPath), false, context).getUri());
            Long tEnd = System.currentTimeMillis();
            Long tDelta = tStart - tEnd;
            Log.e("Time End", "" + tDelta);
            if (sdCardPaths == null) {
                sdCardPaths = getExternalStorageRoots(context);
            } else {
                Log.e("SD array", "Is not null");
            }

            if (sdCardPaths.length > 0) {
                String basePath = sdCardPaths[0];
                File emptyFolder = new File(new File(decryptedPath).getParent());
                if (!new File(decryptedPath).getParent().equals(basePath)) {
                    if (!emptyFolder.exists()) {

                        DocumentFile folderDocument = Constants.getDocumentFile(new File(new File(decryptedPath).getParent()), true, context);
                        Log.e("Create Folder via document path uri:", "" + folderDocument.getUri());
                        folderDocument.createDirectory(folderDocument.getName());

                        DocumentFile del_emptyfolder = Constants.getDocumentFile(new File(new File(decryptedPath + "/" + folderDocument.getName()).getPath()), true, context);

                        Log.e("Delete folder inside folder:", "" + del_emptyfolder.getUri());
                        del_emptyfolder.delete();
                    }
                }
            }

            OutputStream os;
            try {
                // A null document throws NullPointerException here, outside the
                // FileNotFoundException catch. openCardFile catches that as a RuntimeException.
                DocumentFile returnDocument = Constants.getDocumentFile(new File(decryptedPath), false, context);
                os = context.getContentResolver().openOutputStream(returnDocument.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                os = null;
            }
            return os;
        }
        return null;
    }

    // Copies the source to the destination prefixed with the header from drawable/enc and caches a thumbnail
    public void restoreEncryptedFileCopy(Context context, File sourceFile, File destinationFile) {
        Log.e("1", sourceFile.getPath());
        Log.e("2", destinationFile.getPath());
        // Applies the same gates as restoreEncryptedFile. Here the ".lg" test looks at the
        // destination name and the size limit at the source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasEnoughRam(context)) {
            BrowserApp mApp = new BrowserApp();
            if (BrowserApp.isencenabled && !destinationFile.getName().endsWith(".lg") && sourceFile.length() <= maxFileSize) {
                Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
                byte[] byteArray;
                try {
                    try {
                        FileInputStream fis = new FileInputStream(sourceFile);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf))) {
                            bos.write(buf, 0, n);
                        }
                        fis.close();
                        byteArray = bos.toByteArray();
                    } catch (Exception e) {
                        Log.e("Buffer ex:", e.getLocalizedMessage());
                        byteArray = null;
                    }
                } catch (Exception e) {
                    Log.e("Exxxxx:--", e.toString());
                    // Failures fall back to writeBackFile on the source. That renames the source,
                    // drops its "-1", and moves its database rows, while the destination is left
                    // as it is.
                    writeBackFile(sourceFile, null);
                    return;
                }

                try {
                    // The destination is written only when the whole source was read into memory.
                    if (byteArray != null && byteArray.length == sourceFile.length()) {
                        Log.e("Came inside", "yes");
                        File vaultDir = new File(BrowserApp.context.getFilesDir() + "/" + encryptedDirName);
                        vaultDir.mkdirs();
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(sourceFile.getAbsolutePath()), 150, 150);
                        // The old thumbnail for the destination name is deleted first, so the
                        // exists check below lets a new one be written.
                        new File(BrowserApp.context.getFilesDir() + "/" + encryptedDirName + "/" + destinationFile.getName()).delete();
                        File destination = new File(BrowserApp.context.getFilesDir() + "/" + encryptedDirName + "/" + destinationFile.getName());
                        if (!destination.exists()) {
                            FileOutputStream fo = null;
                            try {
                                fo = new FileOutputStream(BrowserApp.context.getFilesDir() + "/" + encryptedDirName + "/" + destinationFile.getName());
                                ThumbImage.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fo != null) {
                                    try {
                                        fo.close();
                                        ThumbImage.recycle();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // The result is header plus source bytes in destinationFile. The copied
                        // content is replaced by the header write and then appended from
                        // byteArray, and the source file stays unchanged.
                        if (destinationFile.exists())
                            FileUtils.forceDelete(destinationFile);
                        FileUtils.copyFile(sourceFile, destinationFile);
                        if (encryptionHeader != null) {
                            Log.e("Stream:", "Not Null");
                            FileUtils.writeByteArrayToFile(destinationFile, encryptionHeader);
                        } else {
                            Log.e("Stream:", "Null");
                            FileUtils.writeByteArrayToFile(destinationFile, loadEncryptionHeader(context, uri));
                        }
                        OutputStream outputStream = new FileOutputStream(destinationFile, true);
                        outputStream.write(byteArray);
                        outputStream.close();
                    } else {
                        writeBackFile(sourceFile, null);
                    }
                } catch (Exception e) {
                    Log.e("Exxxxx:--", e.toString());
                    writeBackFile(sourceFile, byteArray);
                }
            }
        }
    }

    /**
     * Removes "splash" and "splash-journal" under rootDir. Each delete has its own try, so the
     * second runs even when the first fails. FileUtils.forceDelete throws for a missing file, and
     * that case is only logged.
     */
    public static void deleteSplashJournal() {
        try {
            FileUtils.forceDelete(new File(rootDir + "/splash-journal"));
        } catch (Exception e) {
            Log.e("cant delete journal", e.toString());
        }
        try {
            FileUtils.forceDelete(new File(rootDir + "/splash"));
        } catch (Exception e) {
            Log.e("cant delete splash", e.toString());
        }
    }


    /**
     * Fixed name returned to callers. No preference or table setting affects it.
     */
    public static String getTrashFolderName() {
        return "trash";

    }

    /**
     * The one setting for the app's server and the store page: with the system property
     * "vendor.server" set (e.g. http://localhost:8089, the server stand-in in stubs/example/vendor),
     * a server URL's scheme and host are replaced by it; unset, the URL stays as it is.
     */
    public static String serverUrl(String url) {
        // A null or empty property leaves url unchanged.
        String server = System.getProperty("vendor.server");
        if (server == null || server.equals(""))
            return url;
        return server + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
    }

    /** The app's log file; "report an issue" zips a copy of it. */
    public static final String logFilePath = rootDir + "/logs/app.log";

    /**
     * Unhides one vault file to dst on the SD card: an image loses the drawable/enc header, then
     * the vault file is deleted. Throws when dst cannot be written, so the caller keeps the row.
     */
    public static void copyToCard(Context context, String src, String dst, String mime) throws IOException {
        // Opened before the header check, so the first bytes can be read off the same stream that
        // is then copied.
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            byte[] head = new byte[0];
            // Only MIME types starting with "ima" are checked. A header that fails to load comes
            // back null and is treated as a non-image.
            byte[] header = mime != null && mime.startsWith("ima") ? loadEncryptionHeader(context, Uri.parse("android.resource://my.folder.file.locker/drawable/enc")) : null;
            if (header != null) {
                head = new byte[header.length];
                // IOUtils.read keeps reading until head is full or the stream ends. A 40-byte file
                // against a 100-byte header reads 40 bytes, which do not match and are written out
                // unchanged. A match writes nothing for those bytes.
                int read = org.apache.commons.io.IOUtils.read(in, head);
                head = Arrays.equals(Arrays.copyOf(head, read), header) ? new byte[0] : Arrays.copyOf(head, read);
            }
            out = openCardFile(context, dst);
            out.write(head);
            // Copies the rest of the stream after the bytes already consumed by the header check.
            org.apache.commons.io.IOUtils.copy(in, out);
        } finally {
            in.close();
            if (out != null)
                out.close();
        }
        // Reached only when opening, writing and closing all succeeded. Any IOException propagates
        // first and leaves the vault file in place.
        new File(src).delete();
    }

    /** Moves a vault file as it is (encrypted or not) to dst on the SD card; it stays in place when the card refuses it. */
    public static void moveToCard(Activity activity, String src, String dst, String mime) {
        try {
            // Tries a plain move first. An IOException, such as an unwritable card path or an
            // existing dst, falls through to the stream copy through openCardFile.
            FileUtils.moveFile(new File(src), new File(dst));
        } catch (IOException e) {
            try {
                InputStream in = new FileInputStream(src);
                OutputStream out = null;
                try {
                    out = openCardFile(activity, dst);
                    org.apache.commons.io.IOUtils.copy(in, out);
                } finally {
                    in.close();
                    if (out != null)
                        out.close();
                }
                // The source is deleted only after the copy and both closes succeeded. Otherwise
                // the error is logged and the source stays.
                new File(src).delete();
            } catch (Exception e1) {
                Log.e("Move to card failed", src + " " + e1);
            }
        }
    }

    /** Deletes a file; a card file that the plain delete cannot remove goes through the SD tree grant. */
    public static void deleteFile(Activity activity, String path) {
        // Uses the tree grant only when the plain delete failed and the file still exists. An
        // already missing path does nothing.
        if (!new File(path).delete() && new File(path).exists()) {
            try {
                deleteSdFile(activity, path);
            } catch (Exception e) {
                Log.e("Delete failed", path + " " + e);
            }
        }
    }

    /** A stream to a new file at path: the plain file API first, else the granted SD tree (openSdOutputStream). */
    private static OutputStream openCardFile(Context context, String path) throws IOException {
        try {
            // Missing parent directories are created first. FileOutputStream then fails with an
            // IOException where the plain file API has no write access.
            new File(path).getParentFile().mkdirs();
            return new FileOutputStream(path);
        } catch (IOException e) {
            OutputStream os = null;
            try {
                // RuntimeExceptions from the tree path, such as a null document, are logged, and a
                // null stream rethrows the original IOException. openCardFile therefore either
                // returns a usable stream or throws.
                os = openSdOutputStream(context, path);
            } catch (RuntimeException e1) {
                Log.e("SD tree write failed", path + " " + e1);
            }
            if (os == null)
                throw e;
            return os;
        }
    }

    /** Openings of the vault tab ("TIPS" count) from which VaultFragment's upgrade tip is due. */
    public static int maxListItems = 5;

    /** Fingerprint unlock is possible here (sensor found, a finger enrolled); lockscreecover probes it on each start. */
    public static boolean fingerprintAvailable = false;

    /** Sends the new recovery mail to the app's server (update_mail.php?mail=...), in the background. */
    public static void updateRecoveryEmail(final String mail) {
        // Runs on a plain Thread, so the caller is not blocked and no result comes back. Failures
        // are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(baseUrl + "update_mail.php?mail=" + java.net.URLEncoder.encode(mail, "UTF-8")));
                    response.getEntity().consumeContent();
                } catch (Exception e) {
                    Log.e("Mail update failed", e.toString());
                }
            }
        }).start();
    }


}
