/*
 * Receives files shared into the app through ACTION_SEND or ACTION_SEND_MULTIPLE, resolves each
 * content URI to a filesystem path, and stores each file under Constants.getStorageRootDir() with
 * a generated name. onCreate and onNewIntent check storage permission. handleIntent then builds a
 * progress dialog, checks the item count and free space, and starts lockinitiated for one file or
 * lockinitiatedmultiple for a list. Each task moves a writable source or copies a read-only one,
 * records it as a row of the files table in the 'By Share' folder (creating that folder row when
 * it is missing), and ends with a summary dialog. The tasks share copiedCount, savedCount and the
 * progress dialogs with the activity, keep BrowserApp.processisgoing and BrowserApp.fromshare true
 * while they run, and read their URIs through getIntent(), so the current intent must be set
 * before a task starts.
 */
package my.folder.file.locker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.storage_permission;

import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

/**
 * Holds the state that handleIntent prepares and that the import tasks then read and update; one
 * instance can handle more than one share, because onNewIntent routes later shares into the same
 * handleIntent.
 */
public class FromshareActivity extends AppCompatActivity {

    /**
     * Built and styled in handleIntent before the matching task is executed; the tasks show,
     * update and dismiss them, so a task must not be started before its dialog exists.
     */
    public ProgressDialog singleProgressDialog, multipleProgressDialog;
    /**
     * Bytes that an import would add: for a single share it is that file's length, and for several
     * it is the sum over the items whose path is not under external storage.
     */
    public long totalSize;
    /**
     * Usable bytes on the external storage root, read in handleIntent just before the comparison
     * with totalSize.
     */
    public long freeSpace;
    /**
     * Action of the intent being handled; only ACTION_SEND and ACTION_SEND_MULTIPLE lead to any
     * work, and any other value falls through both checks.
     */
    String action;
    /**
     * Stream URI of a single share, taken from the current intent's extras; lockinitiated reads
     * the same extra again from getIntent() rather than using this field.
     */
    private Uri sharedUri;

    /**
     * Loop index and progress value shared by both tasks: reset to 0 at the start of
     * doInBackground, incremented after each item whether it was stored or not, and read by
     * onProgressUpdate.
     */
    public int copiedCount = 0;

    /**
     * Number of items actually stored. The single task sets it to 1 on success; the multiple task
     * resets it in onPreExecute and adds 1 per stored item. onPostExecute builds the summary text
     * from it.
     */
    int savedCount = 0;
    int pendingCount = 0;
    public String sortOrder = "datetaken DESC";

