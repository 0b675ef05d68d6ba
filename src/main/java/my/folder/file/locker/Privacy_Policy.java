/*
 * Decides at start-up whether to skip straight to the lock screen or show the terms screen. The
 * accept button stores acceptance before it checks storage access, so a refused permission still
 * leaves the terms marked as accepted. The intro opens either from the click itself or from the
 * permission callback, and both paths finish this activity so it is not left behind on the back
 * stack.
 */
package my.folder.file.locker;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.storage_permission;

/**
 * The launcher. On the first run it shows the terms and the language choice; accepting stores
 * MyPREFERENCES/privacystatus = "finished" and opens the intro once the storage, where the vault
 * and its database live, may be read and written (asked for here, before CreatePassword creates
 * the database). Once the set-up is complete (a recovery mail is stored) it opens the lock screen
 * at once.
 */
public class Privacy_Policy extends AppCompatActivity {

    /**
     * Refers to the most recently created instance; onDestroy clears it only while it still points
     * at that instance, so an older screen being destroyed does not wipe a newer screen's handle.
     */
    public static Privacy_Policy instance;

    /**
     * Request code that onRequestPermissionsResult uses to tell this storage request apart from
     * any other.
     */
    static final int STORAGE_REQUEST = 11;

    private Toolbar toolbar;
    private TextView messageText;
    private Button acceptButton;
    private Button languageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language (default "en") is applied before super.onCreate, so the layout and
        // strings loaded below come out in that language.
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        instance = this;

        SharedPreferences privacyPrefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        SharedPreferences mailPrefs = getSharedPreferences(getString(R.string.fil1), MODE_PRIVATE);
        // Both conditions must hold: with privacystatus "finished" but no stored mailid, the
        // set-up is unfinished and the terms screen is shown again.
        if (privacyPrefs.getString("privacystatus", "").equals("finished") && mailPrefs.getString("mailid", null) != null) {
            startActivity(new Intent(this, lockscreecover.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_privacy_policy);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        messageText = findViewById(R.id.privacy_text);
        // Makes the links in the HTML message clickable.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        acceptButton = findViewById(R.id.accept_button);
        languageButton = findViewById(R.id.language_button);
        // Must run after the views are found above, because it writes into them.
        reloadLocalizedText();

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.showLanguageDialog(Privacy_Policy.this, 0);
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is on disk before the intro or the
                // permission dialog takes over.
                getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).edit().putString("privacystatus", "finished").commit();
                if (new storage_permission().isStoragePermissionGranted()) {
                    openIntro();
                } else {
                    ActivityCompat.requestPermissions(Privacy_Policy.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST) {
            return;
        }
        // grantResults is not read; access is checked again instead, and on refusal a toast is
        // shown and the screen stays so the user can accept again.
        if (new storage_permission().isStoragePermissionGranted()) {
            openIntro();
        } else {
            Toast.makeText(this, getString(R.string.Permission_Request_des1), Toast.LENGTH_SHORT).show();
        }
    }

    private void openIntro() {
        startActivity(new Intent(this, izard.class));
        finish();
    }

    /** Shows the texts again in the language just chosen. */
    public void reloadLocalizedText() {
        // Relies on setSupportActionBar having been called in onCreate.
        getSupportActionBar().setTitle(getString(R.string.privacy_title));
        messageText.setText(Constants.fromHtml(getString(R.string.privacy_policy_message)));
        acceptButton.setText(getString(R.string.accept_terms));
        languageButton.setText(getString(R.string.choose_language));
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
