/*
 * Takes one picture, preferably with the front camera, and files it as an intruder record. If the
 * surface already exists, the constructor opens the camera and starts the preview at once;
 * otherwise surfaceCreated and surfaceChanged do so when the surface appears. startCapture then
 * calls takePicture on a worker thread. onPictureTaken writes the JPEG bytes to a randomly named
 * .lj file under Constants.irDir, inserts an Intruder row, sets preference flags, releases the
 * camera and calls lockscreecover.currentInstance.initCamera(). All these steps share the camera
 * field, and captureTask and surfaceChanged do nothing while it is null.
 */
package my.folder.file.locker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.Values.Constants;

public class CameraFuncation implements Camera.PictureCallback, SurfaceHolder.Callback {
    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private String note;
    private File lastPhotoFile;

    @SuppressLint({"NewApi"})
    public CameraFuncation(Context context, SurfaceView surfaceView, boolean surfaceExists) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        // surfaceCreated and surfaceChanged come only when the surface is made: on a surface that
        // already exists the camera is opened and its preview started here.
        if (surfaceExists) {
            surfaceCreated(this.surfaceHolder);
            // Zero sizes do no harm, because surfaceChanged ignores format, width and height.
            surfaceChanged(this.surfaceHolder, 0, 0, 0);
        }
    }

    /**
     * Setting the field to null after release makes captureTask and surfaceChanged skip their work
     * instead of using a released camera.
     */
    public void releaseCamera() {
        try {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    public void startCapture(String note) {
        // Kept for onPictureTaken, which stores it with the photo; a second startCapture before
        // the picture arrives replaces it.
        this.note = note;
        Log.e("TEST:", "" + note);
        new Thread(this.captureTask).start();
    }

    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (CameraFuncation.this.camera != null) {

                    // Only the JPEG callback is given, so the picture arrives only in
                    // onPictureTaken.
                    CameraFuncation.this.camera.takePicture((Camera.ShutterCallback) null, (Camera.PictureCallback) null, CameraFuncation.this);
                }
            } catch (Exception e) {
                // takePicture throws when capture cannot start, for instance with no preview
                // running, and the camera is then released.
                CameraFuncation.this.releaseCamera();
                Log.e("Camera cleared...", "yes");
            }
        }
    };

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File lastFile = new File(Constants.irDir);
        if (!lastFile.exists()) {
            lastFile.mkdirs();
            Log.e("Folder recreated", "yes");
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The file name joins eight characters drawn at random from the digits 1 to 9 with a
        // 14-digit yyyyMMddHHmmss stamp, as in 48213957_ followed by the stamp and .lj; two photos
        // taken in the same second differ only in the random part.
        String name = "123456789";

        char[] chars = name.toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }
        String output = sb.toString();

        String filePath = Constants.irDir + File.separator + output + "_" + timeStamp + ".lj";
        lastPhotoFile = new File(filePath);
        try {
            FileOutputStream outStream = new FileOutputStream(lastPhotoFile);
            // The finally block closes the stream even when write fails; that failure still jumps
            // to the outer catch, so no database row or later step follows.
            try {
                outStream.write(data);
            } finally {
                outStream.close();
            }
            SQLiteDatabase appDatabase = Constants.openDatabase();
            // Binds, in order, a null first value, the file path, the current time in milliseconds
            // as text, the literal '0,0' and the note; a note never set becomes the text null.
            appDatabase.execSQL("INSERT INTO Intruder VALUES(null,?,?,'0,0',?  )", new Object[]{lastPhotoFile.getPath(), String.valueOf(System.currentTimeMillis()), String.valueOf(this.note)});
            appDatabase.close();
            SharedPreferences.Editor editor = this.context.getSharedPreferences(this.context.getString(R.string.intruder_library), 0).edit();
            editor.putString("showaction", "yes");
            editor.putInt("count", -1);
            // commit writes synchronously, so the flags are stored before the camera is handed
            // back.
            editor.commit();

            // The callback is removed after release, so this object gets no more surface events
            // before initCamera runs.
            releaseCamera();
            this.surfaceHolder.removeCallback(this);
            lockscreecover.currentInstance.initCamera();
        } catch (Exception error) {
            Log.e("Bug Raised", "" + error);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    @TargetApi(9)
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int cameraNumber = Camera.getNumberOfCameras();
                int i = 0;
                // prefer a front-facing camera
                while (i < cameraNumber) {
                    Camera.CameraInfo camInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, camInfo);
                    // facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT; a failed open is ignored
                    // and the search goes on.
                    if (camInfo.facing == 1) {
                        try {

                            this.camera = Camera.open(i);
                        } catch (Exception ignored) {
                        }
                    }
                    i++;
                }
            }
            if (this.camera == null) {
                try {

                    // Camera.open() takes the first back-facing camera and returns null when there
                    // is none.
                    this.camera = Camera.open();
                } catch (Exception e) {
                    Log.e("Camera Permission", "not given");
                }
            }
            try {
                this.camera.setDisplayOrientation(90);
                this.camera.setPreviewDisplay(holder);
            } catch (NullPointerException ignored) {
            }

        } catch (Exception e) {
            if (this.camera != null) {
                this.camera.release();
            }
            this.camera = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (this.camera != null) {
                Camera.Parameters params = this.camera.getParameters();
                // "jpeg-quality" is the raw key behind Camera.Parameters.setJpegQuality, set here
                // to 50.
                params.set("jpeg-quality", 50);

                params.setPictureFormat(ImageFormat.JPEG);
                params.setRotation(270);
                this.camera.setParameters(params);
                // takePicture needs a running preview, so a later startCapture can only shoot once
                // this has run.
                this.camera.startPreview();
            }
        } catch (Exception e) {
            Log.e("Fixed", "" + e.toString());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.camera != null) {
            try {

                this.camera.stopPreview();
                this.camera.release();
            } catch (Exception e) {
            }
        }
        this.camera = null;
    }
}