    /**
     * Called when a new share reaches an instance that is already running; setIntent is needed
     * because handleIntent and both tasks read the extras through getIntent(), not through the
     * intent passed in here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The share is handled only when storage permission is already granted; otherwise a toast
        // asks for it and nothing is imported.
        storage_permission sp = new storage_permission();
        if (sp.isStoragePermissionGranted())
            handleIntent(intent);
        else
            Toast.makeText(FromshareActivity.this, getString(R.string.Permission_Request_des1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks a share and starts the background import: one file for ACTION_SEND, a list for
     * ACTION_SEND_MULTIPLE. Each path is resolved through getPathFromUri before any size check, so
     * an unresolvable URI can finish the activity before a task starts.
     */
    public void handleIntent(Intent intent) {
        // Clears the paused flag on the SubGallery_new instance, if one exists, before the import
        // begins.
        if (SubGallery_new.instance != null)
            SubGallery_new.instance.paused = false;

        try {
            //Received Intent
            action = intent.getAction();
            // A null action makes equals throw; that exception reaches the catch at the end of
            // this method and is only logged.
            if (action.equals(Intent.ACTION_SEND)) {
                // Only handling single image import
                singleProgressDialog = new ProgressDialog(this);
                // Back and outside touches (set a few lines below) cannot dismiss this dialog, so
                // it stays up until the task's onPostExecute dismisses it.
                singleProgressDialog.setCancelable(false);
                singleProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                // A styled TextView replaces the default dialog title so the header takes the
                // theme's action bar color from ThemeActivity.
                TextView title = new TextView(FromshareActivity.this);
                title.setText(getString(R.string.app_name));
                title.setTextSize(20);
                title.setPadding(30, 30, 30, 30);
                title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                singleProgressDialog.setCanceledOnTouchOutside(false);
                singleProgressDialog.setCustomTitle(title);
                singleProgressDialog.setMessage(getString(R.string.alert_copying));
                singleProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                singleProgressDialog.setIcon(R.drawable.ic_action_lock_bright);


                // Only the EXTRA_STREAM URI is imported; a share without it leaves nothing to
                // resolve, and the resulting exception ends in the catch below.
                sharedUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                Log.e("Called here,...", sharedUri.toString());
                // The URI is resolved to a real path here so that its location and length can be
                // checked before copying.
                File currentFile = new File(getPathFromUri(getApplicationContext(), sharedUri));
                // Sources already under external storage are started without a space check; only
                // other sources are measured against the usable space.
                if (currentFile.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    new lockinitiated().execute();
                } else {
                    totalSize = currentFile.length();
                    freeSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
                    // The comparison is strict: a file exactly as large as the free space is
                    // refused with the empty_storage toast.
                    if (totalSize < freeSpace) {
                        new lockinitiated().execute();
                    } else {
                        Toast.makeText(FromshareActivity.this, getString(R.string.empty_storage), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // handling multiple file import
            if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {

                // Same dialog setup as the single case; lockinitiatedmultiple.onPreExecute later
                // replaces its content with the copying_dialog layout.
                multipleProgressDialog = new ProgressDialog(this);
                multipleProgressDialog.setCancelable(false);
                multipleProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                TextView title = new TextView(FromshareActivity.this);
                title.setText(getString(R.string.app_name));
                title.setTextSize(20);
                title.setPadding(30, 30, 30, 30);
                title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                multipleProgressDialog.setCanceledOnTouchOutside(false);
                multipleProgressDialog.setCustomTitle(title);
                multipleProgressDialog.setMessage(getString(R.string.alert_copying));
                multipleProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                multipleProgressDialog.setIcon(R.drawable.ic_action_lock_bright);

                // The task reads this same list from getIntent() again when it is constructed, so
                // both see the same URIs.
                ArrayList<Parcelable> streamUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                // Reset because totalSize is a field and may still hold the size from an earlier
                // share handled by this instance.
                totalSize = 0;
                freeSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();


                // Each URI is resolved here and again inside the task; items already under
                // external storage add nothing. Example: three 2 MB files, one of them on external
                // storage, give totalSize of 4 MB.
                for (int i = 0; i < streamUris.size(); i++) {

                    Uri imageUri = (Uri) streamUris.get(i);

                    File currentFile = new File(getPathFromUri(getApplicationContext(), imageUri));
                    if (!currentFile.getPath().contains(Environment.getExternalStorageDirectory().getPath()))
                        totalSize += currentFile.length();
                }

                // At most 300 items are accepted; 301 or more show the error_300 toast and start
                // nothing.
                if (streamUris.size() < 301) {

                    if (totalSize < freeSpace) {
                        // From Android M on, internal storage must also have more than 20000 bytes
                        // per item: 50 items need over 1,000,000 usable bytes in getFilesDir().
                        // Older versions skip this check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getFilesDir().getUsableSpace() > streamUris.size() * 20000)
                                new lockinitiatedmultiple().execute();
                            else
                                Toast.makeText(getApplicationContext(), getString(R.string.insufficient_internalSpace), Toast.LENGTH_SHORT).show();
                        } else
                            new lockinitiatedmultiple().execute();
                    } else
                        Toast.makeText(FromshareActivity.this, getString(R.string.empty_storage), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(FromshareActivity.this, getString(R.string.error_300), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception raised in the steps above is only logged, and no import task is
            // started for this share.
            Log.e("Failed to change uri initially", "" + e.toString());

        }


    }

    /**
     * Applies the stored language choice (key La in preferences MODE, default en) through
     * Constants.applyLocale before setContentView inflates the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("MODE", 0);
        String storedPreference = settings.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), storedPreference);
        setContentView(R.layout.activity_browser);

        // Same permission gate as onNewIntent: without permission the share is not handled and
        // only a toast appears.
        storage_permission sp = new storage_permission();
        if (sp.isStoragePermissionGranted())
            handleIntent(getIntent());
        else
            Toast.makeText(FromshareActivity.this, getString(R.string.Permission_Request_des1), Toast.LENGTH_SHORT).show();

    }


    /**
     * Turns a shared URI into a filesystem path in up to three steps: the MediaStore DATA column
     * of the URI's row, then java.net.URI conversion for file URIs, then two provider-specific
     * fallbacks. It is called from handleIntent and from the tasks' background threads, so error
     * toasts go through showErrorToast.
     */
    public String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; a provider without that column makes
            // getColumnIndexOrThrow throw, which sends control to the fallbacks.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With an empty result moveToFirst returns false and getString throws, and a null
            // cursor throws on first use; both cases reach the catch.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {

            Log.e("Exception Raise", "" + contentUri);

            // Second attempt: new File(URI) accepts only absolute file-scheme URIs, so a content
            // URI throws here and moves on to the provider checks.
            String uriString = contentUri.toString();
            File myFile = null;
            try {
                myFile = new File(new URI(uriString));
                Log.e("Exception Raise FILE PATH", "" + myFile.getPath());
            } catch (Exception eee) {

                // For URIs under this provider prefix, getWhatsAppPath looks up the file name and
                // searches fixed folders; if that throws, the activity is finished and the
                // error_path toast is shown.
                if (contentUri.toString().contains("content://com.whatsapp.provider.media/")) {
                    try {
                        myFile = new File(getWhatsAppPath(contentUri));
                    } catch (Exception e2) {
                        eee.printStackTrace();
                        finish();
                        showErrorToast();

                    }
                } else if (contentUri.toString().startsWith("content://com.facebook.katana.securefileprovider/")) {
                    Log.e("yes facebook share detected", Environment.getExternalStorageDirectory() + "/com.facebook.katana/fb_temp/" + contentUri.toString().substring(contentUri.toString().lastIndexOf("/")));

                    return Environment.getExternalStorageDirectory() + "/com.facebook.katana/fb_temp/" + contentUri.toString().substring(contentUri.toString().lastIndexOf("/"));
                } else {
                    // Any other URI that cannot be resolved finishes the activity and shows the
                    // error_path toast.
                    finish();
                    showErrorToast();
                }


            }
            Log.e("RETURN FILE PATH :", "" + myFile.getPath());
            return myFile.getPath();
        } finally {
            // The cursor from the first attempt is closed on every exit path, including the early
            // return inside the catch.
            if (cursor != null) {
                cursor.close();
            }
        }


    }


    /**
     * Posts the toast to the UI thread because getPathFromUri, which calls this, also runs inside
     * the tasks' doInBackground.
     */
    public void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FromshareActivity.this, getString(R.string.error_path), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decides whether a file lies inside this app's data directory; both tasks skip such files
     * instead of importing them.
     */
    private boolean isAppPrivateFile(File file) {
        try {
            // Canonical paths resolve .. and symbolic links, so a path such as
            // dataDir/../pkg/files/x still matches when it leads into the data directory; the
            // separator test keeps a sibling like dataDirX from matching.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalized the file is treated as private, and the tasks
            // then skip it.
            return true;
        }
    }

    /**
     * Recovers a path for a content URI from the provider checked in getPathFromUri: it queries
     * all columns, takes column 0 of the first row as the file name, and probes a fixed list of
     * media folders under external storage. It returns the first match that exists, the URI's own
     * path when the query gives no cursor, or null when no folder holds the name; null makes the
     * caller's new File throw, which ends in its error handling.
     */
    public String getWhatsAppPath(Uri contentUri) {

        Cursor cursor = null;
        try {
            // A failing query is only printed; cursor stays null and the next branch returns
            // contentUri.getPath() instead.
            cursor = getContentResolver().query(contentUri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (cursor == null)
            return contentUri.getPath();
        else {
            if (cursor.moveToFirst()) {
                // Column 0 is read as the file name, so the result depends on the provider listing
                // a name column first.
                String dispName = cursor.getString(0);
                Log.e("DISP NAME", "" + dispName);
                // Folders are tried in order: images, sent images, sent video, video, sent GIFs,
                // GIFs, sent documents, documents; a name found in several folders resolves to the
                // first one in this order.
                File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/" + dispName);
                if (file.exists())
                    return file.getPath();
                else {
                    if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent/" + dispName).getPath();
                    else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/" + dispName).exists())
                        return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/" + dispName).getPath();
                }
            } else
                cursor.close();
        }

        return null;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }


    // Maps a file extension to the extension used for the locked copy, ".oo" when unknown
    public String getStorageExtension(String fileExtension, String currentExtension) {
        // Matching is case-insensitive and the result depends only on fileExtension: "JPEG" and
        // "jpg" both give .lj, "mpg" and "m2v" both give .im. A null fileExtension makes
        // equalsIgnoreCase throw, and the empty catch leaves the default .oo.
        String storageExtension = ".oo";
        try {
            if (fileExtension.equalsIgnoreCase("png"))
                storageExtension = ".lp";
            else if (fileExtension.equalsIgnoreCase("jpg"))
                storageExtension = ".lj";
            else if (fileExtension.equalsIgnoreCase("jpeg"))
                storageExtension = ".lj";
            else if (fileExtension.equalsIgnoreCase("gif"))
                storageExtension = ".lg";
            else if (fileExtension.equalsIgnoreCase("svg"))
                storageExtension = ".ls";
            else if (fileExtension.equalsIgnoreCase("tif"))
                storageExtension = ".lt";
            else if (fileExtension.equalsIgnoreCase("bmp"))
                storageExtension = ".lb";
            else if (fileExtension.equalsIgnoreCase("webp"))
                storageExtension = ".lw";

            else if (fileExtension.equalsIgnoreCase("mp4"))
                storageExtension = ".ip";
            else if (fileExtension.equalsIgnoreCase("mov"))
                storageExtension = ".io";
            else if (fileExtension.equalsIgnoreCase("avi"))
                storageExtension = ".ii";
            else if (fileExtension.equalsIgnoreCase("webm"))
                storageExtension = ".iw";
            else if (fileExtension.equalsIgnoreCase("divx"))
                storageExtension = ".ix";
            else if (fileExtension.equalsIgnoreCase("3gp"))
                storageExtension = ".i2";
            else if (fileExtension.equalsIgnoreCase("3gp2"))
                storageExtension = ".i3";
            else if (fileExtension.equalsIgnoreCase("m4v"))
                storageExtension = ".iv";
            else if (fileExtension.equalsIgnoreCase("flv"))
                storageExtension = ".il";
            else if (fileExtension.equalsIgnoreCase("mkv"))
                storageExtension = ".ik";
            else if (fileExtension.equalsIgnoreCase("mpg"))
                storageExtension = ".im";
            else if (fileExtension.equalsIgnoreCase("m2v"))
                storageExtension = ".im";
            else if (fileExtension.equalsIgnoreCase("ogv"))
                storageExtension = ".ig";
            else if (fileExtension.equalsIgnoreCase("vob"))
                storageExtension = ".ib";
            else if (fileExtension.equalsIgnoreCase("mp3"))
                storageExtension = ".a3";
            else if (fileExtension.equalsIgnoreCase("oog"))
                storageExtension = ".ag";
            else if (fileExtension.equalsIgnoreCase("m4a"))
                storageExtension = ".a4";
            else if (fileExtension.equalsIgnoreCase("wav"))
                storageExtension = ".av";
            else if (fileExtension.equalsIgnoreCase("aiff"))
                storageExtension = ".af";
            else if (fileExtension.equalsIgnoreCase("au"))
                storageExtension = ".at";
            else if (fileExtension.equalsIgnoreCase("aa"))
                storageExtension = ".aq";
            else if (fileExtension.equalsIgnoreCase("aac"))
                storageExtension = ".ac";
            else if (fileExtension.equalsIgnoreCase("aax"))
                storageExtension = ".ax";
            else if (fileExtension.equalsIgnoreCase("amr"))
                storageExtension = ".am";
            else if (fileExtension.equalsIgnoreCase("wma"))
                storageExtension = ".ay";
            else if (fileExtension.equalsIgnoreCase("ra"))
                storageExtension = ".ar";
            else if (fileExtension.equalsIgnoreCase("rm"))
                storageExtension = ".as";
            else if (fileExtension.equalsIgnoreCase("raw"))
                storageExtension = ".aw";

            else if (fileExtension.equalsIgnoreCase("txt"))
                storageExtension = ".ot";
            else if (fileExtension.equalsIgnoreCase("rtf"))
                storageExtension = ".or";
            else if (fileExtension.equalsIgnoreCase("pdf"))
                storageExtension = ".of";
            else if (fileExtension.equalsIgnoreCase("doc"))
                storageExtension = ".od";
            else if (fileExtension.equalsIgnoreCase("docx"))
                storageExtension = ".ox";
            else if (fileExtension.equalsIgnoreCase("ppt"))
                storageExtension = ".op";
            else if (fileExtension.equalsIgnoreCase("pptx"))
                storageExtension = ".oy";
            else if (fileExtension.equalsIgnoreCase("xls"))
                storageExtension = ".ol";
            else if (fileExtension.equalsIgnoreCase("xlsx"))
                storageExtension = ".os";
            else if (fileExtension.equalsIgnoreCase("html"))
                storageExtension = ".oh";
            else if (fileExtension.equalsIgnoreCase("htm"))
                storageExtension = ".ov";
            else if (fileExtension.equalsIgnoreCase("xml"))
                storageExtension = ".oz";
            else if (fileExtension.equalsIgnoreCase("csv"))
                storageExtension = ".oc";
            else if (fileExtension.equalsIgnoreCase("apk"))
                storageExtension = ".oa";

            else storageExtension = ".oo";
        } catch (Exception e) {
        }
        return storageExtension;
    }


    /**
     * Imports the single shared stream in the background: onPreExecute shows singleProgressDialog
     * and opens the database, doInBackground stores one file, and onPostExecute shows a summary.
     * Constants.openDatabaseOrRedirect may return null, in which case no file is touched and
     * failed is set.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {
        /**
         * The source file being imported; set in doInBackground and read by onProgressUpdate for
         * the dialog message.
         */
        File currentFile;

        SQLiteDatabase database;
        /**
         * Set to 1 when a copy was stored but the original stayed in place because the SD
         * preference key permission is not true; it adds a red note to the summary.
         */
        int permissionDenied = 0;
        /**
         * Set to 1 when no database was opened; onPostExecute then shows the checkSD toast instead
         * of the summary dialog.
         */
        int failed = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            singleProgressDialog.setMessage(getString(R.string.copying_title));
            singleProgressDialog.show();
            // Opened on the UI thread before the background work starts; a null result is checked
            // at the start of doInBackground.
            database = Constants.openDatabaseOrRedirect(FromshareActivity.this, getApplicationContext());
            // The BrowserApp objects created here are discarded; processisgoing and fromshare are
            // static and are written on the class, and both stay true until onPostExecute or the
            // OK button clears them.
            new BrowserApp();
            BrowserApp.processisgoing = true;
            new BrowserApp();
            BrowserApp.fromshare = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop below runs exactly once: copiedCount is set to 0 and the guard is
            // copiedCount < 1.
            if (database != null) {
                singleProgressDialog.setMax(1);
                copiedCount = 0;

                while (copiedCount < 1) {
                    // The URI comes from getIntent(), which onNewIntent keeps pointing at the
                    // newest share.
                    Uri imageUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);

                    String uriString = imageUri.toString();
                    currentFile = new File(getPathFromUri(getApplicationContext(), imageUri));

                    // Seconds since the epoch; it becomes the first part of the stored file name
                    // and of the stored-name column.
                    String timeNow = String.valueOf(new Date().getTime() / 1000);

                    Log.e("FilePath", currentFile.getPath() + " " + currentFile.getName());

                    // Eight random digits from 1 to 9 form the random part of the name, for
                    // example 48213977.
                    char[] seqRndmChars = "123456789".toCharArray();
                    StringBuilder sb = new StringBuilder();
                    Random rnd = new Random();
                    for (int i = 0; i < 8; i++) {
                        char c = seqRndmChars[rnd.nextInt(seqRndmChars.length)];
                        sb.append(c);
                    }

                    String fileExtension = "";

                    try {
                        // The path is URL-encoded before MimeTypes extracts the extension; a null
                        // result is handled where extraHash is built.
                        fileExtension = MimeTypes.getFileExtension(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    File destination;

                    // file extension and correct name
                    String inputExtension = getStorageExtension(fileExtension, ".jpg");


                    // The extension plus a G is Base64-encoded into the name: for jpg, "jpgG"
                    // becomes "anBnRw==" once trim removes the newline that Base64.DEFAULT
                    // appends, giving 48213977_anBnRw==.
                    String extraHash;
                    if (fileExtension != null)
                        extraHash = fileExtension + "G";
                    else {
                        fileExtension = "";
                        extraHash = "G";
                    }
                    Log.e("Ex1_SINGLE:", "" + extraHash + ",,,," + fileExtension);
                    sb.append("_" + Base64.encodeToString(extraHash.getBytes(), Base64.DEFAULT).trim());

                    // Starts as the text "null"; MimeTypeMap can also return a real null for an
                    // unknown extension, and the later conditions test for both.
                    String fileMimeType = "null";
                    try {
                        if (!fileExtension.equals(""))

                            fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                        else {


                            Log.e("DIRECT HERE:", "^^&^DS&^A");
                            // With no extension, Tika inspects the file content, and the detected
                            // type is mapped back to an extension and then through
                            // getStorageExtension, so a PNG without an extension can still be
                            // stored as .lp.
                            Tika tika = new Tika();
                            try {

                                Log.e("DIRECT HERE:", "^^&^DS&^A");

                                fileMimeType = tika.detect(currentFile);
                                fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType);
                                inputExtension = getStorageExtension(fileExtension, inputExtension);

                            } catch (IOException e) {

                                e.printStackTrace();

                            }
                            Log.e("TIKA WORKED", fileMimeType);

                        }
                    } catch (Exception e) {

                        // Any failure in type detection falls back to the generic .oo storage
                        // extension; fileMimeType keeps whatever value it had reached.
                        Log.e("Exception while getting mimetype & entension", "" + e.toString());

                        inputExtension = ".oo";

                    }

                    // Images (type starting with ima), except those stored as .lg, below
                    // Constants.maxFileSize and with enough RAM get Constants.encryptSuffix in the
                    // name. The full name is then T-48213977_anBnRw== plus the suffix and .lj,
                    // where T is timeNow.
                    if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && currentFile.length() < Constants.maxFileSize && Constants.hasEnoughRam(getApplicationContext())) {
                        sb.append(Constants.encryptSuffix);
                    }
                    File destinationImage = new File(Constants.getStorageRootDir() + "/" + timeNow + "-" + sb + inputExtension);
                    destination = destinationImage;


                    // Makes sure the 'By Share' folder row exists before a file row refers to it;
                    // it is inserted with fixed defaults only when the query finds no such row.
                    Cursor reponame = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share'  ", null);
                    if (reponame.getCount() == 0) {
                        database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES('By Share','111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN')");

                    }
                    reponame.close();
                    // Taken before the move or copy: after a successful move the source path no
                    // longer exists, so this records whether the source was present at the start.
                    boolean alreadyExists = false;
                    if (currentFile.exists())
                        alreadyExists = true;

                    // Skipped sources are paths containing Constants.rootDir, files inside the
                    // app's data directory, and zero-length files; for these savedCount stays 0.
                    if (!currentFile.getPath().contains(Constants.rootDir) && !isAppPrivateFile(currentFile) && currentFile.length() != 0) {
                        // Writable sources are moved; read-only ones take the copy branch further
                        // down.
                        if (currentFile.canWrite()) {
                            try {
                                FileUtils.moveFile(currentFile, destination);
                                Log.e("URL:", "" + URLEncoder.encode(currentFile.getPath(), "UTF-8"));
                                // Bound arguments fill the file row in order: original name,
                                // stored base name, original path, stored path, extension, MIME
                                // type, stored size and two millisecond timestamps, with the
                                // folder fixed to 'By Share'.
                                database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});


                                // For image types other than .lg, and with enough RAM,
                                // Constants.restoreEncryptedFile runs on the stored file after its
                                // row has been written.
                                if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                    Constants con = new Constants();
                                    con.restoreEncryptedFile(getApplicationContext(), destination);
                                }


                                savedCount = 1;

                            } catch (Exception e) {
                                // If the move throws, the file is copied instead. The original is
                                // removed through Constants.deleteSdFile only when the SD
                                // preference key permission is true; otherwise permissionDenied is
                                // set and the original stays in place.
                                try {
                                    destination.createNewFile();
                                    FileUtils.copyFile(currentFile, destination);
                                    Log.e("URL:", "" + URLEncoder.encode(currentFile.getPath(), "UTF-8"));
                                    database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                                    if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                        Constants con = new Constants();
                                        con.restoreEncryptedFile(getApplicationContext(), destination);
                                    }

                                    SharedPreferences memory = getSharedPreferences("SD", 0);
                                    boolean saved = memory.getBoolean("permission", false);
                                    if (!saved)
                                        permissionDenied = 1;
                                    else {
                                        Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                    }
                                    savedCount = 1;
                                } catch (Exception eee) {
                                    // If the fallback copy also fails, the destination file is
                                    // deleted and savedCount stays 0.
                                    destination.delete();
                                }
                                e.printStackTrace();

                            }
                        } else {
                            // Read-only source: the file is copied, then the same SD-permission
                            // rule decides whether the original is removed.
                            try {
                                destination.createNewFile();
                                FileUtils.copyFile(currentFile, destination);

                                database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                                try {
                                    // The inner try lets a null fileMimeType or a failing
                                    // restoreEncryptedFile pass without undoing the copy and row
                                    // already written.
                                    if (fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                        Constants con = new Constants();
                                        con.restoreEncryptedFile(getApplicationContext(), destination);
                                    }

                                } catch (Exception ex) {

                                }

                                SharedPreferences memory = getSharedPreferences("SD", 0);
                                boolean saved = memory.getBoolean("permission", false);
                                if (!saved)
                                    permissionDenied = 1;
                                else {
                                    Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());

                                }
                                savedCount = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure anywhere in this branch deletes the destination file,
                                // and savedCount is not set.
                                destination.delete();
                            }
                        }
                        // Requests media scans of the source, the stored file and the external
                        // storage root, so the media index reflects the move or copy.
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                        // Refreshes the 'By Share' folder row: its file count becomes the number
                        // of non-recycled files in that folder, and when the folder row has
                        // options '1' the new file also becomes its thumbnail.
                        if (alreadyExists == true) {
                            Cursor cr = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup='By Share' and recycle='0' ", null);
                            Cursor profileCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share' and options='1'", null);
                            ContentValues args = new ContentValues();
                            if (profileCursor.getCount() == 1) {

                                args.put(Constants.thumbnailPathColumn, destination.getPath());
                                args.put(Constants.thumbnailTypeColumn, "" + fileMimeType);
                                args.put(Constants.recycleColumn, "0");
                            }
                            args.put(Constants.fileCountColumn, "" + cr.getCount());
                            database.update(Constants.getFoldersTableName(), args, Constants.folderNameColumn + " = 'By Share'", null);
                            cr.close();
                            profileCursor.close();
                            // In this task the database is closed here, after the folder refresh,
                            // or in the skip branch below.
                            database.close();
                        }

                    } else {
                        database.close();
                    }


                    // Incrementing copiedCount ends the loop after this single item;
                    // publishProgress passes the new count to onProgressUpdate.
                    copiedCount++;
                    publishProgress(copiedCount);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else
                failed = 1;
            return null;
        }


        /**
         * Runs on the UI thread; it shows the current file name and moves the bar to copiedCount,
         * which is 1 after the only item.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            singleProgressDialog.setMessage(currentFile.getName() + "\n");
            singleProgressDialog.setProgress(copiedCount);
        }


        /**
         * Dismisses the progress dialog, then either reports the missing database with a toast or
         * shows the summary. The static share flags are cleared on the toast path, when OK is
         * tapped, or when the dialog cannot be shown.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (singleProgressDialog != null && singleProgressDialog.isShowing()) {
                    singleProgressDialog.setMessage(FromshareActivity.this.getString(R.string.loadingMessage));
                    singleProgressDialog.dismiss();
                }

            } catch (Exception e) {

            }
            if (failed == 1) {

                Toast.makeText(FromshareActivity.this, getString(R.string.checkSD), Toast.LENGTH_SHORT).show();
                new BrowserApp();
                BrowserApp.processisgoing = false;
                new BrowserApp();
                BrowserApp.fromshare = false;

            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(FromshareActivity.this);


                TextView title = new TextView(getApplicationContext());
                title.setText(getString(R.string.app_name));

                title.setTextSize(20);

                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                alert.setCustomTitle(title);

                alert.setPositiveButton(FromshareActivity.this.getString(R.string.alert_ok), null);
                alert.setCancelable(false);
                String message = "";

                // The summary reports 1 or 0 added files; the HTML text passes through
                // Constants.fromHtml and toString before it is set as the message.
                if (savedCount == 1)
                    message = "<font color=#40bd40> 1</font> " + FromshareActivity.this.getString(R.string.file_added);
                else if (savedCount == 0)
                    message = "<font color=#40bd40> 0</font> " + FromshareActivity.this.getString(R.string.file_added);


                // A stored copy whose original could not be removed adds the pending_permission
                // note after the count.
                if (permissionDenied == 1) {
                    message = message + "<br/><br/><font color=#FF0000> " + FromshareActivity.this.getString(R.string.pending_permission) + "</font>";
                }
                alert.setMessage(Constants.fromHtml(message).toString().trim());

                // Showing the dialog can throw once the activity window is gone; the catch then
                // only resets the flags.
                try {

                    final AlertDialog dialog = alert.create();
                    dialog.show();

                    int color = ThemeActivity.getActionBarColor(getApplicationContext());
                    System.out.println("Color-----" + color);

                    dialog.getButton(
                            Dialog.BUTTON_POSITIVE).setTextColor(
                            color);


                    // The positive button's listener is replaced after show, so OK dismisses the
                    // dialog, finishes the activity and clears the static flags together.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            FromshareActivity.this.finish();
                            new BrowserApp();
                            BrowserApp.processisgoing = false;
                            new BrowserApp();
                            BrowserApp.fromshare = false;
                        }
                    });

                } catch (Exception e) {
                    Log.e("Window Bad Token Exception:", "Activity is closed before showing alert dialog");
                    new BrowserApp();
                    BrowserApp.processisgoing = false;
                    new BrowserApp();
                    BrowserApp.fromshare = false;
                }


            }


        }
    }


    /**
     * Imports every URI in streamUris in the order shared, using the same naming, storing and
     * folder-refresh steps as lockinitiated. It counts stored items in savedCount and reports
     * stored and skipped counts at the end; unlike the single task, it keeps one database open for
     * the whole batch and closes it in onPostExecute.
     */
    public class lockinitiatedmultiple extends AsyncTask<Void, Integer, Void> {
        File currentFile;
        private LayoutInflater inflater;
        private View dialogView;
        SQLiteDatabase database;
        int permissionDenied = 0;
        /**
         * Read when the task object is constructed in handleIntent, so it holds the list from the
         * intent that was current at that moment.
         */
        ArrayList<Parcelable> streamUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        /**
         * Set to 1 when no database was opened; onPostExecute then shows the checkSD toast instead
         * of the summary.
         */
        int failed = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // savedCount belongs to the activity, so it is reset here before this batch starts
            // counting.
            savedCount = 0;
            // The dialog is shown first and its content then replaced by copying_dialog; from here
            // on progress goes to views inside dialogView, not to the ProgressDialog's own bar.
            multipleProgressDialog.show();
            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.copying_dialog, null);
            multipleProgressDialog.setContentView(dialogView);
            database = Constants.openDatabaseOrRedirect(FromshareActivity.this, getApplicationContext());


            // The toolbar header in the custom layout takes the app name and the theme's action
            // bar color, like the title of the single-file dialog.
            Toolbar toolbar = dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.app_name));
            try {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            } catch (Exception e) {
            }
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

