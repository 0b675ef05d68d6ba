/*
 * Shows an online help page in a WebView, styled with the saved language, the action bar colour
 * and night mode. If a connection exists at creation, the page loads at once. Otherwise a
 * background thread keeps checking connectivity and posts the load to the UI thread once it
 * succeeds, and onDestroy interrupts that thread. Back navigation first steps back through the
 * WebView history, then leaves by a route chosen from the "from" intent extra.
 */
package my.folder.file.locker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class faq extends AppCompatActivity {
	RelativeLayout rootLayout;
	WebView webView = null;
	ProgressBar progressBar;
	FrameLayout loadingLayout;
	ConnectionDetector connectionDetector;
	ImageView imageView;
	/**
	 * Written both in onCreate and by the polling thread on each connectivity check.
	 */
	Boolean connected = false;
	Thread connectionThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("MODE",
				Context.MODE_PRIVATE);
		// Language code saved under "La", defaulting to "en"; it is applied before setContentView
		// so the inflated layout uses its strings.
		String language = sharedPreferences.getString("La",
				"en");
		Constants.applyLocale(getApplicationContext(), language);
		setContentView(R.layout.help_layout);

		new CommonTracker(getApplicationContext(), getString(R.string.helpCategory));

		rootLayout = findViewById(R.id.rootView);
		loadingLayout = findViewById(R.id.LoadingLayout);
		progressBar = findViewById(R.id.progressbar);
		imageView = findViewById(R.id.upload_image_view);
		connectionDetector = new ConnectionDetector(getApplicationContext());
		webView = findViewById(R.id.helpview);
		webView.getSettings().setJavaScriptEnabled(true);
		int color = ThemeActivity.getActionBarColor(this);
		// Lollipop and later colour the status bar directly, KitKat uses a tint overlay, and older
		// versions keep the default.
		if (Utils.hasLollipop()) {
			getWindow().setStatusBarColor(color);
		} else if (Utils.hasKitKat()) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		}

		AppCompatPreferenceActivity.applyNightMode(getDelegate());

		rootLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setIndeterminate(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading overlay stays visible from the load request until the page finishes,
				// then it and the spinner are removed.
				loadingLayout.setVisibility(View.GONE);
				progressBar.setIndeterminate(false);
				progressBar.setVisibility(View.GONE);
			}
		});

		connected = connectionDetector.isConnected();
		if (connected) {
			loadingLayout.setVisibility(View.VISIBLE);
			webView.loadUrl("https://vendor.example/app/folder_file_locker/help/");

		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			Toast.makeText(faq.this, R.string.check_your_internet_connection, Toast.LENGTH_LONG).show();
			// Polls until a connection is available, then loads the help page
			connectionThread = new Thread(new Runnable() {
				@Override
				public void run() {
					connected = connectionDetector.isConnected();
					// Exits only when a connection appears or the thread is interrupted, checking
					// repeatedly without pausing.
					while (connected == false && !Thread.currentThread().isInterrupted()) {
						connected = connectionDetector.isConnected();
					}
					// Stays false when the loop ended by interruption, so a destroyed activity
					// loads nothing.
					if (connected == true) {
						// WebView and view changes must run on the UI thread, so the load is
						// posted there.
						faq.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								webView.loadUrl("https://vendor.example/app/folder_file_locker/help/");
							}
						});
					}
				}
			});
			connectionThread.start();
		}

	}

	@Override
	protected void onDestroy() {
		if (connectionThread != null) {
			// Sets the interrupt flag that the polling loop tests on each pass, ending the thread.
			connectionThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Takes a View so the layout can bind it as a click handler; it behaves like the back key.
	 */
	public void backtosettings(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Earlier pages in the WebView history are consumed before the activity is left.
		if (webView.canGoBack()) {
			webView.goBack();

		} else if (getIntent().getStringExtra("from").equals("settings")) {
			super.onBackPressed();
		} else if (getIntent().getStringExtra("from").equals("basedelete")) {

			// Coming from "basedelete", this activity closes and lockscreecover is brought
			// forward, clearing activities above it.
			finish();
			Intent intent = new Intent(getApplicationContext(),
					lockscreecover.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
			SharedPreferences s = getSharedPreferences(
					getString(R.string.lockFolder),
					Context.MODE_PRIVATE);
			Intent intent = new Intent(getApplicationContext(),
					SubGallery_new.class);
			// The folder name is read from the lockFolder preferences, "" when unset, and passed
			// as the gallery title.
			intent.putExtra("title", s.getString(Constants.folderNameColumn,
					""));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
