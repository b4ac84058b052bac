/*
 * Robolectric tests for PreAuthActivity, the gate that stands before each protected screen, which
 * it starts after a correct PIN or a recognised fingerprint. Each test starts the gate with a
 * "flag" extra, answers its PIN dialog or biometric prompt, and reads the next started intent with
 * nextStarted(). where() renders that intent as "Class:flag" so a whole route can be compared as
 * one string. A wrong PIN, or a biometric error, makes the gate start itself again with an
 * "xrepeat" extra, and the tests then open that repeat intent to finish the route.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PreAuthTest extends SidTestBase {

    private Intent gate(String flag) {
        return new Intent(app, PreAuthActivity.class).putExtra("flag", flag);
    }

    /**
     * setup() runs the activity through create, start and resume, so the dialog it shows is
     * already up and is the latest one Robolectric recorded.
     */
    private AlertDialog open(Intent gate) {
        Robolectric.buildActivity(PreAuthActivity.class, gate).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's custom view is its only EditText. Clicking OK can post work to the main looper,
     * so the looper is idled before the started activity is read.
     */
    private Intent pin(AlertDialog d, String pin) {
        ((EditText) shadowOf(d).getView()).setText(pin);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /**
     * Every test that types a PIN calls this with false first, so that the gate shows its PIN
     * dialog.
     */
    private void biometrics(boolean available) {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(available);
    }

    /** The gate opens with its biometric prompt, which ends as given; returns the screen started then. */
    private Intent prompt(Intent gate, Runnable outcome) throws Exception {
        Robolectric.buildActivity(PreAuthActivity.class, gate).setup();
        outcome.run();
        // The outcome is delivered through the shadow prompt rather than straight to the activity,
        // so the test polls until some start has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    // The right PIN opens the screen that each flag names
    @Test
    public void rightPinOpensTheScreenOfEachFlag() throws Exception {
        // Element 1 of the registered account serves as the correct PIN throughout these tests.
        String pin = registered()[1];
        biometrics(false);
        // Each row pairs a flag with the expected where() result. "-" is the value expected for
        // checkout-start, sendid-start and help. An unknown flag such as "other" goes to
        // MainActivity2 with flag "error".
        String[][] routes = {{"checkin-start", "CheckinActivity:proceed"},
                {"checkin-start-qr", "ScannedBarcodeActivity:proceed"}, {"checkout-start", "-"}, {"sendid-start", "-"},
                {"showidcard-start", "ShowIdActivity:proceed"}, {"showmyqrcode-start", "ShowQRActivity:proceed"},
                {"sidverify-start", "VerifyScanActivity:proceed"}, {"fcm-one-confirm", "FcmConfirmsActivity:fcm-one-confirm"},
                {"fcm-one-refuse", "FcmConfirmsActivity:fcm-one-refuse"}, {"settings-start", "SettingsActivity:proceed"},
                {"more-options-start", "MoreOptionsActivity:proceed"}, {"help", "-"}, {"other", "MainActivity2:error"}};
        for (String[] r : routes) {
            // Each row opens a fresh gate carrying both FCM extras. Only the fcm rows check that
            // the extras reach the next screen, joined here as "m t".
            Intent next = pin(open(gate(r[0]).putExtra("fcmMessage", "m").putExtra("tracerData", "t")), pin);
            // The flag is the assertion message, so a failing row names itself.
            assertEquals(r[0], r[1], where(next));
            if (r[0].startsWith("fcm")) {
                assertEquals("m t", next.getStringExtra("fcmMessage") + " " + next.getStringExtra("tracerData"));
            }
        }
    }

    // A wrong PIN asks again with the help text, keeping the request; Cancel goes home
    @Test
    public void wrongPinAsksAgainAndCancelGoesHome() throws Exception {
        String pin = registered()[1];
        biometrics(false);
        // This relies on the registered PIN not being "0000". The expected repeat is the gate
        // again with the same flag and xrepeat "yes".
        Intent again = pin(open(gate("fcm-one-confirm").putExtra("tracerData", "t9")), "0000");
        assertEquals("PreAuthActivity:fcm-one-confirm yes", where(again) + " " + again.getStringExtra("xrepeat"));
        AlertDialog d = open(again);
        // Only a repeated gate shows the wrong-password help text as its dialog message.
        assertEquals(app.getString(R.string.mtxt_wrong_password_get_help), shadowOf(d).getMessage().toString());
        Intent next = pin(d, pin);
        // The tracerData given to the first gate survives the repeat, so the confirm screen still
        // gets "t9".
        assertEquals("FcmConfirmsActivity:fcm-one-confirm t9", where(next) + " " + next.getStringExtra("tracerData"));

        // The negative button is Cancel. It must start MainActivity2 with no flag.
        open(gate("settings-start")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = nextStarted();
        assertEquals("MainActivity2:null", where(home));
        // This is an exact comparison, so the home intent must carry these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    // A recognised finger opens the screen; an error falls back to the PIN, which then opens it
    @Test
    public void biometricSuccessOrErrorRoutesTheSameWay() throws Exception {
        String pin = registered()[1];
        Robolectric.buildActivity(PreAuthActivity.class, gate("showidcard-start")).setup();
        // A single failed attempt does not end the session, so the later success still routes to
        // the screen.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("ShowIdActivity:proceed", where(nextStarted()));

        Robolectric.buildActivity(PreAuthActivity.class, gate("showidcard-start")).setup();
        // A lockout error makes the gate restart with xrepeat "biofail" instead of "yes".
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent again = nextStarted();
        assertEquals("PreAuthActivity:showidcard-start biofail", where(again) + " " + again.getStringExtra("xrepeat"));
        assertEquals("ShowIdActivity:proceed", where(pin(open(again), pin)));
        // Only the one screen is started after the fallback PIN. No extra start is left queued.
        assertNull(nextStarted());
    }

    // Confirm requests: after a wrong PIN, the repeat keeps the request whether biometrics pass or are cancelled
    @Test
    public void repeatKeepsTheRequestThroughBiometrics() throws Exception {
        String pin = registered()[1];
        // The wrong PIN is typed with biometrics off. Biometrics are then switched on, so the
        // repeat intent opens with a prompt.
        biometrics(false);
        Intent again = pin(open(gate("fcm-one-refuse").putExtra("fcmMessage", "m").putExtra("tracerData", "t8")), "0000");
        biometrics(true);
        Intent next = prompt(again, ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully);
        assertEquals("FcmConfirmsActivity:fcm-one-refuse m t8",
                where(next) + " " + next.getStringExtra("fcmMessage") + " " + next.getStringExtra("tracerData"));
        // The same repeat intent is used a second time. A cancelled prompt gives yet another gate,
        // whose PIN dialog is answered, and the request's message and tracer still arrive intact.
        next = pin(open(prompt(again, () -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled"))), pin);
        assertEquals("FcmConfirmsActivity:fcm-one-refuse m t8",
                where(next) + " " + next.getStringExtra("fcmMessage") + " " + next.getStringExtra("tracerData"));
    }
}
