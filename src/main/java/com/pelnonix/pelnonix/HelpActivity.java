/*
 * Shows the server help page in a WebView whose scripts can reach the JavaScriptInterface bridge
 * as Android. Links with the same scheme and host stay in the WebView and others go to external
 * apps, while a progress dialog covers each page load. A main-frame load error sets ploadFailFlag,
 * shows the no-connection dialog at most once and replaces the page with an inline message.
 * onBackPressed reads that flag to choose between web history and leaving the activity.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HelpActivity extends AppCompatActivity {

	private WebView myWebView;

	String plsWait, processMSG;

	/**
	 * Set by either error callback and never cleared, so after one failed load Back always leaves
	 * the activity.
	 */
	public boolean ploadFailFlag = false;
	/**
	 * Keeps the no-connection dialog to one showing per activity instance, however many errors
	 * arrive.
	 */
	public boolean noConShown = false;
	public boolean proceedFlag = false;
	String endUrl, targetUrl;
	/**
	 * Passed on to noConnectionDialogue when a load fails.
	 */
	String gFlag = "";  // global flag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setLogo(R.drawable.bar_logo_round);

		getSupportActionBar().setDisplayUseLogoEnabled(true);

		BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
		bottomNavigationView.setBackground(null);
		// ---------------------------
		bottomNavigationView.setSelectedItemId(R.id.bnmSettings);
		bottomNavigationView.setOnItemSelectedListener(item -> {
			switch (item.getItemId()) {
				case R.id.bnmHome:
					SidUtils.goActivityGeneric(getApplicationContext(), MainActivity2.class, "flag", "start", true);
					return true;

				case R.id.bnmPerson:
					SidUtils.goActivityGeneric(getApplicationContext(), PreAuthActivity.class, "flag", "showidcard-start", true);
					return true;

			}
			return true;
		});

		Intent myIntent = getIntent();
		gFlag = myIntent.getStringExtra("flag");
		// The flag extra must be present, since equalsIgnoreCase is called on it.
		if (gFlag.equalsIgnoreCase("start")) {
			proceedFlag = true;
		}

		plsWait = getString(R.string.mtxt_please_wait);
		processMSG = getString(R.string.mtxt_processing);
		Toast.makeText(getBaseContext(), processMSG, Toast.LENGTH_LONG).show();

		// Shared by the page callbacks: shown when a page starts, dismissed when it finishes or
		// fails.
		final ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setMessage(getString(R.string.please_wait));

		myWebView = findViewById(R.id.sidHelpWebView);
		// Page scripts call the bridge as Android.methodName(...); the bridge gets this activity
		// as its context.
		myWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		myWebView.clearCache(true);

		myWebView.getSettings().setJavaScriptEnabled(true);
		endUrl = "/mobile/help?help-psn";
		targetUrl = SidUtils.parseUrlFull(endUrl);
		myWebView.loadUrl(targetUrl);
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL stops the WebView navigating on its own; same-site
				// links are loaded here and the rest go to any app handling ACTION_VIEW, or are
				// only logged if none does.
				if (isAppHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.i("WEB_VIEW_TEST", "no handler for: " + url);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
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
			public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
				// Failed images, scripts and other subresources are ignored; only the page itself
				// counts.
				if (!req.isForMainFrame()) {
					return;
				}
				// Redirect to deprecated method, so you can use deprecated method.
				onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
				Log.i("WEB_VIEW_TEST", "rerr code:" + rerr);
				ploadFailFlag = true;   // set flag error encountered
				// The dialog is raised only if the progress dialog was still up, that is when the
				// failure ended an active load.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
					if (!noConShown) {   // set to true once the no Internet dialog is shown
						noConShown = true;
						SidUtils.noConnectionDialogue(HelpActivity.class, HelpActivity.this, gFlag);
					}
				}

				if (view != null) {
					String html = "<html><body><div align='center' >" + getString(R.string.no_internet_try_again) + "\n</div></body>";
					// Blanking first drops the failed page before the message HTML is loaded in
					// its place.
					view.loadUrl("about:blank");
					view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				}
			}

			// WebView calls this form directly on API levels before 23, and the newer overload
			// above forwards to it.
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ploadFailFlag = true;   // set flag error encountered
				if (progressBar.isShowing()) {
					progressBar.dismiss();
					if (!noConShown) {   // set to true once the no Internet dialog is shown
						noConShown = true;
						SidUtils.noConnectionDialogue(HelpActivity.class, HelpActivity.this, gFlag);
					}
				}

				if (view != null) {
					String html = "<html><body><div align='center' >" + getString(R.string.no_internet_try_again) + "\n</div></body>";
					view.loadUrl("about:blank");
					view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				}
			}
		});
	}   //end oncreate

	private boolean isAppHost(String url) {
		Uri base = Uri.parse(targetUrl);
		Uri dest = Uri.parse(url);
		// Scheme and host must both match targetUrl, ignoring case; an http link to the host of an
		// https help page counts as external, and a URL with no host never matches.
		return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
				&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme());
	}

	@Override
	public void onBackPressed() {
		if (myWebView.canGoBack()) {
			// After any load error Back closes the activity even when the WebView has history.
			if (ploadFailFlag) {
				super.onBackPressed();
			} else {
				myWebView.goBack();
			}
		} else {
			super.onBackPressed();
		}
	}
	// -------------------------------------------------------------------------------

}
