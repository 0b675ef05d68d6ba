/*
 * Lets the user choose one question from each of three spinners, type an answer for each, and
 * store all six strings encrypted with AESCrypt in the app's database. onCreate applies the saved
 * locale and theme and fills each spinner from its own set of four string resources. It also
 * attaches text watchers that mark an answer field when it repeats another answer. The save button
 * checks that every answer is filled in and that all three differ, then encrypts and writes the
 * values, sets the "status" flag in preferences and opens the Email screen; clearsecurity opens
 * Email without saving anything.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class home_security extends AppCompatActivity {

    /**
     * Each spinner holds its own four questions, and its current selection is read only when the
     * user saves.
     */
    Spinner question1Spinner;
    Spinner question2Spinner;
    Spinner question3Spinner;

    /**
     * Answer fields, paired by number with the spinners; their text is compared for repeats on
     * every change and again when saving.
     */
    EditText answer1Input;
    EditText answer2Input;
    EditText answer3Input;
    Button saveButton;
    Toolbar toolbar;
    /**
     * Preferences file named by R.string.sharedpreference_title; a successful save sets "status"
     * to true here.
     */
    SharedPreferences preferences;

    /**
     * Supplies the key material passed to AESCrypt for every stored field.
     */
    private BaseEncryption encryption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language code saved under "La" in the "MODE" preferences, "en" when absent, is
        // applied before any layout or string is loaded, so the questions and messages below come
        // out in that language.
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String Langval = sharedPreferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), Langval);

        // The theme has to be set before setContentView; on Lollipop and later the window draws
        // its own status bar background, which applyStatusBarTheme then colours, while KitKat
        // switches to the translucent variant instead.
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        System.out.println("document oncreate");
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent);
        }
        applyStatusBarTheme();
        setContentView(R.layout.activity_home_security);

        new CommonTracker(getApplicationContext(), getString(R.string.Security));

        encryption = new BaseEncryption();

        preferences = getSharedPreferences(getString(R.string.sharedpreference_title), MODE_PRIVATE);

        // Each set is one base question followed by three variants; list order is the spinner
        // order, so the first entry is the initial selection.
        final List<String> questionSet1 = new ArrayList<>();
        questionSet1.add(getString(R.string.q1));
        questionSet1.add(getString(R.string.q1a));
        questionSet1.add(getString(R.string.q1b));
        questionSet1.add(getString(R.string.q1c));

        final List<String> questionSet2 = new ArrayList<>();
        questionSet2.add(getString(R.string.q2));
        questionSet2.add(getString(R.string.q2a));
        questionSet2.add(getString(R.string.q2b));
        questionSet2.add(getString(R.string.q2c));


        final List<String> questionSet3 = new ArrayList<>();
        questionSet3.add(getString(R.string.q3));
        questionSet3.add(getString(R.string.q3a));
        questionSet3.add(getString(R.string.q3b));
        questionSet3.add(getString(R.string.q3c));


        question1Spinner = findViewById(R.id.spinner_question_one);
        question2Spinner = findViewById(R.id.spinner_question_two);
        question3Spinner = findViewById(R.id.spinner_question_three);

        answer1Input = findViewById(R.id.answer1);
        answer2Input = findViewById(R.id.answer2);
        answer3Input = findViewById(R.id.answer3);

        // Flags answer one with the duplicate message when it is non-empty and equals answer two
        // or answer three, for example "blue" typed into both one and two.
        answer1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (((answer1Input.getText().toString().equals(answer2Input.getText().toString())) || (answer1Input.getText().toString().equals(answer3Input.getText().toString()))) && !(answer1Input.getText().toString().equals(""))) {
                    answer1Input.setError(getString(R.string.this_answer_exist));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Flags answer two when it equals answer one, or when it is non-empty and equals answer
        // three.
        answer2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if ((answer1Input.getText().toString().equals(answer2Input.getText().toString())) || ((answer2Input.getText().toString().equals(answer3Input.getText().toString())) && !(answer2Input.getText().toString().equals("")))) {
                    answer2Input.setError(getString(R.string.this_answer_exist));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Flags answer three when it equals answer one, or when it is non-empty and equals answer
        // two.
        answer3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if ((answer1Input.getText().toString().equals(answer3Input.getText().toString())) || ((answer2Input.getText().toString().equals(answer3Input.getText().toString())) && !(answer3Input.getText().toString().equals("")))) {
                    answer3Input.setError(getString(R.string.this_answer_exist));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // saveButton and send refer to the same view; it takes the action bar colour from
        // ThemeActivity, so it matches the toolbar.
        saveButton = findViewById(R.id.saveButton);

        Button send = findViewById(R.id.saveButton);

        send.setBackgroundColor(ThemeActivity.getActionBarColor(home_security.this));

        toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.security_question));

        // All three adapters use the platform's simple spinner layouts, and each spinner gets the
        // list built for it above.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(home_security.this, android.R.layout.simple_spinner_item, questionSet1);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(home_security.this, android.R.layout.simple_spinner_item, questionSet2);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(home_security.this, android.R.layout.simple_spinner_item, questionSet3);

        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        question1Spinner.setAdapter(dataAdapter1);
        question2Spinner.setAdapter(dataAdapter2);
        question3Spinner.setAdapter(dataAdapter3);

        // Validation runs in a fixed order: answers one, two and three must each be non-empty,
        // then all three must differ pairwise; the first check that fails shows its own long
        // toast, and nothing is written.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Fields are not empty
                if (!answer1Input.getText().toString().isEmpty()) {
                    if (!answer2Input.getText().toString().isEmpty()) {
                        if (!answer3Input.getText().toString().isEmpty()) {
                            // The comparison is exact, so "Blue" and "blue" count as different
                            // answers, and surrounding spaces make answers differ too.
                            if (!(answer1Input.getText().toString().equals(answer2Input.getText().toString())) && !(answer1Input.getText().toString().equals(answer3Input.getText().toString())) && !(answer2Input.getText().toString().equals(answer3Input.getText().toString()))) {

                                String q1Spinner = question1Spinner.getSelectedItem().toString();
                                String q2Spinner = question2Spinner.getSelectedItem().toString();
                                String q3Spinner = question3Spinner.getSelectedItem().toString();

                                String ans1 = answer1Input.getText().toString();
                                String ans2 = answer2Input.getText().toString();
                                String ans3 = answer3Input.getText().toString();

                                // Each of the six strings is encrypted on its own; the password
                                // for every call is obtained anew by passing buildEncryptedKey's
                                // result through decodeAndSave, and each result is stored under
                                // the column key shown.
                                SQLiteDatabase database = Constants.openDatabase();
                                ContentValues values = new ContentValues();
                                try {
                                    values.put("EF", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), q1Spinner));
                                    values.put("IJ", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), q2Spinner));
                                    values.put("MN", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), q3Spinner));
                                    values.put("GH", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), ans1));
                                    values.put("KL", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), ans2));
                                    values.put("OP", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), ans3));
                                } catch (GeneralSecurityException e) {
                                    // If encryption throws, the stack trace is printed and the
                                    // update below still runs with whichever values were put
                                    // before the failure.
                                    e.printStackTrace();
                                }
                                // With a null where clause, update rewrites every row of the table
                                // named by getTrashFolderName; it never inserts, so if that table
                                // has no rows nothing is stored.
                                database.update(Constants.getTrashFolderName(), values, null, null);
                                database.close();

                                // commit writes synchronously, so "status" is already stored
                                // before the Email screen starts.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("status", true);
                                editor.commit();
                                Toast.makeText(home_security.this, "" + getString(R.string.security_answers_saved), Toast.LENGTH_SHORT).show();
                                // finish only marks this activity to close, so the Email intent
                                // still starts, and this screen is not left on the back stack.
                                home_security.this.finish();
                                Intent i = new Intent(getApplicationContext(), Email.class);
                                startActivity(i);

                            } else {
                                Toast toast = Toast.makeText(getApplication(), R.string.this_answer_exist, Toast.LENGTH_LONG);
                                toast.setGravity(17, 0, 0);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(getApplication(), R.string.add_ans3, Toast.LENGTH_LONG);
                            toast.setGravity(17, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplication(), R.string.add_ans2, Toast.LENGTH_LONG);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplication(), R.string.add_ans1, Toast.LENGTH_LONG);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * The annotation only satisfies the lint check for setStatusBarColor; the Lollipop test guards
     * that call at run time, and KitKat falls back to a tinted view from SystemBarTintManager.
     * Night mode is then applied through the AppCompat delegate.
     */
    @TargetApi(21)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflates the lockingpassworactionbar menu; returning true makes it appear.
        getMenuInflater().inflate(R.menu.lockingpassworactionbar, menu);
        return true;
    }

    /**
     * Opens Email and closes this screen without touching the database or the "status" flag, so
     * leaving this way records no questions.
     */
    public void clearsecurity(MenuItem item) {
        Intent intent = new Intent (this, Email.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
