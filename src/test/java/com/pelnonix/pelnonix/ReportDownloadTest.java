/*
 * Tests report downloads. A parentOpenReport call found in the more-options page is passed to the
 * "Android" interface, which starts DownloadHandlerActivity with the report's full URL. That
 * activity queues one DownloadManager request and registers an exported receiver for the
 * completion broadcast. When the broadcast arrives, it starts an ACTION_VIEW of the file through
 * the app's content provider and finishes. Without a URL the activity shows a toast and finishes.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ReportDownloadTest extends SidTestBase {

    // A report link of the more-options page is downloaded and opened when done
    @Test
    public void reportIsDownloadedAndOpened() throws Exception {
        // The more-options page is loaded for a registered account.
        registered();
        WebView web = Robolectric.buildActivity(MoreOptionsActivity.class, new Intent().putExtra("flag", "proceed"))
                .setup().get().findViewById(R.id.webView_more_options_01);
        // Captures the argument of the first parentOpenReport('...') call in the page. The
        // argument is a path that is appended to the stub's base URL.
        Matcher m = Pattern.compile("parentOpenReport\\('([^']+)'\\)").matcher(page(web));
        assertTrue(m.find());
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android")).parentOpenReport(m.group(1));
        Intent start = nextStarted();
        // The file name is the last path segment, for example "r.pdf" for ".../reports/r.pdf".
        String url = stub.baseUrl() + m.group(1), file = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(url, start.getStringExtra("fileUrl"));
        // The stub serves a real PDF at that URL, as its "%PDF" header shows.
        assertTrue(get(url).startsWith("%PDF"));

        DownloadHandlerActivity act = Robolectric.buildActivity(DownloadHandlerActivity.class, start).setup().get();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // the download manager, another app, sends the completion
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> (w.flags & Context.RECEIVER_EXPORTED) != 0
                && w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // External storage is rooted at the parent of the public Downloads directory before the
        // completion is handled.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Id 0 is the id this test expects for the single request it queued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points to the downloaded file through the provider's "downloads" path,
        // with the PDF type set.
        assertEquals("content://com.pelnonix.pelnonix.provider/downloads/" + file, view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertTrue(act.isFinishing());
    }

    // With no address the screen says so and closes
    @Test
    public void noAddressClosesTheScreen() {
        // The activity is started with no extras at all.
        DownloadHandlerActivity act = Robolectric.buildActivity(DownloadHandlerActivity.class).setup().get();
        assertEquals("No download URL provided", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
