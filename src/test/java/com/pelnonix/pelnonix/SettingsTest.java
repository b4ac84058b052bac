/*
 * Tests the pages that SettingsActivity opens in Settings2Activity. Each button click is checked
 * for the started flag, the URL, the posted credentials, the page heading and the page rules, and
 * the helper then returns the page's "Android" interface. The tests then call that interface for
 * changing the app PIN, for recovering it with the code sent at registration, and for restarting
 * the recover page, and check the notice that the button2 module shows. Each test must set
 * settings before calling open.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SidTestBase {

    /**
     * Set by each test before open() clicks one of its buttons.
     */
    private SettingsActivity settings;

    /** Clicks a Settings button and opens the Settings2Activity it starts; returns the page's interface. */
    private JavaScriptInterface open(int button, String flag, String[] account, String path, String title) throws Exception {
        settings.findViewById(button).performClick();
        Intent next = nextStarted();
        // Class and flag are compared as one string, so a failure shows both.
        assertEquals(Settings2Activity.class.getName() + " " + flag, next.getComponent().getClassName() + " " + next.getStringExtra("flag"));
        WebView web = Robolectric.buildActivity(Settings2Activity.class, next).setup().get().findViewById(R.id.settings2WebView);
        assertEquals(stub.baseUrl() + path, loadedUrl(web));
        assertPostedCredentials(web, account);
        assertTrue(page(web).contains("<h2>" + title + "</h2>"));
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
        assertPageRules(web);
        return js;
    }

    // Change PIN opens its service page, whose answer changes the app PIN only from the right old PIN
    @Test
    public void changePinPage() throws Exception {
        String[] a = registered();
        settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("flag", "proceed")).setup().get();
        JavaScriptInterface js = open(R.id.btnChangePword, "change-pword", a, "/mobile/pchange?persons-pre", "Change PIN");
        // The stub's answer page calls Android.changeAppPword with the old and new PINs. That is
        // how the page hands the change to the app.
        String done = post("/mobile/pchange?persons-save", "uname", a[0], "pword", a[1], "old", a[1], "new", "9876");
        assertTrue(done, done.contains("Android.changeAppPword(\"" + a[1] + "\", \"9876\")"));
        // A wrong old PIN is refused and the stored PIN stays unchanged.
        assertFalse(js.changeAppPword("1111", "5555"));
        assertEquals(a[1], SidUtils.getSharePrefs("appPasswordKEY", app));
        assertTrue(js.changeAppPword(a[1], "9876"));
        assertEquals("9876", SidUtils.getSharePrefs("appPasswordKEY", app));
    }

    // Recover PIN (right code gives the PIN, a wrong one NONE and a notice; start over), SinePay, verifications
    @Test
    public void recoverPinLinkSinePayAndVerifications() throws Exception {
        String[] a = registered();
        settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("flag", "proceed")).setup().get();
        JavaScriptInterface js = open(R.id.btnRecoverPword, "recover-pword", a, "/mobile/precover?recover-pre", "Recover PIN");
        // Element 9 of the account is the recovery code. Given the right code, getUlCode returns
        // the PIN with no toast.
        assertEquals(a[1], js.getUlCode(a[9]));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A wrong code gives "NONE" and a mismatch toast.
        assertEquals("NONE", js.getUlCode("WRONG123"));
        assertEquals(app.getString(R.string.ulcode_mismatch), ShadowToast.getTextOfLatestToast());
        js.showRecPwordActivity();
        Intent again = nextStarted();
        assertEquals(Settings2Activity.class.getName() + " recover-pword",
                again.getComponent().getClassName() + " " + again.getStringExtra("flag"));

        open(R.id.btnLinkSp, "link-sinepay", a, "/mobile/splink?persons-pre", "Link SinePay");
        // button2 starts nothing and only shows the not-ready notice.
        settings.findViewById(R.id.button2).performClick();
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.notice_module_not_ready), ShadowToast.getTextOfLatestToast());
    }
}
