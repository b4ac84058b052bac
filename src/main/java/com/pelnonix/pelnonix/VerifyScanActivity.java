/*
 * Scans a QR code and, when its text is the server's verify.php address, opens it in a web view by
 * posting the stored user name, password, device language and user-agent key. onCreate wires the
 * web view client and buttons, then starts the scanner at once. onActivityResult hands scanned
 * text to processScanData, which checks it with isVerifyUrl. Any other text shows the rescan
 * panel, whose buttons rescan or return to MainActivity2. Page loads show a progress dialog, and
 * main-frame load errors swap in an inline no-internet page.
 */
package com.pelnonix.pelnonix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pelnonix.pelnonix.databinding.ActivityVerifyScanBinding;

public class VerifyScanActivity extends AppCompatActivity {
	/**
	 * Set only when the launching intent's flag is "start"; this class only sets it and never
	 * reads it.
	 */
	public boolean proceedFlag = false;
	public boolean ploadFailFlag = false;
	/**
	 * Keeps the no-connection dialog to one showing per activity instance, even when several
	 * errors arrive.
	 */
	public boolean noConShown = false;
	private AppBarConfiguration appBarConfiguration;
	private ActivityVerifyScanBinding binding;
	WebView scanResWebView;
	Button tryAgain,closeNow;
	RelativeLayout reScanLayout;
	String gFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityVerifyScanBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		setSupportActionBar(binding.toolbar);

		scanResWebView = binding.getRoot().findViewById(R.id.webView_verify_scan);
		reScanLayout = binding.getRoot().findViewById(R.id.rl_verify_scan_container);
		tryAgain = binding.getRoot().findViewById(R.id.vt_verify_btn_scan);
		closeNow = binding.getRoot().findViewById(R.id.vt_verify_btn_close);
		
		// The flag is also handed on to the no-connection dialog together with HelpActivity.
		gFlag = getIntent().getStringExtra("flag");
		if(gFlag.equalsIgnoreCase("start")){
			proceedFlag = true;
		}
		final ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setMessage(getString(R.string.please_wait));
		
		scanResWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return SidUtils.openLink(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The guard stops a second show when a redirect or new load starts while the
				// dialog is already up.
				if(!progressBar.isShowing()){
					progressBar.show();
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(progressBar.isShowing()){
					progressBar.dismiss();
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ploadFailFlag = true;
				if(progressBar.isShowing()){
					progressBar.dismiss();
					// The dialog opens only if the progress dialog was still showing, so an error
					// after the page finished replaces the page but opens no dialog.
					if(!noConShown){
						noConShown = true;
						SidUtils.noConnectionDialogue(HelpActivity.class, VerifyScanActivity.this, gFlag);
					}
				}
				if(view != null){
					String simpleHtml = "<html>" +
							"<body>" +"<div align='center' >" +
							getString(R.string.no_internet_try_again) +"\n"+
							"</div>" +"</body>";
					// Loading a blank page first clears the failed page, then the message is
					// loaded as inline HTML with no base URL.
					view.loadUrl("about:blank");
					view.loadDataWithBaseURL(null, simpleHtml,
							"text/html", "UTF-8", null);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
				// Errors from images, scripts and other sub-resources are ignored, so a single
				// missing asset does not replace the whole page.
				if (!req.isForMainFrame()) {
					return;
				}
				// Redirect to the deprecated overload
				onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
				Log.i("WEB_VIEW_TEST", "rerr code:"+rerr);
				ploadFailFlag = true;
				if(progressBar.isShowing()){
					progressBar.dismiss();
					// show connection dialogue
					if (!noConShown){
						noConShown = true;
						SidUtils.noConnectionDialogue(HelpActivity.class, VerifyScanActivity.this, gFlag);
					}
				}
				if(view != null) {
					String simpleHtml = "<html>" +
							"<body>" +"<div align='center' >" +
							getString(R.string.no_internet_try_again) +"\n"+
							"</div>" +"</body>";
					view.loadUrl("about:blank");
					view.loadDataWithBaseURL(null, simpleHtml,
							"text/html", "UTF-8", null);
				}
			}
		});
		
		tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				barCodeScanner();
			}
		});
		closeNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SidUtils.goActivityGeneric(getApplicationContext(), MainActivity2.class,"flag","start", true);
			}
		});
		// The scanner opens as soon as the screen is built, so the user lands in the camera view
		// rather than on the empty web view.
		barCodeScanner();
	}
	
	public void barCodeScanner(){
		IntentIntegrator integrator = new IntentIntegrator(VerifyScanActivity.this);
		// Orientation is locked and verifyCapture is set as the capture screen; initiateScan
		// starts it, and the result comes back through onActivityResult.
		integrator.setPrompt("For Flash, use Volume-Up Key");
		integrator.setBeepEnabled(true);
		integrator.setOrientationLocked(true);
		integrator.setCaptureActivity(verifyCapture.class);
		integrator.initiateScan();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		// A cancelled scan gives null contents, so nothing changes and the current panel stays as
		// it is.
		if(result.getContents() != null)
		{
			//process web scanned data
			processScanData(result.getContents());
		}
		
	}
	
	//process web verify data
	public boolean processScanData(String scanText){
		// The whole text is lowercased before checking and posting, so the URL actually loaded is
		// the lowercase form. Both a short and a full base address are accepted.
		String scannedInput = scanText.toLowerCase();
		String baseScanUrl = SidUtils.baseUrlCoKeShort+"/verify.php";
		String baseScanUrlFull = SidUtils.parseUrlFull("/verify.php");
		if((isVerifyUrl(scannedInput, baseScanUrl)) || (isVerifyUrl(scannedInput, baseScanUrlFull))){
			scanResWebView.setVerticalScrollBarEnabled(true);
			// Enable javascript interfaces
			scanResWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
			scanResWebView.getSettings().setAllowFileAccess(true);
			scanResWebView.clearCache(true);
			scanResWebView.getSettings().setJavaScriptEnabled(true);
			scanResWebView.setVisibility(View.VISIBLE);
			reScanLayout.setVisibility(View.GONE);
			String userName = SidUtils.getSharePrefs("userNameKEY", this);
			String userPass = SidUtils.getSharePrefs("appPasswordKEY", this);
			String userLanguage = SidUtils.getDeviceLanguage();
			String userAgent = SidUtils.generateUserAgentKey();
			// The form carries xsidn set to "none" where a SID number would go; postUrl sends it
			// as the body of a POST to the scanned address.
			byte[] fullLoadForm = SidUtils.postForm("uname", userName, "pword", userPass, "xlang", userLanguage, "uagent", userAgent, "xsidn", "none");
			scanResWebView.postUrl(scannedInput, fullLoadForm);
			return true;
		}else{
			Toast.makeText(getApplicationContext(), "Sorry, Invalid data found. Try again", Toast.LENGTH_LONG).show();
			reScanLayout.setVisibility(View.VISIBLE);
			scanResWebView.setVisibility(View.GONE);
			return false;
		}
	}
	
	/**
	 * Compares scheme, authority and path exactly, after lowercasing the expected value. A query
	 * or fragment on the scanned URL is not part of the path, so it does not stop a match.
	 * Example: expected host/verify.php has no scheme, so the scanned scheme must be https, and
	 * the value splits at the first slash into authority host and path /verify.php. An expected
	 * value with no slash needs an empty path.
	 */
	private static boolean isVerifyUrl(String scanned, String expected) {
		if (scanned == null || expected == null) {
			return false;
		}
		Uri uri = Uri.parse(scanned);
		String scheme = uri.getScheme();
		String authority = uri.getEncodedAuthority();
		String path = uri.getEncodedPath();
		// Text without an authority, such as a bare word, fails here.
		if (authority == null || path == null) {
			return false;
		}
		String target = expected.toLowerCase();
		int schemeEnd = target.indexOf("://");
		if (schemeEnd >= 0) {
			if (!target.substring(0, schemeEnd).equals(scheme)) {
				return false;
			}
			target = target.substring(schemeEnd + 3);
		} else if (!"https".equals(scheme)) {
			return false;
		}
		int slash = target.indexOf('/');
		String targetAuthority = slash >= 0 ? target.substring(0, slash) : target;
		String targetPath = slash >= 0 ? target.substring(slash) : "";
		return authority.equals(targetAuthority) && path.equals(targetPath);
	}
	
	@Override
	public void onBackPressed() {
		// Back returns to MainActivity2 with flag "start" rather than taking the default finish.
		SidUtils.goActivityGeneric(getApplicationContext(), MainActivity2.class,"flag","start", true);
	}
	
}
