/*
 * Shows one server page in a WebView, chosen by the "flag" extra of the launching intent. Four
 * known flags post the stored user name, app password, device language and user-agent key as a
 * form to their own path, and any other flag loads a default start page by GET. A WebViewClient
 * keeps same-origin links inside the view and hands other links to an outside app. It also shows a
 * progress dialog while pages load, and on a main-frame failure it swaps in a local no-internet
 * page. That failure also raises a flag which onBackPressed reads so that back leaves the activity
 * instead of stepping back.
 */
package com.pelnonix.pelnonix;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Settings2Activity extends AppCompatActivity {
    public boolean proceedFlag = false;
    /**
     * True while the view shows the local error page. Both error callbacks set it, following an
     * in-service link clears it, and onBackPressed uses it to leave instead of going back through
     * the failed history.
     */
    public boolean ploadFailFlag = false;
    /**
     * Limits the no-connection dialog to one showing per activity instance, however many load
     * errors follow.
     */
    public boolean noConShown = false;

    private WebView settingsWebView;
    /**
     * targetUrl holds the full address of the first page and is also the origin that isServiceUrl
     * compares every clicked link against.
     */
    String gFlag, targetUrl, endUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        String uName, appPword, xlang, uagent;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The launching intent must carry a "flag" extra, because equalsIgnoreCase is called on it
        // directly. The same value is passed on to the no-connection dialog.
        gFlag = getIntent().getStringExtra("flag");
        if(gFlag.equalsIgnoreCase("start")){ proceedFlag = true; }

        // obtain user data
        uName = SidUtils.getSharePrefs("userNameKEY",this);
        appPword = SidUtils.getSharePrefs("appPasswordKEY",this);
        xlang = SidUtils.getDeviceLanguage();
        uagent = SidUtils.generateUserAgentKey();

        // progress dialog
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.please_wait));


        settingsWebView = findViewById(R.id.settings2WebView);
        // Page scripts reach the JavaScriptInterface through a global object named Android.
        settingsWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        settingsWebView.clearCache(true);
        settingsWebView.getSettings().setJavaScriptEnabled(true);
        settingsWebView.getSettings().setDomStorageEnabled(true);

        String noInternetMsg = getString(R.string.no_internet_try_again);

        // The four recognised flags differ only in the path they post to; the form body is the
        // same four fields for each.
        if(gFlag.equalsIgnoreCase("change-pword")){
            endUrl =  "/mobile/pchange?persons-pre";
            targetUrl = SidUtils.parseUrlFull(endUrl);

            settingsWebView.postUrl(targetUrl, SidUtils.postForm("uname", uName, "pword", appPword, "xlang", xlang, "uagent", uagent));
        } else if(gFlag.equalsIgnoreCase("recover-pword")){
            endUrl = "/mobile/precover?recover-pre";
            targetUrl = SidUtils.parseUrlFull(endUrl);

            settingsWebView.postUrl(targetUrl, SidUtils.postForm("uname", uName, "pword", appPword, "xlang", xlang, "uagent", uagent));
        } else if(gFlag.equalsIgnoreCase("link-sinepay")){
            endUrl = "/mobile/splink?persons-pre";
            targetUrl = SidUtils.parseUrlFull(endUrl);

            settingsWebView.postUrl(targetUrl, SidUtils.postForm("uname", uName, "pword", appPword, "xlang", xlang, "uagent", uagent));
        } else if(gFlag.equalsIgnoreCase("verification")){
            endUrl = "/mobile/checkins?verify";
            targetUrl = SidUtils.parseUrlFull(endUrl);

            settingsWebView.postUrl(targetUrl, SidUtils.postForm("uname", uName, "pword", appPword, "xlang", xlang, "uagent", uagent));
        } else {
            // default start page
            endUrl = "/mobile/checkins?pre-start&uname=demo.user@mail.example&pword=PASSWORD_PLACEHOLDER&xlang=en_us";

            // Unrecognised flags, "start" included, land here and load the default page by GET,
            // with its parameters in the query string rather than a posted form.
            targetUrl = SidUtils.parseUrlFull(endUrl);
            settingsWebView.loadUrl(targetUrl);
        }

        settingsWebView.getSettings().setAllowFileAccess(true);


        settingsWebView.setWebViewClient(new WebViewClient() {
            // Returning true in every case means the WebView never follows a link on its own.
            // Service links are reloaded explicitly with the fail flag cleared, and other links go
            // to ACTION_VIEW. If no app can open a link, it is only logged and the current page
            // stays.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // open links of the service inside this webview, other links in the browser
                if (isServiceUrl(url)) {
                    ploadFailFlag = false;
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.i("WEB_VIEW_TEST", "no activity for link: " + url);
                    }
                }
                return  true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Page-start events can repeat within one navigation, so the dialog is shown only
                // if it is not already visible. onPageFinished or an error callback dismisses it.
                if(!pd.isShowing())
                    pd.show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if(pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored, so a single
                // broken asset does not replace the whole page.
                if (!request.isForMainFrame()) {
                    return;
                }
                // Main-frame failures also run the four-argument overload, which does the same
                // flag, dialog and error-page steps first.
                onReceivedError(view, error.getErrorCode(), error.getDescription()
                        .toString(), request.getUrl().toString());

                Log.i("WEB_VIEW_TEST","error code 1:"+error);
                ploadFailFlag = true;

                // The no-connection dialog is offered only when a load was visibly in progress,
                // and noConShown keeps it to once.
                if (pd.isShowing()){
                    pd.dismiss();
                    if(!noConShown){
                        noConShown = true;
                        SidUtils.noConnectionDialogue(Settings2Activity.class,Settings2Activity.this,gFlag);
                    }
                }

                if(view != null) {
                    final String data = "<html><body><div align='center' >" + noInternetMsg + "\n</div></body>";
                    // Loading about:blank first clears the failed page before the message page,
                    // built from a string resource, is put in.
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
            }

            // The four-argument callback, which is also called directly from the request-based one
            // above. It has no main-frame filter of its own.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.i("WEB_VIEW_TEST","error code 2:"+errorCode);
                ploadFailFlag = true;

                if (pd.isShowing()){
                    pd.dismiss();

                    if(!noConShown){
                        noConShown = true;
                        SidUtils.noConnectionDialogue(Settings2Activity.class,Settings2Activity.this,gFlag);
                    }
                }

                if(view != null) {
                    final String data = "<html><body><div align='center' >" + noInternetMsg + "\n</div></body>";
                    view.loadUrl("about:blank");
                    view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
            }
        });
    }

    /**
     * A link counts as a service link only when its scheme, host and port all match targetUrl,
     * with scheme and host compared case-insensitively; a null url or base gives false.
     * Uri.getPort returns -1 when no port is written. So a link with an explicit :443, checked
     * against a base without a port, compares 443 with -1 and opens outside.
     */
    private boolean isServiceUrl(String url) {
        if (url == null || targetUrl == null) {
            return false;
        }
        Uri base = Uri.parse(targetUrl);
        Uri link = Uri.parse(url);
        return base.getScheme() != null && base.getHost() != null
                && base.getScheme().equalsIgnoreCase(link.getScheme())
                && base.getHost().equalsIgnoreCase(link.getHost())
                && base.getPort() == link.getPort();
    }

    @Override
    public void onBackPressed() {
        // When ploadFailFlag is set, back closes the activity instead of going back through the
        // pages loaded around the failure.
        if(settingsWebView.canGoBack()){ // if there is a URL behind current position
            if(ploadFailFlag == true){ // if current layout is error page
                super.onBackPressed();
            } else {
                settingsWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }


}
