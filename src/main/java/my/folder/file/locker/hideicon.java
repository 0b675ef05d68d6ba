/*
 * Settings screen that lets the user hide the launcher icon and shows whether three setup steps
 * are done, as read from shared preference files. onCreate sets the theme and status bar and
 * applies the saved locale before inflating the layout. It then wires four controls: a help link,
 * a system settings shortcut, a dialer button and the hide switch. The switch acts only when
 * "managetest" in Managespace is "yes" and the boolean "status" in the open_status file is true;
 * it stores "yes" or "no" under Managespace's "status" and switches launcher components through
 * PackageManager according to the icon choice "pos" in the ICON file. The dialer button asks for
 * runtime call permissions first and opens the dialer either directly or from
 * onRequestPermissionsResult once granted. onResume redraws every status row and the switch from
 * the same preferences, so changes made on other screens appear on return.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;

/**
 * View and preference fields are assigned in onCreate and read later by the click listeners and
 * onResume, so they are null until onCreate has run setContentView and the lookups.
 */
public class hideicon extends AppCompatActivity
{
    public Button dialerButton;
    public Button settingsButton;
    public Button helpButton;
    SwitchCompat hideSwitch;
    /**
     * Preferences file named by the password_count string resource; onResume shows its row as done
     * only when the "count" key holds exactly "1".
     */
    SharedPreferences countPrefs;

    /**
     * Managespace file: key "status" holds "yes" while the icon is hidden, and key "managetest"
     * equal to "yes" is one of the two conditions the hide switch requires.
     */
    SharedPreferences managePrefs;
    /**
     * open_status file: its boolean "status" key is the second condition for the hide switch, and
     * it also drives the permission row's icon and text.
     */
    SharedPreferences statusPrefs;

  /**
   * Root view of the layout, painted with the theme's action bar color in onCreate.
   */
  RelativeLayout rootLayout;
    ImageView countIcon;
    ImageView statusIcon;
     TextView countText;
     TextView statusText;

    TextView manageText;
    TextView titleText;

    private ImageView manageIcon;
    private String appName = "Dialer 2";
    private String tag = "hideicon";

