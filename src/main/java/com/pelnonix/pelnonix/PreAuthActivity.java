/*
 * Gates a requested action behind biometrics or the app password, then starts the screen named by
 * the launch intent's flag. onCreate reads the flag into xparty along with the xrepeat marker. It
 * shows a BiometricPrompt when SidUtils.checkBiometrics allows it, and otherwise opens the
 * password dialog in validateUser. A successful biometric goes to bioPassUser, which routes on the
 * flag much as validateUser does after a correct password. Each failure path relaunches this
 * activity with xrepeat set to yes or biofail and carries the original extras forward in a
 * prevExtras bundle, so the FCM confirm and refuse flows keep their message and tracer data across
 * retries.
 */
package com.pelnonix.pelnonix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreAuthActivity extends AppCompatActivity {

    /**
     * Compared as a string with the dialog input; onCreate replaces this default with the password
     * kept in shared preferences.
     */
    String storedPassword = "none";
    /**
     * Holds the action flag; onCreate overwrites this default with the intent's flag extra, and
     * both routing methods branch on this field.
     */
    String xparty = "edit";
    /**
     * Set by the relaunches in this class to one of three values: no on a first launch, yes after
     * a wrong password, biofail after a biometric error or cancel.
     */
    String xrepeat = "no";
    /**
     * Only one of these is set per launch: CurrExtras holds this launch's extras when xrepeat is
     * no, otherwise prevExtras holds the bundle carried from the previous instance.
     */
    Bundle CurrExtras, prevExtras;
    String plsWait, processMSG;
    Intent postIntent;
    /**
     * xbioFine becomes true only in onAuthenticationSucceeded; xbioCancelled records a tap on the
     * negative button.
     */
    Boolean xbioFine, xbioCancelled;
    /**
     * Runs the BiometricPrompt callbacks off the main thread and is shut down in onDestroy.
     */
    ExecutorService newExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_auth);
        // Both start false, so each callback only needs to set the value that changes.
        xbioFine = xbioCancelled = false;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        postIntent = getIntent();
        xparty = postIntent.getStringExtra("flag");
        Bundle extras = getIntent().getExtras();
        // A missing xrepeat means a first launch, so the default no sends the extras into
        // CurrExtras below.
        xrepeat = extras.getString("xrepeat","no");
        // For example, a wrong-password relaunch carries xrepeat yes, so prevExtras is read from
        // the intent and CurrExtras stays null.
        if (xrepeat.equalsIgnoreCase("biofail") || xrepeat.equalsIgnoreCase("yes")) {
            prevExtras = postIntent.getBundleExtra("prevExtras");  // retrieve the previous extras, the pendingIntent fcm extras
        } else {
            CurrExtras = extras;
        }
        // Read once per launch; each retry is a new instance and reads it again.
        storedPassword = SidUtils.getSharePrefs("appPasswordKEY", this);
        plsWait = getString(R.string.mtxt_please_wait);
        processMSG = getString(R.string.mtxt_processing);


        // Biometrics
        newExecutor = Executors.newSingleThreadExecutor();
        // The callbacks run on newExecutor, so they are not on the UI thread when they call
        // bioPassUser.
        final BiometricPrompt myBiometricPrompt = new BiometricPrompt(PreAuthActivity.this, newExecutor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.d("ContentValues", "Robin, Biometrics error: " + errString);
                // The negative button and every other error both end in bioPassUser with false,
                // which relaunches with biofail and so shows the password dialog.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    xbioCancelled = true;  // xbioFine is already false by default
                } else {
                    xbioFine = false;
                    Log.d("ContentValues", "Robin, An unrecoverable error occurred");
                }
                bioPassUser(xparty, false);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                xbioFine = true; // xbioCancelled is already false by default
                bioPassUser(xparty, xbioFine);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                xbioFine = false;
            }
        });

        // Display the BIO Authentication dialog.
        if (SidUtils.checkBiometrics(this))  {
            if (xrepeat.equalsIgnoreCase("biofail")) {  // if the last authentication fails or is pressed-cancel, then inform user instead of retrying to PROMPT bio. This stops continuous repeat if looping error/cancel
                validateUser(xparty);
            } else {
                // Tapping this negative button is what reaches onAuthenticationError with
                // ERROR_NEGATIVE_BUTTON.
                myBiometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                        .setTitle("PelnoNix")
                        .setSubtitle("Biometric Authentication")
                        .setDescription("You can also use biometrics to aunthenticate instead of the app password")
                        .setNegativeButtonText("Use App Password")
                        .build());
            }
        } else {
            validateUser(xparty); // if bio not suported upfront [false], then call validateUser() to check for password.
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the executor's thread from outliving the activity.
        newExecutor.shutdown();
    }

    /**
     * Shows a password dialog; on OK it either routes to the flag's screen or relaunches this
     * activity for another try, and on Cancel it returns to MainActivity2. The branch is picked
     * from the xparty field.
     */
    public void validateUser (String party) {
        String mtxtBioUserAuth = getString(R.string.mtxt_user_authorization);
        String mtxtEnterPassword = getString(R.string.mtxt_enter_password);
        String mtxtWrongPassword = getString(R.string.mtxt_wrong_password);
        String mtxtWrongPasswordHelp = getString(R.string.mtxt_wrong_password_get_help);
        String mtxtOK = getString(R.string.mtxt_btn_accept);
        String mtxtCancel = getString(R.string.mtxt_btn_cancel);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(mtxtBioUserAuth);
        if (xrepeat.equalsIgnoreCase("yes")) { // the user has just entered a wrong password
            alert.setMessage(mtxtWrongPasswordHelp);
        } else {
            alert.setMessage(mtxtEnterPassword);
        }

        final EditText input = new EditText(this);
        // Numeric input whose text is masked as a password.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        alert.setView(input);
        alert.setPositiveButton(mtxtOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String xuserEntered = input.getText().toString();
                // Exact, case-sensitive comparison with the stored password.
                if (xuserEntered.equals(storedPassword)) {
                    if (xparty.equalsIgnoreCase("checkin-start")) {
                        Toast.makeText(getBaseContext(), processMSG, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getBaseContext(), CheckinActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("checkin-start-qr")) {
                        Intent intent = new Intent(getBaseContext(), ScannedBarcodeActivity.class);
                        // NO_HISTORY keeps the scanner out of the back stack once the user leaves
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("checkout-start")) {
                        // checkout-start only shows a toast and starts nothing; help below does
                        // the same, and sendid-start does nothing, so in each case the user stays
                        // on this activity.
                        Toast.makeText(getBaseContext(), processMSG, Toast.LENGTH_LONG).show();

                    } else if (xparty.equalsIgnoreCase("sendid-start")) {
                        // no action for this flag

                    } else if (xparty.equalsIgnoreCase("showidcard-start")) {
                        Intent intent = new Intent(getBaseContext(), ShowIdActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("showmyqrcode-start")) {
                        Intent intent = new Intent(getBaseContext(), ShowQRActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("sidverify-start")) {
                        Intent intent = new Intent(getBaseContext(), VerifyScanActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("fcm-one-confirm")) {
                        Bundle extras;
                        // if there was a failed biometric or error, current pending-extra becomes prev. Else, CurrExtras == the pending-extra
                        if (!xrepeat.equalsIgnoreCase("no")) {extras = prevExtras; } else { extras = CurrExtras; }
                        // fcmMessage and tracerData are copied unchanged so FcmConfirmsActivity
                        // gets the pushed message and its tracer string; the refuse branch below
                        // differs only in the flag it sends.
                        String xfcmMessage = extras.getString("fcmMessage");
                        String xfcmTracerD = extras.getString("tracerData");
                        Intent intent = new Intent(getBaseContext(), FcmConfirmsActivity.class);
                        intent.putExtra("flag","fcm-one-confirm");
                        intent.putExtra("fcmMessage", xfcmMessage);
                        intent.putExtra("tracerData", xfcmTracerD);
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("fcm-one-refuse")) {
                        Bundle extras;
                        // if there was a failed biometric or error, current pending-extra becomes prev. Else, CurrExtras == the pending-extra
                        if (!xrepeat.equalsIgnoreCase("no")) {extras = prevExtras; } else { extras = CurrExtras; }
                        String xfcmMessage = extras.getString("fcmMessage");
                        String xfcmTracerD = extras.getString("tracerData");
                        Intent intent = new Intent(getBaseContext(), FcmConfirmsActivity.class);
                        intent.putExtra("flag","fcm-one-refuse");
                        intent.putExtra("fcmMessage", xfcmMessage);
                        intent.putExtra("tracerData", xfcmTracerD);
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("settings-start")) {
                        Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("more-options-start")) {
                        Toast.makeText(getBaseContext(), plsWait, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getBaseContext(), MoreOptionsActivity.class);
                        intent.putExtra("flag", "proceed");
                        startActivity(intent);

                    } else if (xparty.equalsIgnoreCase("help")) {
                        Toast.makeText(getBaseContext(), processMSG, Toast.LENGTH_LONG).show();

                    } else {
                        // Any flag not listed above opens MainActivity2 with flag error.
                        Intent intent = new Intent(getBaseContext(), MainActivity2.class);
                        intent.putExtra("flag", "error");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                } else if (!xuserEntered.equals(storedPassword)) {
                    alert.setMessage(mtxtWrongPassword);
                    // Relaunches this activity instead of reshowing the dialog; the new instance
                    // starts with xrepeat yes and shows the get-help message, and it prompts for
                    // biometrics again first if they are available, since only biofail skips the
                    // prompt.
                    Intent intent = new Intent(getBaseContext(), PreAuthActivity.class);
                    intent.putExtra("flag", xparty);
                    intent.putExtra("xrepeat", "yes");
                    // on a repeat the pending extras are held in prevExtras
                    intent.putExtra("prevExtras", CurrExtras != null ? CurrExtras : prevExtras);
                    // NO_HISTORY keeps each retry instance out of the back stack once it is left.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        });
        alert.setNegativeButton(mtxtCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getBaseContext(), MainActivity2.class);
                // Clears the whole task so MainActivity2 becomes its only activity and Back cannot
                // return to this gate.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        alert.show();
    }

    /**
     * Routes after a biometric result. AuthPasses is true only from onAuthenticationSucceeded,
     * just after xbioFine is set true, and false from onAuthenticationError. Unlike validateUser,
     * no toasts are shown here, and checkout-start, sendid-start and help start nothing.
     */
    public void bioPassUser (String party, Boolean AuthPasses) {
        if (AuthPasses) { // if biometric passed
            if (xbioFine) { // if biometric passed and no error; else, error hit
                if (xparty.equalsIgnoreCase("checkin-start")) {
                    Intent intent = new Intent(getBaseContext(), CheckinActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("checkin-start-qr")) {
                    Intent intent = new Intent(getBaseContext(), ScannedBarcodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("checkout-start")) {

                } else if (xparty.equalsIgnoreCase("sendid-start")) {

                } else if (xparty.equalsIgnoreCase("showidcard-start")) {
                    Intent intent = new Intent(getBaseContext(), ShowIdActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("showmyqrcode-start")) {
                    Intent intent = new Intent(getBaseContext(), ShowQRActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("sidverify-start")) {
                    Intent intent = new Intent(getBaseContext(), VerifyScanActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("fcm-one-confirm")) {
                    // on a repeat launch the pending extras are held in prevExtras
                    Bundle extras = CurrExtras != null ? CurrExtras : prevExtras;
                    String xfcmMessage = extras.getString("fcmMessage");
                    String xfcmTracerD = extras.getString("tracerData");
                    Intent intent = new Intent(getBaseContext(), FcmConfirmsActivity.class);
                    intent.putExtra("flag","fcm-one-confirm");
                    intent.putExtra("fcmMessage", xfcmMessage);
                    intent.putExtra("tracerData", xfcmTracerD);
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("fcm-one-refuse")) {
                    // on a repeat launch the pending extras are held in prevExtras
                    Bundle extras = CurrExtras != null ? CurrExtras : prevExtras;
                    String xfcmMessage = extras.getString("fcmMessage");
                    String xfcmTracerD = extras.getString("tracerData");
                    Intent intent = new Intent(getBaseContext(), FcmConfirmsActivity.class);
                    intent.putExtra("flag","fcm-one-refuse");
                    intent.putExtra("fcmMessage", xfcmMessage);
                    intent.putExtra("tracerData", xfcmTracerD);
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("settings-start")) {
                    Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("more-options-start")) {
                    Intent intent = new Intent(getBaseContext(), MoreOptionsActivity.class);
                    intent.putExtra("flag", "proceed");
                    startActivity(intent);

                } else if (xparty.equalsIgnoreCase("help")) {

                } else { // unknown flag
                    // Unknown flags open MainActivity2 with flag error, as in the password path.
                    Intent intent = new Intent(getBaseContext(), MainActivity2.class);
                    intent.putExtra("flag", "error");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }

            } else {  // if biometric passed, and error hit
                // Same relaunch as the outer else branch: biofail carries the pending extras and
                // sends the next instance straight to the password dialog.
                Intent intent = new Intent(getBaseContext(), PreAuthActivity.class);
                intent.putExtra("flag", xparty);
                intent.putExtra("xrepeat", "biofail");
                intent.putExtra("prevExtras", CurrExtras != null ? CurrExtras : prevExtras);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        } else {  // if biometric failed
            // Restart the activity so the password dialog is shown instead.
            Intent intent = new Intent(getBaseContext(), PreAuthActivity.class);
            intent.putExtra("flag", xparty);
            intent.putExtra("xrepeat", "biofail");
            // Passes CurrExtras on a first launch and otherwise the bundle already carried, so the
            // FCM extras survive chains such as biofail followed by a wrong password.
            intent.putExtra("prevExtras", CurrExtras != null ? CurrExtras : prevExtras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

}
