/*
 * Tests MoreOptionsActivity under Robolectric. page starts a new activity for each call and keeps
 * it in screen. The first test checks the loaded address, the posted credentials and the report
 * links in the page. The second gets the object registered as "Android" and calls its methods
 * directly, checking the overlay, the toast, the started home activity and the finish.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreOptionsTest extends SidTestBase {

    /**
     * Set by each call to page; the helper test reads its views from the latest activity.
     */
    private MoreOptionsActivity screen;

    private WebView page() {
        screen = Robolectric.buildActivity(MoreOptionsActivity.class, new Intent().putExtra("flag", "proceed")).setup().get();
        return screen.findViewById(R.id.webView_more_options_01);
    }

    // More options loads the service's page with the stored credentials; it lists the reports
    @Test
    public void moreOptionsPageListsReports() throws Exception {
        String[] a = registered();
        WebView web = page();
        assertEquals(stub.baseUrl() + "/mobile/moreoptions?persons-pre", loadedUrl(web));
        assertPostedCredentials(web, a);
        assertTrue(page(web).contains("onclick=\"Android.parentOpenReport('/mobile/reports/checkins-"));
        assertPageRules(web);
    }

    // The page's helpers: loading overlay with its message, toast, home as a new task, finish
    @Test
    public void pageHelpers() throws Exception {
        registered();
        // The WebView must have an interface registered under the name "Android", and it must be a
        // JavaScriptInterface.
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(page()).getJavascriptInterface("Android");
        View overlay = screen.findViewById(R.id.layout_loading_overlay);
        TextView message = screen.findViewById(R.id.loading_message);
        // Cleared first, so the next assertion shows that jsShowProgressBar wrote the message.
        message.setText("");
        js.jsShowProgressBar(true);
        // Idles the main looper so any update posted to the main thread is applied before the
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(app.getString(R.string.mtxt_please_wait), message.getText().toString());
        js.jsShowProgressBar(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());

        js.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        js.goHomeApp();
        Intent home = nextStarted();
        // Class name and flag are compared as one string, for example "...MainActivity2 js-home".
        assertEquals(MainActivity2.class.getName() + " js-home", home.getComponent().getClassName() + " " + home.getStringExtra("flag"));
        // Only the NEW_TASK bit is tested; other flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        js.finishActivity();
        assertTrue(screen.isFinishing());
    }
}
