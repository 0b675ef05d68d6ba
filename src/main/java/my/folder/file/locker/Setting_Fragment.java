/*
 * Drives the vault's settings screen: onCreateView inflates one layout, opens many
 * SharedPreferences files, sets each row's on/off label from them and wires clicks that write a
 * preference, open a dialog that writes one, or start another activity. onResume re-reads the same
 * files so labels follow changes made in those activities. Some rows go through
 * showInterstitialThen, which may show an interstitial ad first and then continues by adTarget.
 * Long jobs run as inner AsyncTasks that share progressDialog and progressCount: zipping the vault
 * for backup, unhiding or exporting every non-recycled file, and moving encrypted files between
 * device storage and the first SD root while rewriting their database paths.
 */
package my.folder.file.locker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.scottyab.aescrypt.AESCrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.PathUtil;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings page fragment. The static rootView, instance and lastCreated fields point at the newest
 * view or fragment, because onCreateView and newInstance overwrite them on every call. The inner
 * tasks and dialogs reach the host through getActivity, so each of them needs the fragment to
 * still be attached when its callbacks run.
 */
public class Setting_Fragment extends Fragment {

    /**
     * Replaced on every onCreateView, so it holds the most recently inflated settings view, which
     * may belong to a newer instance than the one reading it.
     */
    public static View rootView;
    /**
     * Assigned in onCreateView, not in newInstance, so it stays null until a view has been
     * created.
     */
    static Setting_Fragment instance;
    /**
     * Assigned by newInstance before the fragment is attached or has a view.
     */
    private static Setting_Fragment lastCreated;

    LinearLayout breakInLayout;
    LinearLayout attemptsLayout;
    LinearLayout securityQuestionLayout;
    LinearLayout hideIconLayout;
    LinearLayout videoPlayerLayout;
    LinearLayout appInfoLayout;
    LinearLayout whatsAppLayout;
    LinearLayout rateLayout;
    LinearLayout fingerprintLayout;
    SwitchCompat shareSwitch;
    SwitchCompat browserSwitch;
    SwitchCompat autoHideSwitch;
    SwitchCompat transferSwitch;
    SwitchCompat fingerprintSwitch;
    MyTextView fakeText;
    MyTextView fingerprintText;
    /**
     * Opened by showPinDialog. The Cancel button, the cancel listener and a successful change each
     * close it.
     */
    SQLiteDatabase database;
    /**
     * Opened by showEmailDialog. It is closed by the Cancel button or after a successful update.
     */
    SQLiteDatabase emailDatabase;
    /**
     * Supplies the key string used both as the name of the lockPrefs file and as the AESCrypt
     * password for the email and PIN values.
     */
    BaseEncryption encryption;
    /**
     * Its "status" key drives shareSwitch, where an empty value counts as on, so a fresh install
     * starts with sharing enabled.
     */
    SharedPreferences lockPrefs;
    SharedPreferences browserPrefs;
    SharedPreferences timerPrefs;
    SharedPreferences fakePrefs;
    SharedPreferences breakInPrefs;
    SharedPreferences attemptsPrefs;
    /**
     * Kept as a field so the item listener inside showTimerDialog can dismiss the dialog it was
     * built from.
     */
    AlertDialog timerDialog;
    /**
     * Set in onCreateView from the fingerprint probe: false when hardware exists but no print is
     * enrolled, true when one is.
     */
    private boolean fingerprintEnabled;
    private InterstitialAd interstitialAd;
    /**
     * Destination chosen by the last showInterstitialThen call: 0 opens the icon dialog, 1
     * RecycleBin, 2 recover. onAdClosed reads it once the ad is closed.
     */
    private int adTarget;
    private AdRequest adRequest;
    /**
     * Connectivity as sampled by the last showInterstitialThen call. The ad listener reloads only
     * while it is true, so it stays false until that method has run once.
     */
    private boolean isOnline;
    /**
     * Millisecond timestamp built into the backup file name when a backup is confirmed.
     */
    private long backupTime;
    /**
     * zipFolder reports progress and failure through this field, so zipFolder has to run from
     * inside the task stored here; called any other way the field may be null or belong to an
     * earlier run.
     */
    private zipfilesforbackup backupTask;
    SharedPreferences securityPrefs;
    SharedPreferences manageSpacePrefs;
    SharedPreferences whatsAppPrefs;
    SharedPreferences panicPrefs;
    SharedPreferences transPrefs;
    SharedPreferences fingerprintPrefs;
    /**
     * Four labels in a fixed order; the chosen index is stored as "pos" in timerPrefs, so this
     * order must match the cases in showTimerDialog.
     */
    CharSequence[] timeOptions;
    /**
     * 1 asks checkUsageAccess to open the panic dialog, 0 the screen option dialog.
     */
    public int pendingMode;
    MyTextView randomPinText;
    MyTextView randomPinLabel;
    SharedPreferences randomPrefs;
    MyTextView recoverText;
    TextView subscriptionStatus;
    MyTextView sdCardText;
    ConnectionDetector connectionDetector;
    /**
     * Shared by checkFilezise, ProgressBarAsyncunlock and ProgressBarAsyncunlocktosd. Each assigns
     * a new dialog here when it starts and dismisses whatever the field holds in onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Page number read from the "ARG_PAGE" argument in onCreate.
     */
    private int pageIndex;
    private TextView attemptsText;
    private TextView screenText;
    private MyTextView screenModeText;
    private ImageView iconImage;
    MyTextView timerText;
    MyTextView timerLabel;
    MyTextView changePinText;
    MyTextView emailText;
    MyTextView resetText;
    MyTextView breakInText;
    MyTextView breakInAlertText;
    MyTextView securityQuestionText;
    MyTextView securityQuestionStatus;
    MyTextView hideIconText;
    MyTextView hideIconStatus;
    MyTextView videoPlayerText;
    MyTextView screenOptionText;
    MyTextView appInfoText;
    MyTextView whatsAppLabel;
    MyTextView whatsAppStatus;
    MyTextView fakePinLabel;
    MyTextView fakePinStatus;
    MyTextView infoText;
    MyTextView infoLabel;
    MyTextView panicLabel;
    MyTextView panicStatus;
    MyTextView recycleBinText;
    LinearLayout timerLayout;
    LinearLayout fakeLayout;
    /**
     * Root chosen by unhideToSd or startBackup, the first SD root or primary external storage;
     * empty until one of them runs.
     */
    String selectedPath = "";
    /**
     * Set only by showPanicDialog, so it stays null until that dialog has been opened;
     * onActivityResult for request 1 writes to it.
     */
    SwitchCompat panicSwitch = null;
    /**
     * Reset to 0 in each unlock task's onPreExecute and advanced once per database row the task
     * visits.
     */
    public int progressCount = 0;

