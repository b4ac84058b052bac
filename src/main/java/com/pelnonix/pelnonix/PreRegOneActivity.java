/*
 * Shows the pre-registration page in a WebView with JavaScript enabled and a JavaScriptInterface
 * exposed to page scripts as Android. With the flag pre-reg-one, it loads a server URL built by
 * SidUtils.parseUrlFull from a query carrying the device language and user agent, and remembers
 * that URL's host. With any other flag, or none, it loads a bundled asset page. The WebViewClient
 * keeps links to that host or to the app's assets inside the WebView and hands every other link to
 * an external app.
 */
package com.pelnonix.pelnonix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PreRegOneActivity extends AppCompatActivity {
    private WebView myWebView;
    private String pageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_reg_one);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String xparty = getIntent().getStringExtra("flag");
        myWebView = findViewById(R.id.preRegOneWebView);

        // Add the JavaScriptInterface
        myWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // Enable Javascript
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Blocks file URLs but allows content URLs; bundled android_asset pages are not governed
        // by this setting and still load.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);

        // Stay within the application when going to a link of the loaded site; other links open in the browser
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isOwnPage(url)) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
                // Returns true in every other case, even when no app can open the link, so the
                // WebView never loads that page itself.
                return true;
            }
        });

        // The constant comes first so that a missing flag gives false rather than an exception.
        if ("pre-reg-one".equalsIgnoreCase(xparty)) {
            String xdeviceLang = SidUtils.getDeviceLanguage();
            String xuserAgent = SidUtils.generateUserAgentKey();
            String xpostParams = "/mobile/reversereg?persons-revregone&uname=android&pword=android&xlang=" + xdeviceLang + "&uagent=" + xuserAgent;
            String xPreRegOneUrl = SidUtils.parseUrlFull(xpostParams);
            // Set only here, so for the asset page pageHost stays null and isOwnPage accepts only
            // asset URLs.
            pageHost = Uri.parse(xPreRegOneUrl).getHost();

            // Load a web page
            myWebView.loadUrl(xPreRegOneUrl);
        } else {

            // load a local web page
            myWebView.loadUrl("file:///android_asset/html/prereg_one.html");
        }
    }

    private boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return pageHost != null && pageHost.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    // Save the WebView's state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the back/forward history so a recreated activity can restore it.
        myWebView.saveState(outState);
    }

    // Restore the WebView's state
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        myWebView.restoreState(savedInstanceState);
    }

}