    /**
     * Hands every result to super without checking request codes, so the browser started with
     * request code 5 from the help button needs no handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //to change action bar theme
        setTheme(R.style.PrefsTheme);
        System.out.println("document oncreate");
        
     
          //for device greater than lolipop change status bar to new theme color
        if (Utils.hasLollipop())
        {
            // Window.setStatusBarColor in applyStatusBarColor only takes effect when the window
            // draws the system bar backgrounds, so this flag must be set first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (Utils.hasKitKat())
        {
            // On KitKat only, DrawerTheme replaces PrefsTheme; both setTheme calls come before
            // setContentView, so the later one is the theme the layout inflates with.
            setTheme(R.style.DrawerTheme);
        }
        
        // Colors the status bar with the theme's action bar color; applyStatusBarColor picks the
        // Lollipop or KitKat mechanism and does nothing on older versions.
        applyStatusBarColor();

        super.onCreate(savedInstanceState);


        // Language code saved under key "La" in the MODE file, defaulting to "en" when nothing has
        // been stored yet.
        SharedPreferences prefs = getSharedPreferences("MODE", 0);
        String restoredText = prefs.getString("La", "en");
        // Runs before setContentView, so any locale change it makes is in place when the layout's
        // strings are resolved.
        Constants.applyLocale(getApplicationContext(),restoredText);//Set language

        setContentView(R.layout.preference);
        // Constructed only for the work its constructor does; the reference is never used
        // afterward.
        CommonTracker tracker = new CommonTracker(getApplicationContext(),getString(R.string.HideIconScreen));


        // All three preference files are opened once here and kept in fields so the switch
        // listener and onResume read the same instances.
        managePrefs=getSharedPreferences("Managespace", Context.MODE_PRIVATE);
        countPrefs=getSharedPreferences(getString(R.string.password_count),Context.MODE_PRIVATE);
        statusPrefs=getSharedPreferences(getString(R.string.open_status),Context.MODE_PRIVATE);

        //imageview variables defined here
        countIcon=findViewById(R.id.setuplocker_icon);
        statusIcon=findViewById(R.id.permission_icon);
        manageIcon=findViewById(R.id.manageicon);

        countText=findViewById(R.id.locker_text);
        statusText=findViewById(R.id.per_status);
        manageText=findViewById(R.id.managetext);
         titleText=findViewById(R.id.MY_CUSTOM_TAB);
        // The title text takes the same action bar color as the status bar and background, so a
        // theme change recolors them together.
        titleText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        dialerButton = findViewById(R.id.console);
        helpButton = findViewById(R.id.help);
        settingsButton = findViewById(R.id.key_main);
        hideSwitch = findViewById(R.id.toggle);
        rootLayout=findViewById(R.id.app_background);

        // Opens the help page in whatever app handles ACTION_VIEW for the URL. When no app can
        // handle it, starting the activity throws, and the catch shows a toast instead of
        // crashing.
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String url = "http://vendor.example/app/folder_file_locker/open.php";

                try
                {

                    Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                    intentWeb.setData(Uri.parse(url));
                    // Request code 5 comes back through onActivityResult, which only forwards it
                    // to super.
                    startActivityForResult(intentWeb, 5);
                }
                catch (Exception e)
                {
                    Toast.makeText(hideicon.this, getString(R.string.No_App_Available_to_browse), Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Permission row: false or a missing "status" key both show the not-done icon and text;
        // onResume repeats this check each time the screen returns.
        if (!statusPrefs.getBoolean("status",false))//setup is not done, judged by the flag
        {
            statusIcon.setImageResource(R.drawable.ic_permission_allow);
            statusText.setText(getString(R.string.permission_txt));
        }
        else//setup done
        {
            statusIcon.setImageResource(R.drawable.ic_setup);
            statusText.setText(getString(R.string.permission_allow));
        }

        // The background uses the same action bar color that applyStatusBarColor gave the status
        // bar.
        int actionBarColorId=ThemeActivity.getActionBarColor(this);
        rootLayout.setBackgroundColor(actionBarColorId);

        // Only the exact string "yes" checks the switch; "no", any other value or a missing key
        // (read as "") leaves it unchecked.
        if(!managePrefs.getString("status","").equals("yes"))
        {
            hideSwitch.setChecked(false);
        }
        else
        {
            hideSwitch.setChecked(true);
        }

        // onResume runs after onCreate, before the screen is shown, and rewrites the count row
        // from countPrefs, so what this branch sets on that row is replaced at once.
        if(!managePrefs.getString("managetest","").equals("yes"))//if test is not done
        {
            LinearLayout manageLayout=findViewById(R.id.manage);
        }
        else//if test is done
        {
            countIcon.setImageResource(R.drawable.ic_permission_allow);
            countText.setText(getString(R.string.permission_txt));
        }

        // Manage row: "yes" shows the done icon and permission_allow text, and anything else shows
        // the not-done pair.
        if(managePrefs.getString("managetest","").equals("yes"))//setup is done, judged by the flag
        {
            manageText.setText(getString(R.string.permission_allow));
            manageIcon.setImageResource(R.drawable.ic_setup);
        }
        else
        {
            manageIcon.setImageResource(R.drawable.ic_permission_allow);
            manageText.setText(getString(R.string.permission_txt));
        }

        // CompoundButton toggles its checked state before calling the click listener, so isChecked
        // below reports the state the user just chose.
        hideSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both flags must be set. For example, with "managetest" equal to "yes" but
                // "status" false, the else branch shows the info dialog and forces the switch back
                // off.
                if (managePrefs.getString("managetest", "").equals("yes")&&statusPrefs.getBoolean("status",false)) // managetest done so hide apps from launcher option on.
                {

                    if(hideSwitch.isChecked())
                    {
                        // Hiding is allowed only when the saved icon choice is 0, which is also
                        // the default when no choice was stored. Any other value, such as 3,
                        // unchecks the switch and shows the theme_ICon toast.
                        int posValue = getSharedPreferences("ICON", 0).getInt("pos", 0);
                        if (posValue == 0)
                        {
                            hideSwitch.setChecked(true);
                            CommonTracker tracker = new CommonTracker(getApplicationContext(),getString(R.string.HideIconStatus_Yes));

                            // commit writes synchronously, so the "yes" is stored before onResume
                            // or another screen reads it.
                            SharedPreferences.Editor editor = managePrefs.edit();
                            editor.putString("status", "yes");
                            editor.commit();

                            showEnabledDialog();//show dialog confirming the icon is hidden

                            // Because pos is 0 here, disablePrivacyAlias reads the same value and
                            // disables the Privacy_Policy entry, and ExternalBrowser is then
                            // enabled. DONT_KILL_APP keeps the running process alive while the
                            // component states change.
                            PackageManager p = getPackageManager();
                            disablePrivacyAlias();
                            ComponentName componentName = new ComponentName(getApplicationContext(), ExternalBrowser.class);
                            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                        }
                        else
                        {
                            hideSwitch.setChecked(false);
                            Toast.makeText(hideicon.this, getString(R.string.theme_ICon), Toast.LENGTH_SHORT).show();



                        }
                    }
                    else
                    {
                        // Turning the switch off stores "no" before updateLauncherAlias restores
                        // the launcher entry that matches the saved icon choice. The
                        // ExternalBrowser component enabled when hiding is not changed on this
                        // path.
                        SharedPreferences.Editor editor = managePrefs.edit();
                        editor.putString("status", "no");
                        editor.commit();
                        hideSwitch.setChecked(false);
                        updateLauncherAlias();//re-enables the launcher entry for the chosen icon
                                showDisableDialog();//shows dialog that the icon is visible again


                    }
                }
                else
                {
                    // Forcing the switch off keeps the stored "status" unchanged while the
                    // prerequisites are missing.
                    showInfoDialog();
                    hideSwitch.setChecked(false);
                }
            }
        });

        // Closes this screen and opens the system Settings app; startActivity still works on an
        // activity that is finishing.
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        // Opens the dialer only on devices with a telephony radio, after checking the call
        // permissions on Android M and later.
        dialerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
                    { TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService( Context.TELEPHONY_SERVICE );
                    // PHONE_TYPE_NONE means the device has no phone radio, which leads to
                    // showSettingsPrompt instead of the dialer.
                    if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) { //telephone
                        // The outgoing_permission and readcalllog helpers report whether each
                        // permission is already held, and those results choose the branch below.
                        outgoing_permission obj1 = new outgoing_permission();
                        Boolean hasOutgoingPermission = obj1.hasOutgoingCallsPermission();
                        readcalllog obj3 = new readcalllog();
                        Boolean hasWritePermission = obj3.hasCallLogPermission();


                        // Runtime permissions exist only from API 23 (M), so older devices fall
                        // through to the dialer. The outgoing-calls permission is requested before
                        // the call-log one: on API 26 with outgoing calls granted and call log
                        // missing, requestCallLogPermission runs.
                        if (!hasOutgoingPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            requestOutgoingPermission();

                        } else if (!hasWritePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                            requestCallLogPermission();


                        } else {
                            try {
                                // ACTION_DIAL with no number opens an empty dial pad; if no app
                                // handles it, the catch shows the dialer_Phone toast.
                                Intent intent_permission = new Intent(Intent.ACTION_DIAL);
                                startActivity(intent_permission);
                            } catch (Exception e) {
                                Toast.makeText(hideicon.this, getString(R.string.dialer_Phone), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                else
                    {
                  showSettingsPrompt();

                    }
            }


        });
    }

    /**
     * Non-cancelable notice shown when the device has no phone radio. Its button is colored after
     * show() because AlertDialog creates its buttons only then, and getButton returns null before
     * that.
     */
    private void showSettingsPrompt() {
        AlertDialog.Builder inf = new AlertDialog.Builder(hideicon.this);
        inf.setCancelable(false);
        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(R.string.dialog_Title);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        inf.setCustomTitle(title);
        inf.setMessage(R.string.phone_dialer_disablhty);
        inf.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = inf.create();
        dialog.setCancelable(false);
        dialog.show();
        int clr = ThemeActivity.getActionBarColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(clr);//ok color
        // A View listener on the button replaces AlertDialog's own handling, which also skips its
        // automatic dismiss, so the listener dismisses the dialog itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog pattern as showSettingsPrompt, with the or_disable message; it is shown after
     * the launcher entry has been restored.
     */
    private void showDisableDialog() {
        AlertDialog.Builder inf = new AlertDialog.Builder(hideicon.this);
        inf.setCancelable(false);
        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(R.string.dialog_Title);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        inf.setCustomTitle(title);
        inf.setMessage(R.string.or_disable);
        inf.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = inf.create();
        dialog.setCancelable(false);
        dialog.show();
        int clr = ThemeActivity.getActionBarColor(getApplicationContext());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(clr);//ok color
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }






    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial without "don't ask
     * again". In that case a dialog points the user to app settings, and otherwise the system
     * prompt is shown with request code 102.
     */
    private void requestCallLogPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_CALL_LOG)) {
            showCallLogPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_CALL_LOG}, 102);
        }
    }


    /**
     * Same flow as requestCallLogPermission for PROCESS_OUTGOING_CALLS, using request code 101;
     * both codes are handled in onRequestPermissionsResult.
     */
    private void requestOutgoingPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            showOutgoingPermissionDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.PROCESS_OUTGOING_CALLS}, 101);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 101 and 102 are handled the same way, since each request asks for a single
        // permission.
        if (requestCode == 101 || requestCode == 102)//outgoing calls or call log
        {
            // The length check covers an interrupted request, which returns an empty array. A
            // denial does nothing, so the user has to press the dialer button again.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_DIAL));
            }
        }
    }


    /**
     * Rationale dialog for the outgoing-calls permission: the negative button labeled ok just
     * dismisses it, and the positive Settings button opens this app's details page, where the
     * permission can be granted by hand.
     */
    public void showOutgoingPermissionDialog() {
        AlertDialog.Builder inf = new AlertDialog.Builder(hideicon.this);//define allow permission dialog box
        inf.setCancelable(false);
        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(R.string.permission_required);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        inf.setCustomTitle(title);
        inf.setMessage(R.string.reqiured);
        inf.setIcon(R.drawable.ic_warning);
        inf.setNegativeButton(getString(R.string.ok), null);
        inf.setPositiveButton(getString(R.string.Settings), null);

        /*
         * Creating dialog box
         */
        final AlertDialog dialog = inf.create();
        dialog.setCancelable(false);
        dialog.show();
        int clr = ThemeActivity.getActionBarColor(getApplicationContext());//fetch action bar color from theme

        // Button colors and listeners are applied only after show(), since the buttons do not
        // exist before it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(clr);//settings color
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(clr);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)//opens App info settings screen
            {
                // Uri.fromParts builds a "package:" URI from this app's package name, which
                // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick which app's page to open.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(i);
                dialog.dismiss();

            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });//end of on click
    }


    /**
     * Call-log counterpart of showOutgoingPermissionDialog, with the same title, message and
     * buttons; only the caller differs.
     */
    public void showCallLogPermissionDialog() {
        AlertDialog.Builder inf = new AlertDialog.Builder(hideicon.this);//define allow permission dialog box
        inf.setCancelable(false);
        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(R.string.permission_required);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        inf.setCustomTitle(title);
        inf.setMessage(R.string.reqiured);
        inf.setIcon(R.drawable.ic_warning);
        inf.setNegativeButton(getString(R.string.ok), null);
        inf.setPositiveButton(getString(R.string.Settings), null);

        /*
         * Creating dialog box
         */
        final AlertDialog dialog = inf.create();
        dialog.setCancelable(false);
        dialog.show();
        int clr = ThemeActivity.getActionBarColor(getApplicationContext());//fetch action bar color from theme

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(clr);//settings color
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(clr);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)//opens App info settings screen
            {
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                startActivity(i);
                dialog.dismiss();

            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });//end of on click
    }


    /**
     * Warning shown when the hide switch is pressed before both setup flags are set. It uses the
     * support-library AlertDialog, and its message is set on the created dialog rather than on the
     * builder.
     */
    public void showInfoDialog()
    {
        getLayoutInflater();
        android.support.v7.app.AlertDialog.Builder localBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(getString(R.string.dialog_Title));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        localBuilder.setCustomTitle(title);

        localBuilder.setPositiveButton(android.R.string.ok, null);
        final android.support.v7.app.AlertDialog dialog = localBuilder.create();
        // With both cancel paths off, the back key and touches outside cannot close the dialog;
        // only the OK listener below dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.complete_warning));
        dialog.show();
        // DialogInterface.BUTTON_POSITIVE returns the support dialog's OK button, available only
        // after show().
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            { dialog.dismiss();

            }
        });
    }


    /**
     * Confirmation shown after the hide state is saved and before the component changes are made,
     * built the same way as showInfoDialog but with the file_locker title and Activated message.
     */
    private void showEnabledDialog()
    {
        getLayoutInflater();
        android.support.v7.app.AlertDialog.Builder localBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        TextView title = new TextView(getApplicationContext());

        title.setTextSize(20);
        title.setText(getString(R.string.file_locker));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext())); // Theme Color
        title.setTextColor(getResources().getColor(R.color.browser_actions_bg_grey));
        localBuilder.setCustomTitle(title);

        localBuilder.setPositiveButton(android.R.string.ok, null);
        final android.support.v7.app.AlertDialog dialog = localBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.Activated));
        dialog.show();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                   dialog.dismiss();

            }
        });

    }

    /**
     * TargetApi silences the lint warning for setStatusBarColor, which the Utils.hasLollipop check
     * keeps off older versions at runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor()
    {
        // Both branches read the color once from ThemeActivity, so the status bar matches the
        // title and background set in onCreate.
        int actionBarColorId=ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop())
        {
            getWindow().setStatusBarColor(actionBarColorId);
        }
        else if (Utils.hasKitKat())
        {
            // KitKat has no status bar color API, so SystemBarTintManager draws a tinted view
            // behind the status bar; versions below KitKat keep the default.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(actionBarColorId);
            tintManager.setStatusBarTintEnabled(true);
        }

        
    }


    /**
     * Back button click handler; closes this screen.
     */
    public void backtosettings(View v)
    {
        // Has the public (View) signature that an android:onClick attribute in a layout requires.
        finish();
        onBackPressed();
    }


    //disables the Privacy_Policy launcher entry when the default icon is chosen
    public void disablePrivacyAlias(){
        // Reads pos from the ICON file again instead of taking it as a parameter; for any value
        // other than 0 nothing is changed.
        Context context = getApplicationContext();

   /* Check the saved icon choice */
        SharedPreferences themePrefs = getSharedPreferences("ICON", 0);
        int posValue = themePrefs.getInt("pos", 0);

        if(posValue==0) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
    }
    /**
     * Makes exactly one of six launcher components enabled, chosen by the saved icon choice: pos 0
     * enables Privacy_Policy, and pos k from 1 to 5 enables MainActivityk, while the other five
     * are disabled. For example, pos 3 enables MainActivity3 and disables MainActivity1, 2, 4, 5
     * and Privacy_Policy. A pos outside 0 to 5 leaves every component as it was.
     */
    public void updateLauncherAlias(){
        Context context = getApplicationContext();

   /* Check the saved icon choice and enable only its launcher entry */
        SharedPreferences themePrefs = getSharedPreferences("ICON", 0);
        int posValue = themePrefs.getInt("pos", 0);

        if (posValue == 0) {
            // MainActivity entries are named by literal package and class strings, while
            // Privacy_Policy uses its class reference, so renaming the package or these classes
            // means editing these strings by hand.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            // Re-enables the entry that disablePrivacyAlias turned off when the icon was hidden
            // with pos 0.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else if (posValue == 1) {
            // Each branch sets all six components, not just the chosen one, so switching pos from,
            // say, 4 to 1 also turns off the entry enabled earlier.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (posValue == 2) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (posValue == 3) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (posValue == 4) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (posValue == 5) {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity1"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity2"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity3"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity4"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName("my.folder.file.locker",
                            "my.folder.file.locker.MainActivity5"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,  Privacy_Policy.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }


    //refreshes the status views from the saved flags
    @Override
    protected void onResume()
    {
        // Also runs when the user comes back from system settings, app details or the dialer
        // opened by this screen, so permissions or flags changed there are shown here.
        super.onResume();
        if (!statusPrefs.getBoolean("status",false))//setup is not done, judged by the flag
        {
            statusIcon.setImageResource(R.drawable.ic_permission_allow);
            statusText.setText(getString(R.string.permission_txt));
        }
        else//setup done
        {
            statusIcon.setImageResource(R.drawable.ic_setup);
            statusText.setText(getString(R.string.permission_allow));
        }
        // Only the exact string "1" marks this row done; a missing key reads as "" and shows the
        // not-done pair.
        if(countPrefs.getString("count","").equals("1"))//password is set
        {
            countText.setText(getString(R.string.permission_allow));
            countIcon.setImageResource(R.drawable.ic_setup);
        }
        else
        {
            countIcon.setImageResource(R.drawable.ic_permission_allow);
            countText.setText(getString(R.string.permission_txt));
        }

        if(managePrefs.getString("managetest","").equals("yes"))//setup is done, judged by the flag
        {
            manageText.setText(getString(R.string.permission_allow));
            manageIcon.setImageResource(R.drawable.ic_setup);
        }
        else
        {
            manageIcon.setImageResource(R.drawable.ic_permission_allow);
            manageText.setText(getString(R.string.permission_txt));
        }
        // Keeps the switch in line with the stored "status", so it shows off again if the hide
        // state was changed while this screen was away.
        if(!managePrefs.getString("status","").equals("yes"))
        {
            hideSwitch.setChecked(false);
        }
        else
        {
            hideSwitch.setChecked(true);
        }
    }
}
