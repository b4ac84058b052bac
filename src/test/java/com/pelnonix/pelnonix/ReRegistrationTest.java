/*
 * Tests PreRegOneActivity and the "Android" JavaScript interface of its WebView. The choice page
 * supplies its strings and routes a new registration or a re-registration. The re-registration
 * page is loaded from the stub service, and its result is passed to reverseReg, which stores the
 * account and goes home. A malformed result is refused and nothing is stored.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReRegistrationTest extends SidTestBase {

    private WebView preReg(String flag) {
        Intent i = new Intent(app, PreRegOneActivity.class).putExtra("flag", flag);
        return Robolectric.buildActivity(PreRegOneActivity.class, i).setup().get().findViewById(R.id.preRegOneWebView);
    }

    /**
     * The page's interface is registered under the name "Android". The shadow WebView returns it
     * by that name.
     */
    private static JavaScriptInterface js(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    // Choice page strings and buttons (online again after an offline start), re-registration page, reverseReg result stored, home
    @Test
    public void reRegistrationRestoresTheAccount() throws Exception {
        // The activity is created with no active network and the saved network is restored
        // afterwards. The choice page must still yield its strings once the device is online
        // again.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        JavaScriptInterface choice = js(preReg("start"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // revregUpdateStrings joins four strings with '%', in this order: header, intro,
        // new-registration button, re-registration button.
        assertArrayEquals(new String[] {app.getString(R.string.reverse_reg_html_header), app.getString(R.string.reverse_reg_html_intro),
                app.getString(R.string.reverse_reg_html_btn_newreg), app.getString(R.string.reverse_reg_html_btn_rereg)},
                choice.revregUpdateStrings().split("%"));
        // Choice "1" starts a new registration, RegOneActivity with flag "new". Choice "2"
        // restarts PreRegOneActivity, whose flag selects the re-registration page used below.
        assertTrue(choice.goRegisterChoice("1"));
        Intent next = nextStarted();
        assertEquals(RegOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new", next.getStringExtra("flag"));
        assertTrue(choice.goRegisterChoice("2"));
        next = nextStarted();
        assertEquals(PreRegOneActivity.class.getName(), next.getComponent().getClassName());

        WebView web = preReg(next.getStringExtra("flag"));
        String url = loadedUrl(web);
        // The page is requested with fixed uname and pword values of "android" as query
        // parameters.
        assertTrue(url, url.startsWith(stub.baseUrl() + "/mobile/reversereg?persons-revregone&uname=android&pword=android&"));
        assertTrue(get(url).contains("name=\"ulcode\""));
        // Of the '%'-separated registration fields, element 2 identifies the person and element 9
        // is the code posted back. Elements 0 and 9 are expected in preferences afterwards.
        String[] f = registerOnService().split("%");
        String result = result(post("/mobile/reversereg?persons-revregtwo", "who", f[2], "ulcode", f[9],
                "uname", "android", "pword", "android"));
        assertTrue(js(web).reverseReg(result));
        assertEquals(app.getString(R.string.reverse_reg_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(f[0], SidUtils.getSharePrefs("userNameKEY", app));
        assertEquals(f[9], SidUtils.getSharePrefs("ulKeyKEY", app));
        next = nextStarted();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("after-reg", next.getStringExtra("flag"));
        // The log line shows that the show-id-card update has run after the account was restored.
        // It runs apart from the test thread, hence the polling.
        waitFor(() -> ShadowLog.getLogsForTag("SidUtils").stream().anyMatch(l -> l.msg.startsWith("Updates of show-id-card")));
    }

    // A bad re-registration result is refused and nothing is stored
    @Test
    public void badReverseRegResultIsRefused() {
        // Three '%' fields are too few for reverseReg. It returns false, shows the failure toast,
        // leaves the app unregistered and starts nothing.
        assertFalse(js(preReg("pre-reg-one")).reverseReg("ann%1234%12345"));
        assertEquals(app.getString(R.string.reverse_reg_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SidUtils.checkRegistration(app));
        assertNull(nextStarted());
    }
}
