/*
 * Sends the user's answer to a push notification to the server and reports the outcome. onCreate
 * reads "flag", "fcmMessage" and "tracerData" from the launching intent, maps the flag to a queue
 * code and, when online, runs AsyncTaskRunner with "code>tracerData". The task posts the parsed
 * data in the background. Back on the UI thread it sets the message text and the button label from
 * the reply. The button then either returns home or relaunches this activity with the same extras,
 * which sends the request again.
 */
package com.pelnonix.pelnonix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnonix.pelnonix.databinding.ActivityFcmConfirmsBinding;

import java.util.HashMap;

public class FcmConfirmsActivity extends AppCompatActivity implements View.OnClickListener  {

    private AppBarConfiguration appBarConfiguration;
    private ActivityFcmConfirmsBinding binding;
    // Data
    public Intent startIntent;
    String targetUrl;
    String endUrl;
    public boolean proceedFlag = false, isConnected = false;
    public String gFlag;
    public String fcmMessage;
    public String tracerData;
    public String msgOne;
    public String msgFine;
    public String msgFail;
    public String btnxClose;
    public String btnxRetry;
    public String moduleNotReady;
    public String noInternet;
    public String checkInternet;
    public TextView txtvMain;
    public Button btnMain;
    public String finalResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFcmConfirmsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.bar_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        startIntent = getIntent();
        gFlag = startIntent.getStringExtra("flag");
        fcmMessage = startIntent.getStringExtra("fcmMessage");
        tracerData = startIntent.getStringExtra("tracerData");
        txtvMain = findViewById( R.id.textview_fcb_confrims_message);
        btnMain = findViewById(R.id.button_fcm_confrims_close);
        btnMain.setOnClickListener(this);
        msgOne = getString(R.string.fcm_confirms_msg_one);
        msgFine = getString(R.string.fcm_confirms_msg_fine);
        msgFail = getString(R.string.fcm_confirms_msg_failed);
        btnxClose = getString(R.string.fcm_confirms_close);
        btnxRetry = getString(R.string.fcm_confirms_retry);
        moduleNotReady = getString(R.string.notice_module_not_ready);
        noInternet = getString(R.string.no_internet_try_again);
        checkInternet = getString(R.string.no_internet_try_again);
        isConnected = SidUtils.checkConnection(this);
        if (!isConnected) {
            Toast.makeText(FcmConfirmsActivity.this, checkInternet, Toast.LENGTH_LONG).show();
        }
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setBackground(null);
        // The settings item is selected before the listener is attached, so marking it does not
        // itself trigger navigation.
        bottomNavigationView.setSelectedItemId(R.id.bnmSettings);
        // Every branch ends by returning true, so the break paths and the return path behave
        // alike.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            if (!isConnected) {
                Toast.makeText(getBaseContext(), noInternet, Toast.LENGTH_LONG).show();
            }
            switch (item.getItemId()) {
                case R.id.bnmHome:
                    SidUtils.goActivityGeneric(getApplicationContext(),MainActivity2.class,"flag","start", isConnected);
                    break;
                case R.id.bnmPerson:
                    SidUtils.goActivityGeneric(getApplicationContext(),PreAuthActivity.class,"flag","showidcard-start", isConnected);
                    return true;
                case R.id.bnmSettings:
                    SidUtils.goActivityGeneric(getApplicationContext(),SettingsActivity.class,"flag","settings-start", isConnected);
                    break;
            }
            return true;
        });
        // Only the confirm and refuse flags set a queue code; any other flag leaves proceedFlagSid
        // at 0, and no request is sent. For example, flag "fcm-one-refuse" with tracerData "T1"
        // gives postData "D>T1".
        int proceedFlagSid = 0;
        String httpSidQueue = "";
        if (gFlag.equalsIgnoreCase("fcm-one-confirm")) {
            proceedFlagSid = 1;
            httpSidQueue = "C";
        } else  if (gFlag.equalsIgnoreCase("fcm-one-refuse")) {
            proceedFlagSid = 1;
            httpSidQueue = "D";
        }
        String postData = httpSidQueue + ">" + tracerData;
        if (isConnected) {
            if (proceedFlagSid != 0) {
                new AsyncTaskRunner().execute(postData);
            }
        } else {
            Toast.makeText(FcmConfirmsActivity.this, checkInternet, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, so the default branch handles every click.
        switch (v.getId()) {
            default:
                // onPostExecute sets the label to btnxClose or btnxRetry. Any label other than
                // "Close Now" starts a retry that relaunches with the original flag, message and
                // tracer data.
                if (btnMain.getText().toString().equalsIgnoreCase("Close Now")) {
                    SidUtils.goActivityGeneric(getApplicationContext(),MainActivity2.class,"flag","start", isConnected);
                } else {
                    SidUtils.firebaseReStartConfirms(this,FcmConfirmsActivity.class,"flag", gFlag, "fcmMessage", fcmMessage, "tracerData", tracerData, true);
                }
                break;
        }
    }
    /**
     * Runs the confirm-token POST off the UI thread, shows a dialog while it runs and turns the
     * reply into the screen state.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... jsonData) {
            String resultToDisplay = "";
            // onProgressUpdate is empty, so this text is never shown.
            publishProgress("Seeking SID Servers...");
            try {
                // jsonData[0] is the "code>tracerData" string, which
                // SidUtils.firebaseParsePostData turns into the form map. endUrl and targetUrl are
                // activity fields written here from the background thread.
                HashMap updateData = SidUtils.firebaseParsePostData(jsonData[0], FcmConfirmsActivity.this);
                endUrl = "/mobile/fcmhandler.php?confirm-token";
                targetUrl = SidUtils.parseUrlFull(endUrl);
                resultToDisplay = SidUtils.performPostCall(targetUrl, updateData);
                Log.d("Vision", "Confirms results: "  + resultToDisplay);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message takes the place of the reply and is judged like any other
                // reply; it may be null.
                resultToDisplay = e.getMessage();
            }
            return resultToDisplay;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(FcmConfirmsActivity.this,
                    "SID Notification",
                    "Please wait; this will take a few seconds...");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The literal comes first, so a null result compares false instead of throwing. Only
            // "1" shows the success text and close label; anything else offers retry.
            if("1".equalsIgnoreCase(result)) {
                txtvMain.setText(msgFine);
                btnMain.setText(btnxClose);
            } else {
                txtvMain.setText(msgFail);
                btnMain.setText(btnxRetry);
            }
        }

    }
}