            TextView progressPercent = dialogView.findViewById(R.id.d_progress_percent);
            progressPercent.setText(getString(R.string.copying_title));

            new BrowserApp();
            BrowserApp.processisgoing = true;
            new BrowserApp();
            BrowserApp.fromshare = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The ProgressDialog's maximum and the custom bar's maximum are both set to the item
            // count, for example 8 for eight URIs.
            multipleProgressDialog.setMax(streamUris.size());
            copiedCount = 0;
            copiedCount = 0;


            ProgressBar progressBar = (ProgressBar) dialogView
                    .findViewById(R.id.d_progress_bar);
            progressBar.setMax(streamUris.size());

            if (database != null) {
                // Declared outside the loop: once any item's source existed, the folder row is
                // refreshed again for every later item that passes the skip check.
                boolean alreadyExists = false;

                while (copiedCount < streamUris.size()) {

                    // copiedCount doubles as the list index, so items are handled in the order
                    // they were shared.
                    Uri imageUri = (Uri) streamUris.get(copiedCount);

                    String uriString = imageUri.toString();
                    currentFile = new File(getPathFromUri(getApplicationContext(), imageUri));
                    String timeNow = String.valueOf(new Date().getTime() / 1000);

                    Log.e("FilePath", currentFile.getPath() + " " + currentFile.getName());
                    // Random digits for the stored file name

                    char[] seqRndmChars = "123456789".toCharArray();
                    StringBuilder sb = new StringBuilder();
                    Random rnd = new Random();
                    for (int i = 0; i < 8; i++) {
                        char c = seqRndmChars[rnd.nextInt(seqRndmChars.length)];
                        sb.append(c);
                    }


                    String fileExtension = "";

                    try {
                        fileExtension = MimeTypes.getFileExtension(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    File destination;

                    // file extension and correct name
                    String inputExtension = ".oo";

                    // Same mapping as getStorageExtension, written inline; a null fileExtension
                    // throws on equalsIgnoreCase and the catch picks .oo.
                    try {
                        if (fileExtension.equalsIgnoreCase("png"))
                            inputExtension = ".lp";
                        else if (fileExtension.equalsIgnoreCase("jpg"))
                            inputExtension = ".lj";
                        else if (fileExtension.equalsIgnoreCase("jpeg"))
                            inputExtension = ".lj";
                        else if (fileExtension.equalsIgnoreCase("gif"))
                            inputExtension = ".lg";
                        else if (fileExtension.equalsIgnoreCase("svg"))
                            inputExtension = ".ls";
                        else if (fileExtension.equalsIgnoreCase("tif"))
                            inputExtension = ".lt";
                        else if (fileExtension.equalsIgnoreCase("bmp"))
                            inputExtension = ".lb";
                        else if (fileExtension.equalsIgnoreCase("webp"))
                            inputExtension = ".lw";

                        else if (fileExtension.equalsIgnoreCase("mp4"))
                            inputExtension = ".ip";
                        else if (fileExtension.equalsIgnoreCase("mov"))
                            inputExtension = ".io";
                        else if (fileExtension.equalsIgnoreCase("avi"))
                            inputExtension = ".ii";
                        else if (fileExtension.equalsIgnoreCase("webm"))
                            inputExtension = ".iw";
                        else if (fileExtension.equalsIgnoreCase("divx"))
                            inputExtension = ".ix";
                        else if (fileExtension.equalsIgnoreCase("3gp"))
                            inputExtension = ".i2";
                        else if (fileExtension.equalsIgnoreCase("3gp2"))
                            inputExtension = ".i3";
                        else if (fileExtension.equalsIgnoreCase("m4v"))
                            inputExtension = ".iv";
                        else if (fileExtension.equalsIgnoreCase("flv"))
                            inputExtension = ".il";
                        else if (fileExtension.equalsIgnoreCase("mkv"))
                            inputExtension = ".ik";
                        else if (fileExtension.equalsIgnoreCase("mpg"))
                            inputExtension = ".im";
                        else if (fileExtension.equalsIgnoreCase("m2v"))
                            inputExtension = ".im";
                        else if (fileExtension.equalsIgnoreCase("ogv"))
                            inputExtension = ".ig";
                        else if (fileExtension.equalsIgnoreCase("vob"))
                            inputExtension = ".ib";
                        else if (fileExtension.equalsIgnoreCase("mp3"))
                            inputExtension = ".a3";
                        else if (fileExtension.equalsIgnoreCase("oog"))
                            inputExtension = ".ag";
                        else if (fileExtension.equalsIgnoreCase("m4a"))
                            inputExtension = ".a4";
                        else if (fileExtension.equalsIgnoreCase("wav"))
                            inputExtension = ".av";
                        else if (fileExtension.equalsIgnoreCase("aiff"))
                            inputExtension = ".af";
                        else if (fileExtension.equalsIgnoreCase("au"))
                            inputExtension = ".at";
                        else if (fileExtension.equalsIgnoreCase("aa"))
                            inputExtension = ".aq";
                        else if (fileExtension.equalsIgnoreCase("aac"))
                            inputExtension = ".ac";
                        else if (fileExtension.equalsIgnoreCase("aax"))
                            inputExtension = ".ax";
                        else if (fileExtension.equalsIgnoreCase("amr"))
                            inputExtension = ".am";
                        else if (fileExtension.equalsIgnoreCase("wma"))
                            inputExtension = ".ay";
                        else if (fileExtension.equalsIgnoreCase("ra"))
                            inputExtension = ".ar";
                        else if (fileExtension.equalsIgnoreCase("rm"))
                            inputExtension = ".as";
                        else if (fileExtension.equalsIgnoreCase("raw"))
                            inputExtension = ".aw";

                        else if (fileExtension.equalsIgnoreCase("txt"))
                            inputExtension = ".ot";
                        else if (fileExtension.equalsIgnoreCase("rtf"))
                            inputExtension = ".or";
                        else if (fileExtension.equalsIgnoreCase("pdf"))
                            inputExtension = ".of";
                        else if (fileExtension.equalsIgnoreCase("doc"))
                            inputExtension = ".od";
                        else if (fileExtension.equalsIgnoreCase("docx"))
                            inputExtension = ".ox";
                        else if (fileExtension.equalsIgnoreCase("ppt"))
                            inputExtension = ".op";
                        else if (fileExtension.equalsIgnoreCase("pptx"))
                            inputExtension = ".oy";
                        else if (fileExtension.equalsIgnoreCase("xls"))
                            inputExtension = ".ol";
                        else if (fileExtension.equalsIgnoreCase("xlsx"))
                            inputExtension = ".os";
                        else if (fileExtension.equalsIgnoreCase("html"))
                            inputExtension = ".oh";
                        else if (fileExtension.equalsIgnoreCase("htm"))
                            inputExtension = ".ov";
                        else if (fileExtension.equalsIgnoreCase("xml"))
                            inputExtension = ".oz";
                        else if (fileExtension.equalsIgnoreCase("csv"))
                            inputExtension = ".oc";
                        else if (fileExtension.equalsIgnoreCase("apk"))
                            inputExtension = ".oa";

                        else inputExtension = ".oo";
                    } catch (Exception e) {
                        inputExtension = ".oo";
                    }
                    // Built as in the single task: the extension plus G, Base64-encoded, is
                    // appended after an underscore; a null extension becomes an empty string so
                    // the MIME lookup below goes to Tika.
                    String extraHash;
                    if (fileExtension != null)
                        extraHash = fileExtension + "G";
                    else {
                        fileExtension = "";
                        extraHash = "G";
                    }
                    Log.e("Ex1:", "" + extraHash);
                    sb.append("_" + Base64.encodeToString(extraHash.getBytes(), Base64.DEFAULT).trim());

                    String fileMimeType = "null";

                    // Same detection order as the single task: MimeTypeMap for a known extension,
                    // Tika content detection otherwise, with .oo on any exception.
                    try {
                        if (!fileExtension.equals(""))
                            fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                        else {


                            Tika tika = new Tika();
                            try {

                                fileMimeType = tika.detect(currentFile);
                                fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileMimeType);
                                inputExtension = getStorageExtension(fileExtension, inputExtension);

                            } catch (IOException e) {

                                e.printStackTrace();

                            }
                            Log.e("TIKA WORKED", "" + fileMimeType + "*()*" + inputExtension);

                        }
                    } catch (Exception e) {
                        inputExtension = ".oo";

                    }


                    // Same name-suffix rule as the single task: image type, not .lg, under
                    // Constants.maxFileSize and enough RAM.
                    if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && currentFile.length() < Constants.maxFileSize && Constants.hasEnoughRam(getApplicationContext())) {
                        sb.append(Constants.encryptSuffix);
                    }
                    File destinationImage = new File(Constants.getStorageRootDir() + "/" + timeNow + "-" + sb + inputExtension);
                    destination = destinationImage;


                    // Checked for every item; after the first insert the row exists, so later
                    // items of the batch find it and insert nothing.
                    Cursor reponame = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share'  ", null);
                    if (reponame.getCount() == 0) {
                        database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES('By Share','111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN')");

                    }
                    reponame.close();
                    // Only ever set to true inside the loop and never reset between items.
                    if (currentFile.exists())
                        alreadyExists = true;
                    // Same skip rule as the single task; skipped items do not raise savedCount, so
                    // the summary counts them as skipped.
                    if (!currentFile.getPath().contains(Constants.rootDir) && !isAppPrivateFile(currentFile) && currentFile.length() != 0) {

                        // Writable sources are moved; read-only ones go straight to the copy
                        // branch.
                        if (currentFile.canWrite()) {
                            try {

                                FileUtils.moveFile(currentFile, destination);
                                database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});


                                if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                    Constants con = new Constants();
                                    con.restoreEncryptedFile(getApplicationContext(), destination);
                                }


                                // Counted only after the move, the row insert and the optional
                                // restore step have all completed without an exception.
                                savedCount++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The move failed, so the file is copied instead, and the SD
                                // preference key permission decides whether the original is
                                // removed or permissionDenied is set.
                                try {
                                    destination.createNewFile();
                                    FileUtils.copyFile(currentFile, destination);
                                    database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});


                                    if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                        Constants con = new Constants();
                                        con.restoreEncryptedFile(getApplicationContext(), destination);
                                    }

