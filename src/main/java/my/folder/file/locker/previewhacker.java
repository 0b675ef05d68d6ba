/*
 * Shows one image from the path extra full screen with zoom, under a header bar tinted with the
 * theme's action bar color. The language is applied from the MODE preferences first. The status
 * bar is colored directly on Lollipop and up and tinted through SystemBarTintManager on KitKat.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

public class previewhacker extends AppCompatActivity {

	SketchImageView imageView;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = this.getSharedPreferences("MODE", Context.MODE_PRIVATE);
		String Language = prefs.getString("La", "en");
		Constants.applyLocale(this.getApplicationContext(), Language);

		// The theme is set before setContentView; on KitKat it is replaced by R.style.android, and
		// on Lollipop the system bar background flag is added instead.
		setTheme(R.style.AppTheme_NoActionBar);
		if (Utils.hasLollipop()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		else if (Utils.hasKitKat()) {
			setTheme(R.style.android);
		}

		setupStatusBar();
		setContentView(R.layout.preview_hacker);
		imageView = findViewById(R.id.preview_image);
		RelativeLayout lin1 = findViewById(R.id.lin1);

		// The header gets the same color that setupStatusBar gives the status bar.
		lin1.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

		path = getIntent().getStringExtra("path");
		// Zoom is turned on after the image is given to the view.
		imageView.displayImage(path);
		imageView.setZoomEnabled(true);


	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setupStatusBar() {
		int color = ThemeActivity.getActionBarColor(this);
		if (Utils.hasLollipop()) {
			// if we are in lollipop, set the color
			getWindow().setStatusBarColor(color);
		}
		else if (Utils.hasKitKat()) {
			// if we are in kitkat enable translucent status bar
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		}

	}

	/**
	 * Triggers the normal back handling and then finishes the activity.
	 */
	public void closepreview(View v) {
		onBackPressed();
		finish();
	}
}
