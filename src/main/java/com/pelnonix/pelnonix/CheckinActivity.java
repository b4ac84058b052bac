/*
 * Shows a check-in web page in a WebView, posting stored credentials to the server as soon as the
 * screen opens. onCreate reads the "flag" extra to choose between a plain check-in and a QR
 * variant that also posts a scanned identifier. It then installs a WebViewClient that shows a
 * progress dialog while pages load and replaces the page with a no-internet message when a
 * main-frame load fails. Those error handlers set ploadFailFlag, which onBackPressed reads to
 * decide whether Back leaves the activity or steps back through WebView history.
 */
package com.pelnonix.pelnonix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CheckinActivity extends AppCompatActivity {
    String endUrl;
    String gFlag;
    /**
     * True only when the flag extra is "start-qr"; it selects the QR endpoint and adds xsidn to
     * the posted form.
     */
    public boolean grFlag;
    public boolean isConnected;
    String noInternet;
    /**
     * Limits the no-connection dialogue to one showing per activity instance, even when several
     * main-frame errors arrive.
     */
    public boolean noConShown;
    /**
     * Set by either error callback and never cleared in this class, so a single failure changes
     * Back handling for the rest of the activity's life.
     */
    public boolean ploadFailFlag;
    public boolean proceedFlag;
    public static final int RC_BARCODE_CAPTURE = 9001;
    private WebView sidCheckinWebView;
    String targetUrl;
    private String xsidn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.bar_logo_round);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Captured once at creation; the navigation listener uses this stored value rather than
        // checking the connection again.
        this.isConnected = SidUtils.checkConnection(this);
        this.noInternet = getString(R.string.no_internet_try_again);
        BottomNavigationView mBottomNavigationView = findViewById(R.id.bottomNavigationView);
        mBottomNavigationView.setBackground(null);
        mBottomNavigationView.setOnItemSelectedListener(item -> {
            // The toast is only a warning: navigation below still runs and receives isConnected.
            if (!isConnected) {
                Toast.makeText(getBaseContext(), noInternet, Toast.LENGTH_LONG).show();
            }
            switch (item.getItemId()) {
                case R.id.bnmHome:
                    SidUtils.goActivityGeneric(getApplicationContext(), MainActivity2.class, "flag", "start", isConnected);
                    return true;
                case R.id.bnmPerson:
                    SidUtils.goActivityGeneric(getApplicationContext(), PreAuthActivity.class, "flag", "showidcard-start", isConnected);
                    return true;
                case R.id.bnmSettings:
                    SidUtils.goActivityGeneric(getApplicationContext(), SettingsActivity.class, "flag", "settings-start", isConnected);
                    return true;
            }
            // Returning true for any item, including ids not matched above, marks that item as
            // selected.
            return true;
        });

        Intent i = getIntent();
        this.gFlag = i.getStringExtra("flag");
        // The comparison ignores case, so "START" also matches. A flag that is neither value
        // leaves grFlag false, and the plain check-in endpoint is used.
        if (this.gFlag.equalsIgnoreCase("start")) {
            this.proceedFlag = true;
            this.grFlag = false;
        } else if (this.gFlag.equalsIgnoreCase("start-qr")) {
            this.xsidn = i.getStringExtra("xsidn");
            Toast.makeText(getBaseContext(), this.xsidn, Toast.LENGTH_LONG).show();
            this.grFlag = true;
        }
        final String uname = SidUtils.getSharePrefs("userNameKEY", this);
        final String pword = SidUtils.getSharePrefs("appPasswordKEY", this);

        final String xlang = SidUtils.getDeviceLanguage();

        final String Uagent = SidUtils.generateUserAgentKey();
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage(getString(R.string.mtxt_please_wait));
        this.sidCheckinWebView = findViewById(R.id.sidCheckinWebView);
        // Page scripts reach JavaScriptInterface under the name "Android"; the cache is cleared
        // before the first post so that load starts without cached content.
        this.sidCheckinWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        this.sidCheckinWebView.getSettings().setAllowFileAccess(true);
        this.sidCheckinWebView.clearCache(true);
        this.sidCheckinWebView.getSettings().setJavaScriptEnabled(true);
        // QR check-in passes the scanned identifier along with the credentials
        if (this.grFlag) {
            this.endUrl = "/mobile/checkinsqr?pre-check";
            this.targetUrl = SidUtils.parseUrlFull(this.endUrl);
            // The form arguments are passed as name and value pairs; this branch adds xsidn as a
            // fifth pair.
            this.sidCheckinWebView.postUrl(this.targetUrl, SidUtils.postForm("uname", uname, "pword", pword, "xlang", xlang, "uagent", Uagent, "xsidn", this.xsidn));
        } else {
            this.endUrl = "/mobile/checkins?pre-start";
            this.targetUrl = SidUtils.parseUrlFull(this.endUrl);
            this.sidCheckinWebView.postUrl(this.targetUrl, SidUtils.postForm("uname", uname, "pword", pword, "xlang", xlang, "uagent", Uagent));
        }
        this.sidCheckinWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The boolean from SidUtils.openLink decides whether the WebView loads the link
                // itself or leaves it to that helper.
                return SidUtils.openLink(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing checks keep show and dismiss balanced when onPageStarted or
                // onPageFinished fire more than once for one navigation.
                if (!progressBar.isShowing()) {
                    progressBar.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored, so only a failed
                // top-level page triggers the fallback.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Hands off to the four-argument overload, which sets the flag, dismisses the
                // dialog and loads the fallback page. The steps that follow repeat that work, and
                // the noConShown and isShowing checks stop a second dialogue.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                Log.i("WEB_VIEW_TEST", "rerr code:" + error);
                CheckinActivity.this.ploadFailFlag = true;
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                    // The dialogue is offered only if the progress dialog was still showing,
                    // meaning the error arrived during a load that had started it.
                    if (!CheckinActivity.this.noConShown) {
                        CheckinActivity.this.noConShown = true;
                        SidUtils.noConnectionDialogue(CheckinActivity.class, CheckinActivity.this, gFlag);
                    }
                }
                if (view != null) {
                    String html = "<html><body><div align='center' >" + CheckinActivity.this.getString(R.string.no_internet_try_again) + "\n</div></body>";
                    // Loading about:blank first clears the failed page. The fallback HTML then
                    // uses a null base URL, so it is not tied to the server's address.
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }

            // The older four-argument callback, also invoked directly by the handler above.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CheckinActivity.this.ploadFailFlag = true;
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                    if (!CheckinActivity.this.noConShown) {
                        CheckinActivity.this.noConShown = true;
                        SidUtils.noConnectionDialogue(CheckinActivity.class, CheckinActivity.this, gFlag);
                    }
                }
                if (view != null) {
                    String html = "<html><body><div align='center' >" + CheckinActivity.this.getString(R.string.no_internet_try_again) + "\n</div></body>";
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (this.sidCheckinWebView.canGoBack()) {
            // After any load failure, Back finishes the activity even when WebView history exists;
            // otherwise it moves back one page.
            if (this.ploadFailFlag) {
                super.onBackPressed();
                return;
            } else {
                this.sidCheckinWebView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
