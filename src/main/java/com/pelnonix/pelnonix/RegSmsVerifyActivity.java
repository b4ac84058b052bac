/*
 * Checks the registered phone number by matching an SMS code against the code stored in shared
 * preferences under "smsCodeKEY". The "flag" extra chooses the path. With "start", it starts the
 * Play Services SMS Retriever, binds a listener on SMSBroadcastReceiver and runs a 40-second
 * countdown; if no match has come when the countdown ends, manual entry is shown. With
 * "sms-verified", it sends the user on to MainActivity2 in a fresh task. A match, either from a
 * received SMS or from goManualConfirm, goes to repostSuccess, which starts GetDataActivity with
 * "rcode" set to "sms-verified".
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class RegSmsVerifyActivity extends AppCompatActivity {

    /**
     * Static, so the values outlive this instance. isRegVerificationOn is set only in onCreate
     * from the flag, and newListenerFlag records whether the SMS Retriever could start.
     */
    public static boolean isRegVerificationOn, newListenerFlag;

    String msgHeaderOne, msgHeaderTwo, msgMainTwo, msgMainOne;
    String moduleNotReady, plsWait, gFlag;
    String phoneNumber, noInternet, checkInternet, gData;
    private TextView mainHeader, mainNotices;
    private EditText mainEdit;
    private Button btnMain;
    private ProgressBar mainProgBar;

    /**
     * gSmsCode holds the expected code and is loaded from preferences on the start path. smsCode
     * holds the code read from an SMS or typed in. gMoreData copies it on a match.
     */
    String gSmsCode = "none", smsCode = "xnone", gMoreData = "none";
    /**
     * Set only by the SMS listener on a match. The countdown's onFinish reads it to decide whether
     * to show manual entry.
     */
    boolean gSuccessFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_sms_verify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        moduleNotReady = getString(R.string.notice_module_not_ready);

        noInternet = getString(R.string.no_internet_try_again);
        checkInternet = getString(R.string.no_internet_try_again);
        plsWait = getString(R.string.mtxt_please_wait);

        // Stored phone number
        phoneNumber = SidUtils.getSharePrefs("phoneNumberKEY",this);
        msgHeaderOne = getString(R.string.reg_sms_verify_header_one);
        msgMainOne = getString(R.string.reg_sms_verify_msg_one);
        msgHeaderTwo = getString(R.string.reg_sms_verify_header_two);
        msgMainTwo = getString(R.string.reg_sms_verify_msg_two);

        // Headers
        mainHeader = findViewById(R.id.regSmsvTextHeader);
        mainNotices = findViewById(R.id.regSmsvTextMSG);
        mainEdit = findViewById(R.id.regSmsvEditText1);
        mainProgBar = findViewById(R.id.regSmsvProgressBar);
        btnMain = findViewById(R.id.regSmsvButton);

        // At first only the header and notice are shown. The entry field and button stay hidden
        // (INVISIBLE keeps their space) until the countdown ends without an SMS match.
        mainProgBar.setVisibility(View.GONE);
        mainEdit.setVisibility(View.INVISIBLE);
        btnMain.setVisibility(View.INVISIBLE);

        mainHeader.setText(msgHeaderOne);
        mainNotices.setText(msgMainOne);


        // Where did the call come from
        Intent intentCaller = getIntent();
        gFlag = intentCaller.getStringExtra("flag");
        if(gFlag.equalsIgnoreCase("start")){
            isRegVerificationOn = true;
        }
        else if(gFlag.equalsIgnoreCase("sms-verified"))
        {
            isRegVerificationOn = false;
            gData = intentCaller.getStringExtra("xdata");
            Intent intentNext = new Intent(this, MainActivity2.class);
            if (gData.equalsIgnoreCase("fine")) {
                intentNext.putExtra("flag", "after-reg");
            }
            else{
                intentNext.putExtra("flag", "after-reg");
            }

            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
            // back from MainActivity2 cannot return into registration.
            intentNext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentNext);
        }
        else {
            isRegVerificationOn = false;
            String msgTemp = "Uknown call!";
            Toast toaster = Toast.makeText(this, msgTemp, Toast.LENGTH_LONG);
            toaster.show();
        }


        if(isRegVerificationOn){
            // Flow
            gSmsCode = SidUtils.getSharePrefs("smsCodeKEY",this);
            // Start the SMS Retriever; the task succeeds if listening could be started
            // and fails otherwise.
            Task<Void> task = SmsRetriever.getClient(this /* context */).startSmsRetriever();
            // The success and failure listeners only set newListenerFlag and show a toast.
            // Verification still relies on the bound listener and the countdown below.
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    newListenerFlag = true;
                    String strTemp = getString(R.string.reg_sms_verify_listener_active);
                    Toast toaster = Toast.makeText(RegSmsVerifyActivity.this, strTemp ,Toast.LENGTH_LONG);
                    toaster.show();
                }
            });
            task.addOnFailureListener(new OnFailureListener(){
                @Override
                public void onFailure(Exception e) {
                    newListenerFlag = false;
                    String strTemp = getString(R.string.reg_sms_verify_listener_inactive);
                    Toast toaster = Toast.makeText(RegSmsVerifyActivity.this, strTemp ,Toast.LENGTH_LONG);
                    toaster.show();
                }
            });

            // Function to do things with text captured
            SMSBroadcastReceiver.bindListener(new SmsListener() {
                // Example: for "Your code is here 4821 now", splitting on single spaces gives
                // parts[4] = "4821". Consecutive spaces produce empty entries that still count as
                // words, and fewer than five words gives "x_none".
                @Override
                public void messageReceived(String messageText) {
                    String strTemp;
                    // The code is the fifth space-separated word of the message
                    if(messageText.contains(" ")){
                        String[] parts = messageText.split(" ");
                        smsCode = parts.length > 4 ? parts[4] : "x_none";
                    }
                    else{
                        smsCode = "x_none";
                    }

                    strTemp = getString(R.string.reg_sms_verify_sms_received) + smsCode + "d: "+ gSmsCode;
                    Toast toaster = Toast.makeText(RegSmsVerifyActivity.this, strTemp ,Toast.LENGTH_LONG);
                    toaster.show();

                    // The comparison ignores case. On a match, the flow moves on through
                    // repostSuccess.
                    if(gSmsCode.equalsIgnoreCase(smsCode)){
                        gSuccessFlag = true;
                        gMoreData = smsCode;
                        // back to the flow
                        repostSuccess(gMoreData);
                    }
                }
            });

            // Visual Cue Timer
            long numMillis = 40000;
            // Ticks every second for 40 000 ms. Each tick writes the seconds left after the notice
            // using integer division, so 25 400 ms left shows 25.
            new CountDownTimer(numMillis,1000){
                public void onTick(long millisUntilFinished){
                    mainNotices.setText(msgMainOne + " " + (millisUntilFinished/1000));
                    mainProgBar.setVisibility(View.VISIBLE);
                }
                public void onFinish(){
                    // Timer done
                    mainProgBar.setVisibility(View.INVISIBLE);
                    // onFinish runs even after an SMS match, and in that case it changes nothing
                    // but the progress bar.
                    if(gSuccessFlag){
                        // OK
                    }
                    else{
                        // Show manual code entry
                        mainProgBar.setVisibility(View.GONE);
                        mainEdit.setVisibility(View.VISIBLE);
                        btnMain.setVisibility(View.VISIBLE);
                        mainHeader.setText(msgHeaderTwo);
                        mainNotices.setText(msgMainTwo);
                    }

                }
            }.start();
        }


    }

    /**
     * The (View) signature fits an XML onClick handler. Input that is exactly one space, or
     * shorter than 4 characters, is rejected: "" and "482" fail, while "4821" goes on to a
     * case-insensitive comparison with gSmsCode.
     */
    public void goManualConfirm(View view){
        String strTemp,inputValue;
        int strLength;
        inputValue = mainEdit.getText().toString();
        if(inputValue.equalsIgnoreCase(" ")){
            strTemp = getString(R.string.reg_sms_verify_sms_invalid);
            Toast toaster = Toast.makeText(this, strTemp ,Toast.LENGTH_LONG);
            toaster.show();
        }
        else{
            strLength = inputValue.length();
            if(strLength < 4){
                strTemp = getString(R.string.reg_sms_verify_sms_invalid);
                Toast toaster = Toast.makeText(this, strTemp ,Toast.LENGTH_LONG);
                toaster.show();
            }
            else{
                if(gSmsCode.equalsIgnoreCase(inputValue)){
                    smsCode = inputValue;
                    gMoreData = inputValue;
                    // back to the flow
                    repostSuccess(gMoreData);
                }
                else{
                    strTemp = getString(R.string.reg_sms_verify_sms_mismatch);
                    Toast toaster = Toast.makeText(this, strTemp ,Toast.LENGTH_LONG);
                    toaster.show();
                }
            }
        }
    }

    // methods reused for flow
    public void repostSuccess(String dataCode){
        // Go to GetDataActivity and pass on the verified SMS code
        Intent intentNext = new Intent(this, GetDataActivity.class);

        // put Strings in the Intent to be used in the GetDataActivity
        intentNext.putExtra("rcode", "sms-verified");
        // Sends the smsCode field. Both match paths set it to the matched value before calling
        // this method.
        intentNext.putExtra("rdata", smsCode);
        // next step

        intentNext.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // NO_HISTORY keeps GetDataActivity out of the back stack once the user leaves it.
        startActivity(intentNext);

    }

    /**
     * Example: msgCode "timeout" gives the flag "sms-verify-failure#timeout", with '#' separating
     * the fixed prefix from the passed detail.
     */
    public void goDisplayCentral(String msgCode){
        // Format - common string between class
        String finalDisplay = "sms-verify-failure#" + msgCode;

        Intent intentDisplay = new Intent(this,DisplayCentralActivity.class);
        // put Strings in the Intent to be used in the DisplayCentralActivity
        intentDisplay.putExtra("flag", finalDisplay);
        // next step

        intentDisplay.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intentDisplay);

    }
}
