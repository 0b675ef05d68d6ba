package my.folder.file.locker.Browser.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Browser.database.BookmarkManager;
import my.folder.file.locker.Browser.database.HistoryItem;
import my.folder.file.locker.R;

/**
 * The private browser: opens BrowserApp.clickurl (an address, or words to search for) in a
 * WebView, with back, forward, an address bar and a button that bookmarks the page. Its cache and
 * history are cleared when it closes.
 */
public class MainActivity extends AppCompatActivity {

    /** Words that are not an address are searched here (as on the bookmarks page). */
    public static final String SEARCH_URL = "https://www.google.com/search?q=";

    private WebView webView;
    private EditText addressBar;
    /** The page shown, or "" when none is. */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_main);
        webView = findViewById(R.id.browser_webview);
        addressBar = findViewById(R.id.browser_address);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this view.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showUrl(url);
            }
        });
        findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        findViewById(R.id.browser_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        findViewById(R.id.browser_add_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });
        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    open(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        open(BrowserApp.clickurl);
    }

    /**
     * The url to load for what was typed: an address as it is (http:// added when it has no
     * scheme), words as a search; null when nothing was typed.
     */
    public static String toUrl(String typed) {
        String text = typed != null ? typed.trim() : "";
        if (text.isEmpty()) {
            return null;
        }
        if (text.matches("(?i)[a-z][a-z0-9+.-]*://\\S*") || text.matches("(?i)(about|javascript|data):\\S*")) {
            return text;
        }
        if (!text.contains(" ") && text.matches("[^/?#]*\\.[a-zA-Z]{2,}(:\\d+)?([/?#].*)?")) {
            return "http://" + text;
        }
        return SEARCH_URL + Uri.encode(text);
    }

    /** Loads what was typed; nothing happens when it is empty. */
    private void open(String typed) {
        String url = toUrl(typed);
        if (url == null) {
            return;
        }
        showUrl(url);
        webView.loadUrl(url);
    }

    private void showUrl(String url) {
        currentUrl = url;
        addressBar.setText(url);
    }

    /** Bookmarks the page shown, titled with the page's title (its url while it has none). */
    private void addBookmark() {
        String url = webView.getUrl() != null ? webView.getUrl() : currentUrl;
        if (url.isEmpty()) {
            Toast.makeText(this, R.string.browser_no_page, Toast.LENGTH_SHORT).show();
            return;
        }
        String title = webView.getTitle();
        HistoryItem item = new HistoryItem(url, title != null && !title.isEmpty() ? title : url);
        boolean added = new BookmarkManager(this).addBookmark(item);
        Toast.makeText(this, added ? R.string.browser_bookmark_added : R.string.browser_bookmark_exists,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }
}
