/*
 * Screen that posts stored credentials, device language and a user-agent key to the check-out page
 * and shows the reply in a WebView, with a bottom navigation bar to the home, person and settings
 * screens. The WebViewClient built in onCreate shares state with onBackPressed. A progress dialog
 * opens on page start and closes on finish. A main-frame load error sets ploadFailFlag, raises the
 * no-connection dialogue at most once through noConShown, and replaces the page with an inline
 * notice. onBackPressed reads ploadFailFlag to choose between WebView history and leaving the
 * activity.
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

public class CheckoutActivity extends AppCompatActivity {

    private WebView myWebView;
    String endUrl, targetUrl, gFlag;
    /**
     * Once any main-frame load fails, ploadFailFlag stays true for the life of the activity;
     * onBackPressed depends on it.
     */
    public boolean proceedFlag = false, isConnected = false, ploadFailFlag = false;
    String noInternet;
    /**
     * Keeps the no-connection dialogue to one showing per activity instance, even when several
     * errors arrive.
     */
    public boolean noConShown =  false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.bar_logo_round);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Connectivity is checked once here; the navigation listener warns using this stored
        // value, not a fresh check.
        isConnected = SidUtils.checkConnection(this);
        noInternet = getString(R.string.no_internet_try_again);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setBackground(null);
        // Every item returns true, so the tapped item becomes selected. When offline the target
        // activity is still launched after the toast, with isConnected passed along.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            if (!isConnected) {
                Toast.makeText(getBaseContext(), noInternet, Toast.LENGTH_LONG).show();
            }
            switch (item.getItemId()) {
                case R.id.bnmHome:
                    SidUtils.goActivityGeneric(getApplicationContext(),MainActivity2.class,"flag","start", isConnected);
                    return true;
                case R.id.bnmPerson:
                    SidUtils.goActivityGeneric(getApplicationContext(), PreAuthActivity.class,"flag","showidcard-start", isConnected);
                    return true;
                case R.id.bnmSettings:
                    SidUtils.goActivityGeneric(getApplicationContext(),SettingsActivity.class,"flag","settings-start", isConnected);
                    return true;
            }
            return true;
        });
        Intent startIntent = getIntent();
        gFlag = startIntent.getStringExtra("flag");
        // Launchers must supply a "flag" extra because equalsIgnoreCase is called on it directly;
        // only "start", in any letter case, sets proceedFlag.
        if (gFlag.equalsIgnoreCase("start")) {
            proceedFlag = true;
        }
        String userName = SidUtils.getSharePrefs("userNameKEY", this);
        String appPassword = SidUtils.getSharePrefs("appPasswordKEY", this);
        String deviceLanguage = SidUtils.getDeviceLanguage();
        String userAgent = SidUtils.generateUserAgentKey();
        ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage(getString(R.string.please_wait));
        myWebView = findViewById(R.id.sidCheckoutWebView);
        myWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        myWebView.getSettings().setJavaScriptEnabled(true);
        endUrl = "/mobile/checkins?check-out";
        targetUrl = SidUtils.parseUrlFull(endUrl);
        // SidUtils.parseUrlFull turns the relative path into the target URL, and the form fields
        // are sent as the POST body, so only "check-out" appears in the query.
        myWebView.postUrl(targetUrl, SidUtils.postForm("uname", userName, "pword", appPassword, "xlang", deviceLanguage, "uagent", userAgent));
        myWebView.getSettings().setAllowFileAccess(true);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // SidUtils.openLink's return value decides the outcome: true keeps the WebView
                // from loading the URL itself, false lets it load.
                return SidUtils.openLink(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isShowing checks stop repeated page starts, such as redirects, from stacking
                // show calls.
                if (!progressBar.isShowing()) {
                    progressBar.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources, such as an image, are ignored, so only a failed page
                // load triggers the error handling.
                if (!request.isForMainFrame()) {
                    return;
                }
                // The legacy overload already sets the flag, raises the dialogue and loads the
                // error page. The lines after it repeat those steps, and noConShown keeps the
                // dialogue from opening a second time.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                Log.i("WEB_VIEW_TEST", "rerr code:" + error);
                ploadFailFlag = true;
                //Below code displays dialogue to advice turn on internet connection or retry
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                    if (!noConShown) {
                        noConShown = true;
                        SidUtils.noConnectionDialogue(CheckoutActivity.class, CheckoutActivity.this, gFlag);
                    }
                }
                // Here we are loading an html page to show at the place of failure
                if(view != null ){
                    String text;
                    text = "<html><body><div align='center' >" + getString(R.string.no_internet_try_again) + "\n" + "</div></body>";
                    // Loading about:blank first drops the failed page, and then the inline notice
                    // is inserted with no base URL.
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, text, "text/html", "UTF-8",null);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ploadFailFlag = true;
                //Below code displays dialogue to advice turn on internet connection or retry
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                    if (!noConShown) {
                        noConShown = true;
                        SidUtils.noConnectionDialogue(CheckoutActivity.class, CheckoutActivity.this, gFlag);
                    }
                }
                // Here we are loading an html page to show at the place of failure
                if(view != null ){
                    String text;
                    text = "<html><body><div align='center' >" + getString(R.string.no_internet_try_again) + "\n" + "</div></body>";
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, text, "text/html", "UTF-8",null);
                }
            }
        });
    }
    public void onBackPressed() {
        // After a failed load, back leaves the activity instead of stepping through WebView
        // history. With no history, back always leaves.
        if (myWebView.canGoBack()) {
            if (ploadFailFlag == true) {
                super.onBackPressed();
            } else {
                myWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