    /**
     * Stores the page under "ARG_PAGE", the key onCreate reads back. A fragment made with the
     * plain constructor has no arguments, so getArguments in onCreate would return null; building
     * it here avoids that.
     */
    public static Setting_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);

        Setting_Fragment fragment = new Setting_Fragment();
        fragment.setArguments(args);

        lastCreated = fragment;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that newInstance sets.
        pageIndex = getArguments().getInt("ARG_PAGE");

        // Without this call onPrepareOptionsMenu is never invoked, and the three host menu items
        // would stay visible on this page.
        setHasOptionsMenu(true);

    }

    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");

        // Used by showInterstitialThen to sample connectivity before choosing whether an ad can be
        // shown.
        connectionDetector = new ConnectionDetector(getActivity());


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // Built here, not as a field initializer, because getString needs the fragment attached.
        // Index 0 is 60 minutes and index 3 is 1 hour, matching the timer cases.
        timeOptions = new CharSequence[]{"60 " + getString(R.string.minutes),
                "30 " + getString(R.string.minutes),
                "7 " + getString(R.string.minutes),
                "1 " + getString(R.string.hour)};


        encryption = new BaseEncryption();

        // The file name comes from decodeAndSave applied to buildEncryptedKey; the same expression
        // later serves as the AESCrypt password for the email and PIN.
        lockPrefs = getActivity().getSharedPreferences(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), Context.MODE_PRIVATE);
        // Each preference file is opened once here; the listeners and onResume read them through
        // these fields.
        browserPrefs = getActivity().getSharedPreferences("Browser", Context.MODE_PRIVATE);
        timerPrefs = getContext().getSharedPreferences(getString(R.string.screentimer), Context.MODE_PRIVATE);
        fakePrefs = getActivity().getSharedPreferences(getString(R.string.fakeprefs), Context.MODE_PRIVATE);
        breakInPrefs = getActivity().getSharedPreferences(getString(R.string.breakinprefs), Context.MODE_PRIVATE);
        attemptsPrefs = getActivity().getSharedPreferences(getString(R.string.attemptprefs), Context.MODE_PRIVATE);
        securityPrefs = getActivity().getSharedPreferences(getString(R.string.subscriptionprefs), Context.MODE_PRIVATE);
        manageSpacePrefs = getActivity().getSharedPreferences("Managespace", Context.MODE_PRIVATE);
        panicPrefs = getContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);
        transPrefs = getContext().getSharedPreferences("TRANS", Context.MODE_PRIVATE);
        whatsAppPrefs = getActivity().getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
        randomPrefs = getContext().getSharedPreferences("RANDOM", Context.MODE_PRIVATE);
        whatsAppLayout = rootView.findViewById(R.id.whatsAppLayout);
        whatsAppStatus = rootView.findViewById(R.id.recover);
        whatsAppLabel = rootView.findViewById(R.id.WhatsAppLabel);
        TextView gallery = rootView.findViewById(R.id.gallery);
        TextView emailLabel = rootView.findViewById(R.id.emailLabel);
        TextView fakeLabel = rootView.findViewById(R.id.fakeLabel);
        TextView hideLabel = rootView.findViewById(R.id.folderLabel);
        TextView shareLabel = rootView.findViewById(R.id.shareLabel);
        TextView languageLabel = rootView.findViewById(R.id.languageLabel);
        TextView themeLabel = rootView.findViewById(R.id.themeLabel);
        TextView subscriptionLabel = rootView.findViewById(R.id.subscriptionsLabel);
        TextView rateLabel = rootView.findViewById(R.id.rateLabel);
        TextView shareApp = rootView.findViewById(R.id.shareApp);
        TextView installSwitch = rootView.findViewById(R.id.installSwitch);
        TextView cloudLabel = rootView.findViewById(R.id.cloud);
        TextView cloud = rootView.findViewById(R.id.restorefromold);
        TextView headerLabel = rootView.findViewById(R.id.headerLabel);
        TextView sectionLabel = rootView.findViewById(R.id.sectionLabel);
        TextView iconLabel = rootView.findViewById(R.id.iconLabel);
        TextView backupCard = rootView.findViewById(R.id.backupCard);
        TextView backupInternal = rootView.findViewById(R.id.backupInternal);

        // Rebuilds thumbnails for stored images, provided the app's files directory has room.
        TextView rebuildThumbnails = rootView.findViewById(R.id.recycle);
        rebuildThumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only API 23 and up do anything; on older devices the click has no effect.
                if (Build.VERSION.SDK_INT >= 23) {


                    // mimetype like 'ima%' matches any type starting with "ima", such as
                    // "image/jpeg"; only rows whose encryptname ends in "-1" are counted, in both
                    // filesinfo and filesinfo1.
                    SQLiteDatabase db = Constants.openDatabase();
                    Cursor cursor = db.rawQuery("select * from filesinfo where mimetype like 'ima%' and encryptname like '%-1'", null);

                    Cursor files1 = db.rawQuery("select * from filesinfo1 where mimetype like 'ima%' and encryptname like '%-1' ", null);


                    // The sum of both tables sets the space needed below.
                    int count = cursor.getCount() + files1.getCount();
                    Log.e("Count Value:", count + " " + getActivity().getFilesDir().getUsableSpace());
                    // Both cursors and the database are closed before the task starts, so nothing
                    // here stays open while it runs.
                    cursor.close();
                    files1.close();
                    db.close();
                    // Needs more than 20000 usable bytes per counted image: for 50 images that
                    // means more than 1,000,000 bytes in the files directory, otherwise a
                    // not-enough-space toast is shown.
                    if (getActivity().getFilesDir().getUsableSpace() > count * 20000) {


                        // The thumbnail task from Constants runs with the activity and the
                        // argument "res".
                        new Constants.createallthumnails(getActivity(), "res").execute();

                    }
                    else
                    {
                        Toast.makeText(getActivity(), getString(R.string.notenough), Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });
        // The text row and the surrounding layout both open Browsing with type "multiple".
        TextView browsing = rootView.findViewById(R.id.browsing);
        LinearLayout browsing1 = rootView.findViewById(R.id.browsing1);
        browsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Browsing.class).putExtra("type", "multiple"));

            }
        });
        browsing1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Browsing.class).putExtra("type", "multiple"));

            }
        });


        // The card backup row is hidden below Android M, matching the API 23 check in its own
        // listener.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
        {
            backupCard.setVisibility(View.GONE);
        }
        backupCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Build.VERSION_CODES.M is API 23, the same limit that hides the row above.
                if (Build.VERSION.SDK_INT >= 23) {
                    startBackup("card");
                }
                else
                {
                    Toast.makeText(getActivity(), "Please choose other backup option in settings", Toast.LENGTH_SHORT).show();
                }

            }
        });
        backupInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Internal backup has no API check and is offered on every version.
                startBackup("internal");
            }
        });
        // iconImage must be found before loadIconPosition, which sets its drawable.
        iconImage = rootView.findViewById(R.id.iconImage);
        // Published here so other classes can reach the current fragment once its view exists.
        instance = this;
        loadIconPosition();


        // A new interstitial is built for each view; its ad unit id comes from the string
        // resource.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstital));
        adRequest = new AdRequest.Builder().build();

        // The first load happens only in desktop mode with a connection. isOnline is still false
        // at this point, so if this load fails, onAdFailedToLoad does not retry until
        // showInterstitialThen has set it.
        if (Constants.isDesktopMode(getActivity()) && connectionDetector.isConnected()) {
            interstitialAd.loadAd(adRequest);

        }
        // Every click that routed through the ad continues here once the ad is closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A fresh request is built for each reload.
                adRequest = new AdRequest.Builder().build();
                if (isOnline) {

                    interstitialAd.loadAd(adRequest);
                }
                // Any exception while opening the destination, such as one from startActivity when
                // the fragment is no longer attached, is swallowed, so closing the ad then just
                // returns to the page.
                try {

                    // Same mapping as openByOption: 1 RecycleBin, 0 icon dialog, 2 recover.
                    if (adTarget == 1) {
                        Intent i = new Intent(getActivity(), RecycleBin.class);
                        startActivity(i);
                    } else if (adTarget == 0) {


                        showIconDialog(getActivity());


                    } else if (adTarget == 2) {
                        Intent i = new Intent(getActivity(), recover.class);
                        startActivity(i);

                    }


                } catch (Exception e) {

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // While isOnline is true, each failure immediately requests a new ad with the same
                // request object.
                super.onAdFailedToLoad(i);
                Log.e("Load Failed:", "yes");
                if (isOnline) {

                    interstitialAd.loadAd(adRequest);
                }
            }
        });


        // The icon picker opens only when Hide Icon is not "yes" in manageSpacePrefs; with the
        // icon hidden a toast asks the user to turn that off first.
        iconLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSpacePrefs.getString("status", "").equals("yes")) {


                    // Target 0 ends in showIconDialog, either straight away or after the ad
                    // closes.
                    showInterstitialThen(0);
                }
                else
                {
                    Toast.makeText(getActivity(), "Please disable Hide Icon & try again", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Same rule as the label above, for the icon image.
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!manageSpacePrefs.getString("status", "").equals("yes")) {


                    showInterstitialThen(0);
                }
                else
                {
                    Toast.makeText(getActivity(), "Please disable Hide Icon & try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // "ismobile" or "isTablet" equal to "yes" is the subscriber test used by the fingerprint
        // and panic rows and the subscription label.
        SharedPreferences accountPrefs = getContext().getSharedPreferences(getString(R.string.account), Context.MODE_PRIVATE);
        // Its "fsupport" value caches the hardware probe: "no" hides the row, "yes" shows it, and
        // an empty value means the probe has not run yet.
        fingerprintPrefs = getContext().getSharedPreferences(getString(R.string.fingerprint), Context.MODE_PRIVATE);
        fingerprintText = rootView.findViewById(R.id.fingerprintlabel);
        fingerprintLayout = rootView.findViewById(R.id.fingerprintlayout);
        fingerprintSwitch = rootView.findViewById(R.id.fingerprintSwitch);
        // A cached answer skips the probe entirely, so once "fsupport" is written the row's
        // visibility no longer follows hardware changes.
        if (fingerprintPrefs.getString("fsupport", "").equals("no"))
        {
            fingerprintLayout.setVisibility(View.GONE);
        }
        else if (fingerprintPrefs.getString("fsupport", "").equals("yes"))
        {
            fingerprintLayout.setVisibility(View.VISIBLE);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(getActivity());

            // No sensor: the row is hidden and "no" is cached.
            if (!fingerprintManagerCompat.isHardwareDetected()) {
                fingerprintLayout.setVisibility(View.GONE);
                fingerprintPrefs.edit().putString("fsupport", "no").commit();
            }
            else if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
                fingerprintEnabled = false;
                fingerprintPrefs.edit().putString("fsupport", "yes").commit();

            }
            else
            {
                fingerprintEnabled = true;
                fingerprintText.setText(fingerprintText.getText());
                fingerprintPrefs.edit().putString("fsupport", "yes").commit();

            }

        }
        else
        {
            fingerprintLayout.setVisibility(View.GONE);
            fingerprintPrefs.edit().putString("fsupport", "no").commit();
        }


        // The switch mirrors the stored "status", false when it has never been set.
        if (fingerprintPrefs.getBoolean("status", false)) {

            fingerprintSwitch.setChecked(true);
        }
        else
        {
            fingerprintSwitch.setChecked(false);
        }

        // Clicking the row toggles the switch and stores its new state, but only when Constants
        // reports fingerprint support and the account is a subscriber; non-subscribers are sent to
        // Inapppurchase and unsupported devices get a toast.
        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Constants();
                if (Constants.fingerprintAvailable)
                {
                    if (accountPrefs.getString("ismobile", "").equals("yes") || accountPrefs.getString("isTablet", "").equals("yes")) {



                        // Flips the switch by hand because a click on the row does not toggle it.
                        if (fingerprintSwitch.isChecked())
                        {


                            fingerprintSwitch.setChecked(false);

                        }
                        else
                        {

                            fingerprintSwitch.setChecked(true);

                        }
                        // commit writes synchronously, so the stored value is in place before
                        // onResume reads it.
                        fingerprintPrefs.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();
                    }
                    else
                    {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));

                    }

                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.notsupportedfp), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The unhide-to-SD row runs the space and permission checks in unhideToSd.
        MyTextView unhideToSdText = rootView.findViewById(R.id.unhideToSdText);
        unhideToSdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unhideToSd();
            }
        });

        // Same toggle logic as the row itself, for a click on the label.
        fingerprintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Constants();
                if (Constants.fingerprintAvailable)
                {
                    if (accountPrefs.getString("ismobile", "").equals("yes") || accountPrefs.getString("isTablet", "").equals("yes")) {



                        if (fingerprintSwitch.isChecked())
                        {


                            fingerprintSwitch.setChecked(false);

                        }
                        else
                        {

                            fingerprintSwitch.setChecked(true);

                        }
                        fingerprintPrefs.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();
                    }
                    else
                    {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));

                    }

                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.notsupportedfp), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // CompoundButton toggles its checked state before calling its click listener, so status
        // already holds the new value; the branches just confirm it and store it.
        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean status = fingerprintSwitch.isChecked();


                new Constants();
                if (Constants.fingerprintAvailable)
                {
                    // For a non-subscriber the switch keeps its toggled look but nothing is
                    // stored; the next onResume resets it from fingerprintPrefs.
                    if (accountPrefs.getString("ismobile", "").equals("yes") || accountPrefs.getString("isTablet", "").equals("yes")) {



                        if (!status)
                        {


                            fingerprintSwitch.setChecked(false);

                        }
                        else
                        {

                            fingerprintSwitch.setChecked(true);

                        }
                        fingerprintPrefs.edit().putBoolean("status", fingerprintSwitch.isChecked()).commit();

                    }
                    else
                    {
                        startActivity(new Intent(getActivity(), Inapppurchase.class));

                    }

                }
                else
                {
                    // When fingerprints are not supported the toggle is undone, so the switch
                    // cannot show on.
                    fingerprintSwitch.setChecked(false);
                    Toast.makeText(getActivity(), getString(R.string.notsupportedfp), Toast.LENGTH_SHORT).show();
                }

            }
        });
        MyTextView sdPermissionText = rootView.findViewById(R.id.setting_allow_permission);
        LinearLayout sdCard = rootView.findViewById(R.id.sdcardlayout);

        LinearLayout indkit = rootView.findViewById(R.id.indkit);
        // The indkit row is shown only on API 23 and up.
        if (Build.VERSION.SDK_INT >= 23) {
            indkit.setVisibility(View.VISIBLE);
        }
        else
        {
            indkit.setVisibility(View.GONE);
        }
        // The first root that getExternalStorageRoots returns is treated as the SD card throughout
        // this class.
        String[] sdPaths = Constants.getExternalStorageRoots(getActivity());
        String externalStoragePath = "";
        boolean externalStorageExists;

        if (sdPaths.length == 0) {
            externalStorageExists = false;

        } else {

            externalStoragePath = sdPaths[0];
            Log.e("SD CARD path:", externalStoragePath + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
            externalStorageExists = true;
        }


        // The SD row is hidden when no root is found, or when that first root equals primary
        // external storage; passing through File drops the appended "/", so the primary path is
        // compared without a trailing slash.
        if (new File(Environment.getExternalStorageDirectory() + "/").getPath().equals(externalStoragePath) || externalStoragePath == null || !externalStorageExists) {
            sdCard.setVisibility(View.GONE);
        }

        sdCardText = rootView.findViewById(R.id.setting_allow_permission1);

        // Opens Wizard only while SD permission is not yet granted; once "permission" is true the
        // click does nothing.
        sdCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                    Intent start = new Intent(getActivity(), Wizard.class);
                    startActivity(start);
                }

            }
        });
        sdPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                    Intent start = new Intent(getActivity(), Wizard.class);
                    startActivity(start);
                }

            }
        });


        LinearLayout unlockLayout = rootView.findViewById(R.id.whatappLayout);
        TextView unlockText = rootView.findViewById(R.id.whatappText);

        // Mode 0 of showUnlockDialog unhides every file into Constants.unhideDir.
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUnlockDialog(0);

            }
        });
        unlockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUnlockDialog(0);

            }
        });
        LinearLayout unhidefromsd = rootView.findViewById(R.id.unhidefromsdLayout);
        TextView unhidefromsdtext = rootView.findViewById(R.id.unhidefromsdText);

        // Mode 1 of showUnlockDialog measures the vault with checkFilezise before exporting.
        unhidefromsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUnlockDialog(1);

            }
        });
        unhidefromsdtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showUnlockDialog(1);

            }
        });
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CloudActivity.class));
            }
        });
        // Subscription label: "ismobile" reads as subscribed; "isTablet" is refined from the
        // stored "subsdetails" JSON.
        subscriptionStatus = rootView.findViewById(R.id.subscriptionStatus);
        TextView subscriptionsLayout = rootView.findViewById(R.id.subscriptions);
        if (accountPrefs.getString("ismobile", "").equals("yes"))
        {
            subscriptionStatus.setText(getString(R.string.subscribed));
        }
        else if (accountPrefs.getString("isTablet", "").equals("yes"))
        {
            try {
                // An empty or malformed "subsdetails" throws JSONException, which leaves the label
                // with its layout text.
                JSONObject jsonObject = new JSONObject(accountPrefs.getString("subsdetails", ""));
                // A productId of "mffl.yearly" shows the yearly plan; any other id shows the
                // monthly plan.
                if (jsonObject.getString("productId").toString().equals("mffl.yearly")) {
                    subscriptionStatus.setText(getString(R.string.yearlyplan));
                } else {
                    subscriptionStatus.setText(getString(R.string.monthlyplan));

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        TextView ver = rootView.findViewById(R.id.version);
        ver.setText(getString(R.string.version) + " 1.2");

        TextView totalText = rootView.findViewById(R.id.totalText);
        // byteCountToDisplaySize rounds down to whole units, so 1,610,612,736 bytes of total space
        // shows as "1 GB".
        totalText.setText(getString(R.string.total) + " " + FileUtils.byteCountToDisplaySize(new File(Constants.getStorageRootDir()).getTotalSpace()));

        TextView availableText = rootView.findViewById(R.id.availableText);
        // Usable space of the same storage root, formatted the same way.
        availableText.setText(getString(R.string.available) + " " + FileUtils.byteCountToDisplaySize(new File(Constants.getStorageRootDir()).getUsableSpace()));
        // Section headers and status texts take the theme's action bar color.
        gallery.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        languageLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        themeLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        subscriptionLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        emailLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        fakeLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        hideLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        shareLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        rateLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        installSwitch.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        subscriptionStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        cloudLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        headerLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        sectionLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));


        LinearLayout language = rootView.findViewById(R.id.languageLayout);
        MyTextView language1 = rootView.findViewById(R.id.language);
        // The label and its layout both open LanguageScreen.
        language1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(getActivity(), LanguageScreen.class));
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(getActivity(), LanguageScreen.class));
            }
        });

        TextView theme = rootView.findViewById(R.id.theme);
        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // finish only schedules the host's teardown, so the fragment is still attached
                // when startActivity runs just after it.
                getActivity().finish();
                Intent i = new Intent(getActivity(), ThemeActivity.class);
                startActivity(i);


            }
        });

        // Opens the purchase screen regardless of the current subscription.
        subscriptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), Inapppurchase.class));


            }
        });

        randomPinText = rootView.findViewById(R.id.random_pin);
        randomPinLabel = rootView.findViewById(R.id.labelRandomPin);
        // Sets the random PIN label from "on" in the "RANDOM" preferences.
        refreshRandomPin();
        randomPinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Random_pin.class);
                startActivity(intent);
            }
        });
        randomPinLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Random_pin.class);
                startActivity(intent);
            }
        });
        // Opens recover, possibly after an interstitial ad.
        recoverText = rootView.findViewById(R.id.setting_recover);

        recoverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitialThen(2);

            }
        });

        screenModeText = rootView.findViewById(R.id.screenmode);
        SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // Shows the MODE "val" string, "Auto" when unset. onResume does not refresh this label, so
        // a new choice appears only when the view is rebuilt.
        screenModeText.setText(sharedPreferences1.getString("val", "Auto"));
        LinearLayout modeLayout = rootView.findViewById(R.id.modeLayout);
        screenModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openLockMode();

            }
        });
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openLockMode();


            }
        });

        // Despite the id, this row opens RecycleBin through the ad path with target 1.
        recycleBinText = rootView.findViewById(R.id.setting_about);


        recycleBinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitialThen(1);


            }
        });

        // The label, the layout and the value text all open the same timer dialog.
        timerText = rootView.findViewById(R.id.setting_timer_txt);
        timerLabel = rootView.findViewById(R.id.setting_timer);
        timerLayout = rootView.findViewById(R.id.timerLayout);
        timerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });
        // "pos" must stay within 0–3, the bounds of timeOptions; an unset value shows index 0, "60
        // minutes".
        timerText.setText(timeOptions[timerPrefs.getInt("pos", 0)]);

        // Changing the PIN requires the current one; see showPinDialog.
        changePinText = rootView.findViewById(R.id.setting_change_pin_txt);

        changePinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinDialog();
            }
        });

        shareSwitch = rootView.findViewById(R.id.setting_shareBtn);

        transferSwitch = rootView.findViewById(R.id.setting_trans);

        browserSwitch = rootView.findViewById(R.id.setting_browseBtn);

        // Only "yes" turns the transfer switch on, so it starts off on a fresh install.
        if (transPrefs.getString("status", "").equals("yes"))
        {
            transferSwitch.setChecked(true);
        }
        else
        {
            transferSwitch.setChecked(false);
        }

        // The share switch counts an empty status as on, so a fresh install starts with sharing
        // enabled.
        if (lockPrefs.getString("status", "").equals("") || lockPrefs.getString("status", "").equals("yes")) {
            shareSwitch.setChecked(true);


        } else {
            shareSwitch.setChecked(false);

        }

        // Browser status uses the same default-on rule as the share switch.
        if (browserPrefs.getString("status", "").equals("") || browserPrefs.getString("status", "").equals("yes")) {
            browserSwitch.setChecked(true);


        } else {
            browserSwitch.setChecked(false);

        }

        // Any value other than "yes" shows off in the panicoff color.
        if (!whatsAppPrefs.getString("status", "").equals("yes"))
        {
            whatsAppStatus.setText(getString(R.string.off));
            whatsAppStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else {
            whatsAppStatus.setText(getString(R.string.on));
            whatsAppStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }

        // The switch is set from preferences before its listener is attached, so this first
        // setChecked cannot restart the activity.
        autoHideSwitch = rootView.findViewById(R.id.setting_autoHide);

        // onResume calls refreshAutoHide again once the listener is attached; setChecked only
        // notifies when the value changes, so an unchanged stored state causes no restart.
        refreshAutoHide();

        // Each change stores "on" or "off" under "on" in "AUTOHIDE", then opens lockscreecover
        // with CLEAR_TOP and finishes the host, so the new state takes effect only after that
        // restart.
        autoHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences pref = getContext().getSharedPreferences(
                        "AUTOHIDE", Context.MODE_PRIVATE);
                Intent i = new Intent(getActivity(), lockscreecover.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (isChecked) {

                    pref.edit().putString("on", "on").commit();

                    startActivity(i);
                    getActivity().finish();



                } else {

                    pref.edit().putString("on", "off").commit();
                    startActivity(i);
                    getActivity().finish();


                }
            }
        });

        // Stores "yes" or "no" in "TRANS". onResume's setChecked calls this again when the stored
        // value differs from the switch, writing that same value back.
        transferSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = transPrefs.edit();
                if (isChecked)
                {
                    editor.putString("status", "yes");
                    editor.commit();
                }
                else
                {
                    editor.putString("status", "no");
                    editor.commit();
                }
            }
        });


        // Besides storing "yes" or "no", each change turns the FromshareActivity component on or
        // off, so the app appears in or disappears from the system share targets.
        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = lockPrefs.edit();

                if (isChecked) {

                    editor.putString("status", "yes");

                    PackageManager pm = getActivity().getPackageManager();
                    // DONT_KILL_APP keeps the running process alive while the component state
                    // changes.
                    pm.setComponentEnabledSetting(
                            new ComponentName(getActivity(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);


                } else {

                    editor.putString("status", "no");
                    PackageManager pm2 = getActivity().getPackageManager();
                    pm2.setComponentEnabledSetting(
                            new ComponentName(getActivity(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                }
                // One commit covers both branches; the component state is applied before the
                // preference is written.
                editor.commit();


            }
        });


        // Edits the recovery email stored encrypted in the database and in preferences.
        emailText = rootView.findViewById(R.id.emailText);
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });

        resetText = rootView.findViewById(R.id.setting_recover_pin_txt);

        fakeText = rootView.findViewById(R.id.setting_fake);
        fakeLayout = rootView.findViewById(R.id.fakeLayout);

        // "yes" in fakePrefs shows on in the theme color, anything else off in panicoff.
        if (fakePrefs.getString("fake", "").equals("yes")) {
            fakeText.setText(getActivity().getString(R.string.on));
            fakeText.setTextColor(ThemeActivity.getActionBarColor(getContext()));
        } else {
            fakeText.setText(getActivity().getString(R.string.off));
            fakeText.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        // The row and its status text both open Fake_Crash.
        fakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Fake_Crash.class);
                startActivity(intent);

            }
        });
        fakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Fake_Crash.class);
                startActivity(intent);

            }
        });


        MyTextView move = rootView.findViewById(R.id.move);
        MyTextView moveToCard = rootView.findViewById(R.id.movetocard);

        // The move rows follow the same visibility rule as the SD row: hidden without a separate
        // SD root.
        if (new File(Environment.getExternalStorageDirectory() + "/").getPath().equals(externalStoragePath) || externalStoragePath == null || !externalStorageExists)
        {
            move.setVisibility(View.GONE);
            moveToCard.setVisibility(View.GONE);

        }
        // Moves the vault to the SD card after a confirmation dialog.
        moveToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                TextView textView = new TextView(getActivity());
                textView.setTextSize(20);
                textView.setText(getString(R.string.confirm));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                builder1.setCustomTitle(textView);
                builder1.setMessage(getString(R.string.alltrashmovetosd));
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // SD access granted through the tree picker is required; without it a
                        // toast and Wizard guide the user to grant it.
                        if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {

                            // Compares the vault root's total file size with the usable space on
                            // the first SD card, where changepathtask moves it. The move runs only
                            // if the space is strictly larger.
                            long totalSize = folderSize(new File(Constants.getStorageRootDir()));
                            BrowserApp app = new BrowserApp();
                            String[] cardPaths = Constants.getExternalStorageRoots(getActivity());

                            // With no SD root the space counts as 0, so even an empty vault of 0
                            // bytes fails the strict comparison and gets the not-enough-space
                            // toast.
                            long totalSpace = cardPaths.length == 0 ? 0 : new File(cardPaths[0]).getUsableSpace();
                            if (totalSpace > totalSize)
                            {
                                new changepathtask().execute();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getString(R.string.notenoughdevicespace), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(getActivity(), getString(R.string.pleaseEnable), Toast.LENGTH_SHORT).show();


                            Intent intent = new Intent(getActivity(), Wizard.class);
                            startActivity(intent);
                        }

                    }
                });
                // The Cancel listener is empty because the dialog button already dismisses the
                // dialog.
                builder1.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder1.create();
                alert.show();
                // setCancelable after show still takes effect on the shown dialog.
                alert.setCancelable(true);

            }
        });
        // Moves the vault from the SD card back to device storage after confirmation.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                TextView textView = new TextView(getActivity());
                textView.setTextSize(20);
                textView.setText(getString(R.string.confirm));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                builder1.setCustomTitle(textView);
                builder1.setMessage(getString(R.string.movetodevice));
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The same SD permission is required even for this direction.
                        if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {

                            BrowserApp app = new BrowserApp();
                            SharedPreferences cardPrefs = BrowserApp.getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);

                            // Here the direction is reversed: the size of the vault on the stored
                            // "CARD" path is compared with the usable space on the device storage
                            // before sdtodevice runs.
                            long totalSize = folderSize(new File(Constants.getStorageRootDir()));

                            // Usable space on primary external storage, where sdtodevice writes.
                            long totalSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
                            if (totalSpace > totalSize)
                            {
                                new sdtodevice().execute();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getString(R.string.notenoughInternalspace), Toast.LENGTH_SHORT).show();
                            }



                        } else {
                            Toast.makeText(getActivity(), getString(R.string.pleaseEnable), Toast.LENGTH_SHORT).show();


                            Intent intent = new Intent(getActivity(), Wizard.class);
                            startActivity(intent);
                        }

                    }
                });
                builder1.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder1.create();
                alert.show();
                alert.setCancelable(true);

            }
        });

        breakInText = rootView.findViewById(R.id.break_in_alerts_btn);
        breakInAlertText = rootView.findViewById(R.id.break_in_alerts);
        breakInLayout = rootView.findViewById(R.id.break_inLayout);

        // Only the on state is set here; with any other value the layout's own text stays until
        // onResume writes off explicitly.
        if (breakInPrefs.getString(getString(R.string.breakin), "").equals("yes")) {
            breakInText.setText(getString(R.string.on));
            breakInText.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        // The title, the layout and the status text all open break_in_alerta.
        breakInAlertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), break_in_alerta.class);
                startActivity(i);
            }
        });


        breakInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), break_in_alerta.class);
                startActivity(i);
            }
        });
        breakInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), break_in_alerta.class);
                startActivity(i);
            }
        });

        // Opens the video player settings screen.
        videoPlayerLayout = rootView.findViewById(R.id.video_player_layout);
        videoPlayerText = rootView.findViewById(R.id.setting_video_player);
        videoPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), video_player_setting.class));

            }

        });
        // A view holds one click listener, so this assignment is the one in effect for the layout.
        videoPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), video_player_setting.class));


            }
        });


        attemptsLayout = rootView.findViewById(R.id.attemptsLayout);
        attemptsText = rootView.findViewById(R.id.wrongAttemptslabel);
        // The current limit is appended to the layout text, e.g. " (6)" when "attempts" has never
        // been set.
        attemptsText.setText(attemptsText.getText().toString() + " (" + attemptsPrefs.getInt("attempts", 6) + ")");
        attemptsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null argument is the unused View parameter of showAttemptsDialog.
                showAttemptsDialog(null);
            }
        });
        securityQuestionText = rootView.findViewById(R.id.setting_security_question);
        securityQuestionLayout = rootView.findViewById(R.id.securityQuestionLayout);
        securityQuestionStatus = rootView.findViewById(R.id.security_btn);
        // A missing "status" reads as false, which shows off.
        if (!securityPrefs.getBoolean("status", false))
        {
            securityQuestionStatus.setText(getString(R.string.off));
            securityQuestionStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else
        {
            securityQuestionStatus.setText(getString(R.string.on));
            securityQuestionStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        rateLayout = rootView.findViewById(R.id.rate);
        // Both the rate row and the share row open the same store listing through ACTION_VIEW.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calculatorvault.locker"));
                startActivity(launchNewIntent);
            }
        });
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=calculatorvault.locker"));
                startActivity(launchNewIntent);
            }
        });
        // The status, the layout and the title all open security_question.
        securityQuestionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        securityQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        securityQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityQuestion();
            }
        });

        infoLabel = rootView.findViewById(R.id.screenOptionLabel);
        infoText = rootView.findViewById(R.id.screenOption);

        // Called at creation and again in onResume.
        refreshBackupView();

        // The label and the text both show the welcome dialog.
        infoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        panicStatus = rootView.findViewById(R.id.panic_btn);
        panicLabel = rootView.findViewById(R.id.panicLabel);
        // Panic options are for subscribers only; others are sent to Inapppurchase.
        panicStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (accountPrefs.getString("ismobile", "").equals("yes") || accountPrefs.getString("isTablet", "").equals("yes")) {


                    // Mode 1 makes checkUsageAccess open the panic dialog once usage access is
                    // granted.
                    pendingMode = 1;
                    checkUsageAccess(pendingMode);
                }
                else
                {
                    startActivity(new Intent(getActivity(), Inapppurchase.class));

                }

            }
        });
        panicLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (accountPrefs.getString("ismobile", "").equals("yes") || accountPrefs.getString("isTablet", "").equals("yes")) {

                    pendingMode = 1;
                    checkUsageAccess(pendingMode);

                }
                else
                {
                    startActivity(new Intent(getActivity(), Inapppurchase.class));

                }

            }
        });

        fakePinLabel = rootView.findViewById(R.id.fakePin);

        fakePinStatus = rootView.findViewById(R.id.fakePin_btn);
        // The fake PIN label reads "on" from "FAKEPINGALLERY", false when unset.
        SharedPreferences fakePinPrefs = getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
        if (!fakePinPrefs.getBoolean("on", false))
        {
            fakePinStatus.setText(getString(R.string.off));
            fakePinStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else
        {
            fakePinStatus.setText(getString(R.string.on));
            fakePinStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        // The status and the label both open Fake_pin.
        fakePinStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Fake_pin.class);
                startActivity(intent);
            }
        });
        fakePinLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Fake_pin.class);
                startActivity(intent);
            }
        });
        hideIconText = rootView.findViewById(R.id.hide_icon_text);
        hideIconLayout = rootView.findViewById(R.id.hide_iconLayout);
        hideIconStatus = rootView.findViewById(R.id.hide_icon_btn);

        // Hide Icon is on only when manageSpacePrefs "status" is "yes"; the same value blocks the
        // icon picker above.
        if (!manageSpacePrefs.getString("status", "").equals("yes")) {
            hideIconStatus.setText(getString(R.string.off));
            hideIconStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else {
            hideIconStatus.setText(getString(R.string.on));
            hideIconStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }

        // The title, the layout and the status all go through the disclaimer in
        // showHideIconDialog.
        hideIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });

        hideIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });
        hideIconStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideIconDialog();
            }
        });
        appInfoLayout = rootView.findViewById(R.id.appInfoLayout);
        appInfoText = rootView.findViewById(R.id.appInfo);

        // The text and the layout both open app_information.
        appInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInfo();
            }
        });
        appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInfo();
            }
        });
        whatsAppLayout = rootView.findViewById(R.id.whatsAppLayout);
        whatsAppStatus = rootView.findViewById(R.id.recover);
        whatsAppLabel = rootView.findViewById(R.id.WhatsAppLabel);
        // Every related view goes through openWhatsAppSettings, which checks that the package is
        // installed.
        whatsAppLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });
        whatsAppStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });
        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppSettings();
            }
        });
        screenOptionText = rootView.findViewById(R.id.setting_recycle_bin);
        screenText = rootView.findViewById(R.id.screen_off_btn);
        // Must run after panicStatus and screenOptionText are found, since refreshScreenOption
        // writes to both.
        refreshScreenOption();

        if (!whatsAppPrefs.getString("status", "").equals("yes"))
        {
            whatsAppStatus.setText(getString(R.string.off));
            whatsAppStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else {
            whatsAppStatus.setText(getString(R.string.on));
            whatsAppStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        screenOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 0 makes checkUsageAccess open the screen option dialog.
                pendingMode = 0;
                checkUsageAccess(pendingMode);

            }
        });

        screenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingMode = 0;
                checkUsageAccess(pendingMode);
            }
        });


        // The view is also kept in the static rootView field.
        return rootView;
    }

    /**
     * Passes 0 to the shared dialog in Constants; the screen mode label is not refreshed
     * afterwards.
     */
    private void openLockMode()
    {
        Constants.showLanguageDialog(getActivity(), 0);

    }


    /**
     * Plain welcome message with a themed title; OK only closes it.
     */
    public void showInfoDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        textView.setTextSize(20);
        textView.setText(getString(R.string.app_name));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        builder1.setCustomTitle(textView);
        builder1.setMessage(getString(R.string.welcome_msg));
        builder1.setPositiveButton("OK", null);

        AlertDialog alert = builder1.create();
        alert.show();


        alert.setCancelable(true);
    }

    /**
     * Any stored value other than "off" counts as on, and a missing value reads as "off".
     */
    public void refreshAutoHide()
    {
        SharedPreferences pref = getContext().getSharedPreferences(
                "AUTOHIDE", Context.MODE_PRIVATE);
        Intent i = new Intent(getActivity(), lockscreecover.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String autoHideStatus = pref.getString("on", "off");
        if (autoHideStatus.equals("off"))
        {

            autoHideSwitch.setChecked(false);
        }

        else {

            autoHideSwitch.setChecked(true);
        }
    }

    /**
     * On API 21 and up the usage-stats app-op must be allowed for this uid before either dialog
     * opens; older versions skip the check. If access is missing, the info dialog only sends the
     * user to the system screen, and the requested dialog opens on a later click once access is
     * granted.
     */
    public void checkUsageAccess(int mode)
    {


        if (Build.VERSION.SDK_INT >= 21) {
            AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode1 = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getContext().getPackageName());
            // MODE_ALLOWED is the only value counted as granted; a default or ignored mode shows
            // the explanation dialog.
            boolean granted = mode1 == AppOpsManager.MODE_ALLOWED;




            if (!granted)
            {

                final LayoutInflater inflater = getActivity().getLayoutInflater();


                final View dialoglayout = inflater.inflate(R.layout.usageaccessinfilayout, null);

                AlertDialog.Builder info = new AlertDialog.Builder(getActivity());
                TextView textView = new TextView(getActivity());
                info.setView(dialoglayout);
                textView.setTextSize(20);
                textView.setText(getString(R.string.usageaccess));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getResources().getColor(R.color.white));
                info.setCustomTitle(textView);
                info.setNegativeButton(getString(R.string.Cancel), null);
                info.setPositiveButton(getString(R.string.allow), null);
                final AlertDialog dialog = info.create();
                // Neither back nor an outside tap closes the dialog; only its two buttons do.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.show();
                // Buttons exist only after show, so their colors and listeners are set now;
                // replacing the listener means the dialog closes only through the explicit dismiss
                // calls.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeActivity.getActionBarColor(getContext()));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeActivity.getActionBarColor(getContext()));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try
                        {
                            // Request code 20 brings control back to onActivityResult.
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 20);



                        }
                        catch (Exception e)
                        {
                            // Some devices have no usage access settings screen, so starting it
                            // can throw; the user then gets a not-found toast.
                            Toast.makeText(getActivity(), getString(R.string.notfound), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
            else {

                // Mode 1 opens the panic dialog, any other value the screen dialog.
                if (mode == 1)
                {
                    showPanicDialog();
                }
                else
                {
                    showScreenDialog();

                }

            }
        }

        else
        {
            // Below API 21 the same choice is made without a permission check.
            if (mode == 1)
            {
                showPanicDialog();
            }
            else
            {
                showScreenDialog();

            }
        }
    }


    /**
     * Updates the screen option label from "SCREEN" "option": "three" shows the second-option
     * string, "two" the temporary unlock string, anything else the first option. On API 21 and up,
     * missing usage access first forces the panic label off and resets the option to "one".
     */
    public void refreshScreenOption()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


            AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getContext().getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            // Without usage access the stored option is reset, so after losing access the label
            // always falls back to the first option.
            if (!granted)
            {

                panicStatus.setText(getString(R.string.off));
                panicStatus.setTextColor(this.getResources().getColor(R.color.panicoff));
                SharedPreferences.Editor screenEditor = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
                screenEditor.putString("option", "one");
                screenEditor.commit();

            }

            SharedPreferences screenPrefs = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);


            if (screenPrefs.getString("option", "").equals("three")) {
                screenOptionText.setText(R.string.screen_second_option);
            } else if (screenPrefs.getString("option", "").equals("two")) {
                screenOptionText.setText(R.string.screen_temp_unlock);
            }

            else {
                screenOptionText.setText(R.string.screen_first_option);
            }
        }
        else
        {
            SharedPreferences screenPrefs = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);


            if (screenPrefs.getString("option", "").equals("three")) {
                screenOptionText.setText(R.string.screen_second_option);
            } else if (screenPrefs.getString("option", "").equals("two")) {
                screenOptionText.setText(R.string.screen_temp_unlock);
            }

            else {
                screenOptionText.setText(R.string.screen_first_option);
            }
        }

        if (!new camera_permission().isCameraAllowed())
        {
            int sdkVersion = Build.VERSION.SDK_INT;
        }

    }

    /**
     * Panic settings dialog: one switch and two checkboxes, each written straight to "PANIC" as
     * "on" or "off" when it changes; OK only closes the dialog.
     */
    public void showPanicDialog()
    {
        final LayoutInflater inflater = getActivity().getLayoutInflater();


        final View inputsView = inflater
                .inflate(R.layout.layout_panic, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setView(inputsView);
        // Stored in the field so onActivityResult for request 1 can set it.
        panicSwitch = inputsView.findViewById(R.id.panic_switch);
        CheckBox shakeSwitch = inputsView.findViewById(R.id.shake);
        CheckBox flipSwitch = inputsView.findViewById(R.id.flip);
        TextView textView = new TextView(getActivity());
        builder.setView(inputsView);
        textView.setTextSize(20);
        textView.setText(getString(R.string.panicdialog));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Initial states are applied before the listeners are attached, so opening the dialog
        // writes nothing.
        if (panicPrefs.getString("status", "").equals("on"))
        {
            panicSwitch.setChecked(true);
        }
        if (panicPrefs.getString("shake", "").equals("on"))
        {
            shakeSwitch.setChecked(true);
        }
        if (panicPrefs.getString("flip", "").equals("on"))
        {
            flipSwitch.setChecked(true);
        }
        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The shake choice is stored whether or not the main panic switch is on.
                if (b)
                {
                    panicPrefs.edit().putString("shake", "on").commit();


                }
                else
                {
                    panicPrefs.edit().putString("shake", "off").commit();

                }
            }
        });

        flipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    panicPrefs.edit().putString("flip", "on").commit();

                }
                else
                {
                    panicPrefs.edit().putString("flip", "off").commit();


                }

            }
        });
        panicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                if (b)
                {
                    // Turning panic on starts GestureService and updates the row label
                    // immediately, without waiting for onResume.
                    panicPrefs.edit().putString("status", "on").commit();
                    getActivity().startService(new Intent(getActivity(), my.folder.file.locker.Services.GestureService.class));
                    panicStatus.setText(getString(R.string.on));
                    panicStatus.setTextColor(ThemeActivity.getActionBarColor(getContext()));


                }
                else
                {
                    // Turning panic off clears all three keys; unchecking the boxes below also
                    // fires their listeners, which write "off" a second time.
                    panicPrefs.edit().putString("status", "off").commit();
                    panicPrefs.edit().putString("shake", "off").commit();
                    panicPrefs.edit().putString("flip", "off").commit();
                    shakeSwitch.setChecked(false);
                    flipSwitch.setChecked(false);
                    panicStatus.setText(getString(R.string.off));
                    panicStatus.setTextColor(getResources().getColor(R.color.panicoff));

                }
            }
        });

        // The positive button exists only after show, so it is styled and wired now.
        Button okbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okbutton.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Handles three request codes: 42 stores an SD tree permission, 1 sets the panic switch from
     * the result, and 20 returns from usage access settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Called Result", "YES");
        // data is read only on RESULT_OK, which is when the picker delivers a tree URI.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            Log.e("Tree URI:", "" + treeUri);
            boolean isRemovable = isRemovableTree(treeUri);
            // Only a removable root tree is accepted; picking a folder, or primary storage, stores
            // nothing and the SD permission stays off.
            if (isRemovable) {
                // Only the read and write grant bits from the result may be passed to
                // takePersistableUriPermission, so the other flags are masked away.
                int modeFlags = (data.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                getActivity().getContentResolver().takePersistableUriPermission(treeUri, modeFlags);
                // "permission" is the flag every SD feature in this class checks; "treeuri" keeps
                // the granted root.
                getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).edit().putBoolean("permission", true)
                        .putString("treeuri", String.valueOf(treeUri)).commit();


            }
        }
        if (requestCode == 1)
        {

            if (resultCode == Activity.RESULT_OK) {
                // panicSwitch is set only by showPanicDialog, so this branch relies on that dialog
                // having been opened first.
                panicSwitch.setChecked(true);

            } else {
                panicSwitch.setChecked(false);

            }
        }
        // Request 20 is the usage access screen started from checkUsageAccess.
        if (requestCode == 20)
        {
            Log.e("Called Back", "yes");
            AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getContext().getPackageName());
        }

    }

    public void openWhatsAppSettings()
    {
        // Opens the settings screen only when the "com.whatsapp" package is installed; otherwise
        // shows a toast.
        if (Constants.isPackageInstalled("com.whatsapp", getActivity()))
        {
            startActivity(new Intent(getContext(), whatsappsettings.class));

        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.notinstalledwhatsapp), Toast.LENGTH_SHORT).show();

        }

    }

    public void openAppInfo()
    {
        startActivity(new Intent(getActivity(), app_information.class));
    }


    /**
     * Three exclusive choices for the screen behaviour. Each radio button or label click clears
     * the other two by hand and saves at once through setOptionOne, setOptionTwo or
     * setOptionThree, so OK only closes the dialog.
     */
    private void showScreenDialog() {
        final LayoutInflater inflater = getActivity().getLayoutInflater();


        final View inputsView = inflater.inflate(R.layout.screen_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setView(inputsView);
        MyTextView firstOptionLabel = inputsView.findViewById(R.id.firstOption);
        MyTextView secondOptionLabel = inputsView.findViewById(R.id.secondOption);
        MyTextView thirdOptionLabel = inputsView.findViewById(R.id.thirdOption);
        final RadioButton option1 = inputsView.findViewById(R.id.firstOptionRadio);
        final RadioButton option2 = inputsView.findViewById(R.id.secondOptionRadio);
        final RadioButton option3 = inputsView.findViewById(R.id.thirdOptionRadio);

        SharedPreferences screenPrefs = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE);


        // The initial selection uses the same mapping as refreshScreenOption: "three", "two", and
        // anything else as option one.
        if (screenPrefs.getString("option", "").equals("three"))
        {
            option3.setChecked(true);
        }
        else if (screenPrefs.getString("option", "").equals("two"))
        {
            option2.setChecked(true);
        }
        else {
            option1.setChecked(true);
        }
        // The code clears the other buttons itself instead of relying on a radio group.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                option2.setChecked(false);
                option3.setChecked(false);
                setOptionOne();

            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                option1.setChecked(false);
                option3.setChecked(false);
                setOptionTwo();

            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                option2.setChecked(false);
                option1.setChecked(false);
                setOptionThree();

            }
        });

        // A label click checks its own radio button as well, since a tap on the text does not.
        firstOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setChecked(true);
                option2.setChecked(false);
                option3.setChecked(false);
                setOptionOne();

            }
        });
        secondOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option2.setChecked(true);
                option1.setChecked(false);
                option3.setChecked(false);
                setOptionTwo();

            }
        });
        thirdOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option3.setChecked(true);
                option2.setChecked(false);
                option1.setChecked(false);
                setOptionThree();

            }
        });
        TextView textView = new TextView(getActivity());
        builder.setView(inputsView);
        textView.setTextSize(20);
        textView.setText(getString(R.string.screenoptions));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be dismissed by back or an outside tap; OK is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        Button okbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okbutton.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Writes "one" and shows the first-option string at once.
     */
    public void setOptionOne()
    {

        SharedPreferences.Editor screenEditor = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        screenEditor.putString("option", "one");
        screenEditor.commit();
        screenOptionText.setText(R.string.screen_first_option);

    }

    /**
     * Stores "two". The label gets fixed text here, while refreshScreenOption shows the string
     * resource for the same value the next time it runs.
     */
    public void setOptionTwo()
    {
        SharedPreferences.Editor screenEditor = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        screenEditor.putString("option", "two");
        screenEditor.commit();
        screenOptionText.setText("Lock Again");


    }

    /**
     * Stores "three", with fixed label text that refreshScreenOption later replaces with the
     * second-option resource.
     */
    public void setOptionThree()
    {
        SharedPreferences.Editor screenEditor = getActivity().getSharedPreferences("SCREEN", Context.MODE_PRIVATE).edit();
        screenEditor.putString("option", "three");
        screenEditor.commit();
        screenOptionText.setText("Device Home Screen");

    }

    /**
     * Hide icon disclaimer. Button -1 (positive, "next") opens the hideicon screen; button -2
     * (negative) only closes the dialog. Both listeners are attached after show() so the
     * buttons exist.
     */
    public void showHideIconDialog() {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(getActivity());

        TextView textView = new TextView(getContext());
        textView.setTextSize(20);
        textView.setText(R.string.confirm);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        adb.setCustomTitle(textView);
        adb.setMessage(R.string.disclaimer);
        adb.setNegativeButton(getString(R.string.cancel), null);
        adb.setPositiveButton(getString(R.string.next), null);
        final android.app.AlertDialog dialog = adb.create();
        dialog.show();
        int color = ThemeActivity.getActionBarColor(getContext());
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        dialog.getButton(-1).setTextColor(color);
        dialog.getButton(-2).setTextColor(color);
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


                startActivity(new Intent(getActivity(), hideicon.class));
            }
        });
        dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * The "answerquestion" extra of "no" opens security_question in setup mode rather than as a
     * challenge.
     */
    public void openSecurityQuestion() {
        startActivity(new Intent(getActivity(), security_question.class).putExtra("answerquestion", "no"));


    }


    /**
     * Hides three items from the host's menu while this page is shown. findItem returns null for
     * an id the menu lacks, so the host menu must contain all three.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem screen_option = menu.findItem(R.id.screen_option);
        MenuItem help = menu.findItem(R.id.help);
        MenuItem settings = menu.findItem(R.id.action_settings);

        screen_option.setVisible(false);
        help.setVisible(false);
        settings.setVisible(false);
    }

    /**
     * Shows the current recovery email and replaces it. The value sits encrypted in the first row
     * of the table named by getTrashFolderName, column 2, and a copy is kept in the "mail"
     * preferences.
     */
    public void showEmailDialog() {
        // Opened through openDatabaseOrRedirect; the dialog's buttons close it.
        emailDatabase = Constants.openDatabaseOrRedirect(getActivity(), getContext());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.email_layout, null);
        final EditText emailInput = (EditText) mView
                .findViewById(R.id.setting_change_mail_editText);
        final SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.mail), Context.MODE_PRIVATE).edit();

        String recoverEmail;
        String cipherEmail;
        // Only the first row is read; an empty table leaves both the plain and the encrypted value
        // as "".
        Cursor email = emailDatabase.rawQuery("select * from " + Constants.getTrashFolderName(), null);
        if (email.moveToNext())
        {

            cipherEmail = email.getString(2);

            try {
                // On a decryption failure the field stays empty, and the ciphertext becomes the
                // value the new input is compared with.
                recoverEmail = AESCrypt.decrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), cipherEmail);
                emailInput.setText(recoverEmail);
            }
            catch (GeneralSecurityException e)
            {
                recoverEmail = cipherEmail;
                e.printStackTrace();
            }
            // Selecting the whole text lets the first keystroke replace it.
            emailInput.setSelection(0, emailInput.length());
        }
        else
        {
            recoverEmail = "";
            cipherEmail = "";
        }
        email.close();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        builder1.setView(mView);

        textView.setTextSize(20);
        textView.setText(getString(R.string.emailid));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        builder1.setCustomTitle(textView);
        builder1.setNegativeButton(getString(R.string.Cancel), null);
        builder1.setPositiveButton(R.string.ok, null);

        final AlertDialog alert = builder1.create();
        alert.show();

        alert.setCancelable(true);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

        int color = ThemeActivity.getActionBarColor(getActivity());
        System.out.println("Color-----" + color);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);


        Log.e("email:", recoverEmail);

        // Final copies are needed so the click listener can read the values.
        final String finalRecoverEmail = recoverEmail;
        final String finalCipherEmail = cipherEmail;
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validated by emailValidator; the dialog stays open until a valid, different
                // address is entered.
                boolean resultEmail = new emailValidator().validate(emailInput.getText().toString());
                if (resultEmail) {
                    // An unchanged address sets an error instead of writing anything.
                    if (emailInput.getText().toString().equals(finalRecoverEmail)) {
                        emailInput.setError("Same Mail Id");
                    } else {
                        alert.dismiss();
                        ContentValues cv = new ContentValues();
                        try {
                            cv.put("CD", AESCrypt.encrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), emailInput.getText().toString()));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        // The row is found by its old ciphertext, so with no previous email only
                        // rows whose CD is "" are updated.
                        emailDatabase.update(Constants.getTrashFolderName(), cv, "CD = ?", new String[]{finalCipherEmail});
                        emailDatabase.close();
                        // The server copy is updated only when a connection exists; offline the
                        // change stays local.
                        if (new ConnectionDetector(getActivity()).isConnected()) {
                            Constants.updateRecoveryEmail(emailInput.getText().toString());
                        }
                        // The preference copy is encrypted with the same key as the database
                        // column.
                        try {
                            editor.putString("mailid",
                                    AESCrypt.encrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), emailInput.getText().toString()));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        editor.commit();
                    }
                }
                // An invalid address only sets the error; the dialog stays open.
                if (!resultEmail) {
                    emailInput.setError("Mail id is not valid");
                }
            }
        });
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        // Cancel closes the database as well as the dialog.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                emailDatabase.close();
            }
        });
    }



    /**
     * Changes the main PIN. The old PIN must match the one in the trash folder table, the new one
     * must be entered twice, be 4 to 7 characters long, and share no substring relation with any
     * folder or trash PIN already stored, so no two PINs can overlap.
     */
    public void showPinDialog() {
        // Kept in the database field so the cancel paths and the success path can close it.
        database = Constants.openDatabase();
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View mView = inflater.inflate(R.layout.reset_password_layout, null);
        final EditText oldPin = (EditText) mView
                .findViewById(R.id.setting_old_pin_editText);
        final EditText newPin = (EditText) mView
                .findViewById(R.id.setting_new_pin_editText);
        final EditText confirmPin = (EditText) mView
                .findViewById(R.id.setting_confirm_pin_editText);


        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        builder1.setView(mView);

        textView.setTextSize(20);
        textView.setText(getString(R.string.changePIN));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        builder1.setCustomTitle(textView);
        builder1.setNegativeButton(getString(R.string.Cancel), null);
        builder1.setPositiveButton(getString(R.string.change), null);

        final AlertDialog alert = builder1.create();
        alert.show();

        alert.setCancelable(true);
        // Covers back presses and outside taps, which close the dialog without going through the
        // Cancel button.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                database.close();
            }
        });
        // Local copy; it yields the same key string as the field.
        final BaseEncryption encryption = new BaseEncryption();
        // PINs already used for folders and trash, collected to reject a similar new PIN
        final ArrayList<String> pin = new ArrayList<String>();
        // Column 4 of foldersinfo holds each folder's encrypted PIN; "" and "empty" mean the
        // folder has none.
        Cursor filesinfo = database.rawQuery("select * from foldersinfo", null);
        while (filesinfo.moveToNext()) {
            String cifferpin = filesinfo.getString(4).toString();
            if (cifferpin == null || cifferpin.equals("") || cifferpin.equals("empty")) {
            } else {
                try {
                    pin.add(AESCrypt.decrypt(encryption.decodeAndSave(getActivity(), encryption.buildEncryptedKey(getActivity())), cifferpin));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        filesinfo.close();
        // foldersinfo1 uses the same column layout as foldersinfo.
        Cursor filesinfo1 = database.rawQuery("select * from foldersinfo1", null);
        while (filesinfo1.moveToNext()) {
            String cifferpin = filesinfo1.getString(4).toString();
            if (cifferpin == null || cifferpin.equals("") || cifferpin.equals("empty")) {
            } else {
                try {
                    pin.add(AESCrypt.decrypt(encryption.decodeAndSave(getActivity(), encryption.buildEncryptedKey(getActivity())), cifferpin));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        filesinfo1.close();
        // In trash the encrypted PIN is in column 1.
        Cursor trash = database.rawQuery("select * from trash", null);
        while (trash.moveToNext()) {
            String cifferpin = trash.getString(1).toString();
            if (cifferpin == null || cifferpin.equals("") || cifferpin.equals("empty")) {
            } else {
                try {
                    pin.add(AESCrypt.decrypt(encryption.decodeAndSave(getActivity(), encryption.buildEncryptedKey(getActivity())), cifferpin));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        trash.close();
        // In trash1 it is in column 0.
        Cursor trash1 = database.rawQuery("select * from trash1", null);
        while (trash1.moveToNext()) {
            String cifferpin = trash1.getString(0).toString();
            if (cifferpin == null || cifferpin.equals("") || cifferpin.equals("empty")) {
            } else {
                try {
                    pin.add(AESCrypt.decrypt(encryption.decodeAndSave(getActivity(), encryption.buildEncryptedKey(getActivity())), cifferpin));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        trash1.close();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

        String preferedPin = "";
        String temp;
        // The current main PIN is column 1 of the first row; it is also the "AB" value the update
        // below matches on.
        Cursor c = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);
        if (c.moveToNext()) {
            temp = c.getString(1).toString();
            try {
                preferedPin = AESCrypt.decrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), temp);
            }
            catch (GeneralSecurityException e)
            {
                e.printStackTrace();
                // If decryption fails, the raw stored text becomes the PIN the old entry must
                // equal.
                preferedPin = temp;

            }
        }
        else
        {
            temp = "";
        }
        c.close();

        final String pin1 = preferedPin;
        final String t = temp;
        int color = ThemeActivity.getActionBarColor(getActivity());
        System.out.println("Color-----" + color);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The encrypted new PIN is also written to the "pin" preferences after the
                // database update.
                final SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.pin), Context.MODE_PRIVATE).edit();
                // Checks run in order and only the first failing one sets an error. The old PIN is
                // compared before the empty check, so an empty entry gets the wrong-password error
                // unless the stored PIN is also empty.
                if (!pin1.equals(oldPin.getText().toString()))
                    oldPin.setError(getContext().getString(R.string.resetWrongPassword));
                else if (oldPin.getText().toString().equals(""))
                    oldPin.setError(getContext().getString(R.string.resetEmptyPassword));

                else if (newPin.getText().toString().equals(""))
                    newPin.setError("New " + getContext().getString(R.string.resetEmptyPassword));

                else if (confirmPin.getText().toString().equals(""))
                    confirmPin.setError("Re enter " + getContext().getString(R.string.resetEmptyPassword));

                else if (!newPin.getText().toString().equals(confirmPin.getText().toString()))
                    confirmPin.setError(getString(R.string.resetPasswordMatching));
                else if (newPin.getText().toString().equals(confirmPin.getText().toString())) {
                    // Length must be 4 to 7 inclusive: "1234" passes, "123" and "12345678" are
                    // rejected.
                    if (newPin.getText().toString().length() < 4 || newPin.getText().toString().length() > 7)
                        newPin.setError(getString(R.string.resetPasswordMatching1));
                    else {
                        // count resets to 0 on every overlap and grows on every miss, so it equals
                        // pin.size() only when nothing overlaps. With stored ["1234","5678"],
                        // "12345" contains "1234" and ends with count 1, which is rejected; "9999"
                        // ends with count 2 and is accepted. With no stored PINs, 0 equals 0 and
                        // any new PIN passes.
                        int count = 0;
                        for (int i = 0; i < pin.size(); i++) {
                            if (pin.get(i).contains(newPin.getText().toString()) || newPin.getText().toString().contains(pin.get(i).toString())) {
                                count = 0;
                            } else {
                                count = count + 1;
                            }
                        }
                        if (count == pin.size()) {
                            alert.dismiss();
                            ContentValues cv = new ContentValues();
                            try {
                                cv.put("AB", AESCrypt.encrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), newPin.getText().toString()));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                            // Matches the row by its old ciphertext t and stores the new one under
                            // "AB".
                            database.update(Constants.getTrashFolderName(), cv, "AB = ?", new String[]{t});
                            database.close();
                            try {
                                editor.putString("pin",
                                        AESCrypt.encrypt(encryption.decodeAndSave(getContext(), encryption.buildEncryptedKey(getContext())), newPin.getText().toString()));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                            editor.commit();
                            Toast.makeText(getActivity(), getString(R.string.resetPassword), Toast.LENGTH_SHORT).show();
                        } else {
                            // An overlapping PIN keeps the dialog open with an error.
                            newPin.setError("Please choose different PIN");
                        }
                    }
                }

            }
        });
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                database.close();
            }
        });
    }


    /**
     * Lets the user pick one of four timeout labels; the choice is committed and the dialog closes
     * on the first tap.
     */
    public void showTimerDialog() {

        final SharedPreferences.Editor timerEditor = timerPrefs.edit();
        // This 2 only sits in the uncommitted editor. Every case below overwrites it before
        // commit, and closing the dialog without a choice commits nothing.
        timerEditor.putInt("pos", 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView textView = new TextView(getActivity());
        textView.setTextSize(20);
        textView.setText(getString(R.string.screenOffTimer));
        textView.setPadding(30, 30, 30, 30);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        // The current "pos" is pre-selected, 0 when unset.
        builder.setSingleChoiceItems(timeOptions, timerPrefs.getInt("pos", 0),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Cases 0 to 3 follow the order of timeOptions; the label is rebuilt from
                        // the same strings.
                        switch (item) {
                            case 0:
                                timerEditor.putInt("pos", 0);
                                timerText.setText("60" + " " + getString(R.string.minutes));
                                break;
                            case 1:
                                timerEditor.putInt("pos", 1);
                                timerText.setText("30" + " " + getString(R.string.minutes));
                                break;
                            case 2:
                                timerEditor.putInt("pos", 2);
                                timerText.setText("7" + " " + getString(R.string.minutes));
                                break;
                            case 3:
                                timerEditor.putInt("pos", 3);
                                timerText.setText("1" + " " + getString(R.string.hour));
                                break;
                        }

                        timerEditor.commit();
                        // timerDialog is assigned just below, before the dialog is shown, so it is
                        // set by the time this runs.
                        timerDialog.dismiss();
                    }
                });
        timerDialog = builder.create();
        timerDialog.show();

    }

    /**
     * Picks 6, 3 or 1 allowed wrong attempts. Radio changes only go into an editor; nothing is
     * stored until OK commits it. The dialog cannot be cancelled, so OK is its only exit.
     */
    public void showAttemptsDialog(View v) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();


        final View inputsView = inflater.inflate(R.layout.attempts_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setView(inputsView);
        final SharedPreferences.Editor attemptsPrefsEditor = attemptsPrefs.edit();
        RadioGroup radioGroup = inputsView.findViewById(R.id.radioGroup);
        final RadioButton option1 = inputsView.findViewById(R.id.attemptsSix);
        final RadioButton option2 = inputsView.findViewById(R.id.attemptsThree);
        final RadioButton option3 = inputsView.findViewById(R.id.attemptsOne);

        // 6 and 3 select their own buttons; any other stored value selects the 1-attempt button.
        if (attemptsPrefs.getInt("attempts", 6) == 6)
        {
            option1.setChecked(true);
        }
        else if (attemptsPrefs.getInt("attempts", 6) == 3)
        {
            option2.setChecked(true);
        } else {
            option3.setChecked(true);
        }
        // Initial states are set before the listeners are attached, so opening the dialog puts
        // nothing into the editor.
        option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Unchecking the other two fires their listeners with false, which put nothing.
                if (b)
                {
                    attemptsPrefsEditor.putInt("attempts", 6);
                    option2.setChecked(false);
                    option3.setChecked(false);
                }


            }
        });

        option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b)
                {
                    attemptsPrefsEditor.putInt("attempts", 3);

                    option1.setChecked(false);
                    option3.setChecked(false);


                }


            }
        });
        option3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b)
                {
                    attemptsPrefsEditor.putInt("attempts", 1);
                    option2.setChecked(false);
                    option1.setChecked(false);

                }


            }
        });

        TextView textView = new TextView(getActivity());
        builder.setView(inputsView);
        textView.setTextSize(20);
        textView.setText(getString(R.string.chooseattempts));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        textView.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        Button okbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okbutton.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit comes first so the label below reads the new value.
                attemptsPrefsEditor.commit();

                // Rebuilds the label from the resource, e.g. " (3)" after choosing three attempts.
                if (attemptsPrefs.getInt("attempts", 6) == 1)
                {
                    attemptsText.setText(getString(R.string.wrong_attempt_lock) + " (" + attemptsPrefs.getInt("attempts", 6) + ")");


                }
                else {
                    attemptsText.setText(getString(R.string.wrong_attempt_lock) + " (" + attemptsPrefs.getInt("attempts", 6) + ")");
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Re-reads every preference shown on the page, since the activities opened from it change them
     * while this fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The fingerprint switch has only a click listener, so setting it here stores nothing.
        if (fingerprintPrefs.getBoolean("status", false)) {
            fingerprintSwitch.setChecked(true);
        }
        else
        {
            fingerprintSwitch.setChecked(false);
        }

        // The SD label shows on once the tree permission has been stored by onActivityResult or
        // Wizard.
        if (getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
            sdCardText.setText(getActivity().getString(R.string.on));
            sdCardText.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        } else {

            sdCardText.setText(getActivity().getString(R.string.off));
        }


        if (fakePrefs.getString("fake", "").equals("yes")) {
            fakeText.setText(getActivity().getString(R.string.on));
            fakeText.setTextColor(ThemeActivity.getActionBarColor(getContext()));

        } else {
            fakeText.setText(getActivity().getString(R.string.off));
            fakeText.setTextColor(this.getResources().getColor(R.color.panicoff));

        }

        if (breakInPrefs.getString(getString(R.string.breakin), "").equals("yes")) {
            breakInText.setText(getString(R.string.on));
            breakInText.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        } else {
            breakInText.setText(getString(R.string.off));
            breakInText.setTextColor(this.getResources().getColor(R.color.panicoff));

        }

        if (!securityPrefs.getBoolean("status", false))
        {
            securityQuestionStatus.setText(getString(R.string.off));
            securityQuestionStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else
        {
            securityQuestionStatus.setText(getString(R.string.on));
            securityQuestionStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        if (!manageSpacePrefs.getString("status", "").equals("yes")) {
            hideIconStatus.setText(getString(R.string.off));
            hideIconStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else {
            hideIconStatus.setText(getString(R.string.on));
            hideIconStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        SharedPreferences fakePinPrefs = getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
        if (!fakePinPrefs.getBoolean("on", false))
        {
            fakePinStatus.setText(getString(R.string.off));
            fakePinStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else
        {
            fakePinStatus.setText(getString(R.string.on));
            fakePinStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        if (!whatsAppPrefs.getString("status", "").equals("yes"))
        {
            whatsAppStatus.setText(getString(R.string.off));
            whatsAppStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        else {
            whatsAppStatus.setText(getString(R.string.on));
            whatsAppStatus.setTextColor(ThemeActivity.getActionBarColor(getActivity()));
        }
        // The panic label is refreshed from "PANIC", because panic settings can change outside
        // this page.
        if (panicPrefs.getString("status", "").equals("on"))
        {
            panicStatus.setText(getString(R.string.on));
            panicStatus.setTextColor(ThemeActivity.getActionBarColor(getContext()));
        }
        else {
            panicStatus.setText(getString(R.string.off));
            panicStatus.setTextColor(this.getResources().getColor(R.color.panicoff));

        }
        // Runs after the panic label is set, so missing usage access still forces it back to off.
        refreshScreenOption();
        refreshRandomPin();
        // These setChecked calls fire the share and transfer listeners when the switch differs,
        // writing the same stored value back and re-applying the share component state.
        if (lockPrefs.getString("status", "").equals("") || lockPrefs.getString("status", "").equals("yes")) {
            shareSwitch.setChecked(true);

        } else {
            shareSwitch.setChecked(false);

        }
        if (transPrefs.getString("status", "").equals("yes")) {
            transferSwitch.setChecked(true);

        } else {
            transferSwitch.setChecked(false);

        }

        if (browserPrefs.getString("status", "").equals("") || browserPrefs.getString("status", "").equals("yes")) {
            browserSwitch.setChecked(true);


        } else {
            browserSwitch.setChecked(false);

        }
        SharedPreferences fakePinPrefs12 = getContext().getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
        if (!fakePinPrefs12.getBoolean("on", false))
        {
            fakePinStatus.setText(R.string.off);

        }
        else
        {
            fakePinStatus.setText(R.string.on);
        }
        // The subscription label is rebuilt here because Inapppurchase may have changed the
        // account while the page was paused.
        SharedPreferences accountPrefs = getContext().getSharedPreferences(getString(R.string.account), Context.MODE_PRIVATE);
        if (accountPrefs.getString("ismobile", "").equals("yes"))
        {
            subscriptionStatus.setText(getString(R.string.subscribed));
        }
        else if (accountPrefs.getString("isTablet", "").equals("yes"))
        {
            try {
                JSONObject jsonObject = new JSONObject(accountPrefs.getString("subsdetails", ""));
                if (jsonObject.getString("productId").toString().equals("mffl.yearly")) {
                    subscriptionStatus.setText(getString(R.string.yearlyplan));
                } else {
                    subscriptionStatus.setText(getString(R.string.monthlyplan));

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        refreshBackupView();
        // Called after its listener is attached; an unchanged state does not fire it.
        refreshAutoHide();
    }

    /**
     * The on state also takes the theme color.
     */
    public void refreshRandomPin()
    {
        SharedPreferences randomPrefs = getActivity().getSharedPreferences("RANDOM", Context.MODE_PRIVATE);
        if (!randomPrefs.getBoolean("on", false))
        {
            randomPinLabel.setText(getString(R.string.off));
        }
        else
        {
            randomPinLabel.setText(getString(R.string.on));
            randomPinLabel.setTextColor(ThemeActivity.getActionBarColor(getActivity()));

        }

    }

    /**
     * True only for a root of a non-primary volume from the external storage documents provider: a
     * tree id like "ABCD-1234:" passes, while "primary:" and "ABCD-1234:DCIM" do not.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isRemovableTree(Uri treeUri) {
        return isExternalStorage(treeUri)
                && isRootTree(treeUri) && !isPrimaryStorage(treeUri);
    }

    /**
     * A root tree id ends with the volume separator ':', so any subfolder fails this test.
     */
    private static boolean isRootTree(Uri treeUri) {
        return DocumentsContract.getTreeDocumentId(treeUri).endsWith(":");
    }

    /**
     * Primary storage is recognised by "primary" anywhere in the tree id.
     */
    public static boolean isPrimaryStorage(Uri treeUri) {
        return isExternalStorage(treeUri) &&
                DocumentsContract.getTreeDocumentId(treeUri).contains("primary");
    }

    /**
     * Compares only the URI authority, so trees from other document providers are never treated as
     * SD roots.
     */
    public static boolean isExternalStorage(Uri treeUri) {
        return "com.android.externalstorage.documents".equals(treeUri.getAuthority());
    }

    /**
     * Shows the chosen dummy icon: "pos" 0 to 5 in "ICON" selects one drawable each; any other
     * value leaves the image from the layout.
     */
    public void loadIconPosition()
    {

        SharedPreferences pref = getActivity().getSharedPreferences("ICON",
                Context.MODE_PRIVATE);


        int t = pref.getInt("pos", 0);

        if (t == 0) {
            iconImage.setImageResource(R.drawable.calculator);
        } else if (t == 1) {
            iconImage.setImageResource(R.drawable.devices);
        } else if (t == 2) {
            iconImage.setImageResource(R.drawable.flex);
        } else if (t == 3) {
            iconImage.setImageResource(R.drawable.schedule);
        }
        else if (t == 4) {
            iconImage.setImageResource(R.drawable.timer);
        }
        else if (t == 5) {
            iconImage.setImageResource(R.drawable.todo);
        }
    }

    /**
     * Records the destination and samples connectivity. The ad is shown only when online, loaded
     * and in desktop mode; in every other case the destination opens at once through openByOption.
     * After a shown ad, onAdClosed continues with adTarget.
     */
    public void showInterstitialThen(int j) {
        adTarget = j;
        isOnline = connectionDetector.isConnected();

        if (isOnline) {
            if (interstitialAd.isLoaded()) {

                if (Constants.isDesktopMode(getActivity())) {

                    interstitialAd.show();
                } else {
                    openByOption(j);
                }
            } else {
                openByOption(j);
            }
        } else {
            openByOption(j);
        }
    }

    /**
     * Any value other than 0, 1 or 2 does nothing.
     */
    public void openByOption(int i) {
        Log.e("I value:", "" + i);
        if (i == 1) {
            startActivity(new Intent(getActivity(), RecycleBin.class));
        } else if (i == 0) {

            showIconDialog(getActivity());

        } else if (i == 2) {
            startActivity(new Intent(getActivity(), recover.class));
        }
    }

    /**
     * Icon picker dialog: a one-column grid filled by myspinnerAdapter, which receives the dialog,
     * and a switch whose state is written to "iconswitch" in "ICON" on every change.
     */
    private void showIconDialog(final FragmentActivity activity) {
        Context context1 = getActivity();

        final LayoutInflater inflater = ((Activity) context1).getLayoutInflater();

        final View vi = inflater.inflate(R.layout.hideiconlayout, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(context1);


        final TextView textView = new TextView(getContext());
        textView.setTextSize(20);
        builder.setView(vi);
        textView.setTextSize(20);
        textView.setText(context1.getString(R.string.choosedummyicon));
        textView.setPadding(20, 20, 20, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(context1));
        textView.setTextColor(context1.getResources()
                .getColor(R.color.white));
        builder.setCustomTitle(textView);
        GridView gridView = (GridView) vi
                .findViewById(R.id.gridlayout);
        final Switch icoSwitch = vi.findViewById(R.id.iconSwitch);
        final SharedPreferences iconPrefs = context1.getSharedPreferences("ICON",
                Context.MODE_PRIVATE);
        // The switch is set before its listener is attached, so opening the dialog writes nothing.
        icoSwitch.setChecked(iconPrefs.getBoolean("iconswitch", false));
        icoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    iconPrefs.edit().putBoolean("iconswitch", true).commit();
                }
                else
                {
                    iconPrefs.edit().putBoolean("iconswitch", false).commit();

                }
            }
        });
        DisplayMetrics displayMetrics = context1.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        gridView.setNumColumns(1);

        final AlertDialog dialog = builder.create();

        gridView.setAdapter(new myspinnerAdapter(getActivity(),
                getActivity(), dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {

                if (dialog.isShowing()) {

                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sums file lengths below a directory recursively; a path that does not exist gives 0. An
     * existing path must be a directory: listFiles returns null for a plain file or an unreadable
     * folder, and the loop needs an array. For a folder holding a.txt of 100 bytes and sub/b of 50
     * bytes the result is 150.
     */
    private static long folderSize(File directory) {
        long length = 0;
        if (directory.exists()) {
            File[] list = directory.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory())
                    length += folderSize(list[i]);
                else
                    length += list[i].length();
            }
            return length;
        }
        return 0;

    }

    /**
     * mode 0 unhides every file into Constants.unhideDir. Any other mode first measures the vault
     * in checkFilezise, then moves to Constants.exportDir.
     */
    public void showUnlockDialog(int mode)
    {
        // Mode 0 offers unhiding into Constants.unhideDir with the SD options hidden; any other
        // mode offers the export to Constants.exportDir.
        if (mode == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getLayoutInflater().inflate(R.layout.unlockscreenlayout, null);
            builder.setView(view);
            builder.setCancelable(true);


            TextView textView = new TextView(getActivity());
            textView.setTextSize(20);
            if (mode == 0) {
                textView.setText(getString(R.string.unlockscreen));

            }
            textView.setPadding(25, 20, 40, 20);
            textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
            textView.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(textView);
            TextView path = view.findViewById(R.id.directory);
            TextView sdCard = view.findViewById(R.id.text2);
            RadioButton device = view.findViewById(R.id.device);
            RadioButton card = view.findViewById(R.id.card);
            RelativeLayout deviceLayout = view.findViewById(R.id.layout1);
            RelativeLayout cardLayout = view.findViewById(R.id.layout2);


            TextView note = view.findViewById(R.id.note);
            note.setVisibility(View.GONE);
            sdCard.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            // Device is the only destination offered in this mode.
            device.setChecked(true);

            if (mode == 0) {
                path.setText(Constants.unhideDir);
            }

            final AlertDialog alertDialog = builder.create();

            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alertDialog.getWindow().setGravity(Gravity.CENTER);

            alertDialog.setCanceledOnTouchOutside(true);

            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    alertDialog.dismiss();

                }
            });
            builder.setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {

                    alertDialog.dismiss();
                    if (mode == 0) {


                        // Mode 0 moves files out of the vault and deletes their rows.
                        new ProgressBarAsyncunlock(getActivity(), 0).execute();

                    }

                }
            });


            builder.show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getLayoutInflater().inflate(R.layout.alllockscreenlayout, null);
            builder.setView(view);
            builder.setCancelable(true);


            TextView textView = new TextView(getActivity());
            textView.setTextSize(20);
            textView.setText(getString(R.string.movetosdcard));
            textView.setPadding(25, 20, 40, 20);
            textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
            textView.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(textView);
            TextView sdCard = view.findViewById(R.id.text2);
            RadioButton card = view.findViewById(R.id.card);
            RelativeLayout cardLayout = view.findViewById(R.id.layout2);

            // The export target is shown on the card line of the layout.
            sdCard.setText(Constants.exportDir);
            sdCard.setVisibility(View.VISIBLE);


            card.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            final AlertDialog alertDialog = builder.create();

            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alertDialog.getWindow().setGravity(Gravity.CENTER);

            alertDialog.setCanceledOnTouchOutside(true);

            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    alertDialog.dismiss();

                }
            });
            builder.setPositiveButton(getString(R.string.move), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {

                    alertDialog.dismiss();


                    // The size is measured off the UI thread before anything is moved.
                    new checkFilezise().execute();


                }
            });


            builder.show();
        }
    }

    /**
     * Unhides every file to the first SD root under DCIM/UNHIDE. It needs an SD root, the stored
     * tree permission and more usable space there than the vault's size before the confirmation
     * dialog appears.
     */
    public void unhideToSd()
    {
        String[] allPathSD = Constants.getExternalStorageRoots(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);


        if (allPathSD.length == 0) {


            Toast.makeText(getActivity(), getString(R.string.nosdcard), Toast.LENGTH_SHORT).show();

        }
        else {

            if (!prefs.getBoolean("permission", false))
            {
                Toast.makeText(getActivity(), getString(R.string.pleaseEnable), Toast.LENGTH_SHORT).show();


                Intent intent = new Intent(getActivity(), Wizard.class);
                startActivity(intent);
            }
            else
            {

                selectedPath = allPathSD[0];
                // Space on the card is compared with the size of Constants.rootDir; the move runs
                // only if the space is strictly larger.
                long space = new File(selectedPath).getUsableSpace();
                long totalSize = folderSize(new File(Constants.rootDir));

                Log.e("USABLE SPACE:", space + " " + totalSize);
                if (space > totalSize) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final View view = getLayoutInflater().inflate(R.layout.unlockscreenlayout, null);
                    builder.setView(view);
                    builder.setCancelable(true);


                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(20);
                    textView.setText(getString(R.string.unlockscreen));
                    textView.setPadding(25, 20, 40, 20);
                    textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                    textView.setTextColor(getResources().getColor(R.color.white));
                    builder.setCustomTitle(textView);
                    TextView path = view.findViewById(R.id.directory);
                    TextView sdCard = view.findViewById(R.id.text2);
                    RadioButton device = view.findViewById(R.id.device);
                    RadioButton card = view.findViewById(R.id.card);
                    RelativeLayout deviceLayout = view.findViewById(R.id.layout1);
                    RelativeLayout cardLayout = view.findViewById(R.id.layout2);


                    TextView note = view.findViewById(R.id.note);
                    TextView text1 = view.findViewById(R.id.text1);
                    TextView action = view.findViewById(R.id.action);
                    note.setVisibility(View.GONE);
                    action.setVisibility(View.VISIBLE);
                    action.setText(getString(R.string.unhide));
                    text1.setText(getString(R.string.unhidenote));
                    sdCard.setVisibility(View.GONE);
                    card.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    device.setChecked(true);

                    // Shows the same base path that ProgressBarAsyncunlocktosd writes under, each
                    // folder group getting its own subfolder.
                    path.setText(selectedPath + "/DCIM/UNHIDE");


                    final AlertDialog alertDialog = builder.create();

                    alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    alertDialog.getWindow().setGravity(Gravity.CENTER);

                    alertDialog.setCanceledOnTouchOutside(true);

                    builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            alertDialog.dismiss();

                        }
                    });
                    builder.setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {

                            alertDialog.dismiss();


                            // selectedPath was fixed above, so the task targets the root whose
                            // space was checked.
                            new ProgressBarAsyncunlocktosd(getActivity(), 0, selectedPath).execute();

                        }
                    });


                    builder.show();
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.notenoughdevicespace), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * "card" backs up to the first SD root and needs the stored tree permission; any other mode
     * backs up to primary external storage. Both show size and space first and start
     * zipfilesforbackup only when usable space is strictly larger than the vault's size.
     */
    private void startBackup(String mode)
    {
        if (mode.equals("card")) {


            String[] allPathSD = Constants.getExternalStorageRoots(getActivity());
            SharedPreferences prefs = getActivity().getSharedPreferences("SD", Context.MODE_PRIVATE);


            if (allPathSD.length == 0) {


                Toast.makeText(getActivity(), getString(R.string.nosdcard), Toast.LENGTH_SHORT).show();

            } else {

                if (!prefs.getBoolean("permission", false)) {
                    Toast.makeText(getActivity(), getString(R.string.pleaseEnable), Toast.LENGTH_SHORT).show();


                    Intent intent = new Intent(getActivity(), Wizard.class);
                    startActivity(intent);
                } else {


                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(20);
                    textView.setText(getString(R.string.confirm));
                    textView.setPadding(40, 20, 40, 20);
                    textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    builder1.setCustomTitle(textView);
                    // The size is measured once when the dialog is built and reused when the user
                    // confirms.
                    long totalFilesSize = folderSize(new File(Constants.rootDir));
                    selectedPath = allPathSD[0];
                    // The message lists the vault size, the usable space and the destination
                    // folder, built as HTML.
                    builder1.setMessage(Constants.fromHtml(getString(R.string.cardbackup) + "<br><br>" + getString(R.string.totalfilesize) + " " + Constants.formatFileSize(totalFilesSize) + "<br>Available Space: " + Constants.formatFileSize(new File(selectedPath).getUsableSpace()) + "<br><br>" + getString(R.string.backupNote2) + "<br><font color=#ff548c><strong>" + selectedPath + "/" + Constants.backupFolderPath + "</strong></font>"));

                    builder1.setPositiveButton(getString(R.string.backup), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            selectedPath = allPathSD[0];
                            long space = new File(selectedPath).getUsableSpace();

                            Log.e("USABLE SPACE:", space + " " + totalFilesSize);
                            // Space is checked again at confirmation, since it may have changed
                            // while the dialog was open.
                            if (space > totalFilesSize) {
                                backupTime = System.currentTimeMillis();
                                // The backup file is backupFolderPath/filePrefix + millisecond
                                // count + hiddenBackupFolder under the chosen root.
                                backupTask = new zipfilesforbackup(selectedPath, mode, new File(selectedPath + "/" + Constants.backupFolderPath + "/" + Constants.filePrefix + backupTime + Constants.hiddenBackupFolder).getPath());
                                backupTask.execute();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), getString(R.string.notenoughdevicespace), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder1.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });


                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                }
            }

        }
        else
        {


            // Internal backups use primary external storage as their root.
            selectedPath = new File(Environment.getExternalStorageDirectory().getPath()).getPath();
            Log.e("Base Internal Path:", "" + selectedPath);


            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setTextSize(20);
            textView.setText(getString(R.string.confirm));
            textView.setPadding(40, 20, 40, 20);
            textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            builder1.setCustomTitle(textView);
            long totalFilesSize = folderSize(new File(Constants.rootDir));
            builder1.setMessage(Constants.fromHtml(getString(R.string.internalbackup) + "<br><br>" + getString(R.string.totalfilesize) + " " + Constants.formatFileSize(totalFilesSize) + "<br>Available Space: " + Constants.formatFileSize(new File(selectedPath).getUsableSpace()) + "<br><br>" + getString(R.string.backupNote2) + "<br><font color=#ff548c><strong>" + selectedPath + "/" + Constants.backupFolderPath + "</strong></font>"));

            builder1.setPositiveButton(getString(R.string.backup), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Measured on the same root as selectedPath, at the time of confirmation.
                    long space = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();

                    Log.e("USABLE SPACE:", space + " " + totalFilesSize);
                    if (space > totalFilesSize) {
                        backupTime = System.currentTimeMillis();
                        backupTask = new zipfilesforbackup(selectedPath, mode, new File(selectedPath + "/" + Constants.backupFolderPath + "/" + Constants.filePrefix + backupTime + Constants.hiddenBackupFolder).getPath());
                        backupTask.execute();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getString(R.string.notenoughInternalspace), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            builder1.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });


            AlertDialog alert11 = builder1.create();
            alert11.show();



        }
    }

    /**
     * Zips the top-level regular files of srcFolder into destZipFile; subfolders appear in the
     * progress but are not added. "internal" writes through a FileOutputStream after creating
     * parent folders; any other mode gets its stream from Constants.openSdOutputStream. A null
     * stream makes the ZipOutputStream constructor throw, which doInBackground catches and records
     * as a failed backup.
     */
    public void zipFolder(View v, ProgressDialog dialog, String mode, String srcFolder, String destZipFile) {

        ZipOutputStream zip;
        OutputStream fileWriter;

        if (mode.equals("internal")) {
            try {
                File destfile = new File(destZipFile);
                // Parent folders and the empty file are created first so FileOutputStream can open
                // the path.
                destfile.getParentFile().mkdirs();
                destfile.createNewFile();
                fileWriter = new FileOutputStream(destZipFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                fileWriter = null;
            }
        }
        else
        {
            fileWriter = Constants.openSdOutputStream(getActivity(), destZipFile);

        }


        zip = new ZipOutputStream(fileWriter);


        try {
            File folder = new File(srcFolder);
            File[] files = folder.listFiles();
            Log.d("", "Zip directory: " + folder.getName());
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Progress maximum is the number of top-level entries, folders included.
            dialog.setMax(files.length);
            final ProgressBar progressBar = v.findViewById(R.id.progress);
            progressBar.setMax(files.length);
            for (int i = 0; i < files.length; i++) {

                // A folder still advances the progress but adds nothing.
                if (files[i].isDirectory()) {
                    backupTask.publishBackupStatus("Adding\n" + files[i].getName(), i, files.length);
                    continue;
                }

                String name = files[i].getName().toString();
                Log.d("ABC", "Adding file: " + name);

                try {

                    // Reports index i before the file is written, so the first file shows as 0 of
                    // n.
                    backupTask.publishBackupStatus("Adding\n" + name, i, files.length);

                    byte[] buffer = new byte[1024];
                    FileInputStream brd = new FileInputStream(files[i]);
                    try {
                        // For a name starting with a dot the first character is dropped, so
                        // ".data" is stored as "data".
                        if (name.startsWith(".")) {
                            Log.e("Yes:", "Hidden");
                            zip.putNextEntry(new ZipEntry(name.replaceFirst(".", "")));
                        }
                        else
                        {
                            Log.e("FileName:", "" + name);
                            zip.putNextEntry(new ZipEntry(name));

                        }
                        int count;
                        // Copies in 1 KB blocks until read returns -1.
                        while ((count = brd.read(buffer)) > 0) {
                            zip.write(buffer, 0, count);
                        }
                        zip.closeEntry();
                    } finally {
                        brd.close();
                    }
                    Log.e("Zip Entry", "closed");

                } catch (Exception e) {
                    Log.e("Duplicate entry:", name + e.toString());
                }

            }
            zip.close();
        }
        catch (IOException msg)
        {
            backupTask.backupFailed = true;
            Log.e("ASDASDJKASJKD", msg.getMessage());
        }

    }

    public void refreshBackupView() {
    }

    /**
     * Zips the vault off the UI thread behind a non-cancelable progress dialog, then shows the
     * backup path or a failure toast.
     */
    private class zipfilesforbackup extends AsyncTask<Void, Integer, Void> {

        View backupView;
        ProgressDialog saveDialog;
        String progressMessage;
        String backupMode;
        String targetPath;
        boolean backupFailed;

        /**
         * The path argument is not stored; the target comes from filename. The splash file under
         * rootDir is deleted before the task starts.
         */
        public zipfilesforbackup(String path, String mode, String filename) {

            this.backupMode = mode;
            this.targetPath = filename;


            new File(Constants.rootDir + "/splash").delete();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BrowserApp app = new BrowserApp();
            // processisgoing is set for the whole run and cleared again in onPostExecute.
            app.processisgoing = true;
            saveDialog = new ProgressDialog(getActivity());
            saveDialog.setCancelable(false);
            saveDialog.show();

            // processinglayout replaces the dialog's content after show; onProgressUpdate finds
            // its views by id.
            backupView = getLayoutInflater().inflate(R.layout.processinglayout, null);

            saveDialog.setContentView(backupView);
            Toolbar toolbar = backupView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.backup));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                backupTime = System.currentTimeMillis();
                Constants.deleteSplashJournal();
                zipFolder(backupView, saveDialog, backupMode, new File(Constants.getInternalRootDir()).getPath(), new File(targetPath).getPath());
            } catch (Exception e) {
                backupFailed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the file index and values[1] the total, both sent by
            // publishBackupStatus.
            ProgressBar progressBar = backupView.findViewById(R.id.progress);
            progressBar.setProgress(values[0]);
            ProgressBar totalProgressBar = backupView.findViewById(R.id.totalProgressBar);

            TextView actionText = backupView.findViewById(R.id.actionText);
            actionText.setText(progressMessage);
            Log.e("Msg:", "" + progressMessage);
            TextView percentageText = backupView.findViewById(R.id.percentage);
            // Percentage rounded to the nearest whole number: index 3 of 8 gives 37.5, shown as
            // 38%.
            percentageText.setText(Math.round(Double.valueOf(values[0]) / values[1] * 100) + "%");
            TextView fileCount = backupView.findViewById(R.id.filecount);
            fileCount.setText(values[0] + "/" + progressBar.getMax());


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            BrowserApp app = new BrowserApp();
            app.processisgoing = false;
            // Dismissing can throw if the host window is already gone; the result is still
            // reported below.
            try {
                saveDialog.dismiss();
            }
            catch (Exception e)
            {

            }
            // A failed run shows only a toast and skips the success dialog.
            if (backupFailed) {
                Toast.makeText(getActivity(), "Backup failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the success dialog cannot be shown, the same message falls back to a toast.
            try {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                TextView textView = new TextView(getActivity());
                textView.setTextSize(20);
                textView.setText(getString(R.string.confirm));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                builder1.setCustomTitle(textView);

                builder1.setMessage(Constants.fromHtml(getString(R.string.success_message) + "<br><br>" + getString(R.string.backuppath) + "<br><font color=#008000><strong> " + new File(targetPath).getPath() + "</strong></font>"));

                builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


                final AlertDialog restoreAlert = builder1.create();
                restoreAlert.show();
                restoreAlert.setCancelable(false);
            } catch (Exception e) {


                Toast.makeText(getActivity(), getString(R.string.success_message) + "." + getString(R.string.backuppath) + "\n" + new File(targetPath).getPath(), Toast.LENGTH_SHORT).show();

            }

        }

        /**
         * The message is kept in a field for onProgressUpdate, which receives only the two
         * numbers.
         */
        public void publishBackupStatus(String message, int current, int total) {
            progressMessage = message;
            publishProgress(current, total);

        }
    }

    /**
     * Copies every non-recycled file to the SD card under targetRoot/DCIM/UNHIDE/<foldergroup>,
     * deletes each row after its copy, decrypts images at the new place and reports missing
     * sources. The constructor runs on the UI thread, shows the shared progress dialog and opens
     * the database, which stays open until the result dialog's OK closes it.
     */
    public class ProgressBarAsyncunlocktosd extends AsyncTask<Void, Integer, Void> {

        String currentName;
        ArrayList<String> filesNotFound = new ArrayList<String>();
        int filecount = 0;
        Context context;
        int mode;
        SQLiteDatabase database;
        String targetRoot;
        private final LayoutInflater layoutInflater;
        private final View progressLayout;

        public ProgressBarAsyncunlocktosd(Context context, int mode, String targetRoot) {
            this.context = context;
            this.mode = mode;
            // Opened in the constructor and used from the background thread.
            database = Constants.openDatabase();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.pleasewait));
            progressDialog.setMessage(getString(R.string.comparingfiles));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            BrowserApp app = new BrowserApp();
            app.processisgoing = true;
            this.targetRoot = targetRoot;

            layoutInflater = getLayoutInflater();
            progressLayout = layoutInflater.inflate(R.layout.processinglayout, null);

            ((TextView) progressLayout.findViewById(R.id.actionText)).setText(getString(R.string.unlockingfiles));
            progressDialog.setContentView(progressLayout);
            Toolbar toolbar = progressLayout.findViewById(R.id.toolbar);
            if (this.mode == 0) {
                toolbar.setTitle(getString(R.string.movingtosd));
            }
            else
            {
                toolbar.setTitle(getString(R.string.move));
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before each run because progressCount is a fragment field shared with the
            // other unlock task.
            progressCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only rows with recycle='0' are unhidden; recycled files stay in the vault.
            Cursor filescount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);

            filecount = filescount.getCount();
            // With no rows the database is closed at once and onPostExecute shows only a toast.
            if (filecount == 0) {
                filescount.close();
                database.close();
            }

            if (filecount != 0) {

                ProgressBar progressBar = progressLayout.findViewById(R.id.progress);
                progressBar.setMax(filecount);
                while (filescount.moveToNext()) {
                    try {
                        currentName = filescount.getString(1);
                        File f = new File(filescount.getString(4));
                        String mimetype = filescount.getString(6);
                        String foldergroup = filescount.getString(7);
                        // Column 1 is the file name, 4 the encrypted file path, 6 the mimetype and
                        // 7 the folder group.
                        File unlockfile = new File(targetRoot + "/DCIM/UNHIDE/" + foldergroup + "/" + currentName);


                        if (f.exists()) {


                            String tempNAme;
                            String tempName2;
                            try {
                                // Splits at the last dot, so "photo.jpg" gives "photo" and ".jpg";
                                // a name with no dot makes substring throw, and the whole name is
                                // kept with an empty extension.
                                tempNAme = currentName.substring(0, currentName.lastIndexOf("."));
                                tempName2 = currentName.substring(currentName.lastIndexOf("."));
                            } catch (Exception e) {
                                tempNAme = currentName;
                                tempName2 = "";
                            }

                            int number = 1;

                            // Picks the first free name, so existing "photo.jpg" and "photo_1.jpg"
                            // lead to "photo_2.jpg".
                            while (unlockfile.exists()) {

                                String newName = tempNAme + "_" + number + tempName2;

                                unlockfile = new File(targetRoot + "/DCIM/UNHIDE/" + foldergroup + "/" + newName);
                                number++;

                            }


                            try {

                                Log.e("SD UNHIDE FILE PATH", "" + unlockfile.getPath());

                                Constants.copyToCard(context, f.getPath(), unlockfile.getPath(), mimetype);

                                // The row is deleted right after the copy, before the image is
                                // decrypted.
                                database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?", new Object[]{currentName, foldergroup});


                                try {
                                    // Only image types are decrypted at the target; a decryption
                                    // error is logged and the row stays deleted.
                                    if (mimetype.startsWith("ima")) {
                                        new Constants().decryptImageFile(context, unlockfile, f.getName(), 0);
                                    }
                                }
                                catch (Exception e)
                                {
                                    Log.e("Mimetype error:", "its ok");
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Three scans are requested: the new file, the old path and the
                            // storage root, so the media store sees both the addition and the
                            // removal.
                            Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri1 = Uri.fromFile(unlockfile);
                            mediaScanIntent1.setData(contentUri1);
                            getActivity().sendBroadcast(mediaScanIntent1);

                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            getActivity().sendBroadcast(mediaScanIntent);

                            Intent intent =
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())));
                            getActivity().sendBroadcast(intent);

                        } else {
                            Log.e("File is missing", "" + currentName);
                            filesNotFound.add(currentName);

                            // In mode 0 the row of a missing file is dropped as well, so it is
                            // reported once and then gone.
                            if (mode == 0) {
                                database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?", new Object[]{currentName, foldergroup});
                            }

                        }

                        // onProgressUpdate reads the progressCount field rather than the published
                        // value, so it shows the count after this increment when it runs.
                        publishProgress(progressCount);
                        progressCount = progressCount + 1;
                        try {
                            // A 100 ms pause per file: 300 files add 30 seconds to the run.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        // After each file the folder row gets the remaining count and loses its
                        // thumbnail, so the folder list shows no stale preview.
                        if (mode == 0) {
                            Cursor filesinfo = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{foldergroup});


                            ContentValues contentValues = new ContentValues();
                            contentValues.put(Constants.fileCountColumn, "" + filesinfo.getCount());
                            contentValues.put(Constants.thumbnailTypeColumn, "");
                            contentValues.put(Constants.thumbnailPathColumn, "");
                            contentValues.put(Constants.optionsColumn, "1");
                            database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{foldergroup});

                            filesinfo.close();

                        }
                    } catch (Exception e) {

                        Log.d("Exception", e.toString());
                    }
                }

                filescount.close();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


            ProgressBar progressBar = progressLayout.findViewById(R.id.progress);
            progressBar.setProgress(progressCount);

            TextView fileTextView = progressLayout.findViewById(R.id.actionText);
            fileTextView.setText(currentName);
            TextView tPges = progressLayout.findViewById(R.id.percentage);
            // filecount is at least 1 whenever progress is published, so the division is never by
            // zero.
            tPges.setText(Math.round(Double.valueOf(progressCount) / filecount * 100) + "%");
            TextView fileCount = progressLayout.findViewById(R.id.filecount);
            fileCount.setText(progressCount + "/" + progressBar.getMax());

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            BrowserApp app = new BrowserApp();
            app.processisgoing = false;

            if (filecount == 0) {

                Toast.makeText(getActivity(), "" + getString(R.string.nofilesinRecycle), Toast.LENGTH_SHORT).show();

            } else {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                // Missing files are subtracted from the total: 10 rows with 2 missing report 8
                // unlocked.
                int remainingfiles = filecount - filesNotFound.size();
                String alertText = "";
                if (mode == 0) {
                    alertText = "<font color=#40bd40> " + remainingfiles + "</font> " + getString(R.string.unlockedfiles) + " <font color=#40bd40><strong>" + targetRoot + "/DCIM/UNHIDE</strong></font><br /><br/>";
                }
                TextView textView = new TextView(getActivity());
                textView.setTextSize(20);
                textView.setText(getString(R.string.unlockscreen));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getResources().getColor(R.color.white));

                if (filesNotFound.size() > 0)
                {
                    alertText += "<font color=#ff548c><strong> " + getString(R.string.files_not_found) + "(" + filesNotFound.size() + ")</strong></font><br />";

                    for (int count = 0; count < filesNotFound.size(); count++)
                        alertText += filesNotFound.get(count) + "<br />";
                }

                builder1.setMessage(Constants.fromHtml(alertText));
                builder1.setCancelable(false);
                builder1.setPositiveButton(R.string.ok, null);

                final AlertDialog alert = builder1.create();
                alert.setCustomTitle(textView);
                // show can fail if the host is gone; getButton below then returns null.
                try {
                    alert.show();
                }
                catch (Exception e1)
                {

                }


                alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // The database opened in the constructor is closed only here.
                        ProgressBarAsyncunlocktosd.this.database.close();

                    }

                });

            }

        }
    }

    /**
     * Measures the vault size off the UI thread, then starts the export in ProgressBarAsyncunlock
     * mode 1 only if primary external storage has strictly more usable space.
     */
    private class checkFilezise extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progressDialog is dismissed in onPostExecute before the export task
            // replaces it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.pleasewait));
            progressDialog.setMessage(getString(R.string.calculatingfilesize));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // The size is computed by Constants.getFileSize over rootDir.
            return Constants.getFileSize(new File(Constants.rootDir));
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            Log.e("FILE SIZE:", "" + Constants.formatFileSize(aLong));
            progressDialog.dismiss();
            // Not enough space gives a long toast, and nothing is exported.
            if (new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace() > aLong) {

                new ProgressBarAsyncunlock(getActivity(), 1).execute();
            } else {
                Toast.makeText(getActivity(), "" + getString(R.string.notenoughInternalspace), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * mode 0 unhides every non-recycled file into Constants.unhideDir and deletes its row. Any
     * other mode writes into Constants.exportDir and keeps the rows.
     */
    public class ProgressBarAsyncunlock extends AsyncTask<Void, Integer, Void> {

        String currentName;
        String targetRoot;
        ArrayList<String> filesNotFound = new ArrayList<String>();
        int filecount = 0;
        Context context;
        int mode;
        SQLiteDatabase database;
        private final LayoutInflater layoutInflater;
        private final View progressLayout;

        /**
         * Runs on the UI thread: it shows the shared progress dialog and opens the database before
         * execute is called.
         */
        public ProgressBarAsyncunlock(Context context, int mode) {
            this.context = context;
            this.mode = mode;
            database = Constants.openDatabase();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getString(R.string.pleasewait));
            progressDialog.setMessage(getString(R.string.comparingfiles));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            BrowserApp app = new BrowserApp();
            app.processisgoing = true;

            layoutInflater = getLayoutInflater();
            progressLayout = layoutInflater.inflate(R.layout.processinglayout, null);

            ((TextView) progressLayout.findViewById(R.id.actionText)).setText(getString(R.string.unlockingfiles));
            progressDialog.setContentView(progressLayout);
            Toolbar toolbar = progressLayout.findViewById(R.id.toolbar);
            if (this.mode == 0) {
                toolbar.setTitle(getString(R.string.movingtosd));
            }
            else
            {
                toolbar.setTitle(getString(R.string.move));
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressCount = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Cursor filescount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='0'   ", null);

            filecount = filescount.getCount();
            // With no rows the database is closed at once and only a toast follows.
            if (filecount == 0) {
                filescount.close();
                database.close();
            }

            if (filecount != 0) {

                if (mode == 0) {
                    // Mode 0 unhides to Constants.unhideDir; other modes export to
                    // Constants.exportDir.
                    targetRoot = Constants.unhideDir;
                }
                else
                {
                    targetRoot = Constants.exportDir;
                }


                ProgressBar progressBar = progressLayout.findViewById(R.id.progress);
                progressBar.setMax(filecount);
                while (filescount.moveToNext()) {
                    try {
                        currentName = filescount.getString(1);
                        File f = new File(filescount.getString(4));
                        String mimetype = filescount.getString(6);
                        String foldergroup = filescount.getString(7);
                        // Target path is targetRoot/<foldergroup>/<name>; a taken name gets _1, _2
                        // and so on before its extension.
                        File unlockfile = new File(targetRoot + "/" + foldergroup + "/" + currentName);


                        if (f.exists()) {


                            String tempNAme;
                            String tempName2;
                            try {
                                // "photo.jpg" splits into "photo" and ".jpg"; a name without a dot
                                // keeps its whole text and an empty extension.
                                tempNAme = currentName.substring(0, currentName.lastIndexOf("."));
                                tempName2 = currentName.substring(currentName.lastIndexOf("."));
                            } catch (Exception e) {
                                tempNAme = currentName;
                                tempName2 = "";
                            }

                            int number = 1;

                            while (unlockfile.exists()) {

                                String newName = tempNAme + "_" + number + tempName2;

                                unlockfile = new File(targetRoot + "/" + foldergroup + "/" + newName);
                                number++;

                            }

                            try {


                                if (mode == 0) {
                                    // FileUtils.moveFile refuses an existing destination, which
                                    // the free-name loop above rules out; the row is deleted only
                                    // after a successful move.
                                    FileUtils.moveFile(f, unlockfile);

                                    database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?", new Object[]{currentName, foldergroup});
                                }
                                else
                                {
                                    // Export copies, so the source and its row stay in the vault.
                                    FileUtils.copyFile(f, unlockfile);

                                }


                                try {
                                    if (mimetype.startsWith("ima")) {
                                        // The mode is passed on with the target file, so images
                                        // are decrypted in both the unhide and the export case.
                                        new Constants().decryptImageFile(getActivity(), unlockfile, f.getName(), mode);
                                    }
                                }
                                catch (Exception e)
                                {
                                    Log.e("Mimetype error:", "its ok");
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri1 = Uri.fromFile(unlockfile);
                            mediaScanIntent1.setData(contentUri1);
                            getActivity().sendBroadcast(mediaScanIntent1);

                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            getActivity().sendBroadcast(mediaScanIntent);

                            Intent intent =
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())));
                            getActivity().sendBroadcast(intent);

                        } else {
                            Log.e("File is missing", "" + currentName);
                            filesNotFound.add(currentName);

                            // In mode 0 a missing file's row is deleted too; exports keep it.
                            if (mode == 0) {
                                database.execSQL("DELETE FROM " + Constants.getFilesTableName() + " WHERE name=? and foldergroup=?", new Object[]{currentName, foldergroup});
                            }

                        }

                        publishProgress(progressCount);
                        progressCount = progressCount + 1;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        // Folder rows are refreshed only when unhiding, since an export leaves the
                        // counts unchanged.
                        if (mode == 0) {
                            Cursor filesinfo = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{foldergroup});


                            ContentValues contentValues = new ContentValues();
                            contentValues.put(Constants.fileCountColumn, "" + filesinfo.getCount());
                            contentValues.put(Constants.thumbnailTypeColumn, "");
                            contentValues.put(Constants.thumbnailPathColumn, "");
                            contentValues.put(Constants.optionsColumn, "1");
                            database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{foldergroup});

                            filesinfo.close();

                        }
                    } catch (Exception e) {

                        Log.d("Exception", e.toString());
                    }
                }

                filescount.close();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


            ProgressBar progressBar = progressLayout.findViewById(R.id.progress);
            progressBar.setProgress(progressCount);

            TextView fileTextView = progressLayout.findViewById(R.id.actionText);
            fileTextView.setText(currentName);
            TextView tPges = progressLayout.findViewById(R.id.percentage);
            tPges.setText(Math.round(Double.valueOf(progressCount) / filecount * 100) + "%");
            TextView fileCount = progressLayout.findViewById(R.id.filecount);
            fileCount.setText(progressCount + "/" + progressBar.getMax());

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            BrowserApp app = new BrowserApp();
            app.processisgoing = false;

            if (filecount == 0) {

                Toast.makeText(getActivity(), "" + getString(R.string.nofilesinRecycle), Toast.LENGTH_SHORT).show();

            } else {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                String alertText;
                int remainingfiles = filecount - filesNotFound.size();
                // The message names the target root and counts the files found, minus the missing
                // ones.
                if (mode == 0) {
                    alertText = "<font color=#40bd40> " + remainingfiles + "</font> " + getString(R.string.unlockedfiles) + " <font color=#40bd40><strong>" + targetRoot + "</strong></font><br /><br/>";
                }
                else
                {
                    alertText = "<font color=#40bd40> " + remainingfiles + "</font> " + getString(R.string.movedfiles) + " <font color=#40bd40><strong>" + targetRoot + "</strong></font><br /><br/>";
                }
                TextView textView = new TextView(getActivity());
                textView.setTextSize(20);
                textView.setText(getString(R.string.unlockscreen));
                textView.setPadding(40, 20, 40, 20);
                textView.setBackgroundColor(ThemeActivity.getActionBarColor(getActivity()));
                textView.setTextColor(getResources().getColor(R.color.white));

                if (filesNotFound.size() > 0)
                {
                    alertText += "<font color=#ff548c><strong> " + getString(R.string.files_not_found) + "(" + filesNotFound.size() + ")</strong></font><br />";

                    for (int count = 0; count < filesNotFound.size(); count++)
                        alertText += filesNotFound.get(count) + "<br />";
                }

                builder1.setMessage(Constants.fromHtml(alertText));
                builder1.setCancelable(false);
                builder1.setPositiveButton(R.string.ok, null);

                final AlertDialog alert = builder1.create();
                alert.setCustomTitle(textView);
                try {
                    alert.show();
                }
                catch (Exception e1)
                {

                }


                alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        // Closes the database this task opened in its constructor.
                        ProgressBarAsyncunlock.this.database.close();

                    }

                });

            }

        }
    }

    /**
     * Moves vault files from storage root back to primary external storage plus
     * Constants.doNotDeleteSuffix, rewriting file and thumbnail paths, then clears the stored
     * "CARD" path. It runs only while an SD root is listed; otherwise result 1 shows the no-SD
     * toast.
     */
    private class sdtodevice extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        int result = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Moving Files, Please Wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable, unlike the unlock dialogs; cancelling only hides the spinner while the
            // work goes on.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {

            String allPathSD[] = Constants.getExternalStorageRoots(getActivity());
            String card;
            if (allPathSD.length == 0) {
                card = "";
            } else {

                card = allPathSD[0];
            }


            if (!card.equals("") && card != null) {
                // Runs exactly once; the single try covers the whole pass.
                for (int k = 0; k < 1; k++) {

                    try {

                        SQLiteDatabase deviceDatabase = Constants.openDatabase();

                        Cursor deviceC = deviceDatabase.rawQuery("select * from filesinfo", null);

                        while (deviceC.moveToNext()) {
                            String encryptname = deviceC.getString(4);
                            deviceC.getString(6);


                            // Only rows whose encrypted path starts with the storage root are
                            // moved; the root prefix is replaced once, keeping the rest of the
                            // path.
                            if (encryptname.startsWith(Constants.getStorageRootDir())) {

                                ContentValues deviceV = new ContentValues();


                                deviceV.put(Constants.encryptPathColumn, encryptname.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix));
                                // The file is copied before the row is updated. If the copy fails,
                                // the row still points to the old place.
                                FileUtils.copyFile(new File(encryptname), new File(encryptname.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix)));
                                deviceDatabase.update("filesinfo", deviceV, Constants.encryptPathColumn + " = ?", new String[]{encryptname});
                                deviceV.clear();
                                // The old file is removed through Constants.deleteFile after the
                                // row points to the new place.
                                Constants.deleteFile(getActivity(), encryptname);

                            }


                        }

                        deviceC.close();

                        // For filesinfo1 the row is updated first and the file copied after.
                        Cursor trash = deviceDatabase.rawQuery("select * from filesinfo1", null);


                        while (trash.moveToNext()) {
                            String encryptname = trash.getString(4);
                            new File(trash.getString(3));
                            trash.getString(6);


                            if (encryptname.startsWith(Constants.getStorageRootDir())) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(Constants.encryptPathColumn, encryptname.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix));
                                deviceDatabase.update("filesinfo1", contentValues, Constants.encryptPathColumn + " = ?", new String[]{encryptname});
                                contentValues.clear();


                                FileUtils.copyFile(new File(encryptname), new File(encryptname.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix)));

                                Constants.deleteFile(getActivity(), encryptname);



                            }

                        }

                        trash.close();

                        // Column 2 of the folder tables is the thumbnail path, rewritten by the
                        // same prefix rule.
                        Cursor trashcount = deviceDatabase.rawQuery("select * from foldersinfo", null);

                        while (trashcount.moveToNext()) {

                            String folderpath = trashcount.getString(2);
                            if (folderpath.startsWith(Constants.getStorageRootDir())) {

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("thumbnailpath", folderpath.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix));
                                deviceDatabase.update("foldersinfo", contentValues, "thumbnailpath = ?", new String[]{folderpath});
                                contentValues.clear();


                            }


                        }

                        trashcount.close();

                        Cursor trash1count = deviceDatabase.rawQuery("select * from foldersinfo1", null);


                        while (trash1count.moveToNext()) {

                            String folderpath = trash1count.getString(2);
                            if (folderpath.startsWith(Constants.getStorageRootDir())) {

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("thumbnailpath", folderpath.replaceFirst(Constants.getStorageRootDir(), Environment.getExternalStorageDirectory().toString() + Constants.doNotDeleteSuffix));
                                deviceDatabase.update("foldersinfo1", contentValues, "thumbnailpath = ?", new String[]{folderpath});
                                contentValues.clear();


                            }


                        }

                        trash1count.close();
                        deviceDatabase.close();

                        // An empty "CARD" path is written only when the whole pass finished
                        // without an exception.
                        getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE).edit().putString("path", "").commit();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            } else {
                result = 1;
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (result == 1)
            {
                Toast.makeText(getActivity(), getString(R.string.nosdcard), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves vault files from primary external storage to the first SD root and rewrites their
     * paths in filesinfo, filesinfo1 and both folder tables. The prefix is swapped once, so
     * "/storage/emulated/0/x/y" with card "/storage/ABCD-1234" becomes "/storage/ABCD-1234/x/y".
     */
    private class changepathtask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        int result = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Moving Files, Please Wait");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            String allPathSD[] = Constants.getExternalStorageRoots(getActivity());
            String card;
            if (allPathSD.length == 0) {
                card = "";
            } else {

                card = allPathSD[0];
            }


            // With no SD root listed, result 1 shows the no-SD toast and nothing moves.
            if (!card.equals("") && card != null) {
                for (int k = 0; k < 1; k++) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                    // The card root is stored first, and every path below is built from this
                    // stored value.
                    sharedPreferences.edit().putString("path", allPathSD[0]).commit();


                    new File(sharedPreferences.getString("path", "").toString() + Constants.doNotDeleteSuffix);
                    try {

                        SQLiteDatabase db = Constants.openDatabase();


                        Cursor device = db.rawQuery("select * from filesinfo", null);
                        while (device.moveToNext()) {
                            String filename = device.getString(4);
                            // Column 6 is passed to Constants.moveToCard along with both paths.
                            String nd = device.getString(6);

                            if (filename.startsWith(Environment.getExternalStorageDirectory().toString())) {

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(Constants.encryptPathColumn, filename.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")));
                                // The file is moved first, with its mimetype or folder value from
                                // column 6, then the row is updated.
                                Constants.moveToCard(getActivity(), filename, filename.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")), nd);
                                db.update("filesinfo", contentValues, Constants.encryptPathColumn + " = ?", new String[]{filename});
                                contentValues.clear();


                            }


                        }

                        device.close();

                        Cursor trash = db.rawQuery("select * from filesinfo1", null);


                        while (trash.moveToNext()) {
                            String encryptname = trash.getString(4);
                            new File(trash.getString(3));
                            String folder = trash.getString(6);


                            // For filesinfo1 the row is updated before the file is moved.
                            if (encryptname.startsWith(Environment.getExternalStorageDirectory().toString())) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(Constants.encryptPathColumn, encryptname.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")));
                                db.update("filesinfo1", contentValues, Constants.encryptPathColumn + " = ?", new String[]{encryptname});
                                contentValues.clear();


                                Constants.moveToCard(getActivity(), encryptname, encryptname.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")), folder);



                            }

                        }

                        trash.close();

                        Cursor trashcount = db.rawQuery("select * from foldersinfo", null);

                        while (trashcount.moveToNext()) {

                            String folderpath = trashcount.getString(2);
                            // Thumbnail paths in column 2 move with the same prefix swap.
                            if (folderpath.startsWith(Environment.getExternalStorageDirectory().toString())) {


                                ContentValues contentValues = new ContentValues();
                                contentValues.put("thumbnailpath", folderpath.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")));
                                db.update("foldersinfo", contentValues, "thumbnailpath = ?", new String[]{folderpath});
                                contentValues.clear();


                            }


                        }

                        trashcount.close();

                        Cursor trash1count = db.rawQuery("select * from foldersinfo1", null);


                        while (trash1count.moveToNext()) {

                            String folderpath = trash1count.getString(2);
                            if (folderpath.startsWith(Environment.getExternalStorageDirectory().toString())) {

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("thumbnailpath", folderpath.replaceFirst(Environment.getExternalStorageDirectory().toString(), sharedPreferences.getString("path", "")));
                                db.update("foldersinfo1", contentValues, "thumbnailpath = ?", new String[]{folderpath});
                                contentValues.clear();


                            }


                        }

                        trash1count.close();
                        db.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            } else {
                result = 1;
            }

            return null;



        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // result 1 is set only when no SD root was found.
            if (result == 1)
            {
                Toast.makeText(getActivity(), getString(R.string.nosdcard), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
