/*
 * Builds the "more" tab, where each row and its label both trigger one action. The actions include
 * launching an intro screen, opening help, privacy or website pages, sharing, rating, checking for
 * updates, viewing what's new, or composing an email. The issue-report path runs
 * sendFeedbackEmail, then askToSendLogs, then sendLogs, then showloading. Its background step
 * copies the log file, writes an info file comparing the root folder with two database tables,
 * zips both, and puts a support code into the email intent. onCreateView sets prefs and
 * appVersionCode, which the what's-new dialog later uses when the user confirms.
 */
package my.folder.file.locker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import my.folder.file.locker.Values.Constants;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class More_Fragment extends Fragment {
	private int pageIndex;
	private SharedPreferences prefs;
	private int storedVersionNumber;
	/**
	 * Stays 0 if the package lookup in onCreateView throws, and the what's-new dialog then stores
	 * that 0.
	 */
	private int appVersionCode;
	LinearLayout shareLayout;
	LinearLayout websiteLayout;
	LinearLayout privacyLayout;
	LinearLayout feedbackLayout;
	LinearLayout helpLayout;
	LinearLayout introLayout;
	LinearLayout aboutLayout;
	LinearLayout reportLayout;
	LinearLayout rateLayout;
	MyTextView shareText;
	MyTextView websiteText;
	MyTextView privacyText;
	MyTextView feedbackText;
	MyTextView helpText;
	MyTextView introText;
	MyTextView aboutText;
	MyTextView reportText;
	MyTextView rateText;
	private LinearLayout updateLayout;
	private MyTextView updateText;
	LinearLayout whatsNewLayout;
	MyTextView whatsNewText;
	/**
	 * These three flags are written by showloading.doInBackground on a background thread and read
	 * again within that same method.
	 */
	private String missingFilesFlag = "";
	private String corruptedFilesFlag = "";
	private String noIssueFlag = "";

	public More_Fragment() {
	}

	/**
	 * onCreate reads "ARG_PAGE" through getArguments(), so creating the fragment with the bare
	 * constructor and no arguments makes onCreate throw a NullPointerException.
	 */
	public static More_Fragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt("ARG_PAGE", page);
		More_Fragment fragment = new More_Fragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getArguments().getInt("ARG_PAGE");
		// Without this, the fragment is never asked to prepare the menu, and onPrepareOptionsMenu
		// would not run.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The language code is stored under "La" in the "MODE" preferences and defaults to "en".
		// It is applied before inflate, so any locale change is already in place when the layout
		// is built.
		String lang=getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La","en");
		Constants.applyLocale(getActivity(), lang);

		View root =inflater.inflate(R.layout.more_fragment, container, false);
		new CommonTracker(getActivity().getApplicationContext(), "More");
		try {
			// If the lookup throws, the exception is swallowed and appVersionCode keeps its
			// previous value, 0 on a fresh fragment.
			appVersionCode = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (Exception e) {}
		prefs = getActivity().getSharedPreferences("myapp",
				android.content.Context.MODE_PRIVATE);
		// A missing "version_number" key reads as 0.
		storedVersionNumber = prefs.getInt("version_number", 0);

		whatsNewLayout=root.findViewById(R.id.whats_new_layout);
		whatsNewText=root.findViewById(R.id.whats_new_text);


		// The label and its surrounding row get the same listener, so a tap on either one runs the
		// action; every row below follows this pairing.
		whatsNewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWhatsNew();
			}
		});
		whatsNewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWhatsNew();
			}
		});
		shareLayout=root.findViewById(R.id.share_layout);
		shareText=root.findViewById(R.id.share_text);
		updateLayout=root.findViewById(R.id.update_layout);
		updateText=root.findViewById(R.id.update_text);
		websiteLayout=root.findViewById(R.id.website_layout);
		websiteText=root.findViewById(R.id.website_text);
		privacyText=root.findViewById(R.id.privacy_text);
		privacyLayout=root.findViewById(R.id.privacy_layout);
		feedbackLayout=root.findViewById(R.id.feedback_layout);
		feedbackText=root.findViewById(R.id.feedback_text);
		helpText=root.findViewById(R.id.help_text);
		helpLayout=root.findViewById(R.id.help_layout);
		aboutText=root.findViewById(R.id.about_text);
		aboutLayout=root.findViewById(R.id.about_layout);
		introLayout=root.findViewById(R.id.intro_layout);
		introText=root.findViewById(R.id.intro_text);
		rateLayout=root.findViewById(R.id.rate_layout);
		rateText=root.findViewById(R.id.rate_text);
		reportLayout=root.findViewById(R.id.report_layout);
		reportText=root.findViewById(R.id.report_issue_title);

		introText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openIntro();
			}
		});
		introLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openIntro();
			}
		});

		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRateDialog();
			}
		});
		rateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRateDialog();
			}
		});




		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHelp();
			}
		});
		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHelp();
			}
		});



		aboutText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAboutUs();
			}
		});
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAboutUs();
			}
		});

		feedbackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail("");
			}
		});
		feedbackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail("");
			}
		});
		// Any non-empty mode sends sendFeedbackEmail down the log-report path instead of plain
		// feedback.
		reportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail("remove");
			}
		});
		reportText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedbackEmail("remove");
			}
		});


		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPrivacyPolicy();
			}
		});
		privacyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPrivacyPolicy();
			}
		});



		websiteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebsite();
			}
		});
		websiteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebsite();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareApp();
			}
		});
		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareApp();
			}
		});






		updateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Handler is created inside a click callback, so it binds to the main thread's
				// looper. setForceCheck returns the runnable, so start2 is chained on the same
				// object.
				NormalupdateRunnable normalupdateRunnable = new NormalupdateRunnable(
						getActivity(), new Handler());
				normalupdateRunnable.setForceCheck(true).start2();
			}
		});
		updateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NormalupdateRunnable normalupdateRunnable = new NormalupdateRunnable(
						getActivity(), new Handler());
				normalupdateRunnable.setForceCheck(true).start2();
			}
		});

		return root;
	}
	private void showWhatsNew(){
		// Connectivity is checked before the task starts; when offline, only a toast appears and
		// no request is made.
		if(new ConnectionDetector(getActivity()).isConnected()){
			new getWhatsNewTask().execute();
		}else {
			Toast.makeText(getActivity(), getString(R.string.connect_internet), Toast.LENGTH_SHORT).show();

		}
	}
	public void openIntro(){
		// The flag is written with commit, which is synchronous, so "isit" is "over" before the
		// next activity starts.
		SharedPreferences.Editor editor = getActivity()
				.getSharedPreferences("APPFIRST", 0).edit();
		editor.putString("isit", "over");
		editor.commit();
		Intent intent = new Intent(getActivity(), izard.class);
		intent.putExtra("from", "settings");
		startActivity(intent);	
	}
	public void openHelp(){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(Constants.serverUrl("http://apps-vendor.example/app/folder_file_locker/help/")));
		startActivity(browserIntent);
	}		
	
	/**
	 * An empty mode builds a feedback email with the SDK level and device model in the body and
	 * opens a chooser. Any other mode shows the log dialog and returns, so the intent built here
	 * is then dropped.
	 */
	public void sendFeedbackEmail(String mode) {
		String TO = getString(R.string.feed_back_email);
		String[] ccEmail = { "" };
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/plain");
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { TO });
		sendIntent.putExtra(Intent.EXTRA_CC, ccEmail);
		// The subject depends only on whether mode is empty: "" gives the feedback subject, and
		// "remove" gives the app name.
		if(mode.equals(""))
		sendIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.email_body_feedback_subject));
		else
			sendIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.app_name));
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			int version = android.os.Build.VERSION.SDK_INT;
			String androidVersion=android.os.Build.VERSION.RELEASE;
			// This early return skips the chooser below. In this branch, the email is composed
			// later by sendLogs after the user answers the dialog.
			if(!mode.equals("")) {
				askToSendLogs();
				return;
			} else {
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								getResources().getString(
										R.string.email_body_feedback_text)
										+ " OS Version: "
										+ version
										+ "\nModel: "
										+ model
										+ "\nApp Version: 1.2"
										+ "\nApp Name "
										+ getString(R.string.app_name));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// If no activity can take the chooser, the exception is ignored and the user sees nothing.
		try {
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.feed_back)));
		} catch (Exception e) {

		}
	}
	/**
	 * The dialog asks whether to attach logs. OK calls sendLogs with "yes", which attaches the
	 * zip, and Later calls it with "no", which still builds the report but sends text only.
	 */
	private void askToSendLogs(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater=getActivity().getLayoutInflater();
		TextView txt=new TextView(getContext());
		txt.setTextSize(20);
		txt.setText(getString(R.string.email_password_manage));
		txt.setPadding(40, 20, 40, 20);
		txt.setBackgroundColor(ThemeActivity.getActionBarColor(getContext()));
		txt.setTextColor(getContext().getResources().getColor(R.color.white));
		builder.setCustomTitle(txt);
		builder.setMessage(getString(R.string.send_logs));
		builder.setNegativeButton(getString(R.string.later),null);
		builder.setPositiveButton(getString(R.string.okay),null);
		AlertDialog dialog=builder.create();
		// getButton returns the buttons only after show(), so their colours and listeners must be
		// set after this call.
		dialog.show();
		dialog.setCancelable(true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
		int color = ThemeActivity.getActionBarColor(getActivity());
		System.out.println("Color-----" + color);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
		// Replacing the button's click listener stops the dialog from closing by itself, which is
		// why the listener calls dismiss explicitly.
		dialog
				.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								sendLogs("text","yes");
							}
						});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sendLogs("text","no");
					}
				});
	}
	/**
	 * modes only picks the subject; "text" is non-empty, so the subject is the app name. logsFlag
	 * "yes" or "no" each start the same background task, and the task decides on the attachment.
	 * Any other value starts nothing.
	 */
	public void sendLogs(String modes,String logsFlag) {
		String TO = getString(R.string.feed_back_email);
		String[] ccEmail = { "" };
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/plain");
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { TO });
		sendIntent.putExtra(Intent.EXTRA_CC, ccEmail);
		if(modes.equals(""))
			sendIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.email_body_feedback_subject));
		else
			sendIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.app_name));

		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			int version = android.os.Build.VERSION.SDK_INT;
			String androidVersion=android.os.Build.VERSION.RELEASE;
			if(logsFlag.equals("no"))
				new showloading(logsFlag,version,model,sendIntent).execute();
			else if(logsFlag.equals("yes"))
				new showloading(logsFlag,version,model,sendIntent).execute();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Holds the email intent while the report is built off the main thread. doInBackground adds
	 * the extras, and onPostExecute then opens the chooser with that same intent.
	 */
	private class showloading extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		String mode;
		final Intent intent;
		final int osVersion;
		final String deviceModel;

		public showloading(String mode,int osVersion,String deviceModel,Intent intent){
			this.mode=mode;
			this.intent=intent;
			this.osVersion=osVersion;
			this.deviceModel=deviceModel;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.please_wait));
			// The progress dialog is non-cancelable, so the user waits until the report is written
			// and onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
				startActivity(Intent.createChooser(intent,
						getString(R.string.feed_back)));
			} catch (Exception e) {

			}
		}
		@Override
		protected Void doInBackground(Void... urls) {
			String dir=Constants.rootDir + "/logs/";
			// The flags are instance fields, so they are cleared here to keep a previous report's
			// result out of this one.
			missingFilesFlag = "";
			corruptedFilesFlag = "";
			noIssueFlag = "";
			new File(dir).mkdirs();
			// The zip is named by the current time in milliseconds, for example 1234567890123.zip,
			// so repeated reports in the logs folder do not overwrite each other.
			String filename=System.currentTimeMillis() + ".zip";
			File file=new File(Constants.rootDir + "/logs/"+filename);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String[] srcFiles ={"",""};
			File sourceLocation = new File(Constants.rootDir + "/logs/" + "log");
			try {
				sourceLocation.createNewFile();
				// If the copy fails, the exception is only printed, and the zip still gets
				// whatever logs/log then holds.
				FileUtils.copyFile(new File(Constants.logFilePath), sourceLocation);
			} catch (IOException e) {
				e.printStackTrace();
			}
			File sourceLocation2 = new File(Constants.rootDir + "/logs/"+"info");
			List<String> fileNames = new ArrayList<>();
			try {
				PrintWriter writer;
				int flag=0;
				sourceLocation2.createNewFile();
				File folder = new File(Constants.rootDir+"/");
				File[] listOfFiles = folder.listFiles();
				writer = new PrintWriter(sourceLocation2, "UTF-8");
				// byteCountToDisplaySize uses whole units, so 2,621,440 bytes (2.5 MB) is written
				// as "2 MB".
				long filesize= Constants.getFileSize(new File(Constants.rootDir+"/"));
				String mMemoryInfo = FileUtils.byteCountToDisplaySize(filesize);
				writer.println("Total File Sizes : "+mMemoryInfo);
				writer.println("Total Count : "+listOfFiles.length);
				// Each root entry is written to the info file by index. Its name without the
				// extension goes into fileNames for the later database comparison, so "abc.enc" is
				// stored as "abc".
				for (int i = 0; i < listOfFiles.length; i++) {
					File t=new File(listOfFiles[i].getName());
					try {
						// A name without a dot gives lastIndexOf -1, and substring(0, -1) throws.
						// The catch then stores the full name, so "logs" stays "logs".
						String name=(new File(t.toString()).toString()).substring(0,new File(listOfFiles[i].toString()).getName().lastIndexOf("."));
						fileNames.add(name);
					}catch (Exception e){
						fileNames.add(new File(t.toString()).toString());
					}
					writer.println(i+". "+t);
				}
				File folder1 = new File(Constants.rootDir+"/");
				File[] listOfFiles1 = folder1.listFiles();
				SQLiteDatabase db11 = Constants.openDatabase();
				String childquery1 = "";
				writer.println("---------------------------------------------");
				writer.println("MISSING FILES");
				writer.println("---------------------------------------------");
					int missingCount=0;
					for (int i = 0; i < listOfFiles1.length; i++) {
						Log.e("File Name is",""+new File(listOfFiles1[i].toString()).getName());
						// Fixed helper entries in the root folder, including the logs folder this
						// report writes into, are left out of the missing-files check.
						if (!new File(listOfFiles1[i].toString()).getName().equals(".splash")&&!new File(listOfFiles1[i].toString()).getName().equals("ir")&&!new File(listOfFiles1[i].toString()).getName().equals(".splash-journal")&&!new File(listOfFiles1[i].toString()).getName().equals(".Backup")&&!new File(listOfFiles1[i].toString()).getName().equals(".nomedia")&&!new File(listOfFiles1[i].toString()).getName().equals("logs")&&!new File(listOfFiles1[i].toString()).getName().equals("Dont_Delete")) {
							String name=null;
							try {
								try {
									// The same extension-stripping rule as above is used, so these
									// names match the encryptname values looked up below.
									name=(new File(listOfFiles[i].toString()).getName()).substring(0,new File(listOfFiles[i].toString()).getName().lastIndexOf("."));
								}catch (Exception e){
									name=new File(listOfFiles[i].toString()).getName();
								}
								Log.e("Name",name);
								childquery1 = "select * from filesinfo where encryptname=?";
								Cursor cursor = db11.rawQuery(childquery1, new String[] { name });
								String childquery2 = "select * from filesinfo1 where encryptname=?";
								Cursor cursor2 = db11.rawQuery(childquery2, new String[] { name });
								boolean exists = false;
								// A file counts as known if either table has a row with this
								// encryptname. The || short-circuits, so the second cursor is
								// advanced only when the first has no row.
								if (cursor.moveToNext() || cursor2.moveToNext()) {
									exists = true;
									Log.e("FILE EXISTS", "YES");
								}
								// An unknown file sets flag and is listed with its extension, so
								// "abc" from "abc.enc" prints as "1. abc.enc".
								if (!exists) {
									flag=1;
									missingCount=missingCount+1;
								try {
									writer.println("" + missingCount + ". " + name +new File(listOfFiles[i].toString()).getName().substring(new File(listOfFiles[i].toString()).getName().lastIndexOf(".")));
								}catch (Exception e){
									writer.println("" + missingCount + ". " + name);
								}
								}
								try {
									cursor.close();
									cursor2.close();
								}catch (Exception e){

								}
							} catch (Exception e) {
								// an entry that can't be named or looked up is skipped
							}
						}
					}
				// This check runs in the other direction: every filesinfo row whose column 2 value
				// is not among the stripped folder names is listed as "n. value(column 1)". Any
				// such row sets "FC".
				String query = "select * from filesinfo";
				Cursor cursor = db11.rawQuery(query, null);
				int count=0;
				String COL_5 = "";
				// These flags are instance fields. They are cleared at the start of each report, so
				// every report starts from empty flags.
				if(flag==1)
					missingFilesFlag = "MF";
				writer.println("---------------------------------------------");
				writer.println("FIlES CORRUPTED OR DELETED");
				writer.println("---------------------------------------------");
				while (cursor.moveToNext()) {
					COL_5 = cursor.getString(2);
					if(!fileNames.contains(COL_5)) {
						count=count+1;
						writer.println(count+". "+COL_5+"("+cursor.getString(1)+")");
					}
				}
				if(count!=0)
					corruptedFilesFlag = "FC";

				// noIssueFlag becomes "N" only when neither missing nor corrupted files were
				// found.
				if(missingFilesFlag.equals("")&&corruptedFilesFlag.equals(""))
					noIssueFlag = "N";
				cursor.close();
				db11.close();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The paths are set even if the info step threw partway, so the zip then holds
			// whatever the two files contain.
			srcFiles[0] = sourceLocation.getPath();
			srcFiles[1] = sourceLocation2.getPath();
			zipFiles(srcFiles, dir+filename);
			// Later checks overwrite earlier ones. Nothing found gives "N", only MF gives "MF",
			// and only FC gives "FC". With both, code passes through "MF" and "FC" and ends as
			// "MF,FC".
			String code="";
			if(missingFilesFlag.equals("")&&corruptedFilesFlag.equals(""))
				code="N";
			if(!missingFilesFlag.equals(""))
				code="MF";
			if(!corruptedFilesFlag.equals(""))
				code="FC";
			if(!missingFilesFlag.equals("")&&!corruptedFilesFlag.equals(""))
				code="MF,FC";

			// The default is "F". "ismobile" is checked first, so when both stored values are
			// "yes" the result is "L"; "isTablet" alone gives "M".
			String modelname="F";
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.device_info), Context.MODE_PRIVATE);
			String ismobile=sharedPreferences.getString("ismobile","");
			String isTablet=sharedPreferences.getString("isTablet","");
			if(ismobile.equals("yes"))
				modelname="L";
			else if(isTablet.equals("yes"))
				modelname="M";
			// Only "yes" attaches the zip as a file Uri. Both branches put the same device text in
			// the body, ending in a support code such as "MF-L".
			if(mode.equals("yes")) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.rootDir + "/logs/" + filename)));
				Log.e("STATUS:",missingFilesFlag+","+corruptedFilesFlag+","+noIssueFlag);
				intent.putExtra(Intent.EXTRA_TEXT, "OS Version: "+osVersion+"\nModel: "
						+deviceModel+"\nApp Version: 1.2"+"\nApp Name "+getString(R.string.app_name)+"\nSupport Code:"+code+"-"+modelname);
			}else{
				intent.putExtra(Intent.EXTRA_TEXT, "OS Version: "+osVersion+"\nModel: "
						+deviceModel+"\nApp Version: 1.2"+"\nApp Name "+getString(R.string.app_name)+"\nSupport Code:"+code+"-"+modelname);
			}
			return null;
		}

	}

	/**
	 * Each path becomes a zip entry named by the part after its last '/', so a path ending in
	 * "/logs/info" is stored as "info". Bytes are copied through a 1024-byte buffer. Any exception
	 * ends the loop and is only printed, which can leave a partial zip.
	 */
	public void zipFiles(String[] _files, String zipFileName) {
		try {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[1024];

			for (int i = 0; i < _files.length; i++) {
				Log.v("Compress", "Adding: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, 1024);

				ZipEntry entry = new ZipEntry(_files[i].substring(_files[i]
						.lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				// read returns -1 at the end of the file, and count limits each write to the bytes
				// actually read in that pass.
				while ((count = origin.read(data, 0, 1024)) != -1) {
					out.write(data, 0, count);
				}

				origin.close();
			}

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * In the rating dialog, stars one to three open a support email, while stars four and five and
	 * the positive button open the store page. All five stars are tinted yellow up front.
	 */
	private void showRateDialog(){
		final View view=getActivity().getLayoutInflater().inflate(R.layout.reviews_layout,null);
		final ImageView star1=view.findViewById(R.id.star_1);
		final ImageView star2=view.findViewById(R.id.star_2);
		final ImageView star3=view.findViewById(R.id.star_3);
		final ImageView star4=view.findViewById(R.id.star_4);
		final ImageView star5=view.findViewById(R.id.star_5);
		star1.setColorFilter(getResources().getColor(R.color.yellow));
		star2.setColorFilter(getResources().getColor(R.color.yellow));
		star3.setColorFilter(getResources().getColor(R.color.yellow));
		star4.setColorFilter(getResources().getColor(R.color.yellow));
		star5.setColorFilter(getResources().getColor(R.color.yellow));

		star1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSupportEmail();
			}
		});
		star2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSupportEmail();
			}
		});
		star3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSupportEmail();
			}
		});
		star4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayStore();
			}
		});
		star5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayStore();
			}
		});
		android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(getActivity());
		TextView titleView=new TextView(getActivity());
		builder1.setView(view);
		titleView.setTextSize(20);
		titleView.setText(getString(R.string.rate_us));
		titleView.setPadding(40,20,40,20);
		titleView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
		titleView.setTextColor(getResources().getColor(R.color.white));
		builder1.setCustomTitle(titleView);
		builder1.setNegativeButton(getString(R.string.cancel), null);
		builder1.setPositiveButton(getString(R.string.reviews),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openPlayStore();
					}
				});

		final AlertDialog listDialog1 = builder1.create();
		// The button colours are set in onShow because the dialog's buttons exist only once it is
		// shown.
		listDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				int color = ThemeActivity.getActionBarColor(getActivity());
				System.out.println("Color-----" + color);
				listDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
				listDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
			}
		});
		listDialog1.show();
	}
	/**
	 * Builds an email addressed to the feedback address, with the report subject and a body of the
	 * report text plus SDK level, model and app name. If the chooser cannot start, the exception
	 * is ignored.
	 */
	public void sendSupportEmail(){
		String TO = getString(R.string.feed_back_email);
		String[] ccEmail = { "" };
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/plain");
		sendIntent.setData(Uri.parse("mailto:"));
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { TO });
		sendIntent.putExtra(Intent.EXTRA_CC, ccEmail);
		sendIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.description_report_subject));
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			int version = android.os.Build.VERSION.SDK_INT;
			String androidVersion=android.os.Build.VERSION.RELEASE;
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							getResources().getString(
									R.string.description_report_text)
									+ "OS Version: "
									+ version
									+ "\nModel: "
									+ model
									+ "\nApp Version: 1.2"
									+ "\nApp Name "
									+ getString(R.string.app_name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.contact_us_via)));
		} catch (Exception ex) {

		}
	}
	/**
	 * The store details URL is built from this app's own package name and opened with ACTION_VIEW.
	 */
	void openPlayStore(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://play.google.com/store/apps/details?id="
						+ getActivity().getPackageName())));
	}

	public void openAboutUs(){
		Intent intent=new Intent(getActivity(),About_us.class);
		startActivity(intent);
	}
	public void openPrivacyPolicy(){
		// The privacy address comes from a string resource and is passed through
		// Constants.serverUrl before it is opened.
		String url = Constants.serverUrl(getResources().getString(R.string.privacy_link));
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	public void openWebsite(){
		// startActivity throws when no activity can view the URL; that case is caught and shown as
		// a toast.
		try {
			String url = getString(R.string.app_website);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "can't open link",
					Toast.LENGTH_SHORT).show();
		}
	}
	public void shareApp(){
		String applicationName = getResources().getString(R.string.share_subject);
		// The shared body is the shareMessage string resource, and the subject is share_subject.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, applicationName);
		String sAux = "https://play.google.com/store/apps/details?id="+getContext().getPackageName();
		i.putExtra(Intent.EXTRA_TEXT, getResources().getString(
				R.string.shareMessage));
		startActivity(Intent.createChooser(i, getString(R.string.choose_one)));
	}
	/**
	 * Hides the search and delete items while this tab is shown. findItem must find both ids in
	 * the menu, or setVisible is called on null.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem edit=menu.findItem(R.id.search_view);
		MenuItem delete=menu.findItem(R.id.action_delete);
		edit.setVisible(false);
		delete.setVisible(false);
	}
	/**
	 * The constructor builds pageUrl from the package name and runs where the task is created.
	 * doInBackground loads the page with Jsoup and selects elements by class name. onPostExecute
	 * shows the text in a dialog.
	 */
	public class getWhatsNewTask extends
			AsyncTask<String, Void, String> {
		String pageUrl;
		ProgressDialog progressDialog;
		Elements divs;
		String data;
		public getWhatsNewTask() {
			pageUrl=Constants.serverUrl("https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.checking_latest));
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
			    divs = Jsoup.connect(pageUrl).get()
						.getElementsByClass("DWPxHb");
				// data is overwritten on each pass, so only the text of the last matching element
				// survives; the <br>-converted html is only logged.
				for(int i=0;i<divs.size();i++) {
					String text = divs.get(i).html().replace("<br>","\n");
					Log.e("TAG " + i, text);
					data=divs.get(i).text();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch leaves data empty. If no element matched, data stays null, and
				// onPostExecute turns that into an empty message.
				data="";
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissing is wrapped because the dialog may already be gone, and any failure is
			// ignored.
			try{
				progressDialog.dismiss();
			}catch (Exception e){

			}
			// Connectivity is checked again after the fetch; when offline, no dialog appears.
			if(new ConnectionDetector(getActivity()).isConnected()) {
				try {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
							getActivity());
					builder.setTitle(getString(R.string.whats_new)).setMessage(Html.fromHtml(data == null ? "" : data))
							.setPositiveButton(getString(R.string.okay),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Confirming saves appVersionCode under the same
											// "version_number" key that onCreateView reads into
											// storedVersionNumber.
											SharedPreferences.Editor editor = prefs
													.edit();
											editor.putInt("version_number",
													appVersionCode);
											editor.commit();
											dialog.dismiss();
										}
									});
					AlertDialog whatsNewDialog = builder.create();
					whatsNewDialog.show();
				}catch (Exception e){}
			}
		}
	}


}
