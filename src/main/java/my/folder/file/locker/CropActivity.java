/*
 * Lets the user crop and rotate an image from the locker, then either overwrite the source or
 * store the result as a new locker entry. onCreate puts a working copy of the image in
 * Constants.editDir and loads it into the CropImageView. When the name carries
 * Constants.unencryptedMarker, that copy has a leading block of bytes removed. The options menu
 * drives the cropper and opens a three-button save dialog. Each save path takes the cropped bitmap
 * on the UI thread in onPreExecute, then on a background thread writes it as a JPEG under editDir,
 * passes it on, deletes editDir and closes the screen; "save as new" also adds a database row and
 * updates the folder's count.
 */
package my.folder.file.locker;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;

/**
 * Implements the cropper's completion listener, but every save path here reads the result
 * synchronously through getCroppedImage instead.
 */
public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {

    private CropImageView cropImageView;

    /**
     * Running rotation in degrees. It starts from the view's own rotation after loading and grows
     * by 90 on each rotate action, e.g. 0, 90, 180, 270, 360.
     */
    private float rotation;

    // Uri of the image shown in the cropper.
    private Uri uri;
    /**
     * Path from the "uri" extra. Its name decides which save branch runs and is the base for the
     * working-copy and database names.
     */
    private File sourceFile;
    private String folderName;
    /**
     * Same path as sourceFile, kept as the file to overwrite when the user picks "replace old".
     */
    private File originalFile;
    /**
     * Pass counter for lockinitiated's loop. It is reset to 0 before the loop and raised once per
     * pass, on success or failure, so with a limit of 1 the loop makes a single pass.
     */
    private int processedCount = 0;

    /**
     * Tints the status bar with the theme's action-bar color: directly on Lollipop and later,
     * through SystemBarTintManager on KitKat, and not at all below that. It then applies the app's
     * night-mode setting to the AppCompat delegate.
     */
    public void setupSystemBars() {
        int statusbarcolor = ThemeActivity.getActionBarColor(CropActivity.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(statusbarcolor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(CropActivity.this);
            tintManager.setStatusBarTintColor(statusbarcolor);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the night mode and bar color are in place before the
        // content view is inflated.
        setupSystemBars();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_cropper);

        Toolbar mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setBackgroundColor(ThemeActivity.getActionBarColor(CropActivity.this));
        setSupportActionBar(mtoolbar);
        mtoolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Edit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Makes sure the working folder exists before a copy is written into it.
        new File(Constants.editDir).mkdirs();
        cropImageView = findViewById(R.id.cropImageView);


        // The "uri" extra is used as a plain file path: it is wrapped in a File here and turned
        // into a file Uri below.
        sourceFile = new File(getIntent().getStringExtra("uri"));
        originalFile = new File(getIntent().getStringExtra("uri"));
        folderName = getIntent().getStringExtra("foldername");
        // Starts out pointing at the source itself, so if making the working copy below fails, the
        // cropper still loads the original.
        uri = Uri.fromFile(new File(getIntent().getStringExtra("uri")));

        Log.e("Usable Space:", "" + Constants.formatFileSize((new File(Environment.getExternalStorageDirectory().getPath())).getUsableSpace()));
        Log.e("Needed Space:", "" + Constants.formatFileSize((sourceFile.length() * 2) + 5000000));
        // Needs more than twice the file size plus 5,000,000 bytes free on external storage. E.g.
        // a 3,000,000-byte image needs over 11,000,000 usable bytes; otherwise only a toast is
        // shown and no image is loaded.
        if ((new File(Environment.getExternalStorageDirectory().getPath())).getUsableSpace() > (sourceFile.length() * 2) + (5000000)) {
            // Checks the name without its extension, so "photo" + marker + ".jpg" takes this
            // branch.
            if (sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf(".")).endsWith(Constants.unencryptedMarker)) {
                try {
                    // Reads the whole file into memory in 1024-byte chunks.
                    FileInputStream st = new FileInputStream(sourceFile);
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int len = 0;
                    while ((len = st.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    st.close();
                    byte[] encryptedData = byteBuffer.toByteArray();
                    // The bundled "enc" drawable is read only for its length, which is the number
                    // of leading bytes to drop from the file.
                    Uri u = Uri.parse("android.resource://my.folder.file.locker/drawable/" + "enc");
                    InputStream is = getContentResolver().openInputStream(u);
                    byte[] rawData = new byte[is.available()];
                    is.read(rawData, 0, rawData.length);
                    is.close();
                    // Keeps everything after that prefix, since the end index works out to
                    // encryptedData.length. E.g. a 10,000-byte file and a 2,000-byte resource give
                    // bytes 2,000 through 9,999.
                    byte[] unencrypted = Arrays.copyOfRange(encryptedData, rawData.length, rawData.length + (encryptedData.length - rawData.length));
                    // Any old working copy with the same name is removed first.
                    File exist = new File(Constants.editDir + sourceFile.getName());
                    exist.delete();
                    FileOutputStream fileOutputStream = new FileOutputStream(Constants.editDir + sourceFile.getName());
                    fileOutputStream.write(unencrypted);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // Points the cropper at the stripped working copy instead of the source.
                    uri = Uri.fromFile(new File(Constants.editDir + sourceFile.getName()));
                    Log.e("Saved:", "Ok");
                } catch (Exception e) {
                    Log.e("Not Saved:", "Ok");
                }
            } else {
                try {
                    File exist = new File(Constants.editDir + sourceFile.getName());
                    exist.delete();
                    // Files without the marker are copied unchanged into editDir.
                    FileUtils.copyFile(sourceFile, new File(Constants.editDir + sourceFile.getName()));
                    uri = Uri.fromFile(new File(Constants.editDir + sourceFile.getName()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("EDIT IMAGE PATH:", "" + uri);
            // Loads asynchronously; rotation is then read from the view's rotation property, not
            // from the image.
            cropImageView.setImageUriAsync(uri);
            rotation = cropImageView.getRotation();
            cropImageView.setCropRect(new Rect(1000, 1000, 1000, 1000));
        } else {
            Toast.makeText(CropActivity.this, getString(R.string.cantaddfiles), Toast.LENGTH_SHORT).show();
        }
    }

    // UI actions.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Puts the crop window back to its default.
            case R.id.crop_image:
                cropImageView.resetCropRect();
                return true;
            // Selects the whole image as the crop area.
            case R.id.full_image:
                cropImageView.cropWholeImage();

                return true;
            case R.id.include_file:
                showSaveDialog();
                return true;
            case R.id.rotate_image:
                // Each tap adds a quarter turn, and the float is truncated to int for the cropper,
                // e.g. 270f becomes 270.
                rotation = rotation + 90;
                cropImageView.setRotatedDegrees((int) rotation);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Offers three choices: cancel, replace the source with the crop, or save the crop as a new
     * locker entry through lockinitiated.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CropActivity.this);

        // A custom TextView title, so it can take the action-bar color as its background.
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(getString(R.string.title_edit_image));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.accent_material_dark));
        builder.setCustomTitle(title);
        builder.setMessage("\n" + getString(R.string.saveimage));


        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.replaceold), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Same marker test as in onCreate. Marked files are rewritten through
                // Constants.restoreEncryptedFileCopy; others are overwritten with the JPEG
                // directly.
                if (sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf(".")).endsWith(Constants.unencryptedMarker)) {
                    new AsyncTask<Void, Void, Void>() {

                        ProgressDialog progressDialog;
                        Bitmap bitmap;


                        @Override
                        protected Void doInBackground(Void... params) {

                            // bitmap comes from onPreExecute. Without it nothing is written,
                            // though onPostExecute still dismisses the dialog.
                            if (bitmap == null) {
                                return null;
                            }
                            Log.e("have to rewrite", "oh");
                            // Named "CROP_" plus the source name inside editDir, so it does not
                            // clash with the working copy of the same name.
                            File f_encrypt = new File(Constants.editDir + "CROP_" + sourceFile.getName());
                            f_encrypt.delete();
                            try (FileOutputStream out = new FileOutputStream(f_encrypt)) {
                                // Written as a quality-90 JPEG, whatever the source format was.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            // Passes the cropped JPEG and the original path on, then removes the
                            // temporary JPEG and the whole working folder.
                            new Constants().restoreEncryptedFileCopy(getApplicationContext(), f_encrypt, originalFile);
                            f_encrypt.delete();
                            try {
                                FileUtils.deleteDirectory(new File(Constants.editDir));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            CropActivity.this.finish();
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progressDialog = new ProgressDialog(CropActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Saving the image");
                            progressDialog.show();
                            // Taken on the UI thread before doInBackground starts, so the
                            // background work uses the crop as it stood when the button was
                            // pressed.
                            bitmap = cropImageView.getCroppedImage();
                        }

                        @Override
                        protected void onPostExecute(Void o) {
                            super.onPostExecute(o);
                            try {
                                // Clears the gallery's paused flag. Any exception here, including
                                // one from a missing gallery instance, is ignored.
                                SubGallery_new.instance.paused = false;
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }.execute();
                } else {// this is not an encrypted file

                    new AsyncTask<Void, Void, Void>() {

                        ProgressDialog progressDialog;
                        Bitmap bitmap;

                        @Override
                        protected Void doInBackground(Void... params) {

                            Log.e("Its not a encrypted file", "oh");
                            try {

                                File f = new File(Constants.editDir + "CROP_" + sourceFile.getName());
                                f.delete();
                                try (FileOutputStream out = new FileOutputStream(f)) {
                                    // A false return from compress becomes an IOException. That
                                    // skips the delete and copy below, so the original survives a
                                    // failed write.
                                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                        throw new IOException("JPEG not written");
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    throw ex;
                                }
                                // The original is removed before the copy. copyFile's true
                                // argument keeps the JPEG's modified date on the new file.
                                FileUtils.forceDelete(originalFile);
                                FileUtils.copyFile(f, originalFile, true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The working folder is removed whether or not the overwrite
                                // succeeded.
                                FileUtils.deleteDirectory(new File(Constants.editDir));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CropActivity.this.finish();
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progressDialog = new ProgressDialog(CropActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Saving the image");
                            progressDialog.show();
                            bitmap = cropImageView.getCroppedImage();
                        }

                        @Override
                        protected void onPostExecute(Void o) {
                            super.onPostExecute(o);
                            try {
                                SubGallery_new.instance.paused = false;
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }.execute();

                }
            }
        });
        builder.setPositiveButton(getString(R.string.saveasnew), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // A new task instance is created on each click, since an AsyncTask can be executed
                // only once.
                new lockinitiated().execute();

            }
        });


        AlertDialog toshow = builder.create();
        try {
            // Any exception from show() is ignored, and no dialog appears.
            toshow.show();
        } catch (Exception e) {
        }
    }

    // Crop image listener
    @Override
    public void onCropImageComplete(CropImageView cview, CropImageView.CropResult cresut) {
        // Only logs; nothing here reads the crop result.
        Log.e("Listener called here", "ok");


    }

    /**
     * Saves the crop as a new locker entry. It picks a free name, writes the JPEG and moves it
     * into the storage root under a generated name. It then records it in the files table and
     * updates the folder row.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {

        private final ProgressDialog progressDialog = new ProgressDialog(CropActivity.this);

        Bitmap bitmap;


        String fileName;
        File editFolder;
        StringBuilder sb;
        File tempFile;
        File destFile;
        int errorCount = 0;
        int savedCount = 0;
        /**
         * Opened when the task is constructed and closed in onPostExecute, so each instance holds
         * its own connection for its whole run.
         */
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(CropActivity.this, getApplicationContext());
        ArrayList<Integer> itemsToBeRemoved = new ArrayList<>();
        /**
         * Source paths left on disk because the "permission" flag in the "SD" preferences is
         * false.
         */
        ArrayList<String> toBesavedInPref = new ArrayList<>();

        /**
         * Builds the non-cancelable progress dialog up front; it is only shown in onPreExecute.
         */
        public lockinitiated() {
            progressDialog.setCancelable(false);
            TextView title = new TextView(CropActivity.this);
            title.setText(getString(R.string.processissrunning));
            title.setTextSize(20);
            title.setPadding(30, 30, 30, 30);
            title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
            title.setTextColor(getResources().getColor(R.color.accent_material_dark));
            progressDialog.setCustomTitle(title);
            progressDialog.setMessage("Save the image");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            new BrowserApp();
            // processisgoing is static. It is set here and cleared in onPostExecute, marking the
            // save as running.
            BrowserApp.processisgoing = true;
            try {
                // If cropping throws, a toast reports it, bitmap becomes null and doInBackground
                // returns at once.
                bitmap = cropImageView.getCroppedImage();
            } catch (Exception e) {
                Toast.makeText(CropActivity.this, "Bitmap too large exception", Toast.LENGTH_SHORT).show();
                bitmap = null;

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (bitmap == null) {
                return null;
            }
            try {

                try {
                    // Strips the extension. A name without a dot makes lastIndexOf return -1,
                    // substring throws, and the full name is used instead.
                    fileName = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));

                } catch (Exception e) {
                    fileName = sourceFile.getName();

                }

                // If a row's encryptname matches, its column 1 value (the file's name) replaces
                // fileName.
                Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where encryptname=?", new String[]{String.valueOf(fileName)});

                if (cursor.moveToNext()) {
                    fileName = cursor.getString(1);//getting the name of the file
                }
                cursor.close();
                int counter = 0;
                Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where name=?", new String[]{String.valueOf(fileName)});
                int c = cursor1.getCount();
                cursor1.close();

                // prefix "(n)" until the name is not taken yet
                while (c >= 1) {
                    // Removes an earlier "(n)" prefix before adding the next, so prefixes don't
                    // stack. E.g. if "photo" is taken it becomes "(0)photo", and if that is taken
                    // too, "(1)photo".
                    fileName = fileName.replaceFirst("^\\(\\d+\\)", "");
                    fileName = "(" + counter + ")" + fileName;
                    Log.e("TEMP NAME:", fileName);
                    Cursor cursor2 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where name=?", new String[]{fileName});

                    c = cursor2.getCount();
                    cursor2.close();
                    counter++;

                }

                // The JPEG is written into editDir under the chosen name, which becomes the first
                // value of the new row.
                File f_encrypt = new File(Constants.editDir + fileName);
                f_encrypt.delete();
                try (FileOutputStream out = new FileOutputStream(f_encrypt)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                editFolder = new File(Constants.rootDir);
                tempFile = f_encrypt;
                if (!editFolder.exists()) { // creating directory if not exist
                    editFolder.mkdirs(); // creating directory
                }

                progressDialog.setMax(1);
                processedCount = 0;

                while (processedCount < 1) {
                    // Seconds since the epoch, combined with the random digits to build the stored
                    // file name.
                    String secs = String.valueOf(new Date().getTime() / 1000);
                    Log.e("FilePath", tempFile.getPath() + " " + tempFile.getName());
                    // Eight digits drawn from 1–9, e.g. "47281936".
                    String CHARS = "123456789";
                    char[] chars = CHARS.toCharArray();
                    sb = new StringBuilder();
                    Random random = new Random();
                    for (int j = 0; j < 8; j++) {
                        char ch = chars[random.nextInt(chars.length)];
                        sb.append(ch);
                    }
                    Log.e("Sb value before:", "" + sb);
                    // The suffix is added only for files under Constants.maxFileSize whose name
                    // doesn't end in "gif", and only when Constants.hasEnoughRam is true.
                    if (tempFile.length() < Constants.maxFileSize && !tempFile.getName().endsWith("gif") && Constants.hasEnoughRam(getApplicationContext())) {
                        sb.append(Constants.encryptSuffix);
                    }
                    Log.e("Sb value after:", "" + sb);
                    MimeTypes mime = new MimeTypes();
                    // The stored name is secs, a dash, the digits, the optional suffix and
                    // MimeTypes' temp extension, placed directly under the storage root.
                    destFile = new File(Constants.getStorageRootDir() + "/" + secs + "-" + sb + mime.getTempExtension(tempFile));
                    String mimeType = "";

                    try {
                        // The path is URL-encoded before the extension lookup; on an encoding
                        // exception mimeType stays the empty string.
                        mimeType = MimeTypes.getFileExtension(URLEncoder.encode(tempFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                        Log.e("Exception in image mime type", "yes");
                    }

                    try {
                        destFile.createNewFile();
                        // Writable sources are moved. createNewFile followed by delete leaves no
                        // file at the target, which commons-io moveFile needs, since it refuses an
                        // existing destination.
                        if (tempFile.canWrite()) {
                            Log.e("File access(move)", "" + tempFile.canWrite());
                            destFile.delete();
                            try {
                                FileUtils.moveFile(tempFile, destFile);

                            } catch (Exception e) {
                                // If the move fails, it falls back to a copy. The source is then
                                // either recorded in toBesavedInPref or deleted through
                                // Constants.deleteSdFile, depending on the "SD" permission flag.
                                Log.e("Second Exception", "" + tempFile.canWrite());
                                destFile.createNewFile();
                                FileUtils.copyFile(tempFile, destFile);
                                if (!getSharedPreferences("SD", 0).getBoolean("permission", false)) {
                                    toBesavedInPref.add(tempFile.getPath());
                                } else {
                                    Constants.deleteSdFile(getApplicationContext(), tempFile.getPath());
                                }


                            }
                        } else {
                            // Non-writable sources are copied, with the same permission-dependent
                            // cleanup.
                            Log.e("File access(copy)", "" + tempFile.canWrite());
                            FileUtils.copyFile(tempFile, destFile);
                            if (!getSharedPreferences("SD", 0).getBoolean("permission", false)) {
                                toBesavedInPref.add(tempFile.getPath());
                            } else {
                                Constants.deleteSdFile(getApplicationContext(), tempFile.getPath());
                            }

                        }


                        // The media scanner is told about both the old and the new path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));


                        Log.e("Destiantion", destFile.getPath());

                        // Row values in order: JPEG name, stored base name secs-digits, JPEG path,
                        // stored path, extension, "image/" plus extension, folder, stored size,
                        // then the current time in millis twice. The id is null and the quoted
                        // values are fixed.
                        database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                new Object[]{tempFile.getName(), secs + "-" + sb, tempFile.getPath(), destFile.getPath(), mimeType, "image/" + mimeType, String.valueOf(folderName), String.valueOf(destFile.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                        // Same gif and RAM checks as for the suffix, but without the size limit.
                        if (!tempFile.getName().endsWith("gif") && Constants.hasEnoughRam(getApplicationContext())) {
                            new Constants().restoreEncryptedFile(getApplicationContext(), destFile);
                        }

                        // The folder's file count is recomputed from the rows, so it includes the
                        // row just inserted.
                        Cursor allfiles = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=?", new String[]{String.valueOf(folderName)});
                        savedCount = allfiles.getCount();
                        allfiles.close();

                        cursor1 = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'", new String[]{String.valueOf(folderName)});
                        ContentValues updateDetails = new ContentValues();
                        // Only when exactly one folder row has options '1' does the new file
                        // become the thumbnail. The count is updated either way.
                        if (cursor1.getCount() == 1) {
                            updateDetails.put(Constants.thumbnailPathColumn, destFile.getPath());
                            updateDetails.put(Constants.thumbnailTypeColumn, Constants.imageType);
                        }
                        cursor1.close();

                        updateDetails.put(Constants.fileCountColumn, "" + savedCount);
                        database.update(Constants.getFoldersTableName(), updateDetails, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
                        ++processedCount;
                        this.publishProgress(processedCount);


                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ioe) {
                        // A failure in this pass sets bitmap to null, so onPostExecute shows
                        // "Can't get bitmap!!" instead of closing. The pass still counts, so the
                        // loop ends.
                        bitmap = null;
                        Log.e("Error", ioe.getMessage());
                        ++processedCount;
                        this.publishProgress(processedCount);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("Bitmap", e.toString());
                // Any failure outside the loop, such as a query error, also sets bitmap to null
                // and leads to the same toast.
                bitmap = null;
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.setMessage(getString(R.string.done));
            new BrowserApp();
            BrowserApp.processisgoing = false;
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // Closes the connection opened when the task was built.
            database.close();
            // A non-null bitmap means the save path ran. The screen then closes and the EDIT
            // folder (Constants.editDir, with the plain working copies) is deleted.
            if (bitmap != null) {
                CropActivity.this.finish();
                try {
                    SubGallery_new.instance.paused = false;
                    FileUtils.deleteDirectory(new File(Constants.editDir));
                    Toast toast = Toast.makeText(getApplicationContext(), "Saved as a new file", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(CropActivity.this, "Can't get bitmap!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
