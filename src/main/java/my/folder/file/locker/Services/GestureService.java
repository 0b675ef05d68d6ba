/*
 * Runs a background service that watches the accelerometer and sends the user to the home screen
 * on a shake or a face-down flip. onCreate registers the listener only when the "PANIC"
 * preferences hold status "on", and onDestroy unregisters it. Each reading is acted on only while
 * Constants.isAppOnTop returns true. The "shake" and "flip" preference switches enable the two
 * checks independently, so one reading can trigger both.
 */
package my.folder.file.locker.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import my.folder.file.locker.Values.Constants;

public class GestureService extends Service implements SensorEventListener {

    /**
     * Sensor manager
     */
    private SensorManager sensorManager;
    /**
     * Accelerometer sensor
     */
    private Sensor	sensor;
    /**
     * Started
     */
    private boolean registered;

    private float 	accumulator = 0;
    private int 	counter = 0;
    /**
     * Decaying sum of the changes in acceleration magnitude between consecutive readings; a shake
     * is reported once it exceeds 10.
     */
    private float	shakeAverage;
    private float	currentMagnitude;
    private float	previousMagnitude;

    /**
     * Read in onCreate before any listener is registered, so onSensorChanged and onDestroy can
     * rely on it.
     */
    SharedPreferences panicPrefs = null;
    @Override
    public void onStart(Intent intent, int startid) {

        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", 0);
        super.onStart(intent, startid);
    }

    @Override
    public void onCreate() {

        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", 0);

        super.onCreate();

        if (panicPrefs.getString("status", "").equals("on")) {

            if (!registered) {

                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);

                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                // Registers at the UI sampling rate, with callbacks delivered through a Handler
                // bound to the thread running onCreate.
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI, new Handler());

                registered = true;

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("MotionControlService", "onStartCommand, Started: " + registered);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and its preference check.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {


        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {


            if (Constants.isAppOnTop(getApplicationContext())) {

                if (panicPrefs.getString("shake", "").equals("on")) {

                float	x = event.values[0];
                float	y = event.values[1];
                float	z = event.values[2];

                previousMagnitude = currentMagnitude;
                // Magnitude is the Euclidean length of the x, y and z acceleration; at rest it
                // sits near gravity, about 9.8.
                currentMagnitude = (float) Math.sqrt((double)(x*x + y*y + z*z));

                // Each reading keeps 90% of the old sum and adds the change. Starting from 0, a
                // jump from 9.8 to 22 gives 12.2, which is above 10; steady readings shrink the
                // sum by 10% per event.
                shakeAverage *= 0.9f; // decay
                shakeAverage += currentMagnitude - previousMagnitude;

                if (shakeAverage > 10) {



                    Log.e("Shake", "Yes");

                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);

                    // Starting the home launcher from a Service needs FLAG_ACTIVITY_NEW_TASK,
                    // because there is no calling activity task to join.
                    Intent panic_intent = new Intent(Intent.ACTION_MAIN);
                    panic_intent.addCategory(Intent.CATEGORY_HOME);
                    panic_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(panic_intent);

                }

            }	

                if (panicPrefs.getString("flip", "").equals("on")) {

                float z = event.values[2];

                    // z near +9.8 means face up and near -9.8 means face down; only the face-down
                    // window between -10 and -9 opens the home screen.
                    if (z > 9 && z < 10) {
                        // Face up
                    } else if (z > -10 && z < -9) {


                        Intent panic_intent = new Intent(Intent.ACTION_MAIN);
                        panic_intent.addCategory(Intent.CATEGORY_HOME);
                        panic_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(panic_intent);
                        // Face down
                    }

                }
            }




        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
	}

    @Override
    public void onDestroy(){
        super.onDestroy();


        Log.e("STOPPED PANIC", "YESSSSSSSSSSSSSS");

        if (sensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // on.
            sensorManager.unregisterListener(this);
        }

        if (panicPrefs.getString("status", "").equals("on")) {



        }
    }
}
