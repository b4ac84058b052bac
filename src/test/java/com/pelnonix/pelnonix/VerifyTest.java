/*
 * Robolectric tests of VerifyScanActivity, the screen that reads a QR code and shows the SID
 * verification page. start() opens the screen with the flag "proceed". scan() then takes the
 * scanner intent that the screen started and answers it with SCAN_RESULT text, as a finished scan
 * would. So scan() may only follow start() or a Try again click. A stub verify.php address must
 * load with posted credentials and show the scanned SID. Every other input must leave the WebView
 * empty and show the rescan view.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends SidTestBase {

    private VerifyScanActivity a;
    private WebView web;

    /**
     * Each test registers its account on the phone before calling this, since the screen is built
     * with that saved user.
     */
    private void start() {
        a = Robolectric.buildActivity(VerifyScanActivity.class,
                new Intent(app, VerifyScanActivity.class).putExtra("flag", "proceed")).setup().get();
        web = a.findViewById(R.id.webView_verify_scan);
    }

    /** The scanner that the screen started reads this text. */
    private void scan(String text) {
        // Takes the scanner intent off the queue; if the screen started nothing, this is null and
        // the test fails.
        Intent scanner = nextStarted();
        assertEquals(verifyCapture.class.getName(), scanner.getComponent().getClassName());
        // The result goes back as if the scanner activity had finished with RESULT_OK.
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test // A scanned verify address of the service loads with the credentials and names that person
    public void verifyAddressLoads() throws Exception {
        // Two accounts are needed: "them" is the scanned person and u is the checker saved on this
        // phone. Index 2 is the SID, by the field order in the stub's Account.result().
        String[] them = registerOnService().split("%");
        String[] u = registered();
        start();
        scan(stub.baseUrl() + "/verify.php?sidn=" + them[2]);
        assertEquals(them[2], param(loadedUrl(web), "sidn"));
        assertPostedCredentials(web, u);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_verify_scan_container).getVisibility());
        // Fetches the page again as the WebView asked for it, with its posted form, and checks the
        // SID row of the person table.
        assertTrue(page(web).contains("<td>SID</td><td>" + them[2] + "</td>"));
        assertPageRules(web);
    }

    @Test // Other scanned data is refused and the rescan view shows; Try again rescans; Close goes home
    public void otherDataIsRefused() throws Exception {
        String[] u = registered();
        start();
        String plain = stub.baseUrl().replace("https://", "http://"), sub = stub.baseUrl().replace("://", "://www.");
        for (String bad : new String[] {u[2], "https://www.example.org/verify.php?sidn=" + u[2], stub.baseUrl() + "/mobile/help?help-psn",
                plain + "/verify.php?sidn=" + u[2], sub + "/verify.php?sidn=" + u[2]}) {
            scan(bad);
            // Null means the WebView never loaded any address.
            assertNull(loadedUrl(web));
            assertEquals("Sorry, Invalid data found. Try again", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.rl_verify_scan_container).getVisibility());
            assertEquals(View.GONE, web.getVisibility());
            // Try again starts the scanner again; the next pass's scan() takes that intent.
            a.findViewById(R.id.vt_verify_btn_scan).performClick();
        }
        // Drops the scanner intent left by the last Try again, so the next intent read is the one
        // that Close starts.
        nextStarted();
        a.findViewById(R.id.vt_verify_btn_close).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertEquals("start", home.getStringExtra("flag"));
    }
}
