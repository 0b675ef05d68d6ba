/*
 * Shows a settings screen that turns automatic collection of image, video and document files on or
 * off, and lets the user pick a collection frequency in a dialog. onCreate reads saved "yes"/"no"
 * strings into four switches before it attaches their listeners, so restoring the screen neither
 * writes preferences nor starts services. The master switch enables the three type switches and
 * starts the WhatsappImage, WhatsappVideo and WhatsappDocuement services. Each type switch starts
 * or stops its own service and sets that service's static running flag. Frequency and value
 * choices go to a separate "delay" preferences file and are written only when the dialog's OK
 * button is pressed.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.folder.file.locker.Services.WhatsappDocuement;
import my.folder.file.locker.Services.WhatsappImage;
import my.folder.file.locker.Services.WhatsappVideo;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class whatsappsettings extends AppCompatActivity {

  /**
   * The master switch (statusSwitch) gates the three per-type switches: they are enabled only
   * while it is checked.
   */
  SwitchCompat statusSwitch, photosSwitch, videosSwitch, docsSwitch;
  RelativeLayout backgroundLayout;
  /**
   * The preferences file read in onCreate; the switch listeners write "yes"/"no" strings under the
   * keys status, photos, videos and docs.
   */
  SharedPreferences preferences;
  /**
   * Public and kept as a field so onResume can refresh its label after the schedule screen closes.
   */
  public Button scheduleButton;

  /**
   * Colours the status bar with the theme's action bar colour: directly on Lollipop and later,
   * through a tint view on KitKat, and not at all on older releases.
   */
  @TargetApi(21)
  public void applyTheme() {
    int base = ThemeActivity.getActionBarColor(this);
    if (Utils.hasLollipop()) {
      getWindow().setStatusBarColor(base);
    } else if (Utils.hasKitKat()) {
      SystemBarTintManager t = new SystemBarTintManager(this);
      t.setStatusBarTintColor(base);
      t.setStatusBarTintEnabled(true);
    }
    // Night mode is applied through the AppCompat delegate, so it runs on every API level, unlike
    // the status bar branch above.
    AppCompatPreferenceActivity.applyNightMode(getDelegate());
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = getSharedPreferences("MODE",
        MODE_PRIVATE);
    String restoredText = prefs.getString("La", "en");

    setTheme(R.style.style_0);
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set before setStatusBarColor in applyTheme has any
    // visible effect.
    if (Utils.hasLollipop()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    } else if (Utils.hasKitKat()) {
      setTheme(R.style.Kitkat_0);
    }

    // Runs after the theme and window flags are set and before setContentView, so the layout
    // inflates with the final theme.
    applyTheme();

    setContentView(R.layout.whatsapp_settings);
    statusSwitch=findViewById(R.id.statusSwitch);
    photosSwitch=findViewById(R.id.photosSwitch);
    videosSwitch=findViewById(R.id.videosSwitch);
    docsSwitch=findViewById(R.id.docsSwitch);
      backgroundLayout=findViewById(R.id.activity_whatsapp_settings);

      backgroundLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

      Button back=findViewById(R.id.whatsapp_back);
    back.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    Button security=findViewById(R.id.security);
    security.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    scheduleButton=findViewById(R.id.schedulefun);
      scheduleButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
      SharedPreferences s = getSharedPreferences("Schedule", Context.MODE_PRIVATE);
      // Any stored value other than "on", including the empty default when nothing is saved, gives
      // the schedule-lock label.
      String sc = s.getString("schedule", "");
      if (sc.equals("on")) {
          scheduleButton.setText(getString(R.string.schedule_stith));
      } else
          scheduleButton.setText(getString(R.string.schedulelock_stith));

    // The type switches start disabled and are enabled further down only if the saved status is
    // "yes".
    photosSwitch.setEnabled(false);
    videosSwitch.setEnabled(false);
    docsSwitch.setEnabled(false);
    preferences = getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
    // A missing key returns "" and counts as on. On a first run photos, videos and docs therefore
    // show checked, while status, which needs an explicit "yes", shows unchecked.
    if(preferences.getString("photos", "").equals("yes") || preferences.getString("photos", "").equals("")){
      photosSwitch.setChecked(true);
    }else{
      photosSwitch.setChecked(false);
    }
    if(preferences.getString("videos", "").equals("yes") || preferences.getString("videos", "").equals("")){
      videosSwitch.setChecked(true);
    }else{
      videosSwitch.setChecked(false);
    }
    if(preferences.getString("docs", "").equals("yes") || preferences.getString("docs", "").equals("")){
      docsSwitch.setChecked(true);
    }else{
      docsSwitch.setChecked(false);
    }
    // Only the exact string "yes" turns the master switch on. With "no", "" or any other value,
    // all three type switches are left disabled.
    if(preferences.getString("status", "").equals("yes")){
      statusSwitch.setChecked(true);
      photosSwitch.setEnabled(true);
      videosSwitch.setEnabled(true);
      docsSwitch.setEnabled(true);
    }else{
      statusSwitch.setChecked(false);
      photosSwitch.setEnabled(false);
      videosSwitch.setEnabled(false);
      docsSwitch.setEnabled(false);
    }
    // Listeners are attached only after every switch has been restored, so the setChecked calls
    // above do not fire them.
    statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();
        // Turning the master switch on starts all three services whatever the per-type switches
        // show; turning it off only clears their running flags and stores "no".
        if(isChecked){
          CommonTracker commonTracker = new CommonTracker(getApplicationContext(), "WhatsApp_ON");
          editor.putString("status" , "yes");
          SQLiteDatabase mydatabase = Constants.openDatabase();
          // Looks up the fixed folder row that the collected files belong to. A row with fixed
          // default values is inserted only when the count is zero, so toggling on again never
          // adds a duplicate.
          Cursor c = mydatabase.rawQuery("select * from foldersinfo where foldername='From Whatsapp'  ", null);
          if (c.getCount() == 0) {
            mydatabase.execSQL("INSERT INTO foldersinfo VALUES('From Whatsapp','111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN')");
          }
          // The cursor and the database handle are both closed here, after the insert, and are not
          // kept open between toggles.
          c.close();
          mydatabase.close();
          photosSwitch.setEnabled(true);
          videosSwitch.setEnabled(true);
          docsSwitch.setEnabled(true);
          startService(new Intent(getApplicationContext(), WhatsappImage.class));
          startService(new Intent(getApplicationContext(), WhatsappVideo.class));
          startService(new Intent(getApplicationContext(), WhatsappDocuement.class));
        }
        else{

          CommonTracker commonTracker = new CommonTracker(getApplicationContext(), "WhatsApp_OFF");
          photosSwitch.setEnabled(false);
          videosSwitch.setEnabled(false);
          docsSwitch.setEnabled(false);
          WhatsappImage.running = false;
          WhatsappVideo.running = false;
          WhatsappDocuement.running = false;
          editor.putString("status" , "no");
        }
        // commit writes synchronously, so the new value is on disk before the listener returns.
        editor.commit();
      }
    });
    photosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();
        // Sets the service's static running flag before starting or stopping it. The value the
        // switch shows and the running flag stay in step with the stored "yes"/"no".
        if(isChecked){

          editor.putString("photos" , "yes");
          WhatsappImage.running = true;
          startService(new Intent(getApplicationContext(), WhatsappImage.class));
        }
        else{

          editor.putString("photos" , "no");
          WhatsappImage.running = false;
          stopService(new Intent(getApplicationContext(), WhatsappImage.class));
        }
        editor.commit();
      }
    });
    videosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();
        if(isChecked){
          editor.putString("videos" , "yes");
          WhatsappVideo.running = true;
          startService(new Intent(getApplicationContext(), WhatsappVideo.class));
        }
        else{
          editor.putString("videos" , "no");
          WhatsappVideo.running = false;
          stopService(new Intent(getApplicationContext(), WhatsappVideo.class));
        }
        editor.commit();
      }
    });
    docsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = preferences.edit();
        if(isChecked){
          editor.putString("docs" , "yes");
          WhatsappDocuement.running = true;
          startService(new Intent(getApplicationContext(), WhatsappDocuement.class));
        }
        else{
          editor.putString("docs" , "no");
          WhatsappDocuement.running = false;
          stopService(new Intent(getApplicationContext(), WhatsappDocuement.class));
        }
        editor.commit();
      }
    });
  }


  /**
   * Builds the frequency dialog from the whatsapptime layout. It has two hand-managed radio
   * groups: three time options stored as "value" 0 to 2, and four value options stored as "val" 0
   * to 3. Choices are staged in one editor and saved only on OK.
   */
  public void frequencysettings(View v) {
    SharedPreferences settings = getSharedPreferences("delay", MODE_PRIVATE);
    // The editor is shared by every listener in this dialog. put calls only stage changes, and
    // nothing reaches disk until the OK handler calls commit.
    final SharedPreferences.Editor editor = settings.edit();
    View create_folder_layout = getLayoutInflater().inflate(R.layout.whatsapptime, null);



    final EditText folder_pass = create_folder_layout.findViewById(R.id.new_folder_pass);

    AlertDialog.Builder d_folder = new AlertDialog.Builder(whatsappsettings.this);
    d_folder.setView(create_folder_layout);

    final RadioButton time1 = create_folder_layout.findViewById(R.id.timeOption1);
    final RadioButton time2 = create_folder_layout.findViewById(R.id.timeOption2);
    final RadioButton time3 = create_folder_layout.findViewById(R.id.timeOption3);

    final RadioButton val1 = create_folder_layout.findViewById(R.id.valueOption1);
    final RadioButton val2 = create_folder_layout.findViewById(R.id.valueOption2);
    final RadioButton val3 = create_folder_layout.findViewById(R.id.valueOption3);
    final RadioButton val4 = create_folder_layout.findViewById(R.id.valueOption4);


    // The stored index picks the checked option. For example, "value" = 1 checks time2 and clears
    // time1 and time3. A stored number outside 0 to 2 leaves all three unchecked, and a missing
    // key defaults to 0, which checks time1.
    if(settings.getInt("value", 0) == 0){
      time1.setChecked(true);
      time2.setChecked(false);
      time3.setChecked(false);
    }else if(settings.getInt("value", 0) == 1){
      time2.setChecked(true);
      time1.setChecked(false);
      time3.setChecked(false);
    }else if(settings.getInt("value", 0) == 2){
      time3.setChecked(true);
      time2.setChecked(false);
      time1.setChecked(false);
    }

    // restore the last chosen option
    if(settings.getInt("val", 0) == 0){
      val1.setChecked(true);
      val2.setChecked(false);
      val3.setChecked(false);
      val4.setChecked(false);
    }else if(settings.getInt("val", 0) == 1){
      val2.setChecked(true);
      val1.setChecked(false);
      val3.setChecked(false);
      val4.setChecked(false);
    }else if(settings.getInt("val", 0) == 2){
      val3.setChecked(true);
      val1.setChecked(false);
      val2.setChecked(false);
      val4.setChecked(false);
    }else if(settings.getInt("val", 0) == 3){
      val4.setChecked(true);
      val1.setChecked(false);
      val2.setChecked(false);
      val3.setChecked(false);
    }

    // Each value listener acts only on a check, never on an uncheck. Re-calling setChecked(true)
    // on the button that is already checked changes nothing, so no further callback fires.
    // Unchecking the other three calls their listeners with false, which they ignore.
    val1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          val1.setChecked(true);
          val2.setChecked(false);
          val3.setChecked(false);
          val4.setChecked(false);
          editor.putInt("val",0);
        }
      }
    });

    val2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          val1.setChecked(false);
          val2.setChecked(true);
          val3.setChecked(false);
          val4.setChecked(false);
          editor.putInt("val", 1);
        }
      }
    });
    val3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          val1.setChecked(false);
          val2.setChecked(false);
          val3.setChecked(true);
          val4.setChecked(false);
          editor.putInt("val", 2);
        }
      }
    });
    val4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          val1.setChecked(false);
          val2.setChecked(false);
          val3.setChecked(false);
          val4.setChecked(true);
          editor.putInt("val", 3);
        }
      }
    });

    TextView myMsg1 = new TextView(getApplicationContext());

    d_folder.setView(create_folder_layout);
    myMsg1.setTextSize(20);
    myMsg1.setText(getString(R.string.choicedifcollation)); // message title
    myMsg1.setPadding(40, 20, 40, 20);
    myMsg1.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    myMsg1.setTextColor(getResources().getColor(R.color.white));
    d_folder.setCustomTitle(myMsg1);

    // A null listener is passed here because the real click handler is set on the button after
    // show().
    d_folder.setPositiveButton(android.R.string.ok, null);

    final AlertDialog folder_dialog = d_folder.create();
    // With cancelling turned off, the back key and outside taps cannot close the dialog; OK is the
    // only way out.
    folder_dialog.setCancelable(false);
    folder_dialog.setCanceledOnTouchOutside(false);
    folder_dialog.show();


    // The time listeners are attached after the stored choice is restored above, so that restore
    // does not stage any writes.
    time1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          time2.setChecked(false);
          time3.setChecked(false);
          editor.putInt("value", 0);
        }
      }
    });

    time2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          time1.setChecked(false);
          time3.setChecked(false);
          editor.putInt("value", 1);
        }
      }
    });

    time3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          time2.setChecked(false);
          time1.setChecked(false);
          editor.putInt("value", 2);
        }
      }
    });

    // getButton returns the button only after the dialog has been shown, which is why this follows
    // show().
    Button nButton = folder_dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    nButton.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    // Replacing the button's click listener stops the dialog from closing on its own, so the
    // handler dismisses it explicitly after commit.
    nButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        editor.commit();
        folder_dialog.dismiss();
      }
    });
  }

  /**
   * Calls the superclass back handling directly, so the back button in the layout behaves like the
   * system back key.
   */
  public void backtosettings(View view) {
    super.onBackPressed();
  }


  public void schedule(View v) {
    startActivity(new Intent(getApplicationContext(),ScheduleLock.class));
  }

  /**
   * Shows a dialog with fixed content from the security_notesdesign layout. It has the same themed
   * title bar and non-cancelable OK-only setup as the frequency dialog, but stores nothing.
   */
  public void securitysettings(View v) {
    View create_folder_layout = getLayoutInflater().inflate(R.layout.security_notesdesign, null);


    AlertDialog.Builder d_folder = new AlertDialog.Builder(whatsappsettings.this);
    d_folder.setView(create_folder_layout);


    TextView myMsg1 = new TextView(getApplicationContext());

    myMsg1.setTextSize(20);
    myMsg1.setText("Security Notes"); // message title
    myMsg1.setPadding(40, 20, 40, 20);
    myMsg1.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    myMsg1.setTextColor(getResources().getColor(R.color.white));
    d_folder.setCustomTitle(myMsg1);

    d_folder.setPositiveButton(android.R.string.ok, null);

    final AlertDialog folder_dialog = d_folder.create();
    folder_dialog.setCancelable(false);
    folder_dialog.setCanceledOnTouchOutside(false);
    folder_dialog.show();

    Button nButton = folder_dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    nButton.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    nButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        folder_dialog.dismiss();
      }
    });
  }

  /**
   * Repeats the label check from onCreate, so that a schedule change made in ScheduleLock shows up
   * when this screen comes back into view.
   */
  @Override
  protected void onResume() {
    super.onResume();
    SharedPreferences s = getSharedPreferences("Schedule", Context.MODE_PRIVATE);
    String sc = s.getString("schedule", "");
    if (sc.equals("on")) {
      scheduleButton.setText(getString(R.string.schedule_stith));
    } else
      scheduleButton.setText(getString(R.string.schedulelock_stith));
  }
}
