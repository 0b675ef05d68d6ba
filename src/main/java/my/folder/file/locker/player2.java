/*
 * Plays a video full screen from the URI string in the Filepath extra, with media controls. A
 * progress dialog shows until the player is prepared. On error the screen closes and shows a
 * toast, and onResume shows the controls and restarts playback.
 */
package my.folder.file.locker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class player2 extends AppCompatActivity {
	/**
	 * This is created in onCreate and dismissed by both the prepared and the error listeners.
	 */
	private ProgressDialog progressDialog;
	private VideoView videoView;
	private MediaController mediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title and fullscreen window settings must come before setContentView to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera2_video);
		videoView = findViewById(R.id.VideoView);
		//for displaying controls on video
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		//get intent data 
		Intent i = getIntent();

		//Selected video uri

		String patth = i.getStringExtra("Filepath");

		Uri selectedVideo = Uri.parse(patth);
		// The controller is attached before playback starts, so the controls are ready once the
		// video loads.
		videoView.setMediaController(mediaController);
		//show progress dialog while the video loads
		try {
			//set title for progress dialog
			//set message for progress dialog
			progressDialog = ProgressDialog.show(player2.this, "Please wait ...", "loading video ...", true);
		}
		catch (Exception e) {

		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				progressDialog.dismiss();
			}
		});
		// Listeners are set before setVideoURI, because preparing starts from that call.
		videoView.setVideoURI(selectedVideo);
		videoView.requestFocus();
		// Start the Video Player
		videoView.start();
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The null check covers the case where creating the dialog above threw.
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				finish();
				Toast.makeText(player2.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// onResume also runs right after onCreate, so on first launch start is called a second
			// time; returning to the screen resumes playback.
			mediaController.show();
			videoView.start();
		}
		catch (Exception e) {

		}
	}
}
