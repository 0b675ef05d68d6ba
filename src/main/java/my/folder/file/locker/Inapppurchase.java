/*
 * Shows the upgrade screen that sells a one-time Pro purchase and monthly or yearly subscriptions
 * through a BillingProcessor, and records what was bought in the userpref SharedPreferences.
 * onCreate builds the screen, picks the rooted or non-rooted layout, hides purchase buttons when
 * stored flags already mark Pro or a subscription, and starts billing. Each buy button checks
 * connectivity, sets one purchase-kind field to "yes" and clears the others, then launches the
 * billing flow. onProductPurchased reads those fields to decide how to record the result:
 * subscriptions are stored locally at once and reported to the server in the background, while Pro
 * is recorded only after the server's pro_verify reply is "ok1".
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.scottyab.aescrypt.AESCrypt;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Date;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing callbacks so the processor created in onCreate reports initialization,
 * purchases and errors back to this activity.
 */
public class Inapppurchase extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created and initialized in onCreate and released in onDestroy; every purchase and subscribe
     * call goes through this instance.
     */
    private BillingProcessor billingProcessor;
    Button proButton, monthlyButton, yearlyButton;
    TextView statusText, linkText;
    private TextView headerText, secondaryText, noteText, planText;
    LinearLayout rootedLayout, notRootedLayout;
    private Button trialButton;
    /**
     * The three purchase-kind fields remember which button started the current billing flow.
     * onProductPurchased branches on them rather than on the product id, so each buy method sets
     * its own field to "yes" and clears the other two before launching billing.
     */
    String monthlyPurchase;
    String yearlyPurchase;
    String proPurchase;

    /**
     * On Lollipop and later the window colors the status bar itself; on KitKat a
     * SystemBarTintManager draws a tinted view behind the bar; older versions keep the default
     * bar. Night mode is applied in every case.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTint() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintColor(color);
            systemBarTintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());

    }

    // Being able to start "su" is taken as a sign of a rooted device
    private String checkRoot() {
        try {
            // exec throws IOException when no "su" binary can be launched; if it starts, the
            // method falls through to "Rooted".
            Runtime.getRuntime().exec("su");
        } catch (IOException e) {
            // onCreate compares this result case-insensitively against "Rooted" to pick the
            // layout.
            return "Not Rooted";
        }
        return "Rooted";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code is read from the "MODE" preferences (key "La", default "en") and
        // applied before setContentView, so the inflated layout uses the chosen locale's strings.
        SharedPreferences pref = getSharedPreferences("MODE", MODE_PRIVATE);
        String lang = pref.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), lang);
        proPurchase = "";
        monthlyPurchase = "";
        // The theme must be set before setContentView to take effect; on KitKat it is replaced
        // again by AppThemeLight below.
        this.setTheme(R.style.AppTheme_NoActionBar);

        // setStatusBarColor in applyStatusBarTint only has an effect when the window draws the
        // system bar backgrounds, so this flag is added first.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            this.setTheme(R.style.AppThemeLight);
        }

        applyStatusBarTint();
        setContentView(R.layout.inapppurchase);
        notRootedLayout = findViewById(R.id.layout_not_rooted);
        rootedLayout = findViewById(R.id.layout_rooted);
        // A rooted device sees layout_rooted and a non-rooted one sees layout_not_rooted; exactly
        // one of the two is visible.
        String result = checkRoot();
        if (result.equalsIgnoreCase("Rooted")) {
            rootedLayout.setVisibility(View.VISIBLE);
            notRootedLayout.setVisibility(View.GONE);
        } else {
            rootedLayout.setVisibility(View.GONE);
            notRootedLayout.setVisibility(View.VISIBLE);
        }
        headerText = findViewById(R.id.header_text);
        proButton = findViewById(R.id.purchase_pro_button);
        monthlyButton = findViewById(R.id.btn_subscribe);
        trialButton = findViewById(R.id.btn_trial);
        proButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        monthlyButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        trialButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        yearlyButton = findViewById(R.id.purchase_pro_yearly_button);
        yearlyButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        SharedPreferences sharedPef = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
        linkText = findViewById(R.id.link_status_view);
        linkText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        String underlineText = "<u>" + getString(R.string.product_status_link) + "</u>";
        linkText.setText(Html.fromHtml(underlineText));
        RelativeLayout header = findViewById(R.id.header_layout);
        header.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        TextView restoreTextView = findViewById(R.id.restore_textview);
        restoreTextView.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        TextView link_rootTextView = findViewById(R.id.link_text_view);
        link_rootTextView.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        TextView linkRootedText = findViewById(R.id.link_status_rooted_text_view);
        linkRootedText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        TextView restoreRootedTextView = findViewById(R.id.restore_rooted_textview);

        statusText = findViewById(R.id.product_status_textview);
        planText = findViewById(R.id.plan_textview);
        secondaryText = findViewById(R.id.secondary_text);
        noteText = findViewById(R.id.note_text);
        restoreRootedTextView.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        headerText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        secondaryText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        noteText.setTextColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        // Fills planText from the stored flags before the visibility rules below run; planText was
        // looked up just above, so it is not null here.
        updatePlanText();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        getSupportActionBar().setTitle(getString(R.string.upgrade));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The processor is built with the application context and this activity as handler;
        // initialize() starts the connection, and onBillingInitialized is called once it is ready.
        billingProcessor = BillingProcessor.newBillingProcessor(getApplicationContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        billingProcessor.initialize();
        sharedPef = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
        // A stored ismobile of "yes" is the Pro state written by verifyPro, so the purchase
        // buttons and link are hidden and the plan status is shown instead.
        if (sharedPef.getString("ismobile", "").equals("yes")) {

            proButton.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);
            monthlyButton.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);
            trialButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            planText.setVisibility(View.VISIBLE);
            updatePlanText();

        } else {
            proButton.setVisibility(View.VISIBLE);


        }
        // Either flag hides the monthly, trial and Pro buttons. Example: ismobile "no" and
        // isTablet "yes" makes the block above show proButton and this block hide it again, so a
        // subscriber sees no Pro button. With neither flag, monthly and trial are shown and
        // proButton stays visible from above.
        if (sharedPef.getString("isTablet", "").equals("yes") || sharedPef.getString("ismobile", "").equals("yes")) {
            monthlyButton.setVisibility(View.GONE);
            trialButton.setVisibility(View.GONE);
            proButton.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            planText.setVisibility(View.VISIBLE);
            updatePlanText();
        } else {
            monthlyButton.setVisibility(View.VISIBLE);
            trialButton.setVisibility(View.VISIBLE);
        }
        // A subscriber's status line is replaced with the active-plan text; Pro-only users keep
        // the layout's default status text.
        if (sharedPef.getString("isTablet", "").equals("yes")) {
            statusText.setText(getString(R.string.active_plan));
        }

    }

    /**
     * Pro takes precedence over a subscription. For a subscriber the plan comes from the
     * "productId" in the stored "subsdetails" JSON: "mffl.yearly" shows the yearly text and any
     * other id shows the monthly text. With neither flag set, planText is left unchanged. A
     * missing "subsdetails" gives the default "", which makes JSONObject throw a JSONException
     * that is caught and logged, also leaving the text unchanged.
     */
    private void updatePlanText() {
        SharedPreferences sharedPef = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
        if (sharedPef.getString("ismobile", "").equals("yes")) {
            planText.setText(getString(R.string.pro_text));
        } else {
            if (sharedPef.getString("isTablet", "").equals("yes")) {
                try {
                    JSONObject transDetails = new JSONObject(sharedPef.getString("subsdetails", ""));
                    String plan = transDetails.getString("productId").toString();
                    if (plan.equals("mffl.yearly")) {
                        planText.setText(getString(R.string.yearly_text));
                    } else {
                        planText.setText(getString(R.string.monthly_text));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void trailpackactivation(View v) {


    }

    public void fingerprint(View v) {
        // Fingerprint APIs arrived with API level 23 (M), so older versions get a not-available
        // toast here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(this, getString(R.string.fingerprint_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void dopurchase(View v) {
        // Without a connection no billing flow starts and only a toast is shown.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isConnected = cd.isConnected();
        if(isConnected){
            SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.pin_preference), MODE_PRIVATE);
            try {
                BaseEncryption bsencrypt = new BaseEncryption();
                // The key is produced by BaseEncryption and the stored "mailid" is decrypted with
                // it; a GeneralSecurityException is only printed, so the purchase still goes
                // ahead.
                String keyFromKeyStore = bsencrypt.decodeAndSave(getApplicationContext(), bsencrypt.buildEncryptedKey(getApplicationContext()));
                AESCrypt.decrypt(keyFromKeyStore, sharedPref.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            SharedPreferences pref = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
            SharedPreferences.Editor proPref = pref.edit();
            // ismobile is reset to "no" before buying, so Pro only counts as active again once
            // verifyPro receives "ok1" and stores "yes".
            proPref.putString("ismobile","no");
            proPref.commit();
            proPurchase = "yes";
            monthlyPurchase = "";
            yearlyPurchase = "";
            // Opens the billing UI; the outcome arrives through onActivityResult and then
            // onProductPurchased or onBillingError.
            billingProcessor.purchase(this, "mffl.pro");
        }
        else
        {
            Toast.makeText(Inapppurchase.this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restoring reuses the purchase flow. If Pro is already owned, billing reports error 7, and
     * onBillingError passes the owned transaction on to onProductPurchased. Passing null works
     * because dopurchase never reads its View argument.
     */
    public void dorestore(View v) {

        dopurchase(null);
    }

    public void dosubscripeyearly(View v) {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isConnected = cd.isConnected();
        if(isConnected){
            SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.pin_preference), MODE_PRIVATE);
            try {
                BaseEncryption bsencrypt = new BaseEncryption();
                String keyFromKeyStore = bsencrypt.decodeAndSave(getApplicationContext(), bsencrypt.buildEncryptedKey(getApplicationContext()));
                AESCrypt.decrypt(keyFromKeyStore, sharedPref.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            SharedPreferences subpref = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
            SharedPreferences.Editor subpreff = subpref.edit();
            // Marks "inappsub" as "no" in userpref before the subscription flow starts.
            subpreff.putString("inappsub", "no");
            subpreff.commit();
            yearlyPurchase = "yes";
            proPurchase = "";
            monthlyPurchase = "";
            // Uses the subscription flow, not the one-time purchase flow, for the yearly product
            // id.
            billingProcessor.subscribe(this, "mffl.yearly");
        }
        else
        {
            Toast.makeText(Inapppurchase.this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as the yearly method; only the product id and the purchase-kind field set to
     * "yes" differ.
     */
    public void dosubscripe(View v) {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isConnected = cd.isConnected();
        if(isConnected){
            SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.pin_preference), MODE_PRIVATE);
            try {
                BaseEncryption bsencrypt = new BaseEncryption();
                String keyFromKeyStore = bsencrypt.decodeAndSave(getApplicationContext(), bsencrypt.buildEncryptedKey(getApplicationContext()));
                AESCrypt.decrypt(keyFromKeyStore, sharedPref.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            SharedPreferences subpref = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
            SharedPreferences.Editor subpreff = subpref.edit();
            subpreff.putString("inappsub", "no");
            subpreff.commit();
            monthlyPurchase = "yes";
            proPurchase = "";
            yearlyPurchase = "";
            billingProcessor.subscribe(this, "mffl.monthly");
        }
        else
        {
            Toast.makeText(Inapppurchase.this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.e("Item Purchased ", "yes" + productId);
        Log.e("Details", details.toString());
        // Stays "" if decryption fails; whatever it holds is sent as the user parameter to the
        // verification endpoints.
        String plaintext = "";
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        boolean isConnected = cd.isConnected();
        Log.e("ID", details.orderId);
        Log.e("ID", details.productId);
        Log.e("ID", details.purchaseToken);
        Log.e("ID", details.purchaseInfo.responseData);
        Log.e("ID", details.purchaseInfo.signature);
        SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.pin_preference), MODE_PRIVATE);
        try {
            BaseEncryption bsencrypt = new BaseEncryption();
            String keyFromKeyStore = bsencrypt.decodeAndSave(getApplicationContext(), bsencrypt.buildEncryptedKey(getApplicationContext()));
            // The decrypted "mailid" becomes the user value passed to verifySubscription or
            // verifyPro below.
            plaintext = AESCrypt.decrypt(keyFromKeyStore, sharedPref.getString("mailid", ""));
            BrowserApp app= (BrowserApp) getApplicationContext();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        SharedPreferences subscription = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
        SharedPreferences.Editor subscriptionPref = subscription.edit();
        subscriptionPref.commit();
        // The branch follows the field set by the button that started the flow, not the productId
        // argument.
        if (yearlyPurchase.equals("yes")) {
            try {
                JSONObject transDetails = new JSONObject(details.purchaseInfo.responseData.toString());
                transDetails.get("purchaseTime");
                // purchaseTime in the purchase JSON is milliseconds since the epoch. It is stored
                // as Date.toString() text, for example "Mon Jan 01 10:00:00 GMT 2024", not as a
                // number.
                Long ms = Long.parseLong(transDetails.get("purchaseTime").toString());
                Date date = new Date(ms);
                Log.e("Purchase Time ", "" + date);
                subscriptionPref.putString("purchasetime", "" + date);
                // isTablet "yes" is the subscription flag that onCreate and updatePlanText check.
                // subsdetails keeps the raw purchase JSON, whose productId updatePlanText uses to
                // choose the yearly or monthly text.
                subscriptionPref.putString("isTablet", "yes");
                subscriptionPref.putString("initialpurchasetime", "" + date);

                subscriptionPref.putString("subsdetails", "" + details.purchaseInfo.responseData);
                subscriptionPref.commit();
                BrowserApp bsapp = new BrowserApp();
                bsapp.getsub = "true";
                monthlyButton.setVisibility(View.GONE);
                proButton.setVisibility(View.GONE);
                linkText.setVisibility(View.GONE);
                trialButton.setVisibility(View.GONE);
                statusText.setText(getString(R.string.active_plan));
                statusText.setVisibility(View.VISIBLE);
                planText.setVisibility(View.VISIBLE);
                updatePlanText();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The toast and the server report run even when the purchase JSON failed to parse,
            // since they sit outside the try block.
            Toast.makeText(this, "Subscribed the app successfully", Toast.LENGTH_SHORT).show();
            if (isConnected) {
                verifySubscription(details.purchaseInfo.responseData, details.purchaseInfo.signature, plaintext);
            }
        } else if (monthlyPurchase.equals("yes")) {
            try {
                JSONObject transDetails = new JSONObject(details.purchaseInfo.responseData.toString());
                transDetails.get("purchaseTime");
                Long ms = Long.parseLong(transDetails.get("purchaseTime").toString());
                Date date = new Date(ms);
                Log.e("Purchase Time ", "" + date);
                subscriptionPref.putString("purchasetime", "" + date);
                subscriptionPref.putString("isTablet", "yes");
                subscriptionPref.putString("initialpurchasetime", "" + date);
                subscriptionPref.putString("subsdetails", "" + details.purchaseInfo.responseData);
                subscriptionPref.commit();
                BrowserApp browserapp = new BrowserApp();
                browserapp.getsub = "true";
                monthlyButton.setVisibility(View.GONE);
                proButton.setVisibility(View.GONE);
                linkText.setVisibility(View.GONE);
                trialButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                planText.setVisibility(View.VISIBLE);
                // Unlike the yearly branch, the server report here runs only when the purchase
                // JSON parsed, because it sits inside the try block.
                if (isConnected) {
                    verifySubscription(details.purchaseInfo.responseData, details.purchaseInfo.signature, plaintext);

                }
                updatePlanText();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "Subscribed the app successfully", Toast.LENGTH_SHORT).show();

        } else if (proPurchase.equals("yes")) {
            if (isConnected) {
                verifyPro(details.purchaseInfo.responseData, details.purchaseInfo.signature, plaintext, details.orderId);
            } else {
                Toast.makeText(this, "No Internet Connection Exist", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the subscription's purchase data, signature and user to sub_verify.php on a background
     * thread. The reply body is only printed: the task returns "" after a successful read and null
     * after a network error, and handleResult acts on neither, so local subscription state does
     * not depend on the server.
     */
    private void verifySubscription(final String encodedData, final String signature, final String user) {
        class Checkrates extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String doInBackground(String... args) {

                Log.e("RESPONSE DATA:", "" + encodedData);


                HttpClient httpClient = new DefaultHttpClient();

                HttpGet request = null;
                try {
                    // encodedData and signature are URL-encoded as UTF-8, while user is appended
                    // to the query string as it is.
                    Log.e("URL FOR SUBS", Constants.baseUrl + "sub_verify.php?encoded=" + URLEncoder.encode(encodedData, "UTF-8") + "&signature=" + URLEncoder.encode(signature, "UTF-8") + "&user=" +user);


                    request = new HttpGet(Constants.baseUrl + "sub_verify.php?encoded=" + URLEncoder.encode(encodedData, "UTF-8") + "&signature=" + URLEncoder.encode(signature, "UTF-8") + "&user=" +user);

                } catch (UnsupportedEncodingException e) {
                    Log.e("Unsupported Url encode", "yes");
                    e.printStackTrace();
                }
                try {

                    // Runs in doInBackground because Android throws NetworkOnMainThreadException
                    // for network calls on the main thread.
                    HttpResponse response1 = httpClient.execute(request);

                    InputStream instream = response1.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(instream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    System.out.println("response :" + response1.toString());
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    System.out.println("Returninge of doInBackground :" + sb.toString());
                    // Consuming the entity releases the underlying connection after the body has
                    // been read.
                    response1.getEntity().consumeContent();
                    inputStreamReader.close();
                    return "";

                } catch (ClientProtocolException e) {
                    Log.e("Exception rates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    Log.e("Exception caz of httpResponse :", e.toString());
                    e.printStackTrace();
                    return null;
                }
            }

            protected void handleResult(String result) {
                super.onPostExecute(result);

            }


        }
        Checkrates checkrates = new Checkrates();
        checkrates.execute(encodedData, signature, user);
    }

    /**
     * Sends the Pro purchase data, signature and user to pro_verify.php and records Pro only on an
     * "ok1" reply. A non-cancelable spinner covers the screen from onPreExecute until handleResult
     * dismisses it.
     */
    private void verifyPro(final String encodedData, final String signature, final String user, final String orderId) {

        class Checkrates extends AsyncTask<String, String, String> {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(Inapppurchase.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();

            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected String doInBackground(String... args) {
                // args follows the execute call below: args[0] is the purchase data and args[1]
                // the signature; user comes from the captured final parameter.
                String appName = args[0];
                String obj = args[1];
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = null;

                try {
                    // The signature goes through the one-argument URLEncoder.encode, which uses
                    // the platform default charset instead of naming UTF-8.
                    request = new HttpGet((Constants.baseUrl + "pro_verify.php?encoded=" + URLEncoder.encode(appName, "UTF-8") + "&signature=" + URLEncoder.encode(obj) + "&user=" + user));
                } catch (UnsupportedEncodingException e) {
                    Log.e("Unsupported Url encode", "yes");
                    e.printStackTrace();
                }
                try {

                    HttpResponse response1 = httpClient.execute(request);

                    InputStream instream = response1.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(instream);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    System.out.println("response :" + response1.toString());
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    System.out.println("Returninge of doInBackground :" + sb.toString());
                    response1.getEntity().consumeContent();
                    inputStreamReader.close();
                    // Lines are joined without separators, so a body of "ok1" followed by a
                    // newline comes back as "ok1" and matches the check in handleResult.
                    return sb.toString();

                } catch (ClientProtocolException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                    return null;
                }
            }

            protected void handleResult(String result) {
                super.onPostExecute(result);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // the dialog may no longer be attached
                }
                // "ok1" records Pro, "fail0" asks the user to try again, "error" reports the
                // product as already activated, and any other reply, including null after a
                // network failure, shows the generic note toast.
                if (result != null && result.equals("ok1")) {
                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
                    SharedPreferences.Editor proPref = sharedPref.edit();
                    // Storing ismobile "yes" is what makes onCreate hide the purchase buttons on
                    // later visits.
                    proPref.putString("ismobile", "yes");
                    proPref.commit();
                    monthlyButton.setVisibility(View.GONE);
                    trialButton.setVisibility(View.GONE);
                    proButton.setVisibility(View.GONE);
                    linkText.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    planText.setVisibility(View.VISIBLE);
                    updatePlanText();
                    BrowserApp browserapp = new BrowserApp();
                    browserapp.getpro = true;
                    Toast.makeText(Inapppurchase.this, getString(R.string.pro_version_activation_text), Toast.LENGTH_SHORT).show();
                } else if ("fail0".equals(result)) {
                    Toast.makeText(Inapppurchase.this, getString(R.string.try_upload_again), Toast.LENGTH_SHORT).show();
                } else if ("error".equals(result)) {
                    Toast.makeText(Inapppurchase.this, getString(R.string.product_already_activated), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Inapppurchase.this, getString(R.string.note), Toast.LENGTH_SHORT).show();

                }

            }


        }
        Checkrates checkrates = new Checkrates();
        // The four values become doInBackground's args in this order.
        checkrates.execute(encodedData, signature, user, orderId);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("Error", "Billing Error " + errorCode + " " + error);
        Log.e("No net connection:", "yes");
        // 7: the item is already owned. Restoring Pro: the owned Pro purchase goes through the
        // same server check as a new one; any other product is a subscription.
        if (errorCode == 7 && proPurchase.equals("yes")) {
            // Looks up the Pro transaction the billing library has on record for this product;
            // null means it has none, and then nothing further happens.
            TransactionDetails ownedPro = billingProcessor.getPurchaseTransactionDetails("mffl.pro");
            if (ownedPro != null)
                onProductPurchased("mffl.pro", ownedPro);
        } else if (errorCode == 7) {

            Toast.makeText(Inapppurchase.this, "You have already subscribed", Toast.LENGTH_SHORT).show();
            // An already-owned subscription only sets isTablet. subsdetails is not written, so
            // updatePlanText reads whatever JSON an earlier purchase stored, or logs a
            // JSONException and leaves the plan text unchanged if there is none.
            SharedPreferences sharedPef = getSharedPreferences(getString(R.string.userpref), MODE_PRIVATE);
            SharedPreferences.Editor proPref = sharedPef.edit();
            proPref.putString("isTablet", "yes");
            proPref.commit();
            BrowserApp bsapp = new BrowserApp();
            bsapp.getsub = "true";
            monthlyButton.setVisibility(View.GONE);
            proButton.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);
            trialButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            planText.setVisibility(View.VISIBLE);
            updatePlanText();
            proPref.commit();

        }
    }

    @Override
    public void onBillingInitialized() {
        // Only logs. The buy buttons do not wait for this callback before calling the processor.
        Log.e("Billing initialized", "success");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow and then
        // fires the purchase callbacks; other results go to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the processor ends its connection to the billing service. The null check
        // covers an onDestroy that runs before onCreate has assigned it.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

}
