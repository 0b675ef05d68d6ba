/*
 * Shows a themed screen with a list of language names, each paired with a contributor name, and
 * offers a feedback e-mail. onCreate applies the saved locale and theme first, then tints the
 * status bar, inflates the layout, colours the header views and fills the list from the inner
 * adapter. Feedback runs through sendFeedbackEmail, which either opens a mail chooser at once or,
 * for a non-empty argument, shows a dialog whose buttons call sendEmail. Back and backtosettings
 * both just finish the activity.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.ArrayList;

import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class LanguageScreen extends AppCompatActivity {
    private ListView languageList;
    private RelativeLayout relativeLayout;

    /**
     * The annotation only quiets the lint check for setStatusBarColor; the hasLollipop guard is
     * what keeps that call off older devices. KitKat cannot colour the bar directly, so
     * SystemBarTintManager draws a tinted view behind it. Night mode is applied on every API
     * level.
     */
    @TargetApi(21)
    public void applyStatusBarTheme() {
        final int actionBarColor = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(actionBarColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setTintColor(actionBarColor);
            systemBarTintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    /**
     * Public with a single View parameter, the shape a layout's android:onClick attribute needs.
     */
    public void backtosettings(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads the language code stored under "La" in the private "MODE" preferences, defaulting
        // to "en", and applies it before the theme and layout so the views inflated below pick it
        // up.
        String string = getSharedPreferences("MODE", 0).getString("La", "en");
        Constants.applyLocale(getApplicationContext(), string);
        // setTheme must come before setContentView because the theme is read when views are
        // inflated; on KitKat the translucent variant replaces it.
        setTheme(R.style.NoActionBar);
        System.out.println("document oncreate");
        if (Utils.hasLollipop()) {
            // lets the window draw the system bar backgrounds
            getWindow().addFlags(Integer.MIN_VALUE);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.NoActionBarTranslucent);
        }
        applyStatusBarTheme();
        setContentView(R.layout.language_screen);
        // The title button, the heading text and the outer layout all take the action-bar colour,
        // matching the status bar tinted above.
        Button button = findViewById(R.id.title);
        ((TextView) findViewById(R.id.title_language)).setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        button.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        this.relativeLayout = findViewById(R.id.outfromsetting);
        this.relativeLayout.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        this.languageList = findViewById(R.id.listviewlanguage);
        this.languageList.setAdapter(new languageview(getApplicationContext()));
    }

    public void initiatemail(View view) {
        sendFeedbackEmail("");
    }

    /**
     * With an empty str the mail gets the string_subject subject and a body of the write_feedback
     * text, flattened to plain text by Html.fromHtml, followed by device details; then a chooser
     * opens. With any other str the subject is set, but the method shows showConfirmDialog and
     * returns, so this intent is never started. A failure while building the body returns without
     * sending, and a failure starting the chooser is swallowed.
     */
    public void sendFeedbackEmail(String str) {
        String[] strArr = new String[]{getString(R.string.mail_project)};
        String[] strArr2 = new String[]{""};
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", strArr);
        intent.putExtra("android.intent.extra.CC", strArr2);
        if (str.equals("")) {
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.string_subject));
        } else {
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        }
        try {
            String str2 = Build.MANUFACTURER;
            String str3 = Build.MODEL;
            int i = Build.VERSION.SDK_INT;
            String str4 = Build.VERSION.RELEASE;
            if (!str.equals("")) {
                showConfirmDialog();
                return;
            }
            // For SDK 30 on model "X1" the body ends " OS Version: 30\nModel: X1\nApp Version:
            // 1.2\nApp Name " and then the app name.
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(getResources().getString(R.string.write_feedback)) + " OS Version: " + i + "\nModel: " + str3 + "\nApp Version: 1.2\nApp Name " + getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.string_intent)));
        } catch (Exception e2) {
        }
    }

    /**
     * The null listeners given to the builder are replaced after show(), since getButton returns
     * the buttons only once the dialog is shown. A listener set this way stops the automatic
     * dismiss, which is why each one calls dismiss itself. Both pass "text" to sendEmail: positive
     * with "yes", negative with "no".
     */
    private void showConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(20.0f);
        textView.setText(getString(R.string.sendLog));
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        textView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        builder.setCustomTitle(textView);
        builder.setMessage((CharSequence) getString(R.string.feedback));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.save), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        // -2 is the negative button, -1 the positive one
        dialog.getButton(-2).setVisibility(0);
        dialog.getButton(-1).setVisibility(0);
        int actionBarColor = ThemeActivity.getActionBarColor(this);
        System.out.println("Color-----" + actionBarColor);
        dialog.getButton(-1).setTextColor(actionBarColor);
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendEmail("text", "yes");
            }
        });
        dialog.getButton(-2).setTextColor(actionBarColor);
        dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendEmail("text", "no");
            }
        });
    }

    /**
     * Builds the same intent as sendFeedbackEmail, but the body holds only the device details. It
     * is sent only when str2 is "no"; any other value, including the dialog's "yes", returns
     * before the chooser. The non-empty "text" from the dialog gives the app_name subject.
     */
    public void sendEmail(String str, String str2) {
        String[] strArr = new String[]{getString(R.string.mail_project)};
        String[] strArr2 = new String[]{""};
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", strArr);
        intent.putExtra("android.intent.extra.CC", strArr2);
        if (str.equals("")) {
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.string_subject));
        } else {
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        }
        try {
            String str3 = Build.MANUFACTURER;
            String str4 = Build.MODEL;
            int i = Build.VERSION.SDK_INT;
            String str5 = Build.VERSION.RELEASE;
            if (!str2.equals("no")) {
                return;
            }
            intent.putExtra("android.intent.extra.TEXT", "OS Version: " + i + "\nModel: " + str4 + "\nApp Version: 1.2\nApp Name " + getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.string_intent)));
        } catch (Exception e2) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * names and authors are parallel lists: entry i of each forms row i, so they must be added in
     * pairs, and getCount counts names alone. Rows are built by position only, without getItem or
     * getItemId.
     */
    private class languageview extends BaseAdapter {
        Context context;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> authors = new ArrayList<>();
        int startIndex = 0;

        public class ViewHolder {
            TextView nameView;
            TextView authorView;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public languageview(Context context) {
            this.context = context;
            // Language names are string resources resolved through the activity in the locale
            // applied in onCreate; each contributor is a literal.
            this.names.add(LanguageScreen.this.getString(R.string.lang_nl));
            this.authors.add("Pieter Jansen");
            this.names.add(LanguageScreen.this.getString(R.string.lang_cs));
            this.authors.add("Tomas Novak");
        }

        @Override
        public int getCount() {
            return this.names.size();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Only a new view is inflated and searched for its two TextViews; a recycled view
            // returns its ViewHolder through the tag, which avoids findViewById on every scroll.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.languagelist, viewGroup, false);
                viewHolder.nameView = view.findViewById(R.id.textlanguage);
                viewHolder.authorView = view.findViewById(R.id.textauthorlanguage);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(this.names.get(i));
            viewHolder.authorView.setText(this.authors.get(i));
            return view;
        }
    }
}
