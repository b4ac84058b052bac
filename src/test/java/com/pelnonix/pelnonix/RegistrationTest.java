/*
 * Tests new registration from the WebView page of RegOneActivity to a registered home screen. The
 * page's file chooser returns a photo, and savePrefsAndroid stores the service result and starts
 * RegSmsVerifyActivity. An SMS Retriever broadcast carrying the stub's code leads to
 * GetDataActivity, which hands back to the verify screen, and that finally starts home. Further
 * tests type the code by hand after the 40 s wait, feed bad results to savePrefsAndroid and check
 * that SMSBroadcastReceiver ignores a time-out or a missing listener.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends SidTestBase {
    /**
     * Shared with awaitNext: it holds the first intent started after the last reset.
     */
    private Intent next;
    /**
     * Filled by the file chooser callback given to the page's chrome client.
     */
    private Uri[] chosen;

    private void awaitNext() throws Exception {
        next = null;
        // Once next is set, short-circuiting stops further nextStarted calls, so a later start is
        // not consumed while polling.
        waitFor(() -> next != null || (next = nextStarted()) != null);
    }

    /**
     * Builds the broadcast that SmsRetriever sends, with its status and message extras.
     */
    private static Intent sms(int status, String text) {
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
    }

    private RegOneActivity regOne() {
        // The camera and media-images permissions are granted before setup, so the activity starts
        // already holding them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(RegOneActivity.class, new Intent(app, RegOneActivity.class).putExtra("flag", "new")).setup().get();
    }

    private RegSmsVerifyActivity smsVerify(Intent i) {
        return Robolectric.buildActivity(RegSmsVerifyActivity.class, i).setup().get();
    }

    // Registration page (links out go to the browser), photo chooser, savePrefsAndroid, SMS Retriever, service confirms, home registered
    @Test
    public void newRegistrationIsVerifiedBySmsAndGoesHome() throws Exception {
        RegOneActivity reg = regOne();
        WebView web = reg.findViewById(R.id.sidRegOneWebView);
        String url = loadedUrl(web);
        assertTrue(url, url.startsWith(stub.baseUrl() + "/mobile/registers?pre-reg&"));
        // The pre-registration URL must carry non-empty uagent, xlang, timei and xcountry
        // parameters.
        for (String p : new String[] {"uagent", "xlang", "timei", "xcountry"}) assertFalse(p, param(url, p).isEmpty());
        assertTrue(get(url).contains("name=\"idPhoto\""));
        assertLinkOut(web);

        // The two null-free arguments are the WebView and a callback that saves the chosen Uris.
        // The chooser parameters are null here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> chosen = v, null);
        Intent chooser = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // An OK result whose data is one Uri reaches the callback as a one-element array.
        shadowOf(reg).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, chosen);
        // Cleared so that the chooser start is not read by the nextStarted calls that follow.
        shadowOf(app).clearNextStartedActivities();

        String result = registerOnService();
        String[] f = result.split("%");
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android")).savePrefsAndroid(result);
        assertEquals(f[2], SidUtils.getSharePrefs("appSidKEY", app));
        assertTrue(reg.isFinishing());
        Intent verify = nextStarted();
        assertEquals(RegSmsVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("start", verify.getStringExtra("flag"));

        smsVerify(verify);
        // stub.smsText gives the SMS the service would send to this user. A SUCCESS status lets
        // the receiver pass the code on.
        app.sendBroadcast(sms(CommonStatusCodes.SUCCESS, stub.smsText(f[0])));
        awaitNext();
        assertEquals(GetDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sms-verified", next.getStringExtra("rcode"));
        // Element 4 of the registration result is the verification code, which GetDataActivity
        // receives as rdata.
        assertEquals(f[4], next.getStringExtra("rdata"));

        Robolectric.buildActivity(GetDataActivity.class, next).setup();
        awaitNext();
        assertEquals("sms-verified", next.getStringExtra("flag"));
        // GetDataActivity answers with flag "sms-verified" and xdata "verified#" followed by the
        // SID. Starting the verify screen with this intent completes registration.
        assertEquals("verified#" + f[2], next.getStringExtra("xdata"));
        smsVerify(next);
        Intent home = nextStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("after-reg", home.getStringExtra("flag"));
        assertTrue(SidUtils.checkRegistration(app));
    }

    // After 40 s the code can be typed; too short and wrong codes are refused
    @Test
    public void typedCodeAfterTimeout() throws Exception {
        String[] f = registered();
        RegSmsVerifyActivity act = smsVerify(new Intent(app, RegSmsVerifyActivity.class).putExtra("flag", "start"));
        EditText code = act.findViewById(R.id.regSmsvEditText1);
        View confirm = act.findViewById(R.id.regSmsvButton);
        assertEquals(View.INVISIBLE, code.getVisibility());
        // Idling 41 s passes the 40 s wait, after which the code field and its button become
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // "123" is refused as too short, and the correct code with "9" appended is refused as a
        // mismatch. Each toast is looked up by its resource name.
        String[][] refused = {{"123", "reg_sms_verify_sms_invalid"}, {f[4] + "9", "reg_sms_verify_sms_mismatch"}};
        for (String[] r : refused) {
            code.setText(r[0]);
            confirm.performClick();
            assertEquals(app.getString(app.getResources().getIdentifier(r[1], "string", app.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
        code.setText(f[4]);
        confirm.performClick();
        Intent get = nextStarted();
        assertEquals(GetDataActivity.class.getName(), get.getComponent().getClassName());
        assertEquals(f[4], get.getStringExtra("rdata"));
    }

    // savePrefsAndroid refuses a result without '%' or a malformed one
    @Test
    public void badRegistrationResultIsRefused() {
        JavaScriptInterface js = (JavaScriptInterface) shadowOf((WebView) regOne().findViewById(R.id.sidRegOneWebView))
                .getJavascriptInterface("Android");
        // A result with no '%' gets the server failure toast. A result with too few fields gets
        // the preference failure toast.
        js.savePrefsAndroid("Error: no account");
        assertEquals(app.getString(R.string.server_save_failed), ShadowToast.getTextOfLatestToast());
        js.savePrefsAndroid("ann%4321%123");
        assertEquals(app.getString(R.string.pref_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SidUtils.checkRegistration(app));
        assertNull(nextStarted());
    }

    // SMSBroadcastReceiver: a time-out, or no listener bound, does nothing
    @Test
    public void smsReceiverIgnoresTimeoutAndMissingListener() {
        StringBuilder got = new StringBuilder();
        // The listener is bound statically, so it stays until it is replaced. Here it is replaced
        // by null below.
        SMSBroadcastReceiver.bindListener(got::append);
        // A TIMEOUT status is not passed to the listener, even with a well-formed message.
        app.sendBroadcast(sms(CommonStatusCodes.TIMEOUT, "Your SID verification code: 123456 x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", got.toString());
        SMSBroadcastReceiver.bindListener(null);
        // With no listener bound, a SUCCESS broadcast is dropped, and the earlier listener gets
        // nothing more.
        app.sendBroadcast(sms(CommonStatusCodes.SUCCESS, "Your SID verification code: 123456 x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", got.toString());
    }
}
