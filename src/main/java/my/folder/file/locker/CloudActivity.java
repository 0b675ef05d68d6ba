/*
 * Drives a Google Drive screen. A switch connects or disconnects a GoogleApiClient with the Drive
 * file scope and stores the choice as the "driveon" flag in the "GDR" preferences. A handler loop
 * checks once a second whether the driveservice service is running. Once connected, the activity
 * starts that service. Button handlers create Drive folders, upload single files, query or pick
 * files and write their contents to external storage. Image rows from the files table are uploaded
 * into the folder held in folderId, either by a plain thread or by the Backgroundtaskimport task
 * that folderCreatedCallback starts. Every Drive call returns through a ResultCallback and passes
 * apiClient, and the uploads also read folderId, so both must be set before those handlers run.
 */
package my.folder.file.locker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;

/**
 * The activity is its own connection listener, so onConnected and onConnectionFailed update this
 * instance's switch, preferences and service directly.
 */
public class CloudActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built lazily, either in onCreate when the saved flag is on or in the switch listener when
     * the user checks it, and then reused for every later connect. Each Drive call in the class
     * passes this client, so none of them can run before it has been built.
     */
    private GoogleApiClient apiClient;
    /**
     * Filled in onActivityResult from the file picker's response extra and then turned into
     * selectedFile there.
     */
    private DriveId selectedDriveId;
    /**
     * Opened read-only in onActivityResult. fileOpenedCallback reads it again to fetch the title
     * and MIME type, so it must still hold the picked file when that callback runs.
     */
    private DriveFile selectedFile;
    /**
     * Target folder for every upload into a folder. It stays null until folderCreatedCallback
     * stores a newly created folder, and createNewFile refuses to run while it is null. Creating a
     * subfolder replaces it, so later uploads land in the newest folder created.
     */
    public DriveId folderId;
    /**
     * Chooses the branch taken by contentsOpenedCallback: true uploads a file through
     * uploadContents, false opens the file picker.
     */
    private boolean createMode = false;
    /**
     * Holds the last file found by listfiles or downloadallfiles. downloadCallback asks it for
     * metadata, so it has to be set before that callback fires.
     */
    private DriveFile currentFile;
    /**
     * A new task is created and executed each time a folder creation succeeds. An AsyncTask
     * instance can run only once.
     */
    Backgroundtaskimport backgroundTask;
    SwitchCompat driveSwitch;
    TextView statusText;
    /**
     * Resource id of the most recent file made by uploadContents, recorded by fileCreatedCallback.
     */
    public String driveFileId;
    /**
     * Created on the UI thread in onCreate, so runnableCode runs there and may touch statusText.
     */
    Handler handler;
    Runnable runnableCode;

    /**
     * For each entry in a successful result, logs the created date and then copies a fixed URL's
     * stream into a file under external storage. The file is named after the entry's DriveId plus
     * ".html" and is filled 1024 bytes per read. The try sits inside the loop, so a URL, I/O or
     * security failure is logged for that entry and the loop moves on to the next one.
     */
    private final ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(CloudActivity.this, "Problem while retrieving results", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The count is read from the buffer again on every pass, so the loop bound
                    // follows the buffer as it stands when checked.
                    for (int i = 0; i < result.getMetadataBuffer().getCount(); i++) {
                        Log.e("DATA", result.getMetadataBuffer().get(i).getCreatedDate().toString());
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            URL url = new URL("https://www.googleapis.com/drive/v3/files/FILE_ID?alt=media");
                            Log.e("URL", "" + url);
                            InputStream is = url.openStream();
                            DataInputStream dis = new DataInputStream(is);
                            byte[] buffer = new byte[1024];
                            int length;
                            FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/" + result.getMetadataBuffer().get(i).getDriveId() + ".html"
                            ));
                            // The loop ends on any read result that is not positive, which
                            // includes the -1 that marks end of stream.
                            while ((length = dis.read(buffer)) > 0) {
                                fos.write(buffer, 0, length);
                            }
                        } catch (MalformedURLException mue) {
                            Log.e("SYNC getUpdate", "malformed url error", mue);
                        } catch (IOException ioe) {
                            Log.e("SYNC getUpdate", "io error", ioe);
                        } catch (SecurityException se) {
                            Log.e("SYNC getUpdate", "security error", se);
                        }
                    }



                }
            };
    /**
     * Shared by onClickCreateFolder and underfolder. A subfolder therefore also replaces folderId
     * and starts another upload task.
     */
    ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback =
            new ResultCallback<DriveFolder.DriveFolderResult>() {
                @Override
                public void onResult(DriveFolder.DriveFolderResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(CloudActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(CloudActivity.this, "Created a folder: " + result.getDriveFolder().getDriveId(), Toast.LENGTH_SHORT).show();
                    // Stored before the task is built because the task's uploads call
                    // folderId.asDriveFolder() for every row.
                    folderId = result.getDriveFolder().getDriveId();
                    BrowserApp browserApp = new BrowserApp();
                    browserApp.folderid = folderId;
                    // The task opens its database in the constructor, which runs here on the
                    // callback's thread, before execute hands syncFiles to a background thread.
                    backgroundTask = new Backgroundtaskimport(getApplicationContext());
                    backgroundTask.execute();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity);
        // permitAll turns off the thread-policy checks for this thread, so the disk and network
        // work done in this class's callbacks does not trigger strict-mode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        driveSwitch = findViewById(R.id.drive_switch);
        statusText = findViewById(R.id.drive_status);
        // The runnable posts itself again each time, so the status label refreshes every 1000 ms
        // until onDestroy removes it.
        handler = new Handler();
        // Refreshes the sync status every second
        runnableCode = new Runnable() {
            @Override
            public void run() {
                updateSyncStatus();
                // Reposting from inside run keeps the loop alive. Only the removeCallbacks in
                // onDestroy ends it.
                handler.postDelayed(this, 1000);
            }
        };
        // The first status update comes one second after creation rather than at once.
        handler.postDelayed(runnableCode, 1000);
        // The saved flag decides whether to reconnect straight away. onConnected and
        // onConnectionFailed rewrite it, so it follows the outcome of the last connection attempt.
        if (getSharedPreferences("GDR", MODE_PRIVATE).getBoolean("driveon", false)) {
            if (apiClient == null) {
                // This activity receives the connection and connection failure callbacks.
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_FILE)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                        .build();
            }
            // The result arrives later, in onConnected or onConnectionFailed.
            apiClient.connect();
        } else {
            // Unchecking here happens before the listener below is attached, so it does not
            // trigger the disconnect branch.
            driveSwitch.setChecked(false);
        }

        // Programmatic setChecked calls also reach this listener. Checking from onConnected runs
        // the connect branch again on the existing client, and unchecking from onConnectionFailed
        // runs the disconnect branch and writes the flag as false a second time.
        driveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking disconnects and clears the saved flag. Any exception, including one
                // from a client that was never built, is caught and shown in a toast instead of
                // crashing.
                if (!isChecked) {
                    try {
                        apiClient.disconnect();
                        Toast.makeText(CloudActivity.this, "Disconnected", Toast.LENGTH_SHORT).show();
                        // commit writes the flag synchronously, so a following onCreate sees the
                        // new value.
                        getSharedPreferences("GDR", MODE_PRIVATE).edit().putBoolean("driveon", false).commit();
                    } catch (Exception ex) {
                        Toast.makeText(CloudActivity.this, "Exception" + ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The client is only built here if onCreate did not build it, so repeated
                    // toggling reuses one client.
                    if (apiClient == null) {
                        apiClient = new GoogleApiClient.Builder(CloudActivity.this)
                                .addApi(Drive.API)
                                .addScope(Drive.SCOPE_FILE)
                                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) CloudActivity.this)
                                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) CloudActivity.this)
                                .build();
                    }
                    apiClient.connect();
                }
            }
        });
    }

    /**
     * While the service runs, the label flips between two texts at random to suggest activity.
     * Otherwise it shows a fixed text.
     */
    private void updateSyncStatus() {
        if (isSyncServiceRunning()) {
            // Math.random() is in [0,1), so this gives 1 to 10. For example, 0.35 gives 4.5, which
            // truncates to 4 and shows the text without dots. Values 1 to 4 (about 40% of ticks)
            // choose the first text.
            int random = (int) (Math.random() * 10 + 1);
            if (random < 5) {
                statusText.setText("Files are Synchronising");
            } else {
                statusText.setText("Files are Synchronising...");
            }

        } else {
            statusText.setText("Not Sync");
        }
    }

    /**
     * Scans the running services for an exact class-name match. Integer.MAX_VALUE places no cap on
     * how many entries are returned.
     */
    private boolean isSyncServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The name is compared as a literal string, so renaming or moving the service class
            // would make this check return false.
            if ("my.folder.file.locker.driveservice".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient != null) {
            // The client is left connected here.
        }
    }

    @Override
    protected void onDestroy() {
        // Removing runnableCode stops the self-reposting loop. Without it the handler would keep
        // running updateSyncStatus and holding this activity after it is destroyed.
        handler.removeCallbacks(runnableCode);
        if (apiClient != null) {
            // The client is disconnected here rather than in onStop, so it stays connected while
            // the activity is only stopped.
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Clears the saved flag and unchecks the switch before trying to recover, so the next onCreate
     * does not reconnect automatically.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("Google Drive Activity", "GoogleApiClient connection failed: " + result.toString());
        driveSwitch.setChecked(false);
        getSharedPreferences("GDR", MODE_PRIVATE).edit().putBoolean("driveon", false).commit();
        // Without a resolution, Play services shows its own error dialog for the error code and
        // nothing more is attempted.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        try {
            // Request code 1 is not among the codes onActivityResult handles itself, so its result
            // is passed on to the superclass.
            result.startResolutionForResult(this, 1);
        } catch (IntentSender.SendIntentException e) {
            Log.e("Google Drive Activity", "Exception while starting resolution activity", e);
        }
    }

    /**
     * Runs each time a connection completes. Each run saves the flag, checks the switch and calls
     * startService again for driveservice.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Toast.makeText(getApplicationContext(), "Connected", Toast.LENGTH_LONG).show();
        getSharedPreferences("GDR", MODE_PRIVATE).edit().putBoolean("driveon", true).commit();
        driveSwitch.setChecked(true);
        startService(new Intent(getApplicationContext(), driveservice.class));

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("Google Drive Activity", "GoogleApiClient connection suspended");
    }

    /**
     * Has the signature of a view click handler. It sets createMode and uploads through
     * createNewFile, which checks folderId itself.
     */
    public void onClickCreateFile(View view) {
        createMode = true;
        createNewFile();
    }

    /**
     * Each click requests another folder with the same title in the Drive root. Whichever creation
     * finishes last becomes folderId and starts its own upload task.
     */
    public void onClickCreateFolder(View view) {
        createMode = true;
        // The folder becomes folderId in folderCreatedCallback, which then uploads the image rows.
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle("GALLERYLOCKER").build();
        Drive.DriveApi.getRootFolder(apiClient).createFolder(apiClient, changeSet).setResultCallback(folderCreatedCallback);
    }

    /**
     * New empty contents are requested only to reach contentsOpenedCallback, which sees createMode
     * false and opens the picker.
     */
    public void onClickOpenFile(View view) {
        createMode = false;
        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(contentsOpenedCallback);
    }

    /**
     * Only reports success or failure of a listing in a toast. The returned buffer is not read.
     */
    ResultCallback<DriveApi.MetadataBufferResult> filesListedCallback =
            new ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(CloudActivity.this, "Problem while retrieving files", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(CloudActivity.this, "Success", Toast.LENGTH_SHORT).show();
                }
            };

    public void startFilePicker() {
        IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder()
                .setMimeType(new String[]{"application/gl-i", "*/*"})
                .setActivityStartFolder(folderId).build(apiClient);
        try {
            startIntentSenderForResult(intentSender, 2, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.w("Google Drive Activity", "Unable to send intent", e);
        }
    }

    /**
     * Needs folderId to be set. The new "SUBFOLDER" goes to folderCreatedCallback, which makes it
     * the new folderId and starts another upload task into it.
     */
    public void underfolder(View view) {
        DriveFolder folder = folderId.asDriveFolder();
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle("SUBFOLDER").build();
        folder.createFolder(apiClient, changeSet).setResultCallback(folderCreatedCallback);
    }

    /**
     * Finds a folder titled "SUBFOLDER", takes the first match, logs its title, then lists its
     * children and logs each DriveId. Nothing is downloaded here. currentFile ends as the last
     * child listed: with children A, B and C it holds C.
     */
    public void downloadallfiles(View view) {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "SUBFOLDER")).build();
        Drive.DriveApi.query(apiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                // A failed query or an empty result ends the chain quietly.
                if (!result.getStatus().isSuccess() || result.getMetadataBuffer().getCount() == 0) {
                    return;
                }
                // Declared final so the nested callbacks can call listChildren on the same folder.
                final DriveFolder folder = result.getMetadataBuffer().get(0).getDriveId().asDriveFolder();
                folder.getMetadata(apiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                    @Override
                    public void onResult(DriveResource.MetadataResult result) {
                        Log.e("Tag", "Folder name " + result.getMetadata().getTitle());

                        folder.listChildren(apiClient).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                            @Override
                            public void onResult(DriveApi.MetadataBufferResult result) {
                                Log.e("Tag", "Number of children " + result.getMetadataBuffer().getCount());
                                for (int i = 0; i < result.getMetadataBuffer().getCount(); i++) {
                                    Log.e("Tag", "Number of children " + result.getMetadataBuffer().get(i).getDriveId());
                                    currentFile = result.getMetadataBuffer().get(i).getDriveId().asDriveFile();
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Looks up files titled "123.jpg" across what the query can see, toasts the first match's
     * size, stores it in currentFile and opens it read-only. downloadCallback then writes its
     * bytes to external storage.
     */
    public void listfiles(final View view) {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "123.jpg")).build();
        Drive.DriveApi.query(apiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                if (!result.getStatus().isSuccess() || result.getMetadataBuffer().getCount() == 0) {
                    return;
                }
                // Only the first match is used when several files share the title.
                Toast.makeText(getApplicationContext(), "" + result.getMetadataBuffer().get(0).getFileSize(), Toast.LENGTH_SHORT).show();
                currentFile = result.getMetadataBuffer().get(0).getDriveId().asDriveFile();
                final DriveFile.DownloadProgressListener listener = new DriveFile.DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long bytesExpected) {
                        // The multiplication is done in long before the cast, so large sizes do
                        // not overflow. For example, 512 of 2048 bytes gives 51200 / 2048 = 25
                        // percent.
                        int progress = (int) (bytesDownloaded * 100 / bytesExpected);
                        Log.d("Google Drive Activity", String.format("Loading progress: %d percent", progress));
                    }
                };


                currentFile.open(apiClient, DriveFile.MODE_READ_ONLY, listener).setResultCallback(downloadCallback);
            }
        });
    }

    /**
     * Uploads the file "123.ij" from the external storage root into folderId under the custom MIME
     * type. The copy runs in the contents callback, and the file creation is requested after it.
     */
    private void createNewFile() {
        if (folderId == null) {
            Toast.makeText(CloudActivity.this, "Create a folder first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty contents come back asynchronously. The whole upload continues in this
        // callback.
        Drive.DriveApi.newDriveContents(apiClient)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult result) {
                        if (!result.getStatus().isSuccess()) {
                            Log.e("Google Drive Activity", "U AR A MORON! Error while trying to create new file contents");
                            return;
                        }
                        final DriveContents driveContents = result.getDriveContents();
                        OutputStream outputStream = driveContents.getOutputStream();
                        Toast.makeText(CloudActivity.this, "Uploading to drive. If you didn't fucked up something like usual you should see it there", Toast.LENGTH_LONG).show();
                        String fileName = "123.ij";
                        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName);

                        // Copies 1024 bytes at a time. A read error is only logged, and the
                        // creation below still goes ahead with whatever bytes had been written.
                        try {
                            FileInputStream fr = new FileInputStream(path);
                            int fl = 1024;
                            byte b[] = new byte[fl];
                            int a = -1;
                            while ((a = fr.read(b)) != -1) {
                                outputStream.write(b, 0, a);
                                Log.i("Google Drive Activity", "Byte is writing :-->" + a);
                            }
                            fr.close();
                        } catch (IOException e) {
                            Log.i("Google Drive Activity", "U AR A MORON! Unable to write file contents.");
                        }

                        // The Drive title repeats the local file name, "123.ij".
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(path.getName())
                                .setMimeType("application/gl-i")
                                .setStarred(false)
                                .build();

                        // result.getDriveContents() is the same contents object that was written
                        // above, and it is handed to createFile to become the new file's body.
                        folderId.asDriveFolder().createFile(apiClient, changeSet, result.getDriveContents())
                                .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                    @Override
                                    public void onResult(DriveFolder.DriveFileResult result) {
                                        if (!result.getStatus().isSuccess()) {
                                            Log.e("Google Drive Activity", "U AR A MORON!  Error while trying to create the file");
                                            return;
                                        }
                                        Log.v("Google Drive Activity", "Created a file under this folder: " + result.getDriveFile().getDriveId());
                                        Log.v("Google Drive Activity", "Created a file under this folder: " + folderId);
                                    }
                                });
                    }
                });
    }


    /**
     * Copies "t_missing.jpg" from external storage one byte at a time, echoing each byte to
     * standard output. It then creates a starred file titled "testpicture" in the Drive root, and
     * fileCreatedCallback records its resource id.
     */
    public void uploadContents(DriveApi.DriveContentsResult result) {
        final DriveContents driveContents = result.getDriveContents();
        // Perform I/O off the UI thread.
        new Thread() {
            @Override
            public void run() {
                final OutputStream outputStream = driveContents.getOutputStream();
                File file = new File(Environment.getExternalStorageDirectory() + "/t_missing.jpg");
                // Any exception while copying ends the copy with nothing logged, and the file
                // creation below is still requested.
                try {
                    FileInputStream fileInputStream = new FileInputStream(file.getPath());
                    int d = fileInputStream.read();

                    while (d != -1) {
                        outputStream.write(d);
                        System.out.print(d + ",");
                        d = fileInputStream.read();
                        Log.e("Byte is reading:", "yes....");
                    }
                    // The stream is flushed and closed before createFile is called, so the written
                    // bytes are in place when the contents are handed over.
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {

                }

                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle("testpicture")
                        .setMimeType("image/jpg")
                        .setStarred(true).build();


                Drive.DriveApi.getRootFolder(apiClient)
                        .createFile(apiClient, changeSet, driveContents)
                        .setResultCallback(fileCreatedCallback);
            }
        }.start();

    }


    /**
     * Failed results are dropped with nothing logged. Otherwise createMode, as set by the click
     * handler that made the request, picks upload or picker.
     */
    final ResultCallback<DriveApi.DriveContentsResult> contentsOpenedCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        return;
                    }
                    if (createMode) {
                        uploadContents(result);
                    } else {
                        startFilePicker();
                    }
                }
            };

    /**
     * Reads the opened file into memory 1024 bytes at a time and writes it to "abc.jpg" in
     * external storage. If that file already exists it writes "abc1.jpg" instead. A third download
     * therefore overwrites "abc1.jpg". The metadata request only logs title and MIME type and does
     * not hold up the write.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> downloadCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                Log.w("Google Drive Activity", "Error while opening the file contents");
                return;
            }
            Log.i("Google Drive Activity", "File contents opened");
            // Uses currentFile, so the logged metadata belongs to whichever file listfiles stored
            // last.
            currentFile.getMetadata(apiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                @Override
                public void onResult(DriveResource.MetadataResult metadataResult) {
                    Log.e("NAME OF THE FILE:", metadataResult.getMetadata().getTitle());
                    Log.e("FILE MIMETYPE IS", metadataResult.getMetadata().getMimeType());
                }
            });

            final DriveContents contents = result.getDriveContents();
            try {
                InputStream openInputStream = contents.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte b[] = new byte[1024];
                int n;
                // The ByteArrayOutputStream grows as needed, so the whole file is held in memory
                // before anything is written to disk.
                while ((n = openInputStream.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                openInputStream.close();
                b = bos.toByteArray();
                File file = new File(Environment.getExternalStorageDirectory() + "/abc.jpg");
                if (file.exists()) {
                    file = new File(Environment.getExternalStorageDirectory() + "/abc1.jpg");
                }
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(b);
                fos.close();
                Log.i("Google Drive Activity", "WRITE SUCCESS");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Discarding releases the read-only contents without changing the Drive file. It runs
            // after an I/O error as well, because the catch does not return.
            contents.discard(apiClient);
        }
    };

    /**
     * Handles files chosen in the picker. It sizes a buffer from available(), does a single read
     * into it and writes the bytes to "abc.jpg", which FileOutputStream truncates first, so each
     * picked file replaces the previous one.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> fileOpenedCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Log.w("Google Drive Activity", "Error while opening the file contents");
                        return;
                    }
                    Log.i("Google Drive Activity", "File contents opened");
                    // The metadata fetch only logs title and MIME type and runs independently of
                    // the write below.
                    selectedFile.getMetadata(apiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                        @Override
                        public void onResult(DriveResource.MetadataResult metadataResult) {
                            Log.e("NAME OF THE FILE:", metadataResult.getMetadata().getTitle());
                            Log.e("FILE MIMETYPE IS", metadataResult.getMetadata().getMimeType());
                        }
                    });

                    final DriveContents contents = result.getDriveContents();
                    try {
                        InputStream openInputStream = contents.getInputStream();
                        byte b[] = new byte[openInputStream.available()];
                        openInputStream.read(b);
                        File file = new File(Environment.getExternalStorageDirectory() + "/abc.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(b);
                        fos.close();
                        Log.i("Google Drive Activity", "WRITE SUCCESS");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Releases the opened contents after the write attempt, whether or not it
                    // succeeded.
                    contents.discard(apiClient);
                }
            };

    /**
     * Only request code 2, the picker started by startFilePicker, is handled here. It returns
     * without calling super whatever the result code, and every other code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // A cancelled picker returns something other than RESULT_OK and leaves
                // selectedDriveId and selectedFile unchanged.
                if (resultCode == RESULT_OK) {
                    selectedDriveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                    Log.e("file id", "" + selectedDriveId.encodeToString());
                    final DriveFile.DownloadProgressListener listener = new DriveFile.DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long bytesExpected) {
                            int progress = (int) (bytesDownloaded * 100 / bytesExpected);
                            Log.d("Google Drive Activity", String.format("Loading progress: %d percent", progress));
                        }
                    };
                    selectedFile = selectedDriveId.asDriveFile();
                    // Opens the chosen file read-only and logs progress. fileOpenedCallback then
                    // copies it to local storage.
                    selectedFile.open(apiClient, DriveFile.MODE_READ_ONLY, listener).setResultCallback(fileOpenedCallback);
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirms uploads made by uploadContents and keeps the created file's resource id in
     * driveFileId.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCreatedCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Toast.makeText(getApplicationContext(), "FAILURE:", Toast.LENGTH_LONG).show();
                        return;
                    }
                    DriveFile file = result.getDriveFile();
                    Toast.makeText(getApplicationContext(), "file created: " + file.getDriveId().getResourceId(), Toast.LENGTH_LONG).show();
                    driveFileId = file.getDriveId().getResourceId();
                }
            };

    /**
     * Runs the photo upload on a new thread so the database query and loop stay off the UI thread.
     * It selects non-recycled rows whose mimetype starts with "im". For each row, column 4 gives
     * the local file path and column 13 chooses between an immediate upload and a
     * check-before-upload path.
     */
    public void importallphotos(View view) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
                String query = "select * from " + Constants.getFilesTableName() + " where recycle='0' and mimetype like 'im%'";
                // select * ties the column indexes below to the table's column order. Column 1 is
                // logged as the name, column 4 is the file path and column 13 is read as an
                // integer.
                Cursor cursor = db.rawQuery(query, null);
                CloudActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                Log.e("Total:", cursor.getCount() + "");
                // The Drive calls inside the loop only queue requests. The loop, and the cursor
                // and database closes after it, usually finish before any upload completes.
                while (cursor.moveToNext()) {

                    Log.e("Name:", cursor.getString(1));
                    // Declared final per row, so every nested callback keeps its own path even
                    // after the loop has moved on.
                    final File file = new File(cursor.getString(4));
                    // A zero in column 13 uploads straight away. Any other value first syncs and
                    // searches Drive by title, and uploads only when nothing is found.
                    if (cursor.getInt(13) == 0) {

                        Log.e("Locked Path:", "" + file);
                        // The upload requires folderId, since createFile is called on it once the
                        // contents are written.
                        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                            @Override
                            public void onResult(DriveApi.DriveContentsResult result) {
                                if (!result.getStatus().isSuccess()) {
                                    Log.e("Google Drive Activity", "U AR A MORON! Error while trying to create new file contents");
                                    return;
                                }
                                final DriveContents driveContents = result.getDriveContents();
                                OutputStream outputStream = driveContents.getOutputStream();

                                int a;
                                try {
                                    FileInputStream fr = new FileInputStream(file);
                                    byte b[];
                                    int fl = 1024;
                                    b = new byte[fl];
                                    // Copies 1024 bytes at a time. An I/O error discards the
                                    // contents and returns, so the row is never marked.
                                    while ((a = fr.read(b)) != -1) {
                                        outputStream.write(b, 0, a);
                                        Log.i("Google Drive Activity", "Byte is writing :-->" + a);
                                    }
                                    fr.close();
                                    outputStream.flush();
                                    outputStream.close();

                                } catch (IOException e) {
                                    Log.i("Google Drive Activity", "U AR A MORON! Unable to write file contents.");
                                    driveContents.discard(apiClient);
                                    return;
                                }
                                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                        .setTitle(file.getName())
                                        .setMimeType("application/gl-i")
                                        .setStarred(false)
                                        .build();

                                folderId.asDriveFolder().createFile(apiClient, changeSet, result.getDriveContents())
                                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                            @Override
                                            public void onResult(DriveFolder.DriveFileResult result) {
                                                if (!result.getStatus().isSuccess()) {
                                                    Log.e("Google Drive Activity", "U AR A MORON!  Error while trying to create the file");
                                                    return;
                                                }
                                                Log.v("Google Drive Activity", "Created a file under this folder: " + result.getDriveFile().getDriveId());
                                                Log.v("Google Drive Activity", "Created a file under this folder: " + folderId);

                                                // Marks the row by setting ISDIN to 1, matched on
                                                // encryptpath against this file's path string.
                                                ContentValues values = new ContentValues();
                                                values.put("ISDIN", 1);
                                                // The callback opens its own database handle because
                                                // the loop's handle may already be closed by the
                                                // time the upload completes.
                                                SQLiteDatabase db = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
                                                db.update(Constants.getFilesTableName(), values, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                values.clear();
                                                db.close();
                                                statusText.setText("FILES ARE SYNCHRONISING");
                                                CloudActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        statusText.setText("FILES ARE SYNCHRONISING");
                                                    }
                                                });

                                            }
                                        });
                            }
                        });
                    } else {
                        // requestSync refreshes the local view of Drive before the title search
                        // below. The query runs whatever status comes back.
                        Drive.DriveApi.requestSync(apiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Log.e("Force updated:", "ya successfully updated the api");
                                // The filter matches the title only, with no folder restriction,
                                // so a file of the same name anywhere the query can see counts as
                                // a match.
                                Query query = new Query.Builder()
                                        .addFilter(Filters.eq(SearchableField.TITLE, file.getName()))
                                        .build();

                                Drive.DriveApi.query(apiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                                    @Override
                                    public void onResult(final DriveApi.MetadataBufferResult result) {

                                        // An empty buffer means no file with that title was found,
                                        // so the file is uploaded. Otherwise the buffer is simply
                                        // released and the row is left unchanged.
                                        if (result.getMetadataBuffer().getCount() == 0) {
                                            Drive.DriveApi.newDriveContents(apiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                                @Override
                                                public void onResult(DriveApi.DriveContentsResult contentsResult) {
                                                    if (!contentsResult.getStatus().isSuccess()) {
                                                        Log.e("Google Drive Activity", "U AR A MORON! Error while trying to create new file contents");
                                                        return;
                                                    }
                                                    final DriveContents driveContents = contentsResult.getDriveContents();
                                                    OutputStream outputStream = driveContents.getOutputStream();

                                                    int a;
                                                    try {
                                                        FileInputStream fr = new FileInputStream(file);
                                                        byte b[];
                                                        int fl = 1024;
                                                        b = new byte[fl];
                                                        while ((a = fr.read(b)) != -1) {
                                                            outputStream.write(b, 0, a);
                                                            Log.i("Google Drive Activity", "Byte is writing :-->" + a);
                                                        }
                                                        fr.close();
                                                        outputStream.flush();
                                                        outputStream.close();

                                                    } catch (IOException e) {
                                                        Log.i("Google Drive Activity", "U AR A MORON! Unable to write file contents.");
                                                    }
                                                    // This branch tags uploads with the MIME string
                                                    // "images/gl-i", while the other upload paths use
                                                    // "application/gl-i".
                                                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                            .setTitle(file.getName())
                                                            .setMimeType("images/gl-i")
                                                            .setStarred(false)
                                                            .build();

                                                    folderId.asDriveFolder().createFile(apiClient, changeSet, contentsResult.getDriveContents())
                                                            .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                                @Override
                                                                public void onResult(DriveFolder.DriveFileResult fileResult) {
                                                                    if (!fileResult.getStatus().isSuccess()) {
                                                                        Log.e("Google Drive Activity", "U AR A MORON!  Error while trying to create the file");
                                                                        return;
                                                                    }
                                                                    Log.v("Google Drive Activity", "Created a file under this folder: " + fileResult.getDriveFile().getDriveId());
                                                                    Log.v("Google Drive Activity", "Created a file under this folder: " + folderId);

                                                                    ContentValues values = new ContentValues();
                                                                    values.put("ISDIN", 1);
                                                                    SQLiteDatabase db = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
                                                                    db.update(Constants.getFilesTableName(), values, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                                    values.clear();
                                                                    db.close();
                                                                    CloudActivity.this.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            statusText.setText("FILES ARE SYNCHRONISING");
                                                                        }
                                                                    });
                                                                    // Releases the outer query's buffer, which this
                                                                    // nested callback reaches through the final result
                                                                    // parameter.
                                                                    result.getMetadataBuffer().release();


                                                                }

                                                            });

                                                }
                                            });
                                        } else {
                                            result.getMetadataBuffer().release();
                                        }


                                    }
                                });
                            }
                        });
                    }

                }
                // Closes this thread's cursor and handle once every row has queued its requests.
                // The callbacks do not use them.
                cursor.close();
                db.close();
            }
        }).start();


    }

    /**
     * AsyncTask version of the photo upload, started by folderCreatedCallback. doInBackground
     * queues the same per-row Drive requests as importallphotos, and onPostExecute closes the
     * task's database.
     */
    public class Backgroundtaskimport extends AsyncTask<Void, Integer, Void> {

        Context context;
        SQLiteDatabase database;
        /**
         * Only currentFileName, of the tracking fields, is written; it is set to column 1 of each
         * row as the loop reaches it.
         */
        ArrayList<String> pendingFiles=new ArrayList<>();
        int processedCount=0;
        String currentFileName;

        /**
         * Opens the database on the constructing thread and keeps it in database until finishSync
         * closes it. It also sets sync to true on a newly constructed BrowserApp.
         */
        public Backgroundtaskimport( Context context) {
            this.context = context;
            this.database = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
            BrowserApp browserApp=new BrowserApp();
            browserApp.sync=true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("PRE EXECUTE TIME:","");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returns once every row's requests have been queued, not once the uploads finish.
            // onPostExecute can therefore close the database while uploads are still pending,
            // which is why each callback opens its own handle.
            syncFiles();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Forwards to reportProgress, which only calls AsyncTask's default progress handling.
            reportProgress(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Delegates to finishSync, which runs on the UI thread as onPostExecute does.
            finishSync(result);
        }

        /**
         * Walks the same non-recycled image rows as importallphotos. A zero in column 13 uploads
         * at once. Other values sync, search Drive by title and upload only when nothing is found.
         * Both branches use the "application/gl-i" MIME type and update no status text.
         */
        protected void syncFiles() {
            SQLiteDatabase db = this.database;
            String query = "select * from " + Constants.getFilesTableName() + " where recycle='0' and mimetype like 'im%'";
            // Uses the handle opened in the constructor, not a fresh one, so it must run before
            // finishSync closes it.
            Cursor cursor = db.rawQuery(query, null);
            try {
                // The whole loop sits inside one try, so an exception thrown while queueing one
                // row is logged and ends the loop for the remaining rows.
                while (cursor.moveToNext()) {
                    currentFileName=cursor.getString(1);
                    final File file = new File(cursor.getString(4));
                    // Column 13 holds the lock status
                    if (cursor.getInt(13) == 0) {

                        Log.e("Locked Path:", "" + file);
                        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                            @Override
                            public void onResult(DriveApi.DriveContentsResult result) {
                                if (!result.getStatus().isSuccess()) {
                                    Log.e("Google Drive Activity", "U AR A MORON! Error while trying to create new file contents");
                                    return;
                                }
                                final DriveContents driveContents = result.getDriveContents();
                                OutputStream outputStream = driveContents.getOutputStream();

                                int a;
                                try {
                                    // Each upload reads the file again from its path when the
                                    // contents arrive, not when the row was read.
                                    FileInputStream fr = new FileInputStream(file);
                                    byte b[];
                                    int fl = 1024;
                                    b = new byte[fl];
                                    while ((a = fr.read(b)) != -1) {
                                        outputStream.write(b, 0, a);
                                        Log.i("Google Drive Activity", "Byte is writing :-->" + a);
                                        if (a == -1) {
                                            Log.i("Google Drive Activity", "End of file reached:");
                                        }
                                    }
                                    fr.close();
                                    outputStream.flush();
                                    outputStream.close();

                                } catch (IOException e) {
                                    Log.i("Google Drive Activity", "U AR A MORON! Unable to write file contents.");
                                    // Discarding returns the unused contents, and returning leaves
                                    // the row's ISDIN value unchanged.
                                    driveContents.discard(apiClient);
                                    return;
                                }
                                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                        .setTitle(file.getName())
                                        .setMimeType("application/gl-i")
                                        .setStarred(false)
                                        .build();

                                // Every upload goes into the folderId current when the contents
                                // callback runs. A subfolder created meanwhile would receive the
                                // remaining files.
                                folderId.asDriveFolder().createFile(apiClient, changeSet, result.getDriveContents())
                                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                            @Override
                                            public void onResult(DriveFolder.DriveFileResult result) {
                                                if (!result.getStatus().isSuccess()) {
                                                    Log.e("Google Drive Activity", "U AR A MORON!  Error while trying to create the file");
                                                    return;
                                                }
                                                Log.v("Google Drive Activity", "Created a file under this folder: " + result.getDriveFile().getDriveId());
                                                Log.v("Google Drive Activity", "Created a file under this folder: " + folderId);
                                                ContentValues values = new ContentValues();
                                                values.put("ISDIN", 1);
                                                // A fresh handle is opened and closed for each
                                                // finished upload, independent of the task's own
                                                // database field.
                                                SQLiteDatabase db = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
                                                db.update(Constants.getFilesTableName(), values, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                values.clear();
                                                db.close();

                                            }
                                        });
                            }
                        });
                    } else {
                        // Fully qualified Status is used here, the same type imported at the top
                        // of the file.
                        Drive.DriveApi.requestSync(apiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                            @Override
                            public void onResult(com.google.android.gms.common.api.Status status) {
                                Log.e("Force updated:", "ya successfully updated the api");
                                Query query = new Query.Builder()
                                        .addFilter(Filters.eq(SearchableField.TITLE, file.getName()))
                                        .build();

                                Drive.DriveApi.query(apiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                                    @Override
                                    public void onResult(final DriveApi.MetadataBufferResult result) {

                                        // Upload happens only when the title search found nothing.
                                        // An existing match just releases the buffer.
                                        if (result.getMetadataBuffer().getCount() == 0) {
                                            Drive.DriveApi.newDriveContents(apiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                                @Override
                                                public void onResult(DriveApi.DriveContentsResult contentsResult) {
                                                    if (!contentsResult.getStatus().isSuccess()) {
                                                        Log.e("Google Drive Activity", "U AR A MORON! Error while trying to create new file contents");
                                                        return;
                                                    }
                                                    final DriveContents driveContents = contentsResult.getDriveContents();
                                                    OutputStream outputStream = driveContents.getOutputStream();

                                                    int a;
                                                    try {
                                                        FileInputStream fr = new FileInputStream(file);
                                                        byte b[];
                                                        int fl = 1024;
                                                        b = new byte[fl];
                                                        while ((a = fr.read(b)) != -1) {
                                                            outputStream.write(b, 0, a);
                                                            Log.i("Google Drive Activity", "Byte is writing :-->" + a);
                                                            if (a == -1) {
                                                                Log.i("Google Drive Activity", "End of file reached:");
                                                            }
                                                        }
                                                        fr.close();
                                                        outputStream.flush();
                                                        outputStream.close();

                                                    } catch (IOException e) {
                                                        // A read failure is only logged on this branch, and
                                                        // the file is still created from whatever was
                                                        // written before the error.
                                                        Log.i("Google Drive Activity", "U AR A MORON! Unable to write file contents.");
                                                    }
                                                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                            .setTitle(file.getName())
                                                            .setMimeType("application/gl-i")
                                                            .setStarred(false)
                                                            .build();

                                                    folderId.asDriveFolder().createFile(apiClient, changeSet, contentsResult.getDriveContents())
                                                            .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                                @Override
                                                                public void onResult(DriveFolder.DriveFileResult fileResult) {
                                                                    if (!fileResult.getStatus().isSuccess()) {
                                                                        Log.e("Google Drive Activity", "U AR A MORON!  Error while trying to create the file");
                                                                        return;
                                                                    }
                                                                    Log.v("Google Drive Activity", "Created a file under this folder: " + fileResult.getDriveFile().getDriveId());
                                                                    Log.v("Google Drive Activity", "Created a file under this folder: " + folderId);

                                                                    ContentValues values = new ContentValues();
                                                                    values.put("ISDIN", 1);
                                                                    SQLiteDatabase db = Constants.openDatabaseOrRedirect(CloudActivity.this, getApplicationContext());
                                                                    // The row is matched on encryptpath against the
                                                                    // local path string, so only rows with exactly that
                                                                    // stored path get ISDIN set to 1.
                                                                    db.update(Constants.getFilesTableName(), values, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                                    values.clear();
                                                                    db.close();
                                                                    // Releases the title query's buffer once this
                                                                    // upload's creation has succeeded.
                                                                    result.getMetadataBuffer().release();

                                                                }

                                                            });

                                                }
                                            });
                                        } else {
                                            result.getMetadataBuffer().release();
                                        }


                                    }
                                });
                            }
                        });
                    }

                }
            }catch (Exception e)
            {
                Log.d("Exception",e.toString());
            }
            // Runs after the catch too, so the cursor is closed whether the loop ends normally or
            // through a logged exception.
            cursor.close();
        }
        /**
         * Calls only AsyncTask's default progress handling. No view is updated here.
         */
        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }
        /**
         * Closes the database opened in the constructor and sets sync to false on a newly
         * constructed BrowserApp. Pending upload callbacks are unaffected because they open their
         * own handles.
         */
        protected void finishSync(Void result) {
            super.onPostExecute(result);
            this.database.close();
            BrowserApp browserApp=new BrowserApp();
            browserApp.sync=false;
            Log.e("POST EXECUTE TIME:","");
        }
    }
}
