/*
 * Lets the user set, update, clear or answer three security questions, whose texts and answers are
 * stored AES-encrypted in the table named by Constants.getTrashFolderName(). The intent extra
 * "answerquestion" picks the mode. With "yes", the stored questions are loaded into locked
 * spinners, and if all six decrypted values match what was typed, the decrypted column 1 is shown
 * in a dialog that leads back to lockscreecover. With any other value, submit encrypts the entries
 * into every row of that table. The "status" flag in the questionprefs preferences records whether
 * questions are set, and it drives the titles, the button label and the clear menu item.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

/**
 * onCreate, the text watchers, the submit handler and onCreateOptionsMenu all call equals on the
 * "answerquestion" extra, so the starting intent must carry it.
 */
public class security_question extends AppCompatActivity {

    Spinner firstQuestionSpinner, secondQuestionSpinner, thirdQuestionSpinner;

    EditText firstAnswerField, secondAnswerField, thirdAnswerField;

    Toolbar toolbar;
    Button submitButton;
    /**
     * Opened in onCreate. Its "status" boolean is set to true after a save and back to false by
     * resetSecurityAnswers.
     */
    SharedPreferences preferences;

    /**
     * Supplies the AES password. Every encrypt and decrypt call passes decodeAndSave of
     * buildEncryptedKey, and this is recomputed on each call rather than cached.
     */
    private BaseEncryption encryption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The saved language, "en" by default, is applied before any getString call, so the
        // question lists below are built in that locale.
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String sharedString = sharedPreferences.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), sharedString);

        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.AppTheme_NoActionBar);
        System.out.println("document oncreate");

        // On Lollipop and later the window draws its own status bar background, which
        // setupStatusBar then colours. On KitKat a translucent theme is used instead and tinted
        // through SystemBarTintManager.
        if (Utils.hasLollipop())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        else if (Utils.hasKitKat())
            setTheme(R.style.AppTheme_Transluscent_Lollipop);

        setupStatusBar();
        setContentView(R.layout.security_question_activity);

        // The instance is not kept; only its construction matters here.
        new CommonTracker(getApplicationContext(), getString(R.string.category_securityquestion));
        encryption = new BaseEncryption();

        preferences = getSharedPreferences(getString(R.string.questionprefs), MODE_PRIVATE);

        // Each spinner offers four fixed choices. The order of these lists is the order that
        // indexOf relies on when a stored question is restored in answer mode.
        List<String> firstQuestionsList = new ArrayList<String>();
        firstQuestionsList.add(getString(R.string.firstquestion1));
        firstQuestionsList.add(getString(R.string.firstquestion2));
        firstQuestionsList.add(getString(R.string.firstquestion3));
        firstQuestionsList.add(getString(R.string.firstquestion4));

        List<String> secondQuestionsList = new ArrayList<String>();
        secondQuestionsList.add(getString(R.string.secondquestion1));
        secondQuestionsList.add(getString(R.string.secondquestion2));
        secondQuestionsList.add(getString(R.string.secondquestion3));
        secondQuestionsList.add(getString(R.string.secondquestion4));

        List<String> thirdQuestionsList = new ArrayList<String>();
        thirdQuestionsList.add(getString(R.string.thirdquestion1));
        thirdQuestionsList.add(getString(R.string.thirdquestion2));
        thirdQuestionsList.add(getString(R.string.thirdquestion3));
        thirdQuestionsList.add(getString(R.string.thirdquestion4));

        firstQuestionSpinner = findViewById(R.id.question1spinner);
        secondQuestionSpinner = findViewById(R.id.question2spinner);
        thirdQuestionSpinner = findViewById(R.id.question3spinner);

        firstAnswerField = findViewById(R.id.answer1);
        secondAnswerField = findViewById(R.id.answer2);
        thirdAnswerField = findViewById(R.id.answer3);

        // While typing, this flags the first answer when it is non-empty and equals the second or
        // third answer. It only does so in set or update mode.
        firstAnswerField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if ((firstAnswerField.getText().toString().equals(secondAnswerField.getText().toString()) ||
                        firstAnswerField.getText().toString().equals(thirdAnswerField.getText().toString())) && !firstAnswerField.getText().toString().equals("")) {

                    // In answer mode no inline error is set; duplicates are reported by the submit
                    // handler as answersamecorrect instead.
                    if (!getIntent().getStringExtra("answerquestion").equals("yes")) {

                        firstAnswerField.setError(getString(R.string.answersame));

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // This is the same duplicate warning for the second answer, also skipped in answer mode.
        secondAnswerField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (firstAnswerField.getText().toString().equals(secondAnswerField.getText().toString()) ||
                        secondAnswerField.getText().toString().equals(thirdAnswerField.getText().toString()) && !secondAnswerField.getText().toString().equals("")) {

                    if (!getIntent().getStringExtra("answerquestion").equals("yes")) {

                        secondAnswerField.setError(getString(R.string.answersame));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // This is the same duplicate warning for the third answer, also skipped in answer mode.
        thirdAnswerField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                if (firstAnswerField.getText().toString().equals(thirdAnswerField.getText().toString()) ||
                        secondAnswerField.getText().toString().equals(thirdAnswerField.getText().toString()) && !thirdAnswerField.getText().toString().equals("")) {

                    if (!getIntent().getStringExtra("answerquestion").equals("yes")) {

                        thirdAnswerField.setError(getString(R.string.answersame));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        submitButton = findViewById(R.id.submit);


        // b and submitButton are lookups of the same view. b is used for colour and label, and
        // submitButton receives the click listener.
        Button b = findViewById(R.id.submit);
        b.setBackgroundColor(ThemeActivity.getActionBarColor(this));

        toolbar = findViewById(R.id.securityquestion_toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        // A true status means questions were saved before, so the screen offers editing. The
        // answer-mode check below runs afterwards and overrides both the title and the label.
        if (preferences.getBoolean("status", false)) {

            this.setTitle(getString(R.string.editsecurityquestion));
            b.setText(R.string.updatequestion);
        } else
            this.setTitle(getString(R.string.securitytitle));


        if (getIntent().getStringExtra("answerquestion").equals("yes")) {

            b.setText(R.string.submit);
            this.setTitle(getString(R.string.answertitle));
        }


        // Each adapter shows its list in the spinner, with the standard dropdown row layout for
        // the open list.
        ArrayAdapter<String> firstQuestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, firstQuestionsList);
        ArrayAdapter<String> secondQuestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, secondQuestionsList);
        ArrayAdapter<String> thirdQuestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, thirdQuestionsList);


        firstQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thirdQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        firstQuestionSpinner.setAdapter(firstQuestionAdapter);
        secondQuestionSpinner.setAdapter(secondQuestionAdapter);
        thirdQuestionSpinner.setAdapter(thirdQuestionAdapter);

        // In answer mode the instruction labels are hidden, and each spinner is preselected with
        // the stored question and then disabled, so the user only types answers.
        if (getIntent().getStringExtra("answerquestion").equals("yes")) {

            TextView textView1 = findViewById(R.id.txtlabelsecq);
            textView1.setVisibility(View.GONE);

            findViewById(R.id.txtlabelquestion).setVisibility(View.GONE);

            SQLiteDatabase database = Constants.openDatabase();
            // Every row is read. Each one overwrites the selections, so with several rows the last
            // row that decrypts wins.
            Cursor cursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);

            while (cursor.moveToNext()) {

                try {
                    // Column 3 holds the first question's ciphertext. indexOf gives -1 when the
                    // decrypted text is not one of the four current strings, for example when it
                    // was saved under another language.
                    firstQuestionSpinner.setSelection(firstQuestionsList.indexOf(AESCrypt.decrypt(encryption.decodeAndSave
                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(3))));
                    secondQuestionSpinner.setSelection(secondQuestionsList.indexOf(AESCrypt.decrypt(encryption.decodeAndSave
                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(5))));
                    thirdQuestionSpinner.setSelection(thirdQuestionsList.indexOf(AESCrypt.decrypt(encryption.decodeAndSave
                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(7))));
                    // Disabling happens inside the try, so if a row fails to decrypt, the spinners
                    // are left enabled for that row.
                    firstQuestionSpinner.setEnabled(false);
                    secondQuestionSpinner.setEnabled(false);
                    thirdQuestionSpinner.setEnabled(false);

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            database.close();
        }


        // Validation runs in a fixed order. Empty fields are checked first, in field order, so
        // only the first empty one is reported. Any two equal answers come next. Only then does
        // the code reach verify or save.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (firstAnswerField.getText().toString().isEmpty()) {

                    Toast t = Toast.makeText(security_question.this.getApplication(), R.string.validate_answer1, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();

                } else if (secondAnswerField.getText().toString().isEmpty()) {
                    Toast t = Toast.makeText(security_question.this.getApplication(), R.string.validate_answer2, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();

                } else if (thirdAnswerField.getText().toString().isEmpty()) {

                    Toast t = Toast.makeText(security_question.this.getApplication(), R.string.validate_answer3, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();

                } else if (firstAnswerField.getText().toString().equals(thirdAnswerField.getText().toString()) || firstAnswerField.getText().toString().equals(secondAnswerField.getText().toString()) ||
                        secondAnswerField.getText().toString().equals(thirdAnswerField.getText().toString())) {
                    // Equal answers stop here in both modes; only the message differs,
                    // answersamecorrect in answer mode and answersame otherwise.
                    if (getIntent().getStringExtra("answerquestion").equals("yes")) {
                        Toast t = Toast.makeText(security_question.this.getApplication(), R.string.answersamecorrect, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();

                    } else {

                        Toast t = Toast.makeText(security_question.this.getApplication(), R.string.answersame, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                } else {

                    // Questions are taken as their displayed text, so what is stored, and what is
                    // later compared, depends on the active locale's strings.
                    String firstQuestion = firstQuestionSpinner.getSelectedItem().toString();
                    String secondQuestion = secondQuestionSpinner.getSelectedItem().toString();
                    String thirdQuestion = thirdQuestionSpinner.getSelectedItem().toString();
                    String firstAnswer = firstAnswerField.getText().toString();
                    String secondAnswer = secondAnswerField.getText().toString();
                    String thirdAnswer = thirdAnswerField.getText().toString();

                    if (getIntent().getStringExtra("answerquestion").equals("yes")) {

                        SQLiteDatabase database = Constants.openDatabase();
                        Cursor cursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);


                        // An empty table has nothing to compare against, so the answer is rejected
                        // right away.
                        if (cursor.getCount() == 0) {

                            Toast.makeText(security_question.this, R.string.invalidquestionanswer, Toast.LENGTH_SHORT).show();

                        } else {

                            // matched becomes true for any row whose six decrypted values all
                            // equal the entries. Each matching row opens its own dialog.
                            boolean matched = false;
                            while (cursor.moveToNext()) {

                                try {
                                    // Columns 3 to 8 alternate question and answer for the three
                                    // pairs. Because && stops at the first mismatch, if question
                                    // one matches but answer one differs, the remaining four
                                    // values are never decrypted. A GeneralSecurityException on
                                    // any value skips the row without setting matched.
                                    if (AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(3)).equals(firstQuestion)
                                            && AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(4)).equals(firstAnswer)
                                            && AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(5)).equals(secondQuestion)
                                            && AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(6)).equals(secondAnswer)
                                            && AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(7)).equals(thirdQuestion)
                                            && AESCrypt.decrypt(encryption.decodeAndSave
                                            (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(8)).equals(thirdAnswer)) {


                                        matched = true;
                                        // Column 1 holds the value revealed to the user, decrypted
                                        // with the same key as the questions.
                                        showAnswerDialog(AESCrypt.decrypt(encryption.decodeAndSave
                                                (getApplicationContext(), encryption.buildEncryptedKey(getApplicationContext())), cursor.getString(1)).toString());

                                    }

                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                            // This runs after the loop, so the toast appears only when no row
                            // matched at all.
                            if (!matched) {
                                Toast.makeText(security_question.this, R.string.invalidquestionanswer, Toast.LENGTH_SHORT).show();
                            }
                        }
                        cursor.close();
                        database.close();


                    } else {

                        // For update or set question.

                        SQLiteDatabase database = Constants.openDatabase();
                        // The keys are column names: EF, IJ and MN take the three question texts,
                        // and GH, KL and OP take the three answers, each encrypted on its own.
                        ContentValues contentValues = new ContentValues();

                        try {
                            contentValues.put("EF", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), firstQuestion));
                            contentValues.put("IJ", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), secondQuestion));
                            contentValues.put("MN", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), thirdQuestion));
                            contentValues.put("GH", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), firstAnswer));
                            contentValues.put("KL", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), secondAnswer));
                            contentValues.put("OP", AESCrypt.encrypt(encryption.decodeAndSave(getApplicationContext(),
                                    encryption.buildEncryptedKey(getApplicationContext())), thirdAnswer));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                        // A null where clause updates every existing row of the table; no row is
                        // inserted here.
                        database.update(Constants.getTrashFolderName(), contentValues, null, null);
                        database.close();

                        // commit writes synchronously, so status is stored before the activity
                        // closes, and the next visit opens in edit mode.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("status", true);
                        editor.commit();

                        Toast.makeText(security_question.this, "" + getString(R.string.security_question_save), Toast.LENGTH_SHORT).show();

                        finish();
                        onBackPressed();

                    }
                }
            }
        });

    }

    /**
     * Shows textText in a dialog that back and outside taps cannot close. Its positive button
     * returns to lockscreecover with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    public void showAnswerDialog(final String textText) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // A TextView in the theme colour is used as a custom header, and the message itself goes
        // into the dialog's message area.
        TextView myMsg = new TextView(getApplicationContext());
        myMsg.setTextSize(20);
        myMsg.setText(getString(R.string.yourpassword));
        myMsg.setPadding(40, 20, 40, 20);
        myMsg.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));

        myMsg.setTextColor(getResources().getColor(R.color.color_white));
        alertDialog.setView(myMsg);

        // The button gets a null listener here. Its real handler is attached after show(), so the
        // click runs the navigation code below.
        alertDialog.setPositiveButton(R.string.strgotit, null);

        final AlertDialog deleteDialog = alertDialog.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setMessage(getString(R.string.youpasswordis) + " " + textText);

        deleteDialog.show();
        // getButton is called after show(), because the dialog's buttons exist only once it has
        // been created and shown.
        Button cancelButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));


        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                deleteDialog.dismiss();
                startActivity(new Intent(getApplicationContext(), lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();


            }
        });

    }

    /**
     * Colours the status bar with the action bar colour: directly on Lollipop and later, through
     * SystemBarTintManager on KitKat, and not at all on older versions. It then applies night mode
     * to the AppCompat delegate. onCreate calls it before setContentView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupStatusBar() {

        int colorPrimary = ThemeActivity.getActionBarColor(this);

        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(colorPrimary);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(colorPrimary);
            tintManager.setStatusBarTintEnabled(true);
        }

        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_security_activity, menu);
        // The first menu item is hidden in answer mode and whenever status is false, so it shows
        // only while editing questions that were already saved.
        if (getIntent().getStringExtra("answerquestion").equals("yes") || !preferences.getBoolean("status", false)) {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    /**
     * Has the public void (MenuItem) signature a menu item click handler needs. It asks for
     * confirmation in a non-cancelable dialog, and only the positive button clears the questions.
     */
    public void clearsecurity(MenuItem item) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        TextView myMsg = new TextView(getApplicationContext());
        myMsg.setTextSize(20);
        myMsg.setText(getString(R.string.question_clearmessage));
        myMsg.setPadding(40, 20, 40, 20);
        myMsg.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        myMsg.setTextColor(getResources().getColor(R.color.color_white));
        alertDialog.setView(myMsg);

        alertDialog.setPositiveButton(R.string.clear, null);
        alertDialog.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog deleteDialog = alertDialog.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setMessage(getString(R.string.question_clearmessagedetails));

        deleteDialog.show();
        // As in showAnswerDialog, the buttons are looked up after show() and given their handlers
        // then.
        Button cancelButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                deleteDialog.dismiss();
                // The reset is done before the activity closes, so the toast and the preference
                // change happen while it is still alive.
                resetSecurityAnswers();

                finish();

                onBackPressed();
            }
        });

        Button cancelButton2 = deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton2.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        cancelButton2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                deleteDialog.dismiss();

            }
        });


    }


    /**
     * Blanks all six question and answer columns in every row and leaves column 1 as it is. It
     * then sets status to false, so the next visit shows the set-up title and hides the clear
     * item.
     */
    public void resetSecurityAnswers() {

        SQLiteDatabase database = Constants.openDatabase();
        ContentValues contentValues = new ContentValues();

        try {

            contentValues.put("EF", "");
            contentValues.put("GH", "");
            contentValues.put("IJ", "");
            contentValues.put("KL", "");
            contentValues.put("MN", "");
            contentValues.put("OP", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As when saving, a null where clause touches every existing row.
        database.update(Constants.getTrashFolderName(), contentValues, null, null);
        database.close();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("status", false);
        // commit writes the flag synchronously before the caller finishes the activity.
        editor.commit();

        Toast.makeText(this, "" + getString(R.string.question_clearmessage_allanswerclear), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
