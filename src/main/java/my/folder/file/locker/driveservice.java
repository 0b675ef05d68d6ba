/*
 * Copies files listed in the database to Google Drive from a started service. onCreate builds and
 * connects a Drive client with file scope. onConnected then creates a GALLERYLOCKER folder in the
 * Drive root and walks the files-table rows that are not recycled and whose mimetype starts with
 * "vi". Rows whose column 13 is 0 are uploaded into that folder; the others first trigger a sync
 * and a title search and are uploaded only when nothing with that title turns up. A successful
 * upload sets ISDIN to 1 on the matching row, and the shared count field decides when every row is
 * finished and the service stops.
 */
package my.folder.file.locker;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import my.folder.file.locker.Values.Constants;

public class driveservice extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Built and connected in onCreate; every Drive call below uses this same client, so none can
     * start before onConnected.
     */
    private GoogleApiClient driveClient;
    /**
     * Counts the rows finished in the current pass. The success paths, the already-on-Drive path
     * and finishRow each compare it with the cursor's row count, so every row must add to it
     * exactly once for the end check to fire on the last one.
     */
    private int count = 0;

    /**
     * connect() returns at once; the outcome arrives later through onConnected or
     * onConnectionFailed, the callbacks registered on the builder.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("Service Created:", "true");

        driveClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .build();
        driveClient.connect();

    }

    /**
     * Returning null means the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The new thread only issues createFolder and returns; the Drive calls are asynchronous, so
     * all later work runs in result callbacks.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.e("Connected from service:", "yes");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each connection creates a new folder with this title, and its DriveId, taken in
                // the callback, is where every upload of this pass is created.
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle("GALLERYLOCKER").build();

                Drive.DriveApi.getRootFolder(driveClient).createFolder(driveClient, changeSet)
                        .setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
                            @Override
                            public void onResult(DriveFolder.DriveFolderResult result) {
                                // Without a folder there is nowhere to upload, so the service
                                // stops before touching the database.
                                if (!result.getStatus().isSuccess()) {
                                    Log.e("Drive Service", "Error while trying to create the folder");
                                    stopSelf();
                                    return;
                                }
                                // This DriveId is captured by every upload callback of the pass.
                                final DriveId driveId = result.getDriveFolder().getDriveId();

                                // The pattern 'vi%' keeps rows whose mimetype starts with "vi",
                                // such as "video/mp4". Below, column 4 is the file path and column
                                // 13 picks the branch. The cursor stays open after the loop and is
                                // closed only by whichever callback counts the last row, since
                                // every callback reads getCount from it.
                                Cursor mcur = Constants.openDatabase().rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0' and mimetype like 'vi%'", null);

                                // Reset at the start of each pass, before any callback of this
                                // pass can add to it.
                                count = 0;
                                try {
                                    while (mcur.moveToNext()) {
                                        mcur.getString(1);

                                        // Every callback for this row captures the same File, and
                                        // String.valueOf(file) later yields its path, as
                                        // normalised by File, to find the row by encryptpath.
                                        final File file = new File(mcur.getString(4));

                                        // A 0 sends the row straight to upload. Any other value
                                        // goes through the sync-and-search branch, so a file whose
                                        // title already exists on Drive is not sent again.
                                        if (mcur.getInt(13) == 0) {

                                            Log.e("Locked Path:", file + "");

                                            // Each request is asynchronous and the loop does not
                                            // wait for it, so uploads run side by side and finish
                                            // in any order; only the counter decides when the pass
                                            // ends. A failed row is counted as well, so the
                                            // service stops from here once every row has been
                                            // handled.
                                            Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                                @Override
                                                public void onResult(DriveApi.DriveContentsResult result) {

                                                    if (!result.getStatus().isSuccess()) {
                                                        Log.e("Drive Service", "U AR A MORON! Error while trying to create new file contents");
                                                        finishRow(mcur);
                                                        return;
                                                    }

                                                    final DriveContents driveContents = result.getDriveContents();

                                                    // write content to DriveContents
                                                    OutputStream outputStream = driveContents.getOutputStream();

                                                    int n = 0;
                                                    // The file is copied in 1024-byte chunks. On an
                                                    // IOException the row is counted and no file is
                                                    // created.
                                                    try {
                                                        FileInputStream fis = new FileInputStream(file);
                                                        byte[] buf = new byte[1024];

                                                        // read returns the number of bytes placed in buf, or
                                                        // -1 at end of file, and only those n bytes are
                                                        // written. A short last chunk is therefore copied
                                                        // exactly: a 2500-byte file goes out as 1024, 1024
                                                        // and 452.
                                                        while ((n = fis.read(buf)) != -1) {

                                                            outputStream.write(buf, 0, n);
                                                            Log.i("Drive Service", "Byte is writing :-->" + n);
                                                            if (n == -1) {
                                                                Log.i("Drive Service", "End of file reached:");
                                                            }
                                                        }
                                                        // Both streams are closed before the contents are
                                                        // handed to createFile.
                                                        fis.close();
                                                        outputStream.flush();
                                                        outputStream.close();
                                                    } catch (IOException e1) {
                                                        Log.i("Drive Service", "U AR A MORON! Unable to write file contents.");
                                                        finishRow(mcur);
                                                        return;
                                                    }

                                                    // The Drive title is the local file's name, which is
                                                    // what the search branch looks for on later passes.
                                                    MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                                            .setTitle(file.getName())
                                                            .setMimeType("application/gl-i")
                                                            .setStarred(false).build();

                                                    // The file is created inside this pass's folder
                                                    // through the DriveId captured above.
                                                    driveId.asDriveFolder().createFile(driveClient, metadataChangeSet, driveContents)
                                                            .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                                @Override
                                                                public void onResult(DriveFolder.DriveFileResult result) {
                                                                    if (!result.getStatus().isSuccess()) {
                                                                        Log.e("Drive Service", "U AR A MORON!  Error while trying to create the file");
                                                                        finishRow(mcur);
                                                                        return;
                                                                    }
                                                                    Log.v("Drive Service", "Created a file under this folder: " + result.getDriveFile().getDriveId());
                                                                    Log.v("Drive Service", "Created a file under this folder: " + driveId);

                                                                    // Marks the row as uploaded by setting ISDIN to 1
                                                                    // where encryptpath equals this file's path. A
                                                                    // database handle is opened and closed for each row.
                                                                    ContentValues contentValues = new ContentValues();
                                                                    contentValues.put("ISDIN", 1);
                                                                    SQLiteDatabase db = Constants.openDatabase();
                                                                    db.update(Constants.getFilesTableName(), contentValues, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                                    contentValues.clear();
                                                                    db.close();
                                                                    // Same end test as finishRow; on the last row this
                                                                    // path also calls onDestroy and stopService itself.
                                                                    count++;
                                                                    if (count == mcur.getCount()) {
                                                                        mcur.close();
                                                                        stopSelf();
                                                                        onDestroy();
                                                                        try {
                                                                            stopService(new Intent(getApplicationContext(),
                                                                                    driveservice.class));
                                                                        } catch (Exception ee) {

                                                                            Log.d("Drive Service", "exception occurred");
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                }
                                            });
                                        } else {

                                            // The sync's own status is not checked; the search
                                            // below runs in this callback whatever the sync
                                            // returned.
                                            Drive.DriveApi.requestSync(driveClient).setResultCallback(new ResultCallback<Status>() {
                                                @Override
                                                public void onResult(Status status) {
                                                    Log.e("Force updated:", "Processing on already uploaded file");

                                                    // The search matches on title alone, with no parent
                                                    // folder filter, so a file of that name in any
                                                    // folder visible to this client counts as already
                                                    // uploaded.
                                                    final Query query = new Query.Builder()
                                                            .addFilter(Filters.eq(SearchableField.TITLE, file.getName()))
                                                            .build();

                                                    Drive.DriveApi.query(driveClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                                                        @Override
                                                        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {

                                                            // With no match, the file is uploaded the same way
                                                            // as in the direct branch, and the row is counted
                                                            // once the attempt ends.
                                                            if (metadataBufferResult.getMetadataBuffer().getCount() == 0) {
                                                                Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                                                    @Override
                                                                    public void onResult(DriveApi.DriveContentsResult result) {

                                                                        if (!result.getStatus().isSuccess()) {
                                                                            Log.e("Drive Service", "U AR A MORON! Error while trying to create new file contents");
                                                                            // The search's metadata buffer stays open until the
                                                                            // upload attempt ends, and each exit path releases
                                                                            // it once.
                                                                            metadataBufferResult.getMetadataBuffer().release();
                                                                            finishRow(mcur);
                                                                            return;
                                                                        }

                                                                        final DriveContents driveContents = result.getDriveContents();

                                                                        // write content to DriveContents
                                                                        OutputStream outputStream = driveContents.getOutputStream();

                                                                        int n = 0;
                                                                        try {
                                                                            FileInputStream fis = new FileInputStream(file);
                                                                            byte[] buf = new byte[1024];

                                                                            while ((n = fis.read(buf)) != -1) {

                                                                                outputStream.write(buf, 0, n);
                                                                                Log.i("Drive Service", "Byte is writing :-->" + n);
                                                                                if (n == -1) {
                                                                                    Log.i("Drive Service", "End of file reached:");
                                                                                }
                                                                            }
                                                                            fis.close();
                                                                            outputStream.flush();
                                                                            outputStream.close();
                                                                        } catch (IOException e1) {
                                                                            Log.i("Drive Service", "U AR A MORON! Unable to write file contents.");
                                                                            metadataBufferResult.getMetadataBuffer().release();
                                                                            finishRow(mcur);
                                                                            return;
                                                                        }

                                                                        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                                                                .setTitle(file.getName())
                                                                                .setMimeType("application/gl-i")
                                                                                .setStarred(false).build();

                                                                        driveId.asDriveFolder().createFile(driveClient, metadataChangeSet, driveContents)
                                                                                .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                                                    @Override
                                                                                    public void onResult(DriveFolder.DriveFileResult result) {
                                                                                        if (!result.getStatus().isSuccess()) {
                                                                                            Log.e("Drive Service", "U AR A MORON!  Error while trying to create the file");
                                                                                            metadataBufferResult.getMetadataBuffer().release();
                                                                                            finishRow(mcur);
                                                                                            return;
                                                                                        }
                                                                                        Log.v("Drive Service", "Created a file under this folder: " + result.getDriveFile().getDriveId());
                                                                                        Log.v("Drive Service", "Created a file under this folder: " + driveId);

                                                                                        // Same row update as in the direct branch, keyed by
                                                                                        // the file's path.
                                                                                        ContentValues contentValues = new ContentValues();
                                                                                        contentValues.put("ISDIN", 1);
                                                                                        SQLiteDatabase db = Constants.openDatabase();
                                                                                        db.update(Constants.getFilesTableName(), contentValues, "encryptpath = ?", new String[]{String.valueOf(file)});
                                                                                        contentValues.clear();
                                                                                        db.close();
                                                                                        count++;
                                                                                        if (count == mcur.getCount()) {
                                                                                            mcur.close();
                                                                                            stopSelf();
                                                                                            onDestroy();
                                                                                            try {
                                                                                                stopService(new Intent(getApplicationContext(),
                                                                                                        driveservice.class));
                                                                                            } catch (Exception ee) {

                                                                                                Log.d("Drive Service", "exception occurred");
                                                                                            }
                                                                                        }
                                                                                        // Released only after the end test, so on the last
                                                                                        // row the buffer is freed after the cursor has
                                                                                        // closed and the stop was requested.
                                                                                        metadataBufferResult.getMetadataBuffer().release();
                                                                                    }
                                                                                });
                                                                    }

                                                                });

                                                            } else {

                                                                // A match means the file is taken as already on
                                                                // Drive: the row is counted without an upload, and
                                                                // its ISDIN stays as it was.
                                                                metadataBufferResult.getMetadataBuffer().release();

                                                                count++;
                                                                if (count == mcur.getCount()) {
                                                                    mcur.close();
                                                                    stopSelf();
                                                                    onDestroy();
                                                                    try {
                                                                       stopService(new Intent(getApplicationContext(),
                                                                                driveservice.class));
                                                                    } catch (Exception ee) {

                                                                        Log.d("Drive Service", "exception occurred");
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                    // With no rows no callback comes to stop the service.
                                    if (mcur.getCount() == 0) {
                                        mcur.close();
                                        stopSelf();
                                    }
                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                }
                            }
                        });
            }
        });
        // start returns immediately, so onConnected finishes before the folder exists.
        thread.start();
    }


    /**
     * Counts a row whose upload attempt failed and applies the same end test as a success.
     * Example: with three rows where one fails at createFile and two succeed, count reaches 3 in
     * whichever callback comes last, and that one closes the cursor and stops the service. Each
     * caller returns right after calling it, so a failed row is never counted twice.
     */
    private void finishRow(Cursor mcur) {
        count++;
        if (count == mcur.getCount()) {
            mcur.close();
            stopSelf();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Runs when the system destroys the service and also when the end-of-pass code calls it
     * directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(getApplicationContext(),
                driveservice.class));
    }
}
