/*
 * Robolectric tests of the home screen, its tiles and each screen's bottom navigation, run against
 * the SID stub from SidTestBase. Most tests first call registered(), which registers a new,
 * uniquely named user on the stub and saves the result on the phone; only then does building
 * MainActivity2 load home.html rather than start registration. The tests call the page's "Android"
 * JavaScript interface directly, as the page's script would. They read the outcome through
 * nextStarted(), which takes each started intent off a queue once, and through where(), which
 * turns that intent into a "Screen:flag" string or "-". The stub is static and keeps its accounts
 * from one test to the next.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SidTestBase {

    /**
     * Each pair holds a tile id that home.html passes to Android.mainScreenHandler and the where()
     * text of the screen it should start; Help is expected with the flag "help" rather than a
     * "-start" value.
     */
    private static final String[][] TILES = {{"generic_check_in", "PreAuthActivity:checkin-start"},
            {"generic_check_in_qr", "PreAuthActivity:checkin-start-qr"}, {"generic_check_out", "CheckoutActivity:checkout-start"},
            {"sidx_show_id_circle", "PreAuthActivity:showidcard-start"}, {"generic_show_myqrcode", "PreAuthActivity:showmyqrcode-start"},
            {"generic_sid_verifications", "PreAuthActivity:sidverify-start"}, {"generic_show_help", "HelpActivity:help"},
            {"generic_change_settings", "PreAuthActivity:settings-start"}, {"generic_extras_bundle", "PreAuthActivity:more-options-start"}};

    /**
     * Registers before the activity is built, so MainActivity2 finds a saved user and shows
     * home.html instead of leading to registration.
     */
    private JavaScriptInterface homePage() throws Exception {
        registered();
        WebView web = Robolectric.buildActivity(MainActivity2.class).setup().get().findViewById(R.id.webView_m2);
        assertEquals("file:///android_asset/html/home.html", loadedUrl(web));
        // The "Android" name must match the Android.mainScreenHandler calls that the test later
        // looks for in the page text.
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void freshInstallIsLedToRegistration() {
        // No registered() call comes first, so no user is saved and the first intent that
        // MainActivity2 starts must be the registration lead-in.
        Robolectric.buildActivity(MainActivity2.class).setup();
        Intent next = nextStarted();
        assertEquals(PreRegOneActivity.class.getName(), next.getComponent().getClassName());
        // PreRegOneActivity is built from the intent MainActivity2 actually started, so that any
        // extras on it reach the screen.
        PreRegOneActivity pre = Robolectric.buildActivity(PreRegOneActivity.class, next).setup().get();
        WebView web = pre.findViewById(R.id.preRegOneWebView);
        assertEquals("file:///android_asset/html/prereg_one.html", loadedUrl(web));
    }

    // A registered user stays home; each tile of the page opens its screen, notices and send ID say their notice
    @Test
    public void homePageTilesOpenTheirScreens() throws Exception {
        JavaScriptInterface js = homePage();
        // A registered user starts no other screen when home opens.
        assertNull(nextStarted());
        // split("%") drops empty fields at the end, so an empty last string would also bring the
        // count below nine.
        assertEquals(9, js.mainScreenUpdateStrings().split("%").length);
        String page = new String(app.getAssets().open("html/home.html").readAllBytes(), StandardCharsets.UTF_8);
        for (String[] t : TILES) {
            // Keeps TILES in step with the asset page: a tile id renamed in home.html fails here,
            // before the handler is called.
            assertTrue(t[0], page.contains("Android.mainScreenHandler('" + t[0] + "')"));
            assertTrue(js.mainScreenHandler(t[0]));
            // Takes the intent off the queue, so each pass through the loop sees only the screen
            // that its own tile opened.
            assertEquals(t[0], t[1], where(nextStarted()));
        }
        js.mainScreenHandler("generic_show_notices");
        assertEquals(app.getString(R.string.no_notices), ShadowToast.getTextOfLatestToast());
        js.mainScreenHandler("generic_send_idx");
        assertEquals(app.getString(R.string.notice_module_not_ready), ShadowToast.getTextOfLatestToast());
        // Confirms that neither notices nor send ID started a screen; they only show a toast.
        assertNull(nextStarted());
    }

    // Offline only Show ID and my QR code open; the other tiles say there is no internet
    @Test
    public void offlineOnlyShowIdAndMyQrOpen() throws Exception {
        JavaScriptInterface js = homePage();
        // With no active network info, the app's connectivity check sees the phone as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (String[] t : TILES) {
            // Clears the last toast, so the toast shown for one tile cannot satisfy the check for
            // the next; tiles that open a screen must leave it null.
            ShadowToast.reset();
            js.mainScreenHandler(t[0]);
            boolean opens = t[0].equals("sidx_show_id_circle") || t[0].equals("generic_show_myqrcode");
            // A tile that starts nothing gives null from nextStarted, which where() turns into
            // "-".
            assertEquals(t[0], opens ? t[1] : "-", where(nextStarted()));
            assertEquals(t[0], opens ? null : app.getString(R.string.no_internet_try_again), ShadowToast.getTextOfLatestToast());
        }
    }

    // The bottom navigation of each screen goes home, to the ID card gate and to settings
    @Test
    public void bottomNavigationOfEachScreen() throws Exception {
        registered();
        String all = "MainActivity2:start PreAuthActivity:showidcard-start SettingsActivity:settings-start";
        String noSettings = "MainActivity2:start PreAuthActivity:showidcard-start -";
        // Selecting Home on MainActivity2 is expected to start nothing ("-"). Help and Settings
        // start nothing for Settings.
        Object[][] screens = {{MainActivity2.class, "- PreAuthActivity:showidcard-start SettingsActivity:settings-start"},
                {CheckinActivity.class, all}, {CheckoutActivity.class, all}, {HelpActivity.class, noSettings},
                {SettingsActivity.class, noSettings}, {FcmConfirmsActivity.class, all}, {MoreOptionsActivity.class, all}};
        for (Object[] s : screens) {
            Class<? extends Activity> c = (Class<? extends Activity>) s[0];
            // Every screen gets the same flag "start", so its expectation depends only on the
            // navigation item chosen.
            Activity a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("flag", "start")).setup().get();
            BottomNavigationView nav = a.findViewById(R.id.bottomNavigationView);
            String went = "";
            for (int id : new int[] {R.id.bnmHome, R.id.bnmPerson, R.id.bnmSettings}) {
                nav.setSelectedItemId(id);
                // Each item adds " " and one where() word, e.g. " A B C"; the trim below removes
                // the leading space before the comparison.
                went += " " + where(nextStarted());
            }
            assertEquals(c.getSimpleName(), s[1], went.trim());
        }
    }
}
