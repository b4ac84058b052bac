/*
 * Posts stored credentials and the data passed in by intent to one of two server endpoints, then
 * hands the reply to the next screen. onCreate reads the rcode and rdata extras, picks the
 * endpoint from rcode, loads saved preferences and, when a connection exists, clicks a hidden
 * button so onClick starts MyAsyncTask. The task's background step fills the shared fields
 * statusCode and responseBody, and onPostExecute reads them on the UI thread, toasts any HTTP
 * failure and always calls goBack with the reduced body.
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class GetDataActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText value;
	private ProgressBar pb;
	/**
	 * Filled in onCreate and sent as form parameters by getData.
	 */
	String sidx, uname, pword, xlang, uagent;
	String moduleNotReady, noInternet, checkInternet, plsWait;
	/**
	 * Static default, overwritten in onCreate with SidUtils.getAppVersion before any request and
	 * sent as the appversion parameter.
	 */
	static String appvCode = "1";
	public boolean isConnected = false;
	/**
	 * Written by getData on the background thread and read by onPostExecute; it ends as either the
	 * server text or the marker none.
	 */
	String responseBody = "";
	/**
	 * Stays 0 if getResponseCode throws, which onPostExecute treats as the no-internet case.
	 */
	int statusCode = 0;
	String choiceURL = "";
	String endUrl, targetUrl;
	
	String rcode = "";
	String rdata = "";
	
	// ----------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_data);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// ----------------------------------------------------------------------
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		Intent myIntent = getIntent();
		// The rcode extra must be present, since equalsIgnoreCase is called on it below and goBack
		// reads it too.
		rcode = myIntent.getStringExtra("rcode");
		rdata = myIntent.getStringExtra("rdata");
		
		// sms-verified posts to AppRegPhone.php; every other rcode posts to getData.php.
		if ( rcode.equalsIgnoreCase("sms-verified")) {
			endUrl = "/mobile/AppRegPhone.php";
		} else {
			endUrl = "/mobile/getData.php";
		}
		
		targetUrl = SidUtils.parseUrlFull(endUrl);
		choiceURL = targetUrl;

		uname = SidUtils.getSharePrefs("userNameKEY", GetDataActivity.this);
		pword = SidUtils.getSharePrefs("appPasswordKEY", GetDataActivity.this);
		xlang = SidUtils.getSharePrefs("xlangKEY", GetDataActivity.this);
		sidx = SidUtils.getSharePrefs("appSidKEY", getApplicationContext());
		uagent = SidUtils.generateUserAgentKey();
		appvCode = SidUtils.getAppVersion(GetDataActivity.this);
		moduleNotReady = getString(R.string.notice_module_not_ready);
		noInternet = getString(R.string.no_internet_try_again);
		checkInternet = getString(R.string.no_internet_try_again);
		plsWait = getString(R.string.mtxt_please_wait);
		value = findViewById(R.id.editText1);
		// The edit text is hidden but holds rdata, so onClick can refuse an empty payload.
		value.setText(rdata);  // show the passed data
		Button start = findViewById(R.id.button1);  // invisible button
		pb = findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		start.setOnClickListener(this);
		TextView websys = findViewById(R.id.textView1);
		value.setVisibility(View.GONE);
		start.setVisibility(View.INVISIBLE);
		isConnected = SidUtils.checkConnection(GetDataActivity.this);
		if (isConnected) {
			// performClick runs onClick at once, so the request starts with no user input;
			// offline, no request is made and the screen stays on the message.
			start.performClick();
		} else {
			Toast.makeText(this, checkInternet, Toast.LENGTH_LONG).show();
			websys.setText(checkInternet);
		}
	}
	// ----------------------------------------------------------------------
	@Override
	public void onClick(View view) {
		// An absent or empty rdata stops here, before the progress bar is shown or any request is
		// made.
		if (value.getText().toString().length() < 1) {
			Toast.makeText(GetDataActivity.this, "Data appear empty, restart again", Toast.LENGTH_LONG).show();
			return;
		}
		
		pb.setVisibility(View.VISIBLE);
		// doInBackground ignores this argument; getData posts the fields instead.
		new MyAsyncTask().execute(value.getText().toString());
	}
	// ------------------------------------------------------------------
	public void goBack( String flag, String xdata) {
		Intent contSelect;
		if ( flag.equalsIgnoreCase("sms-verified")) {
			contSelect = new Intent(this, RegSmsVerifyActivity.class);
		} else if (flag.equalsIgnoreCase("xchecking")) {
			contSelect = new Intent(this, MainActivity2.class);
		} else {
			contSelect = new Intent(this, MainActivity2.class);
		}
		// The flag extra carries the rcode field, not the flag argument; the xchecking branch and
		// the default branch both open MainActivity2.
		contSelect.putExtra("flag", rcode);
		contSelect.putExtra("xdata", xdata);
		startActivity(contSelect);
	}
	// -------------------------------------------------------------------------------
	private class MyAsyncTask extends AsyncTask<String, Integer, Double> {
		@Override
		protected Double doInBackground(String... params) {
			try {
				// The returned string is not used; the result travels through responseBody and
				// statusCode. An IOException is only logged, leaving those fields as set so far.
				getData();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			pb.setVisibility(View.GONE);
			// Example: 408 gives the timeout message, 503 the unavailable message, and anything
			// else, including the 0 left by a failed getResponseCode, the no-internet message;
			// each resets responseBody to none.
			if (statusCode != HttpURLConnection.HTTP_OK) {
				if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
					responseBody = "none";
					String errorMessage = getString(R.string.error_request_timed_out);
					Toast.makeText(GetDataActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				} else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
					responseBody = "none";
					String errorMessage = getString(R.string.error_service_unavailable);
					Toast.makeText(GetDataActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				} else {
					responseBody = "none";
					String errorMessage = getString(R.string.error_no_internet_access);
					Toast.makeText(GetDataActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				}

			}

			// Runs for success and failure alike, so the next screen always gets either the reply
			// or none.
			goBack(rcode, responseBody);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pb.setProgress(values[0]);
		}


		public String getData() throws IOException {
			URL url = new URL(choiceURL);
			HttpURLConnection con = (HttpsURLConnection) url.openConnection();

			// Seven seconds bound only the connection setup; no read timeout is set here.
			con.setConnectTimeout(7000);
			con.setRequestMethod("POST");

			// ************************************************************
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("uname", uname)
					.appendQueryParameter("pword", pword)
					.appendQueryParameter("xlang", xlang)
					.appendQueryParameter("uagent", uagent)
					.appendQueryParameter("rcode", rcode)
					.appendQueryParameter("rdata", rdata)
					.appendQueryParameter("sidx", sidx)
					.appendQueryParameter("appversion", appvCode);
			// Uri.Builder percent-encodes each value, giving a form body of the shape
			// uname=...&pword=... in the order appended.
			String query = builder.build().getEncodedQuery();
			// Output stream or get the connection and set the request type
			con.setDoOutput(true);
			// Opening the output stream starts the request, so the method and doOutput must
			// already be set.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			try {
				wr.writeBytes(query);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			wr.flush();
			wr.close();

			int responseCode = 0;
			try {
				responseCode = con.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			statusCode = responseCode;  // before the body, whose stream throws on an error status

			BufferedReader in = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			// readLine drops line breaks, so a multi-line reply is joined into one line before
			// trimming.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			// ----------------------------------

			responseBody = response.toString();
			responseBody = responseBody.trim();

			if (statusCode != HttpURLConnection.HTTP_OK) {
				responseBody = "none";
			}

			// A body starting with Error: is shown with the app prefix and then replaced by none.
			if (responseBody.startsWith("Error: ")) {
				// toasts must be shown from the UI thread
				final String errorMessage = "PelnoNix: " + responseBody;
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show());
				responseBody = "none";
			}

			// Final filter: a reply equal to none in any case, empty, or without a '#' becomes
			// none; for example abc#def passes while OK does not.
			if (responseBody.equalsIgnoreCase("NONE")) {
				responseBody = "none";
			} else if (responseBody.equalsIgnoreCase("")) {
				responseBody = "none";
			} else if (responseBody == null) {
				responseBody = "none";
			} else if (!(responseBody.contains("#"))) {
				responseBody = "none";
			}

			return (responseBody);
		}
	}
}
