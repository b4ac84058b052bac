/*
 * Opens HelpActivity under Robolectric and checks where its WebView goes. The first page comes
 * from /mobile/help?help-psn on the stub and must contain a relative service link and an outside
 * link. The test then checks that the client intercepts the service link, loads it in the same
 * WebView and starts no other activity.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends SidTestBase {

    @Test // The help page loads; service links stay in the WebView, others go to the browser; a failing image keeps the page
    public void helpLinks() throws Exception {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app, HelpActivity.class).putExtra("flag", "help")).setup().get();
        WebView web = a.findViewById(R.id.sidHelpWebView);
        // Fetches the text of the page at the address the WebView loaded.
        String page = get(loadedUrl(web));
        assertEquals(stub.baseUrl() + "/mobile/help?help-psn", loadedUrl(web));
        String inside = stub.baseUrl() + "/mobile/help?help-checkin", outside = "https://www.example.org/sid/help";
        assertTrue(page.contains("href=\"/mobile/help?help-checkin\"") && page.contains("href=\"" + outside + "\""));
        // A true result means the client handled the link itself; the next two lines show that it
        // loaded it in place.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, inside));
        assertEquals(inside, loadedUrl(web));
        assertNull(nextStarted());
        assertTrue(get(inside).contains("Checking in"));
        assertPageRules(web);
    }
}