                                    SharedPreferences memory = getSharedPreferences("SD", 0);
                                    boolean saved = memory.getBoolean("permission", false);
                                    if (!saved)
                                        permissionDenied = 1;
                                    else {
                                        Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                    }
                                    savedCount++;
                                } catch (Exception eee) {
                                    // Both the move and the copy failed: the destination is
                                    // deleted and the item ends up in the skipped count.
                                    destination.delete();
                                }

                            }
                        } else {
                            // Read-only source: the file is copied, its row is written, and the
                            // original is handled by the same SD-permission rule.
                            try {

                                destination.createNewFile();

                                FileUtils.copyFile(currentFile, destination);

                                database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), timeNow + "-" + sb, currentFile.getPath(), destination.getPath(), String.valueOf(fileExtension), String.valueOf(fileMimeType), String.valueOf(destination.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                                if (fileMimeType != null && !fileMimeType.equals(null) && !fileMimeType.equals("null") && fileMimeType.startsWith("ima") && !inputExtension.equals(".lg") && Constants.hasEnoughRam(getApplicationContext())) {
                                    Constants con = new Constants();
                                    con.restoreEncryptedFile(getApplicationContext(), destination);
                                }

                                SharedPreferences memory = getSharedPreferences("SD", 0);
                                boolean saved = memory.getBoolean("permission", false);
                                if (!saved)
                                    permissionDenied = 1;
                                else {
                                    Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                }
                                savedCount++;


                            } catch (Exception e) {
                                // A failure in the copy branch deletes the destination, and the
                                // item is not counted as saved.
                                destination.delete();
                            }
                        }
                        // Same three media-scan requests as the single task, sent once per item
                        // that passed the skip check.
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));
                        FromshareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                        if (alreadyExists == true) {
                            Cursor cr = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup='By Share' and recycle='0' ", null);
                            Cursor profileCursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share' and options='1'", null);
                            ContentValues args = new ContentValues();
                            // Errors while refreshing the folder row are swallowed so the batch
                            // goes on with the next item; the database is not closed here.
                            try {
                                if (profileCursor.getCount() == 1) {

                                    args.put(Constants.thumbnailPathColumn, destination.getPath());
                                    args.put(Constants.thumbnailTypeColumn, "" + fileMimeType);
                                    args.put(Constants.recycleColumn, "0");
                                }

                                args.put(Constants.fileCountColumn, "" + cr.getCount());

                                database.update(Constants.getFoldersTableName(), args, Constants.folderNameColumn + " = 'By Share'", null);
                                cr.close();
                                profileCursor.close();
                            } catch (Exception ee) {

                            }
                        }
                    }
                    // copiedCount also advances for skipped and failed items, so each URI is
                    // visited once.
                    copiedCount++;
                    publishProgress(copiedCount);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else

                failed = 1;
            return null;
        }


        /**
         * Runs on the UI thread with the views of the inflated copying_dialog: the bar moves to
         * copiedCount and the labels show the current file name, the percentage and a done/total
         * count.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            ProgressBar progressBar = (ProgressBar) dialogView
                    .findViewById(R.id.d_progress_bar);
            progressBar.setProgress(copiedCount);

            ProgressBar progressIndeterminate = (ProgressBar) dialogView
                    .findViewById(R.id.d_progress_bar_indeterminate);

            TextView progressPercent = dialogView.findViewById(R.id.d_progress_percent);
            progressPercent.setText(currentFile.getName());
            TextView textProgress = dialogView.findViewById(R.id.d_progress_state);
            // The percentage is copiedCount over the bar maximum, rounded: 3 of 8 gives 37.5,
            // shown as 38%, while the indicator below shows 3/8.
            textProgress.setText(Math.round((Double.valueOf(copiedCount) / Double.valueOf(progressBar.getMax())) * 100) + "%");

            TextView singleProgressIndicator = dialogView.findViewById(R.id.d_progress_indicator);
            singleProgressIndicator.setText(copiedCount + "/" + progressBar.getMax());
        }


        /**
         * Dismisses the progress dialog, then shows either the checkSD toast or the summary of
         * stored and skipped items; the static share flags are cleared on every branch below.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (multipleProgressDialog != null && multipleProgressDialog.isShowing()) {
                    multipleProgressDialog.setMessage(FromshareActivity.this.getString(R.string.loadingMessage));
                    multipleProgressDialog.dismiss();
                }

            } catch (Exception e) {

            }
            if (failed == 1) {

                Toast.makeText(FromshareActivity.this, getString(R.string.checkSD), Toast.LENGTH_SHORT).show();
                new BrowserApp();
                BrowserApp.fromshare = false;
                new BrowserApp();
                BrowserApp.processisgoing = false;
            } else {
                // The batch's database is closed only here; on the failed path no database was
                // opened.
                database.close();
                AlertDialog.Builder alert = new AlertDialog.Builder(FromshareActivity.this);

                TextView title = new TextView(FromshareActivity.this.getApplicationContext());
                title.setText(getString(R.string.app_name));
                title.setTextSize(20);
                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getActionBarColor(
                        getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));

                alert.setCustomTitle(title);
                alert.setCancelable(false);
                alert.setPositiveButton(FromshareActivity.this.getString(R.string.alert_ok), null);
                String message = "";
                // Items not stored are the shared count minus savedCount: 10 shared with 7 stored
                // give "7" added in green and "3" skipped in red; with nothing unsaved only the
                // added line appears.
                int unsavedItems = streamUris.size() - savedCount;
                if (unsavedItems != 0) {
                    message = "<font color=#40bd40> " + (streamUris.size() - unsavedItems) + "</font> " + FromshareActivity.this.getString(R.string.file_added);
                    if (unsavedItems > 0)
                        message += "<br/><br/><font color=#FF0000> " + unsavedItems + "</font> " + FromshareActivity.this.getString(R.string.file_skipped);

                } else {

                    message = "<font color=#40bd40> " + savedCount + "</font> " + FromshareActivity.this.getString(R.string.file_added);

                }
                // If any copy kept its original because of the SD preference, the
                // pending_permission note is appended.
                if (permissionDenied == 1)
                    message = message + "<br/><br/><font color=#FF0000> " + FromshareActivity.this.getString(R.string.pending_permission) + "</font>";

                alert.setMessage(Constants.fromHtml(message).toString().trim());

                try {

                    final AlertDialog dialog = alert.create();
                    dialog.show();

                    int color = ThemeActivity.getActionBarColor(getApplicationContext());
                    System.out.println("Color-----" + color);

                    dialog.getButton(
                            Dialog.BUTTON_POSITIVE).setTextColor(
                            color);


                    // OK dismisses the dialog, finishes the activity and clears both static flags.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            FromshareActivity.this.finish();
                            new BrowserApp();
                            BrowserApp.fromshare = false;
                            new BrowserApp();
                            BrowserApp.processisgoing = false;
                        }
                    });

                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            FromshareActivity.this.finish();
                            new BrowserApp();
                            BrowserApp.fromshare = false;
                            new BrowserApp();
                            BrowserApp.processisgoing = false;
                        }
                    });


                } catch (Exception e) {
                    // If the dialog cannot be built, shown or wired, a long msgAddFileSuccess
                    // toast is shown and the flags are cleared; the activity is not finished here.
                    Toast.makeText(getApplicationContext(), FromshareActivity.this.getString(R.string.msgAddFileSuccess), Toast.LENGTH_LONG).show();
                    new BrowserApp();
                    BrowserApp.fromshare = false;
                    new BrowserApp();
                    BrowserApp.processisgoing = false;
                }

            }


        }
    }



}
