/*
 * Asks the user to confirm a reset email, then sends the email, pin and name as an HTTP GET on a
 * background task and reports the outcome in a second dialog. Control runs from showConfirmDialog
 * to sendEmail to HttpGetAsyncTask. onPreExecute shows a progress dialog, doInBackground calls
 * sendRequest, and onPostExecute hands the body, or null on failure, to showResultDialog. The
 * outer field progressDialog is shared state: onPreExecute must set it before showResultDialog
 * dismisses it.
 */
package my.folder.file.locker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import my.folder.file.locker.Values.Constants;

public class EmailsentClass {
    /**
     * Created in onPreExecute and dismissed in showResultDialog; a second task started on the same
     * instance replaces this reference.
     */
    ProgressDialog progressDialog;

    /**
     * Only the positive button leads to sendEmail. getButton returns the buttons only once the
     * dialog has been shown, so the colours and listeners are set after show().
     */
    public void showConfirmDialog(final String email, final String pin, final String name, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView title_textview= new TextView(context);
        title_textview.setTextSize(20);
        title_textview.setText(R.string.confirm);
        title_textview.setPadding(40,20, 40, 20);
        title_textview.setBackgroundColor(ThemeActivity.getActionBarColor(context));
        title_textview.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(title_textview);
        // Null listeners here; the real click handlers are attached after show() and dismiss the
        // dialog themselves.
        builder.setPositiveButton(R.string.alert_ok, null);
        builder.setNegativeButton(R.string.alert_cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setMessage(context.getString(R.string.message_send_reset));
        dialog.show();
        Button nbutton = dialog.getButton(dialog.BUTTON_POSITIVE);
        nbutton.setTextColor(ThemeActivity.getActionBarColor(context));
        Button negButton = dialog.getButton(dialog.BUTTON_NEGATIVE);
        negButton.setTextColor(ThemeActivity.getActionBarColor(context));
        nbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes first, then sendEmail starts the task whose onPreExecute
                // opens the progress dialog.
                dialog.dismiss();
                sendEmail(email,pin,name,context);
            }
        });
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void sendEmail(String email, String pin, String name,Context context) {

        // The values reach the task twice: sendRequest reads email and pin from the execute
        // parameters but the name from the field fname.
        HttpGetAsyncTask httpGetAsyncTask = new HttpGetAsyncTask(email,pin,name,context);
        httpGetAsyncTask.execute(email,pin,name);
    }

    /**
     * The String result is the response body on success and null on any failure; showResultDialog
     * picks its message from that null check alone.
     */
    class HttpGetAsyncTask extends AsyncTask<String, Void, String> {
        String email, pin, fname;
        Context context;

        public HttpGetAsyncTask(String email, String pin, String fname, Context context) {
            this.email = email;
            this.pin = pin;
            this.fname = fname;
            this.context = context;
        }


        @Override
        protected String doInBackground(String... strings) {
            return sendRequest(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResultDialog(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.loading_send_reset_mail));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread. It returns null on a non-2xx status and when a
         * ClientProtocolException or IOException is caught.
         */
        protected String sendRequest(String... params) {
            String email = params[0];
            String pin = params[1];
            // the pin is masked so it never reaches the log
            Log.e("URL", Constants.resetUrl + email + "&fpin=***" + "&fname=" + fname.replaceAll(" ","%20"));
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = null;
            try {
                // Each value is URL-encoded as UTF-8, so a name like "A & B" becomes "A+%26+B" and
                // cannot split the query. The email value is appended directly after
                // Constants.resetUrl.
                httpGet = new HttpGet(Constants.resetUrl + URLEncoder.encode(email,"UTF-8") + "&fpin=" + URLEncoder.encode(pin,"UTF-8") + "&fname=" + URLEncoder.encode(fname,"UTF-8") );
            } catch (IOException e) {
                Log.e("Exception (SEnding mail)Raised","yes");
            }

            BufferedReader bufferedReader = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                InputStream inputStream = response.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                System.out.println("response :"+response.toString());
                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // readLine strips line endings, so a body "ok\ndone" is returned as "okdone".
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                System.out.println("Returninge of doInBackground :"+stringBuilder.toString());
                // The whole body is read before the status is checked. Integer division keeps 200
                // to 299 (e.g. 204/100 = 2); 404 gives 4 and returns null.
                if (response.getStatusLine().getStatusCode() / 100 != 2) {
                    return null;
                }
                return stringBuilder.toString();

            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                // Runs on every path, including both returns above, so the reader is closed and
                // the connection manager shut down each time.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }


            return null;
        }

        /**
         * Called from onPostExecute on the UI thread. A null result shows "Email Not Sent" with
         * the internet-connection message; otherwise it shows the success text with the email in
         * parentheses.
         */
        protected void showResultDialog(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView title_textview = new TextView(context);
            title_textview.setTextSize(20);
            title_textview.setText(s == null ? "Email Not Sent" : "Email Sent");
            title_textview.setPadding(40, 20, 40, 20);
            title_textview.setBackgroundColor(ThemeActivity.getActionBarColor(context));
            title_textview.setTextColor(context.getResources().getColor(R.color.white));
            builder.setCustomTitle(title_textview);
            builder.setPositiveButton(android.R.string.ok, null);
            final android.support.v7.app.AlertDialog alertDialog = builder.create();
            // Not cancelable and not closed by outside touches, so only the OK button, whose
            // listener dismisses it, ends the dialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            if (s == null) {
                alertDialog.setMessage(context.getString(R.string.check_your_internet_connection));
            } else {
                alertDialog.setMessage(context.getString(R.string.message_reset)+" (" +email+ ") "+context.getString(R.string.message_ok_done));
            }
            alertDialog.show();
            Button nbutton =alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
            nbutton.setTextColor(ThemeActivity.getActionBarColor(context));
            nbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }
}
