/*
 * Plays a list of local video files full screen in ExoPlayer with its own on-screen controls, and
 * stores and restores each file's playback position in the app's files table. onCreate reads the
 * path list and start index from the launching Intent. It then builds the player and its
 * factories, prepares the file at currentIndex, and wires the touch, seek bar and player
 * listeners. Layout buttons then call the public handlers, which share the player, mediaSource,
 * currentIndex and currentFile fields. On READY a background thread polls the position once a
 * second for the seek bar and time labels, and on ENDED playNext picks the next file by
 * repeatMode. While the PANIC preference status is "on", accelerometer events can send the user to
 * the home screen.
 */
package my.folder.file.locker;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.folder.file.locker.Adapter.videoappadapter;
import my.folder.file.locker.Values.Constants;

import org.apache.commons.io.FileUtils;

/**
 * Acts as its own SensorEventListener, so registerSensors, onPause, onDestroy and onBackPressed
 * can add and remove this same object on sensorManager.
 */
public class Video_Player extends Activity implements SensorEventListener {

    /**
     * Assigned in onCreate; being static, it holds the most recently created instance until
     * another onCreate replaces it.
     */
    public static Video_Player instance;


    /**
     * Paths of the playlist files, taken from the Intent extra named by Constants.allPathsColumn.
     * Each is indexed by currentIndex, and the path string is also the encryptpath key in database
     * lookups.
     */
    public ArrayList<String> filePaths;
    /**
     * Index into filePaths of the file now loaded. forward and backward move it by one and can
     * leave it at filePaths.size() or -1 just before they finish the activity; playNext wraps it
     * back to 0 past the end.
     */
    public int currentIndex;

    TextView errorView;
    /**
     * File whose row saveProgress updates; reset from filePaths after each change of file, and its
     * name decides the MediaPlayer fallback in onPlayerError.
     */
    public File currentFile;
    public long lastSeekTime = 0;
    public long pendingSeekTime = 0;
    public boolean isActive = true;

    /**
     * Receives every touch on playerView before the visibility toggling in the touch listener
     * runs.
     */
    public GestureDetector gestureDetector;
    /**
     * String flags compared with equals. pausePanelState is "show" while the pause panel is closed
     * and "hide" while it is open; touchPanelState records whether the last tap showed or hid the
     * controls.
     */
    public String touchPanelState = "show", pausePanelState = "show", promptFlag = "yes";
    /**
     * VIDEO preferences; the boolean lastduration decides whether onCreate resumes from the saved
     * position.
     */
    public SharedPreferences videoPrefs;
    /**
     * Guards registerSensors so onResume does not register the listener again while one is active;
     * cleared wherever the listener is removed.
     */
    private boolean sensorRegistered;
    /**
     * Assigned only inside registerSensors, and only when the panic status is on at that moment.
     */
    private SensorManager sensorManager;
    /**
     * PANIC preferences: status turns the sensor listener on, and shake and flip choose which
     * motions send the user home.
     */
    SharedPreferences panicPrefs = null;


    //Flags


    public static int pauseState;
    /**
     * Static, so it carries over to later instances: 0 moves through the list when a file ends, 1
     * replays the current file. Toggled by repeat.
     */
    public static int repeatMode;

    /**
     * Static: 0 means the next press of the orientation button forces landscape, 1 means it forces
     * portrait.
     */
    public static int orientationMode;

    //Views
    SimpleExoPlayerView playerView;
    ImageView playButton, repeatButton;
    ImageView controlsToggle, orientationButton, previousButton, nextButton;
    /**
     * Its max is set to the duration in milliseconds by the polling thread, so progress values are
     * positions in ms that go straight to player.seekTo.
     */
    public SeekBar progressBar;
    /**
     * Range is 0 to the music stream's maximum volume; handed to CustomGestureDetector along with
     * the player.
     */
    VerticalSeekBar volumeBar;
    TextView currentTimeView, totalTimeView, seekOverlayText, titleView, positionCounter;

    /**
     * Panels whose visibility the touch listener and pausevideo switch between.
     */
    public RelativeLayout bottomControls, topControls, pausePanel;


    /**
     * Source of the file now prepared; replaced each time forward, backward or playNext loads
     * another path.
     */
    public ExtractorMediaSource mediaSource;
    public SimpleExoPlayer player;
    /**
     * Kept in fields so each later ExtractorMediaSource is built with the same data source and
     * extractors as the first.
     */
    public DefaultBandwidthMeter bandwidthMeter;
    public DefaultExtractorsFactory extractorsFactory;
    public DefaultDataSourceFactory dataSourceFactory;

    /**
     * Foldergroup value from the Intent; together with currentFile's path it selects the row whose
     * position is read and saved.
     */
    public String folderName;
    /**
     * Stored position of the starting file, read from column 12 of its row; stays null when no row
     * matches.
     */
    Integer savedPosition;
    /**
     * Latest seek bar progress in ms. It is updated both by user drags and by the polling thread's
     * setProgress calls, and saveProgress stores it as the file's lastposition.
     */
    int lastPosition;

