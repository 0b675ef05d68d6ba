/*
 * Shows the layout used by the frequency dialog as a standalone activity and keeps its two radio
 * groups mutually exclusive by hand. timeOption1 to timeOption3 form one group, and timeOption4 to
 * timeOption7, bound to the valueOption ids, form the other. Nothing is read from or written to
 * preferences here.
 */
package my.folder.file.locker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class whatsapptime extends AppCompatActivity {

    /**
     * Despite their names, timeOption4 to timeOption7 hold the four value-option buttons, not time
     * options.
     */
    RadioButton timeOption1, timeOption2, timeOption3, timeOption4, timeOption5, timeOption6, timeOption7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapptime);

        timeOption1 = findViewById(R.id.timeOption1);
        timeOption2 = findViewById(R.id.timeOption2);
        timeOption3 = findViewById(R.id.timeOption3);

        timeOption4 = findViewById(R.id.valueOption1);
        timeOption5 = findViewById(R.id.valueOption2);
        timeOption6 = findViewById(R.id.valueOption3);
        timeOption7 = findViewById(R.id.valueOption4);

        // When a button is checked, it unchecks the other members of its own group. The unchecked
        // buttons then call their listeners with false, which do nothing, so the calls cannot
        // loop.
        timeOption1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption2.setChecked(false);
                    timeOption3.setChecked(false);
                }
            }
        });timeOption2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption1.setChecked(false);
                    timeOption3.setChecked(false);
                }
            }
        });
        timeOption3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption2.setChecked(false);
                    timeOption1.setChecked(false);
                }
            }
        });
        // The value group works the same way with four members. Checking timeOption5, for example,
        // clears timeOption4, timeOption6 and timeOption7, and leaves the time group as it was.
        timeOption4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption5.setChecked(false);
                    timeOption6.setChecked(false);
                    timeOption7.setChecked(false);
                }
            }
        });timeOption5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption4.setChecked(false);
                    timeOption6.setChecked(false);
                    timeOption7.setChecked(false);
                }
            }
        });timeOption6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption4.setChecked(false);
                    timeOption5.setChecked(false);
                    timeOption7.setChecked(false);
                }
            }
        });timeOption7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    timeOption4.setChecked(false);
                    timeOption5.setChecked(false);
                    timeOption6.setChecked(false);
                }
            }
        });
    }
}
