/*
 * Tests the push path of the app. Firebase tokens are delivered the way the messaging library
 * delivers them, and the stub service is checked for the stored token or its reset. A confirm
 * request then goes from the incoming message to its notification, through the PreAuthActivity PIN
 * gate, to FcmConfirmsActivity, which sends the answer. The stub records that answer, and a second
 * answer to the same request must fail and offer Retry. The stub, its request tracer and the
 * registered account are shared across the steps of the last test, so their order matters.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.ServiceStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends SidTestBase {

    /**
     * The service is only created, not started with a command, so a test can call its callbacks
     * directly.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Hands a new token to the app as Firebase does: queued, the service started, onNewToken on its worker thread. */
    private void deliverToken(String token) throws Exception {
        // ServiceStarter.getInstance is not public, so it is reached by reflection with
        // setAccessible.
        Method starter = ServiceStarter.class.getDeclaredMethod("getInstance");
        starter.setAccessible(true);
        // The NEW_TOKEN action and "token" extra form the event that the started messaging service
        // receives.
        Intent event = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        ((ServiceStarter) starter.invoke(null)).startMessagingService(app, event);
        // The service start is recorded by Robolectric rather than run. Replaying it through
        // startCommand makes the service handle the event as a real start would.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
    }

    // A new token is sent with the stored credentials and the service keeps it
    @Test
    public void newTokenIsSentToTheService() throws Exception {
        String[] f = registered();
        // The token is derived from element 2 of the account, so each registration gives a
        // distinct token. The stub looks it up by the account's element 0.
        deliverToken("tok-" + f[2]);
        // The token reaches the service from a worker thread, so the test polls rather than
        // asserting at once.
        waitFor(() -> ("tok-" + f[2]).equals(stub.fcmToken(f[0])));
    }

    // A token that the service refuses resets the stored token
    @Test
    public void refusedTokenResetsTheStoredOne() throws Exception {
        String[] f = registered();
        // The stored PIN is set to the registered one with "0" appended. It therefore differs from
        // the PIN the service knows, and the service refuses the token update.
        SidUtils.updateSharePrefs(app, "appPasswordKEY", f[1] + "0");
        // "old" is stored as the current token first, which gives the reset something to clear.
        // The call returns the token it was given.
        assertEquals("old", SidUtils.firebaseTokenUpdate("old", app));
        deliverToken("tok-new");
        waitFor(() -> SidUtils.getSharePrefs("fcmTokenKEY", app).isEmpty());
        assertNull(stub.fcmToken(f[0]));
    }

    /**
     * The message text changes only once the answer's round trip ends, so waiting on the expected
     * string resource means the answer has been sent and judged. contentEquals is used because
     * getText returns a CharSequence.
     */
    private FcmConfirmsActivity answered(Intent i, int msg) throws Exception {
        FcmConfirmsActivity act = Robolectric.buildActivity(FcmConfirmsActivity.class, i).setup().get();
        TextView text = act.findViewById(R.id.textview_fcb_confrims_message);
        waitFor(() -> app.getString(msg).contentEquals(text.getText()));
        return act;
    }

    // Push -> notification -> PIN gate -> answer sent -> Close Now; a second answer fails -> Retry
    @Test
    public void confirmRequestIsAnsweredThroughTheNotification() throws Exception {
        String[] f = registered();
        // The stub creates a pending confirm request for these two SIDs and returns the tracer id
        // that the answer must quote.
        String tracer = stub.requestConfirm("1234567803", f[2]);
        Bundle b = new Bundle();
        b.putString("tracerId", tracer);
        b.putString("prmSid", "1234567803");
        b.putString("psnSid", f[2]);
        // The gcm.notification.* keys make RemoteMessage treat the bundle as carrying a
        // notification payload, alongside the plain data keys above.
        b.putString("gcm.notification.e", "1");
        b.putString("gcm.notification.title", "SID");
        b.putString("gcm.notification.body", "Confirm your visit at 1234567803");
        service().onMessageReceived(new RemoteMessage(b));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Confirm", n.actions[0].title);
        assertEquals("Refuse", n.actions[1].title);
        // The first action's PendingIntent wraps the gate intent. Its saved intent is checked for
        // the target class and the confirm flag.
        Intent gate = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(PreAuthActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("fcm-one-confirm", gate.getStringExtra("flag"));

        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        Robolectric.buildActivity(PreAuthActivity.class, gate).setup();
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pin).getView()).setText(f[1]);
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirms = nextStarted();
        assertEquals(FcmConfirmsActivity.class.getName(), confirms.getComponent().getClassName());

        FcmConfirmsActivity act = answered(confirms, R.string.fcm_confirms_msg_fine);
        // "C" is what the stub records for this request after the Confirm route.
        assertEquals("C", stub.confirmAnswer(tracer));
        Button btn = act.findViewById(R.id.button_fcm_confrims_close);
        assertEquals("Close Now", btn.getText().toString());
        btn.performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());

        // A second FcmConfirmsActivity is started from the same intent. The request is already
        // answered, so this time the failure message must appear.
        act = answered(confirms, R.string.fcm_confirms_msg_failed);
        btn = act.findViewById(R.id.button_fcm_confrims_close);
        assertEquals(app.getString(R.string.fcm_confirms_retry), btn.getText().toString());
        btn.performClick();
        Intent again = nextStarted();
        assertEquals(FcmConfirmsActivity.class.getName(), again.getComponent().getClassName());
        // Retry restarts the confirm screen with tracerData rebuilt as tracer, primary SID and
        // person SID joined by '>'. The failed screen finishes.
        assertEquals(tracer + ">1234567803>" + f[2], again.getStringExtra("tracerData"));
        assertTrue(act.isFinishing());
    }
}
