/*
 * Lets the user set one daily lock schedule and keep a short list of extra schedules. The main
 * start and end times and an "on"/"off" switch are stored in the "Schedule" preferences as "H:M"
 * strings. Extra schedules are "start-end" strings kept as a JSON array under "key" in the default
 * preferences and shown by listadapterforalaram. Every time picker reports to onTimeSet, and
 * pickerTarget, set by whichever view opened the picker, tells it which view and key get the time.
 * The start picker is capped at the shown end time and the end picker floored at the shown start
 * time, and createschedule refuses a new entry once three are stored.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import my.folder.file.locker.Adapter.listadapterforalaram;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.json.JSONArray;

public class ScheduleLock extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    TextView startTimeView,endTimeView;
    ListView alarmList;
    SharedPreferences prefs;
    /**
     * Parsed copy of the "key" list; createschedule reads it again, and the dialog's OK button
     * appends to it before saving it back.
     */
    JSONArray schedules;
    AlertDialog dialog;
    public RelativeLayout rootLayout;
    /**
     * Holds one of "start", "end", "newstart" or "newend"; each of the four clicks that open a
     * picker sets it before showing the picker, so onTimeSet only reads it after it has been set.
     */
    public String pickerTarget;
    /**
     * Time views inside the add-schedule dialog, assigned again each time the dialog is built.
     */
    TextView newStartView, newEndView;
    SwitchCompat scheduleSwitch;

    /**
     * Colors the status bar with the theme's action bar color: directly from Lollipop on, through
     * a SystemBarTintManager tint on KitKat, and not at all on older releases. Night mode is then
     * applied through the AppCompat delegate.
     */
    @TargetApi(21)
    public void applyThemeColor() {
        int theme2 = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            this.getWindow().setStatusBarColor(theme2);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager manager = new SystemBarTintManager(this);
            manager.setStatusBarTintColor(theme2);
            manager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language and theme are set before setContentView so the inflated views use them; on
        // KitKat a separate theme replaces the first one.
        String lang = getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        Constants.applyLocale(getApplicationContext(), lang);

        setTheme(R.style.Theme_Breeze_);
        System.out.println("document oncreate");
        if(Utils.hasLollipop()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if(Utils.hasKitKat()){
            setTheme(R.style.ApptheemKit);
        }

        applyThemeColor();

        setContentView(R.layout.dialogue_create_scheduled_lock);

        // Two preference stores are in use: this default one holds the extra-schedule list, while
        // "Schedule" holds the main switch and times.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        alarmList = findViewById(R.id.alarmList);
        startTimeView = findViewById(R.id.startTime);
        endTimeView = findViewById(R.id.endTime);
        rootLayout = findViewById(R.id.root_layout);
        scheduleSwitch = findViewById(R.id.scheduleswitch);

        SharedPreferences prefssss = getSharedPreferences("Schedule", MODE_PRIVATE);

        // Each stored time is split at the colon and joined again: for "9:5" the part before the
        // last colon is "9" and the part after the first is "5", so the view shows "9:5". Both
        // keys are expected to hold a colon whenever "schedule" is saved; if "schedule" was never
        // saved, the views keep their layout text.
        if(prefssss.getString("schedule", "").equals("on")){
            scheduleSwitch.setChecked(true);
            String starttime = prefssss.getString("start", "");
            String timestart = starttime.substring(0, starttime.lastIndexOf(":"));
            String min1 = starttime.substring(starttime.indexOf(":") + 1);
            String endtime = prefssss.getString("end", "");
            String timeend = endtime.substring(0, endtime.lastIndexOf(":"));
            String min2 = endtime.substring(endtime.indexOf(":") + 1);
            startTimeView.setText(timestart +":"+min1);
            endTimeView.setText(timeend+":"+min2);
        }else if(prefssss.getString("schedule", "").equals("off")){
            scheduleSwitch.setChecked(false);
            String starttime = prefssss.getString("start", "");
            String timestart = starttime.substring(0, starttime.lastIndexOf(":"));
            String min1 = starttime.substring(starttime.indexOf(":") + 1);
            String endtime = prefssss.getString("end", "");
            String timeend = endtime.substring(0, endtime.lastIndexOf(":"));
            String min2 = endtime.substring(endtime.indexOf(":") + 1);
            startTimeView.setText(timestart +":"+min1);
            endTimeView.setText(timeend+":"+min2);
        }

        rootLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        // Switching on saves the shown times along with "on". Switching off saves "off" and shows
        // the stored times again, which stay saved for the next time the switch is turned on.
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // This local prefs hides the default-preferences field; here it is the "Schedule"
                // file.
                SharedPreferences prefs = getSharedPreferences("Schedule", MODE_PRIVATE);

                SharedPreferences.Editor edit = prefs.edit();

                if (isChecked) {
                    edit.putString("schedule","on");
                    edit.putString("start",startTimeView.getText().toString());
                    edit.putString("end",endTimeView.getText().toString());
                    new CommonTracker(getApplicationContext(),getString(R.string.on_schedule_off));
                } else {
                    edit.putString("schedule","off");
                    String starttime = prefs.getString("start", "");
                    String timestart = starttime.substring(0, starttime.lastIndexOf(":"));
                    String min1 = starttime.substring(starttime.indexOf(":") + 1);
                    String endtime = prefs.getString("end", "");
                    String timeend = endtime.substring(0, endtime.lastIndexOf(":"));
                    String min2 = endtime.substring(endtime.indexOf(":") + 1);
                    startTimeView.setText(timestart +":"+min1);
                    endTimeView.setText(timeend+":"+min2);
                    new CommonTracker(getApplicationContext(),getString(R.string.off_schedule_off));
                }

                // commit writes synchronously, so the change is on disk before the listener
                // returns.
                edit.commit();
            }
        });



        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerTarget = "start";

                Calendar now = Calendar.getInstance();
                // The picker opens at the current time; the false argument asks for a 12-hour
                // dial, while onTimeSet still receives an hour from 0 to 23.
                TimePickerDialog tpd = TimePickerDialog.newInstance(ScheduleLock.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.setTitle(getString(R.string.time_set_star));
                String endtime = endTimeView.getText().toString();
                String[] starthours = endtime.split(":");
                String endhh = starthours[0];
                String endmm = starthours[1];
                // Caps the start at the shown end time: with "22:30" showing, this calls
                // setMaxTime(22, 30, 0). The end view must read "H:M", because index 1 of
                // split(":") is read.
                tpd.setMaxTime(Integer.valueOf(endhh.toString()), Integer.valueOf(endmm.toString()), 00);
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerTarget = "end";

                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(ScheduleLock.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.setTitle(getString(R.string.time_set_en));
                String starttime = startTimeView.getText().toString();
                String[] starthours = starttime.split(":");
                String starthh = starthours[0];
                String starthm = starthours[1];
                // Floors the end at the shown start time, so with a start of "8:15" the end picker
                // allows nothing before 8:15.
                tpd.setMinTime(Integer.valueOf(starthh.toString()), Integer.valueOf(starthm.toString()), 00);
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        try {
            // A missing list parses as "[]"; if parsing fails, the list gets no adapter.
            schedules = new JSONArray(prefs.getString("key", "[]"));
            JSONArray fake = new JSONArray();
            if (schedules != null) {
                alarmList.setAdapter(new listadapterforalaram(getApplicationContext(), schedules));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves through onBackPressed, which this activity does not override.
     */
    public void backtosettings(View view) {
        onBackPressed();
    }

    public void createschedule(View view){

        // Stays false if the stored list cannot be parsed, which leads to the toast.
        boolean flag = false;
        try {
            schedules = new JSONArray(prefs.getString("key", "[]"));

            // Up to three entries are allowed: with two stored the dialog opens, and with three
            // the toast shows instead.
            if(schedules != null && schedules.length() >= 3){
                flag= false;
            }else{
                flag=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(flag){
            LayoutInflater inflater = getLayoutInflater();
            View vieww = inflater.inflate(R.layout.layout_add_lock_schedule,null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(getApplicationContext());
            myMsg.setText(getString(R.string.createshcedule));
            myMsg.setTextSize(20);
            myMsg.setPadding(40,20,40,20);
            myMsg.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
            myMsg.setTextColor(getResources().getColor(R.color.colorWhite));
            alertDialogBuilder.setCustomTitle(myMsg);
            alertDialogBuilder.setView(vieww);

            // The null listener is replaced after show() by the click listener set on the button
            // below.
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);

            alertDialogBuilder.setCancelable(false);

            // The dialog's own views: their picks go to the new schedule, not to "Schedule".
            newStartView = vieww.findViewById(R.id.startTime);
            newEndView = vieww.findViewById(R.id.endTime);

            newStartView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These dialog pickers set no minimum or maximum, so a new entry's end may
                    // come before its start.
                    pickerTarget = "newstart";

                    Calendar now = Calendar.getInstance();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(ScheduleLock.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);

                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });

            newEndView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pickerTarget = "newend";

                    Calendar now = Calendar.getInstance();
                    TimePickerDialog tpd = TimePickerDialog.newInstance(ScheduleLock.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);

                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
            });

            // getButton only returns a button after show(). -1 is the positive button. A click
            // adds "start-end" to the stored list ("key") and shows it.
            dialog = alertDialogBuilder.create();
            dialog.show();
            int color = ThemeActivity.getActionBarColor(getApplicationContext());
            System.out.println("Color-----"+color);
            dialog.getButton(-1).setTextColor(color);
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry joins the two views' texts, for example "8:0-17:30", since
                        // minutes are not zero-padded; a view the user never touched adds its
                        // layout text.
                        schedules.put(newStartView.getText() + "-" + newEndView.getText());
                        prefs.edit().putString("key", schedules.toString()).commit();
                        alarmList.setAdapter(new listadapterforalaram(getApplicationContext(), schedules));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissal is done here because the listener set on the button replaces the
                    // dialog's own dismiss-on-click.
                    dialog.dismiss();
                }
            });
        }else{
            Toast.makeText(this, "You can't create schedule right now", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats the picked time as "H:M" without padding, so 7:05 becomes "7:5". The main start and
     * end are written to "Schedule" straight away, whatever the switch shows; for the dialog
     * targets nothing is put, so the commit leaves "Schedule" as it was.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String time = hourOfDay + ":" + minute + ":" + second;

        SharedPreferences mPrefs = getSharedPreferences("Schedule", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        if (pickerTarget.equals("start")) {
            startTimeView.setText(hourOfDay + ":" + minute);
            prefsEditor.putString("start", startTimeView.getText().toString());
        } else if (pickerTarget.equals("end")) {
            endTimeView.setText(hourOfDay + ":" + minute);
            prefsEditor.putString("end", endTimeView.getText().toString());
        } else if (pickerTarget.equals("newstart")) {
            newStartView.setText(hourOfDay + ":" + minute);
        } else if (pickerTarget.equals("newend")) {
            newEndView.setText(hourOfDay + ":" + minute);
        }

        prefsEditor.commit();

    }

}