    /**
     * Coordinates of the latest ACTION_DOWN on playerView.
     */
    public float touchX, touchY;


    int playbackMode = 1;

    private float lastTouchDistance = 0;
    private int touchPointers = 0;

    /**
     * Acceleration magnitudes of the latest and previous samples, compared by the shake filter in
     * onSensorChanged.
     */
    private float currentMagnitude, previousMagnitude;
    /**
     * Created only on API 26 and later, where PictureInPictureParams exists; null on older
     * devices.
     */
    PictureInPictureParams.Builder pipParamsBuilder;
    private Sensor accelerometer;
    /**
     * Running filtered change in acceleration magnitude; a value above 10 counts as a shake.
     */
    private float shakeLevel;


    /**
     * Built at the end of onCreate with the App Indexing API, even when player setup failed.
     */
    public GoogleApiClient apiClient;
    boolean adShown = false;
    /**
     * The latest position-polling thread, kept so that a new READY report or onDestroy can
     * interrupt it.
     */
    private Thread progressThread;


    /**
     * Order matters: the locale is applied before setContentView so inflated text uses it, and
     * panicPrefs is loaded before registerSensors reads it. The player is built inside one try
     * block, so a failure skips every later step in that block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language code from the MODE preferences key La, defaulting to en.
        String lang = this.getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        Constants.applyLocale(getApplicationContext(), lang);

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video__player);

        instance = this;

        MultiDex.install(getApplicationContext());

        new CommonTracker(getApplicationContext(), getString(R.string.trackingURL));


        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);
        errorView = findViewById(R.id.videoplayer_error);
        // The Filepath extra must be present: the File constructor throws NullPointerException on
        // null, and this line sits outside the try block below.
        currentFile = new File(getIntent().getStringExtra("Filepath"));
        folderName = getIntent().getStringExtra("Foldername");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipParamsBuilder = new PictureInPictureParams.Builder();
        }


        // Without the allPathsColumn extra, filePaths is null and the size log below throws. The
        // start index defaults to 0.
        filePaths = getIntent().getStringArrayListExtra(Constants.allPathsColumn);
        currentIndex = getIntent().getIntExtra(Constants.positionColumn, 0);

        //Views
        Log.e("Position ", "" + currentIndex);
        Log.e("allpaths length ", "" + filePaths.size());
        playButton = findViewById(R.id.play);
        repeatButton = findViewById(R.id.repeat);
        controlsToggle = findViewById(R.id.showhide);
        orientationButton = findViewById(R.id.orientation);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        progressBar = findViewById(R.id.progressbar);
        volumeBar = findViewById(R.id.volumebar);
        currentTimeView = findViewById(R.id.curentTime);
        seekOverlayText = findViewById(R.id.current_holder);
        positionCounter = findViewById(R.id.positioncounter);
        titleView = findViewById(R.id.title);
        totalTimeView = findViewById(R.id.totalTime);
        bottomControls = findViewById(R.id.controlles_holder);
        topControls = findViewById(R.id.top_panel);
        pausePanel = findViewById(R.id.pausebuttons_holder);
        // The seek overlay starts hidden and is shown only while the user drags the seek bar.
        seekOverlayText.setVisibility(View.GONE);


        // Runs after panicPrefs is loaded, since registerSensors reads its status.
        registerSensors();


        // Any exception from here on lands in the catch at the end, which only logs and shows the
        // unsupported message; listeners not yet installed at that point stay missing.
        try {
            bandwidthMeter = new DefaultBandwidthMeter();
            // Adaptive selection reads bandwidthMeter, the same meter passed later to the data
            // source factory.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);


            DefaultLoadControl loadControl = new DefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);

            TextView gesture_text = findViewById(R.id.gesture_text);

            ImageView gesture_icon = findViewById(R.id.gesture_icon);

            //gestures
            CustomGestureDetector gestureDetector1 = new CustomGestureDetector(player, getApplicationContext(), gesture_text, gesture_icon, topControls, bottomControls, volumeBar);
            // gestureDetector1 serves as both the gesture and the double-tap listener, so taps,
            // scrolls and double taps on playerView all reach it.
            gestureDetector = new GestureDetector(Video_Player.this, gestureDetector1);
            gestureDetector.setOnDoubleTapListener(gestureDetector1);

            playerView = findViewById(R.id.my_video_view);
            playerView.setPlayer(player);
            // The built-in controller is off; every on-screen control comes from this layout and
            // this class's handlers.
            playerView.setUseController(false);
            playerView.setSoundEffectsEnabled(true);
            playerView.setSaveEnabled(true);

            dataSourceFactory = new DefaultDataSourceFactory(Video_Player.this, Util.getUserAgent(Video_Player.this, "yourApplicationName"), bandwidthMeter);
            extractorsFactory = new DefaultExtractorsFactory();


            // Only this first source has a load-error listener that shows a toast. Sources built
            // later in forward, backward and playNext pass null and show no such toast.
            mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, new ExtractorMediaSource.EventListener() {
                @Override
                public void onLoadError(IOException e) {
                    Toast.makeText(Video_Player.this, "" + getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
                }
            });

            // Rethrows any error the source has already recorded, sending it to the catch below.
            mediaSource.maybeThrowSourceInfoRefreshError();

            // prepare then setPlayWhenReady(true) starts playback as soon as enough of the file is
            // buffered.
            player.prepare(mediaSource);
            progressBar.setFocusable(true);
            player.setPlayWhenReady(true);


            // Looks up the stored position: the row must match both the folder group and the
            // file's path. If several rows match, the last one wins, because the loop overwrites
            // savedPosition.
            SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
            String selQuery = "select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?  ";
            Cursor cur = db.rawQuery(selQuery, new String[]{String.valueOf(folderName), currentFile.getPath()});
            while (cur.moveToNext()) {
                // Column 12 holds the position as text; a null or non-numeric value makes
                // Integer.valueOf throw, which skips the rest of the setup through the outer
                // catch.
                savedPosition = Integer.valueOf(cur.getString(12));
            }
            cur.close();
            db.close();

            videoPrefs = getSharedPreferences("VIDEO", Context.MODE_PRIVATE);

            // Resuming is opt-in: it needs the lastduration preference set and a matching row.
            // Example: savedPosition 65000 starts playback at 01:05.
            if (videoPrefs.getBoolean("lastduration", false) && savedPosition != null) {
                player.seekTo(savedPosition);
            }

            // The counter is 1-based: index 0 in a list of 5 files shows 1 / 5.
            positionCounter.setText((currentIndex + 1) + " / " + filePaths.size());


            // The volume bar mirrors the music stream: its max is that stream's maximum and its
            // start value the current volume.
            final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

            //setting the touch listener
            playerView.setOnTouchListener(new View.OnTouchListener() {
                // Every touch goes to gestureDetector first. Its result is returned for every
                // action except ACTION_MOVE, which is reported as handled whatever the detector
                // returned.
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {

                    final boolean handled = gestureDetector.onTouchEvent(motionEvent);
                    final int action = motionEvent.getAction();


                    // ACTION_MASK strips the pointer-index bits, so multi-touch events compare by
                    // action type only.
                    switch (action & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();

                            // The toggle arrow flips on each down; when the pause panel is closed,
                            // the block below then sets it again along with the other controls.
                            if (controlsToggle.getVisibility() == View.VISIBLE) {
                                controlsToggle.setVisibility(View.GONE);
                            } else {
                                controlsToggle.setVisibility(View.VISIBLE);
                            }

                            // Controls are toggled only while the pause panel is closed; with the
                            // panel open, a tap leaves them hidden.
                            if (pausePanelState.equals("show")) {
                                if (touchPanelState.equals("show")) {
                                    topControls.setVisibility(View.GONE);
                                    bottomControls.setVisibility(View.GONE);
                                    controlsToggle.setVisibility(View.GONE);
                                    positionCounter.setVisibility(View.GONE);
                                    volumeBar.setVisibility(View.GONE);
                                    touchPanelState = "hide";
                                } else {
                                    topControls.setVisibility(View.VISIBLE);
                                    bottomControls.setVisibility(View.VISIBLE);
                                    controlsToggle.setVisibility(View.VISIBLE);
                                    positionCounter.setVisibility(View.VISIBLE);
                                    volumeBar.setVisibility(View.VISIBLE);
                                    touchPanelState = "show";
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            return true;

                    }


                    return handled;
                }
            });

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Last progress seen, in ms. onStopTrackingTouch seeks there once the drag ends,
                // so the player seeks once per drag rather than at every step.
                int progressValue = 0;


                public void onStartTrackingTouch(SeekBar seekBar) {
                }


                public void onStopTrackingTouch(SeekBar seekBar) {
                    player.seekTo(progressValue);
                    progressBar.setProgress(progressValue);
                    seekOverlayText.setVisibility(View.GONE);

                }


                // Runs for user drags and for the polling thread's setProgress calls alike. Both
                // update lastPosition, but only user changes show the overlay and move the time
                // label.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    progressValue = progress;
                    lastPosition = progress;
                    if (fromUser) {
                        progressBar.setProgress(progressValue);

                        // Example: progress 125000 in a 3725000 ms file shows 02:05 on the label
                        // and 02:05/01:02:05 in the overlay.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    seekOverlayText.setVisibility(View.VISIBLE);
                                    currentTimeView.setText(formatTime(progressValue));
                                    seekOverlayText.setText(formatTime(progressValue) + "/" + formatTime(player.getDuration()));
                                } catch (Exception e) {
                                    Log.e("Exception", "yes" + e);
                                }
                            }
                        });

                    }
                    // The gray tint is reapplied on every progress change.
                    progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                }

            });

            player.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.v("isLoading", "Listener-onLoadingChanged...");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    Log.v("playWhenReady", "Listener-onPlayerStateChanged...");
                    switch (playbackState) {
                        case ExoPlayer.STATE_IDLE:
                            break;

                        case ExoPlayer.STATE_BUFFERING:
                            break;

                        // This block can run several times per file, on each READY report. Each
                        // time it refreshes the nav buttons, counter and title, then restarts the
                        // polling thread.
                        case ExoPlayer.STATE_READY:
                            errorView.setVisibility(View.GONE);
                            updateNavButtons();
                            positionCounter.setText((currentIndex + 1) + " / " + filePaths.size());
                            try {
                                // The title is the second column of the row whose encryptpath is
                                // the current path; with no row, the previous title stays. Errors
                                // are swallowed so the polling thread still starts.
                                SQLiteDatabase db = Constants.openDatabaseOrRedirect(Video_Player.this, getApplicationContext());
                                String selQuery = "select * from " + Constants.getFilesTableName() + " where encryptpath=?";
                                Cursor cur = db.rawQuery(selQuery, new String[]{String.valueOf(filePaths.get(currentIndex))});
                                while (cur.moveToNext()) {
                                    String name = cur.getString(1);
                                    titleView.setText(name);
                                }
                                cur.close();
                                db.close();
                            } catch (Exception e) {
                            }


                            // The polling thread stops when the position reaches the duration,
                            // when it is interrupted, or on any other exception. Each transition
                            // to READY interrupts the previous thread and starts a new one.
                            if (progressThread != null) {
                                progressThread.interrupt();
                            }
                            progressThread = new Thread(new Runnable() {

                                public void run() {

                                    // Values read once before the loop; the bar's max is set from
                                    // the duration, so its progress is in ms.
                                    long videoCurrent = player.getCurrentPosition();

                                    long videoTotal = player.getDuration();
                                    progressBar.setMax((int) videoTotal);
                                    progressBar.setProgress(0);

                                    // The loop stops once the position reaches the duration.
                                    // Example: at 59000 of 60000 ms it makes another pass, then
                                    // ends when the position reads 60000.
                                    while (videoCurrent < videoTotal) {
                                        try {
                                            videoCurrent = player.getCurrentPosition();
                                            videoTotal = player.getDuration();

                                            progressBar.setProgress((int) videoCurrent);


                                            // Labels are set on the UI thread, which reads the
                                            // player again, so the text can be a moment newer than
                                            // the bar.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        int i = (int) player.getCurrentPosition();
                                                        int j = (int) player.getDuration();
                                                        currentTimeView.setText(formatTime(i));
                                                        totalTimeView.setText(formatTime(j));
                                                    } catch (Exception e) {
                                                        Log.e("Exception", "yes" + e);
                                                    }
                                                }
                                            });
                                            // One second between updates; an interrupt during this
                                            // sleep breaks out of the loop.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException ex) {
                                            break;
                                        } catch (Exception e) {
                                            return;
                                        }
                                    }
                                }

                            });
                            progressThread.start();
                            break;
                        // The end of a file hands off to playNext, which chooses the next file by
                        // repeatMode.
                        case ExoPlayer.STATE_ENDED:
                            playNext();
                            break;
                    }
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }


                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }


                @Override
                public void onPlayerError(final ExoPlaybackException error) {
                    errorView.setVisibility(View.VISIBLE);
                    titleView.setText("");
                    String check = currentFile.getName();

                    if (check.endsWith("am")) {
                        final AlertDialog.Builder dialogue = new AlertDialog.Builder(Video_Player.this);
                        final View youLayout = getLayoutInflater().inflate(R.layout.audioplayer_popup, null);
                        dialogue.setView(youLayout);
                        final SeekBar audioSeekBar = youLayout.findViewById(R.id.audioseekbar);
                        TextView name = youLayout.findViewById(R.id.audionametext);
                        final TextView currentTime = youLayout.findViewById(R.id.audiostarttime);
                        final TextView endTime = youLayout.findViewById(R.id.audioendtime);
                        name.setText(currentFile.getName());
                        // A plain MediaPlayer plays the file straight from its path, outside
                        // ExoPlayer.
                        final MediaPlayer mediaPlayer = new MediaPlayer();

                        // A failed prepare is logged and the MediaPlayer released. No dialog is
                        // shown in that case.
                        try {

                            Log.e("File Name of amr ", "" + currentFile.getName());
                            mediaPlayer.setDataSource(currentFile.getPath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                        } catch (Exception e) {
                            Log.e("Source amr file exception", "yes");
                            mediaPlayer.release();
                            return;
                        }

                        // The seek bar range is the duration in ms that MediaPlayer reports after
                        // prepare.
                        audioSeekBar.setMax(mediaPlayer.getDuration());
                        audioSeekBar.setProgress(0);


                        // startMediaPlayer calls start again and launches the thread that moves
                        // this seek bar while the audio plays.
                        startMediaPlayer(mediaPlayer, audioSeekBar, currentTime, endTime);
                        endTime.setText(formatTime(mediaPlayer.getDuration()));

                        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // Only user drags seek the audio; updates from the polling thread
                                // arrive with b false.
                                if (b) {
                                    seekBar.setProgress(i);
                                    mediaPlayer.seekTo(i);
                                }

                                seekBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                            }
                        });

                        // Buttons get null listeners here and real ones after show, because
                        // getButton returns them only once the dialog is shown. Setting the view
                        // listener directly keeps a press from closing the dialog on its own.
                        dialogue.setNegativeButton(getString(R.string.fwd), null);
                        dialogue.setPositiveButton(getString(R.string.rewind), null);
                        final AlertDialog dialog = dialogue.create();


                        dialog.show();
                        // Made non-cancelable, so the dialog closes only through the forward
                        // button or completion.
                        dialog.setCancelable(false);

                        // On completion the dialog closes, the MediaPlayer is released and forward
                        // moves to the next file in the list.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer1) {

                                dialog.dismiss();
                                mediaPlayer.stop();
                                mediaPlayer.release();

                                forward(null);


                            }
                        });


                        // Toggles pause and resume. Resuming goes through startMediaPlayer so a
                        // new update thread starts, since the previous one ends once isPlaying
                        // turns false.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                } else {

                                    startMediaPlayer(mediaPlayer, audioSeekBar, currentTime, endTime);

                                }
                            }
                        });


                        // Stops this file and skips to the next one, the same way completion does.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mediaPlayer.stop();
                                mediaPlayer.release();

                                forward(null);
                            }
                        });
                    }
                }

                // Starts playback and resets the bar to 0. A thread then copies the position into
                // the bar repeatedly until isPlaying returns false; an exception there releases
                // the player.
                private void startMediaPlayer(final MediaPlayer mediaPlayer, final SeekBar musicSeekBar, final TextView currentTime, final TextView endTime) {
                    mediaPlayer.start();
                    musicSeekBar.setMax(mediaPlayer.getDuration());
                    musicSeekBar.setProgress(0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (mediaPlayer.isPlaying()) {
                                    musicSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            } catch (Exception e) {
                                mediaPlayer.release();
                            }
                        }
                    }).start();
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });

        } catch (final Exception e) {
            // After any setup failure, the screen shows only the unsupported message.
            Log.e("Exception", "yes" + e);
            Toast.makeText(this, getString(R.string.unsupported), Toast.LENGTH_SHORT).show();
        }
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }

    /**
     * Disables the previous button at index 0 and the next button at the last index, with disabled
     * icons. A one-file list disables both, and forward and backward call this before their range
     * checks.
     */
    public void updateNavButtons(){
        if(currentIndex==0){
            previousButton.setClickable(false);
            previousButton.setImageResource(R.drawable.disable_prev);
        }else{
            previousButton.setClickable(true);
            previousButton.setImageResource(R.drawable.vid_prev);
        }
        if(currentIndex==filePaths.size()-1){
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.vid_next_disabled);
        }else{
            nextButton.setClickable(true);
            nextButton.setImageResource(R.drawable.vid_next);
        }

    }

    /**
     * Shows a details dialog built from the database row of the file at currentIndex: column 1 is
     * the name, 7 the folder, 3 the path, 8 the size in bytes and 9 a millisecond timestamp.
     */
    public void detailsscreen(View v) {
        final View dialogview = getLayoutInflater().inflate(R.layout.details_screen, null);
        final AlertDialog dialog;
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogview);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);


        RelativeLayout mParentLayout = dialogview.findViewById(R.id.parentlayout);
        // A touch anywhere on the dialog's parent layout dismisses it.
        mParentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                return true;
            }
        });

        TextView titlename = dialogview.findViewById(R.id.vfname);
        TextView filesize = dialogview.findViewById(R.id.fsize);
        TextView filetime = dialogview.findViewById(R.id.modify_date);
        TextView filepath = dialogview.findViewById(R.id.fpath);
        TextView fold = dialogview.findViewById(R.id.folder);
        TextView currdate = dialogview.findViewById(R.id.currenttime);

        LinearLayout rsl = dialogview.findViewById(R.id.resolution);
        // The resolution row is hidden for this player.
        rsl.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);

        SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cur;
        String selQuery;
        selQuery = "select * from " + Constants.getFilesTableName() + " where encryptpath=?    ";
        cur = db.rawQuery(selQuery, new String[]{String.valueOf(filePaths.get(currentIndex))});

        // Only the first matching row is used; with no row, the fields keep their layout text.
        if (cur.moveToNext()) {

            titlename.setText(cur.getString(1));
            fold.setText(cur.getString(7));
            filepath.setText(cur.getString(3));
            currentFile = new File(filePaths.get(currentIndex));

            try {
                // Commons IO formats the size; for example, 5242880 shows as 5 MB. A missing or
                // non-numeric value shows ?.
                filesize.setText("" + FileUtils.byteCountToDisplaySize(Integer.valueOf(cur.getString(8)).intValue()));
            } catch (Exception e) {
                filesize.setText("?");
            }
            new File(filePaths.get(currentIndex));

            // Column 9 must parse as a long; otherwise parseLong throws out of this method before
            // the dialog is shown.
            String orderFiles = (cur.getString(9));
            DateFormat simple = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            long timestampval = Long.parseLong(orderFiles);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestampval);
            filetime.setText("" + simple.format(calendar.getTime()));

        }


        cur.close();
        db.close();

        // The window is sized after show; the WRAP_CONTENT layout set last is the one that takes
        // effect, centred.
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

    }

    /**
     * The View argument is not read, so the menu handler passes null.
     */
    public void opensettingpage(final View view) {
        startActivity(new Intent(this, video_player_setting.class));

    }

    /**
     * Tints a menu icon with the given color resource. In mode 2 the second setTint overrides the
     * first, so colorresId has no visible effect there.
     */
    public static void tintMenuItem(Context context, MenuItem menuItem, int colorresId) {
        // Night mode (mode 2) always uses white icons
        SharedPreferences sp = context.getSharedPreferences("MODE", MODE_PRIVATE);
        int mode = sp.getInt("mode", 0);
        Drawable icon = DrawableCompat.wrap(menuItem.getIcon());
        DrawableCompat.setTint(icon, context.getResources().getColor(colorresId));
        if (mode == 2) {
            DrawableCompat.setTint(icon, context.getResources().getColor(android.R.color.white));
        }
        menuItem.setIcon(icon);
    }

    /**
     * Builds the overflow menu, tints its three known icons black (white in mode 2) and routes
     * each choice. Every choice first pauses playback, sets pauseState to 1 and shows the play
     * icon.
     */
    public void videopopupshow(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.videopopup, popup.getMenu());


        MenuItem share = menu.findItem(R.id.vps);
        // Items are looked up by id and tinted only when the menu resource contains them.
        if (share != null) {
            tintMenuItem(this, share, android.R.color.black);

        }

        MenuItem vlcplay = menu.findItem(R.id.exvlc);
        if (vlcplay != null) {
            tintMenuItem(this, vlcplay, android.R.color.black);

        }

        MenuItem details = menu.findItem(R.id.vdetail);
        if (details != null) {
            tintMenuItem(this, details, android.R.color.black);
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // This item pauses playback and opens the settings screen.
                if (item.getItemId() == R.id.vps) {


                    player.setPlayWhenReady(false);
                    pauseState = 1;

                    playButton.setImageResource(R.drawable.vid_play);

                    opensettingpage(null);


                }
                // This item pauses playback, then lists the apps able to view the file in a dialog
                // so the user can pick one.
                if (item.getItemId() == R.id.exvlc) {

                    player.setPlayWhenReady(false);
                    pauseState = 1;

                    playButton.setImageResource(R.drawable.vid_play);


                    // The other app reads the file through the app's FileProvider, with a read grant.
                    Uri videoUri = FileProvider.getUriForFile(Video_Player.this, "my.folder.file.locker.provider", new File(filePaths.get(currentIndex)));
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, videoUri);
                    playIntent.setDataAndType(videoUri, "video/*");
                    playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Activities that can handle the view intent. The adapter gets this list, the
                    // intent to launch, and the dialog so it can dismiss it.
                    List<ResolveInfo> lrinfo = getPackageManager().queryIntentActivities(playIntent, 0);
                    final View youLayout = getLayoutInflater().inflate(R.layout.add_folder_dialog, null);
                    AlertDialog.Builder alert;
                    alert = new AlertDialog.Builder(Video_Player.this);
                    TextView title = new TextView(Video_Player.this.getApplicationContext());
                    alert.setView(youLayout);
                    title.setTextSize(20);
                    title.setText(getString(R.string.vlc));
                    title.setPadding(40, 20, 40, 20);
                    // The custom title uses the theme's action bar color behind white text.
                    title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                    title.setTextColor(getResources().getColor(R.color.white));
                    alert.setCustomTitle(title);
                    final android.support.v7.app.AlertDialog mAlertDialog = alert.create();
                    mAlertDialog.show();

                    TextView tv = youLayout.findViewById(R.id.addalbum);
                    tv.setText(getString(R.string.open_vlc));
                    ListView list = youLayout.findViewById(R.id.albumlist);
                    list.setAdapter(new videoappadapter(getApplicationContext(), lrinfo, playIntent, mAlertDialog));
                    int color = ThemeActivity.getActionBarColor(getApplicationContext());
                    System.out.println("Color-----" + color);


                } else if (item.getItemId() == R.id.vdetail) {

                    player.setPlayWhenReady(false);
                    pauseState = 1;

                    playButton.setImageResource(R.drawable.vid_play);


                    detailsscreen(null);
                }
                return true;
            }
        });
        // Force the popup to show item icons
        try {
            // Reflection reaches PopupMenu's private mPopup helper. If the field is missing or of
            // another type, the exception is ignored and the menu shows without icons.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            android.support.v7.view.menu.MenuPopupHelper menuHelper = (android.support.v7.view.menu.MenuPopupHelper) field.get(popup);
            menuHelper.setForceShowIcon(true);
        } catch (Exception e) {

        }
        popup.show();


    }


    /**
     * Formats milliseconds as mm:ss below one hour and hh:mm:ss from one hour on. Examples: 59999
     * gives 00:59, and 3600000 gives 01:00:00.
     */
    public String formatTime(long time) {

        long hr = time / 3600000;
        if (hr == 0) {
            return String.format("%02d:%02d", (time / 60000) % 60, (time / 1000) % 60);
        }
        return String.format("%02d:%02d:%02d", hr, (time / 60000) % 60, (time / 1000) % 60);

    }

    // Method For Changing The Orientation
    public void changeorientation(View view) {
        // Toggles between forced landscape and portrait, and the button shows the icon for the
        // next choice. Either way playback resumes, pauseState becomes 0 and the pause icon shows.
        if (orientationMode == 0) {
            orientationButton.setImageResource(R.drawable.portrate);
            orientationMode = 1;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            orientationButton.setImageResource(R.drawable.lanscap);
            orientationMode = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        playButton.setImageResource(R.drawable.vid_pause);
        pauseState = 0;
    }

    // Method For Playing Next File According To Repeat Mode
    public void playNext() {

        // repeatMode 1 reloads the same path. Otherwise the index advances, and past the last file
        // it wraps to 0, so the list loops: with 3 files at index 2, currentIndex becomes 3, then
        // 0.
        if (repeatMode == 1) {
            mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, null);
            // seekTo(0) before prepare makes the new source start at its beginning.
            player.seekTo(0);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            currentFile = new File(filePaths.get(currentIndex));
        } else {
            ++currentIndex;
            if (currentIndex < filePaths.size()) {
                mediaSource = new
                        ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, null);
                player.seekTo(0);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                currentFile = new File(filePaths.get(currentIndex));
            } else {
                // Exceptions in the wrap branch are ignored; for example, an empty list has no
                // index 0.
                try {
                    currentIndex = 0;
                    mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, null);
                    player.seekTo(0);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);

                    currentFile = new File(filePaths.get(currentIndex));
                } catch (Exception e) {
                }

            }
        }

    }

    // Method For Showing Pause Menu
    public void pausevideo(View view) {
        // Each press may start loading an interstitial ad first.
        loadInterstitialAd();
        // Flips between the pause panel and the normal controls: opening hides the controls and
        // points the arrow down, closing restores them.
        if (pausePanelState.equals("show")) {

            pausePanel.setVisibility(View.VISIBLE);
            topControls.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            positionCounter.setVisibility(View.GONE);
            controlsToggle.setVisibility(View.GONE);
            pausePanelState = "hide";
            touchPanelState = "show";
            controlsToggle.setImageResource(R.drawable.vid_down_arr);
        } else {
            pausePanel.setVisibility(View.GONE);
            controlsToggle.setImageResource(R.drawable.vid_up_arr);
            topControls.setVisibility(View.VISIBLE);
            controlsToggle.setVisibility(View.VISIBLE);
            positionCounter.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            pausePanelState = "show";
            touchPanelState = "show";

        }

        // Playback is not toggled here but reapplied from pauseState, so opening or closing the
        // panel keeps the current play or pause state.
        if (pauseState == 0) {
            player.setPlayWhenReady(true);
            playButton.setImageResource(R.drawable.vid_pause);
        } else {
            player.setPlayWhenReady(false);


            playButton.setImageResource(R.drawable.vid_play);
        }
    }

    /**
     * Calls Activity.onBackPressed directly, skipping this class's override and its saveProgress
     * call.
     */
    public void onbackpressed(View view) {
        super.onBackPressed();

    }

    // Method For Playing Next File
    public void forward(View view) {
        // Each press may start loading an interstitial ad.
        loadInterstitialAd();
        // Saves the position of the file being left before currentIndex and currentFile change.
        saveProgress();
        playButton.setImageResource(R.drawable.vid_pause);

        // The nav buttons are updated for the new index before the range check below.
        currentIndex = ++currentIndex;
        updateNavButtons();
        try {
            // Past the last file this shows the last-file message and finishes, unlike playNext,
            // which wraps. Example: with 4 files at index 3, the index becomes 4 and the activity
            // finishes.
            if (currentIndex < filePaths.size()) {
                mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, null);


                player.seekTo(0);
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);

                positionCounter.setText((currentIndex + 1) + " / " + filePaths.size());

                // A pending source error jumps to the unsupported toast before currentFile is
                // updated.
                mediaSource.maybeThrowSourceInfoRefreshError();
                currentFile = new File(filePaths.get(currentIndex));

            } else {
                Toast.makeText(this, getString(R.string.lastmsg), Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (final Exception e) {
            Toast.makeText(this, getString(R.string.unsupported), Toast.LENGTH_SHORT).show();
        }

    }

    // Method For Playing And Pausing A File
    public void playhere(View view) {
        // Toggles play and pause, keeping pauseState and the play icon in step with the player.
        loadInterstitialAd();
        if (pauseState == 0) {
            player.setPlayWhenReady(false);
            pauseState = 1;
            playButton.setImageResource(R.drawable.vid_play);
        } else {
            player.setPlayWhenReady(true);
            pauseState = 0;
            playButton.setImageResource(R.drawable.vid_pause);
        }

    }


    /**
     * An ad is shown at most once per activity instance. adShown becomes true only after an ad
     * loads and is shown. Until then, every call creates a new InterstitialAd, and it loads only
     * when Constants.isDesktopMode allows it (no purchase).
     */
    public void loadInterstitialAd() {

        // The listener is set after loadAd, but loading is asynchronous, so onAdLoaded still
        // arrives. The inner check stops a second ad loaded in the meantime from showing.
        if (!adShown) {
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.videoplayer_inter_ad));
            AdRequest as = new AdRequest.Builder().build();
            if (Constants.isDesktopMode(getApplicationContext())){
                interstitialAd.loadAd(as);
            }
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (!adShown) {
                        interstitialAd.show();
                        adShown = true;
                    }
                }

                public void onAdClosed() {
                }
            });
        }

    }

    // Method For Setting The Repeat Mode
    public void repeat(View view) {
        // Flips repeatMode between 0 and 1 with a matching icon and toast; the value is static, so
        // it stays for later instances.
        if (repeatMode == 0) {
            repeatMode = 1;
            repeatButton.setImageResource(R.drawable.vid_rep);
            Toast.makeText(this, getString(R.string.single), Toast.LENGTH_SHORT).show();
        } else {
            repeatMode = 0;
            repeatButton.setImageResource(R.drawable.vid_all);
            Toast.makeText(this, "" + getString(R.string.all), Toast.LENGTH_SHORT).show();
        }

    }

    // Method For Playing Previous File
    public void backward(View view) {

        // Each press may start loading an interstitial ad.
        loadInterstitialAd();
        // Saves the position of the file being left before the index changes.
        saveProgress();
        // Moving back from index 0 gives -1, which finishes the activity with the last-file
        // message.
        currentIndex = --currentIndex;
        updateNavButtons();
        if (currentIndex < 0) {
            Toast.makeText(this, "" + getString(R.string.lastmsg), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(filePaths.get(currentIndex))), dataSourceFactory, extractorsFactory, null, null);
            // seekTo(0) before prepare makes the previous file start at its beginning.
            player.seekTo(0);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            positionCounter.setText((currentIndex + 1) + " / " + filePaths.size());
            previousButton.setEnabled(true);

            currentFile = new File(filePaths.get(currentIndex));

            // A pending source error shows the cannot-play toast; unlike forward, currentFile has
            // already moved to the new file here.
            try {
                mediaSource.maybeThrowSourceInfoRefreshError();

            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.cannot_play), Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        saveProgress();
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }

        player.setPlayWhenReady(false);
        pauseState = 1;
        playButton.setImageResource(R.drawable.vid_play);

    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        pauseState = 0;
        playButton.setImageResource(R.drawable.vid_pause);
        registerSensors();

    }


    /**
     * Registers for accelerometer events only while the panic status is on and no registration is
     * active; sensorRegistered then blocks repeats until the listener is removed.
     */
    public void registerSensors() {
        if (panicPrefs.getString("status", "").equals("on") && !sensorRegistered) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
            sensorRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressThread != null) {
            progressThread.interrupt();
        }
        player.release();
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    /**
     * Writes lastPosition as text into the lastposition column of rows matching folderName and
     * currentFile's path. No matching row means nothing changes, and any exception is ignored.
     */
    public void saveProgress() {
        try {
            ContentValues values = new ContentValues();
            values.put("lastposition", "" + lastPosition);
            SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
            db.update(Constants.getFilesTableName(), values, Constants.folderGroupColumn + " = ?" +
                    "AND " + "encryptpath" + " = ?", new String[]{String.valueOf(folderName), currentFile.getPath()});

            Log.e("SRCFILE", currentFile.getPath());
            values.clear();
            db.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        saveProgress();
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
        finish();
        exitPlayer();
    }

    public void exitPlayer() {

        finish();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];


        Log.e("VALUES", "sensing.....");
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            if (panicPrefs.getString("shake", "").equals("on")) {
                //Shake
                float x2 = event.values[0];
                float y2 = event.values[1];
                float z2 = event.values[2];
                previousMagnitude = currentMagnitude;
                // Magnitude of the acceleration vector; at rest it is close to gravity, about 9.8.
                currentMagnitude = (float) Math.sqrt((x2 * x2) + (y2 * y2) + (z2 * z2));
                float diffInMagnitude = currentMagnitude - previousMagnitude;
                shakeLevel = shakeLevel * 0.9f + diffInMagnitude; // perform low-cut filter
                // Example: with shakeLevel 2, a jump in magnitude from 9.8 to 22 gives 2 * 0.9 +
                // 12.2 = 14, which is over 10 and counts as a shake.
                if (shakeLevel > 10) {

                    Log.e("From Video Player:--) Shake", "Yes");
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);


                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);


                }
            }
            if (panicPrefs.getString("flip", "").equals("on")) {

                //Detecting Face Down
                int valuez = (int) z;
                Log.e("Z Value", "" + valuez);
                // The cast truncates toward zero, so only z readings above -11 and at most -10
                // match.
                if ((int) event.values[2] == -10) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);

                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);

                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
