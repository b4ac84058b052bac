/*
 * Tests the check-in and check-out screens and the barcode scanner under Robolectric. opened
 * starts an activity and checks the address its WebView loaded against stub.baseUrl() plus a path,
 * along with the posted credentials and the page rules. scan feeds a made-up barcode straight into
 * the scanner's detector processor, reached by reflection through the chain activity,
 * CameraSource, its Runnable, Detector and Processor. The tests that expect a start read it with
 * nextStarted.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest extends SidTestBase {

    /**
     * Returns the page text so the caller can check it; the checks here apply to every screen
     * opened this way.
     */
    private String opened(Class<? extends Activity> cls, Intent intent, int webViewId, String path, String[] u) throws Exception {
        WebView web = Robolectric.buildActivity(cls, intent).setup().get().findViewById(webViewId);
        assertEquals(stub.baseUrl() + path, loadedUrl(web));
        assertPostedCredentials(web, u);
        String page = page(web);
        assertPageRules(web);
        return page;
    }

    /**
     * Returns the first field declared on owner itself whose type fits, ignoring inherited fields.
     * If none fits, it throws NoSuchFieldException naming the type.
     */
    private static Object field(Object o, Class<?> owner, Class<?> type) throws Exception {
        for (Field f : owner.getDeclaredFields()) {
            // Thread implements Runnable, so without this exclusion a Thread field could be
            // returned when a Runnable is asked for.
            if (type.isAssignableFrom(f.getType()) && !Thread.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f.get(o);
            }
        }
        throw new NoSuchFieldException(type.getName());
    }

    /** The camera of ScannedBarcodeActivity sees a barcode holding that text. */
    @SuppressWarnings("unchecked")
    private static void scan(ScannedBarcodeActivity a, String text) throws Exception {
        Object camera = field(a, ScannedBarcodeActivity.class, CameraSource.class);
        Object worker = field(camera, CameraSource.class, Runnable.class);
        // The worker's class is used as the owner because its declared fields are the ones
        // searched.
        Object detector = field(worker, worker.getClass(), Detector.class);
        Detector.Processor<Barcode> p = (Detector.Processor<Barcode>) field(detector, Detector.class, Detector.Processor.class);
        Barcode b = new Barcode();
        b.displayValue = text;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, b);
        // Delivers the barcode as one frame of detections, with key 0 in the SparseArray.
        p.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        // Runs whatever the processor posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ScannedBarcodeActivity scanner() {
        return Robolectric.buildActivity(ScannedBarcodeActivity.class,
                new Intent(app, ScannedBarcodeActivity.class).putExtra("flag", "proceed")).setup().get();
    }

    @Test // Check-in page with the stored credentials; a scanned premises code, seen in two frames, checks in there once
    public void checkInByPageAndByPremisesCode() throws Exception {
        // The stored credentials are passed on to opened, which checks them against the posted
        // form.
        String[] u = registered();
        assertTrue(opened(CheckinActivity.class, new Intent(app, CheckinActivity.class).putExtra("flag", "proceed"),
                R.id.sidCheckinWebView, "/mobile/checkins?pre-start", u).contains("checked in at general check-in"));
        ScannedBarcodeActivity scanner = scanner();
        scan(scanner, "4711223301");
        // The second frame with the same code must not start a second activity; the assertNull
        // below checks this.
        scan(scanner, "4711223301");
        Intent next = nextStarted();
        assertNull(nextStarted());
        assertEquals("start-qr", next.getStringExtra("flag"));
        assertTrue(opened(CheckinActivity.class, next, R.id.sidCheckinWebView, "/mobile/checkinsqr?pre-check", u)
                .contains("checked in at premises 4711223301"));
    }

    /**
     * "47112233" is refused as not a SID number. "4711223351" has a 5 in the next-to-last place
     * and is refused as not a premises code. "4711223331" has a 3 there and is accepted.
     */
    @Test // SID number with 0 or 3 next-to-last opens the QR check-in; other codes say why not
    public void scannedCodeRule() throws Exception {
        ScannedBarcodeActivity a = scanner();
        Button button = a.findViewById(R.id.btnAction);
        scan(a, "47112233");
        assertEquals(a.getString(R.string.barcode_sid_not_sid), button.getText().toString());
        scan(a, "4711223351");
        assertEquals(a.getString(R.string.barcode_sid_not_premises), button.getText().toString());
        // Neither refused code may start an activity.
        assertNull(nextStarted());
        scan(a, "4711223331");
        Intent next = nextStarted();
        assertEquals(CheckinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4711223331", next.getStringExtra("xsidn"));
    }

    @Test // Check-out page with the stored credentials closes the open check-in
    public void checkOut() throws Exception {
        String[] u = registered();
        // Checks in first, so that there is an open check-in for the check-out page to close.
        post("/mobile/checkins?pre-start", "uname", u[0], "pword", u[1]);
        assertTrue(opened(CheckoutActivity.class, new Intent(app, CheckoutActivity.class).putExtra("flag", "checkout-start"),
                R.id.sidCheckoutWebView, "/mobile/checkins?check-out", u).contains("checked out of general check-in"));
    }
}
