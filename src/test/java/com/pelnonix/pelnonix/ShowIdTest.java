/*
 * Tests the ID-card and QR screens. ShowIdActivity downloads two images on its first online start,
 * stores them under files/images and comes back with the local ID page, and it shows a retry view
 * when offline. BasicImageDownloader is checked for its three error codes: a bad address, a
 * non-image response and an existing file that must not be overwritten. ShowQRActivity is checked
 * by decoding its QR bitmap with ZXing and reading its labels.
 */
package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowIdTest extends SidTestBase {

    private Intent proceed(Class<?> cls) {
        return new Intent(app, cls).putExtra("flag", "proceed");
    }

    @Test // First time online both images are downloaded and kept, then the ID page shows name, ID and code
    public void firstShowIdDownloadsImages() throws Exception {
        // With invalid image data disallowed, bytes that are not an image fail to decode, so the
        // downloads must be real images.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String[] u = registered();
        ActivityController<ShowIdActivity> c = Robolectric.buildActivity(ShowIdActivity.class, proceed(ShowIdActivity.class)).setup();
        ShowIdActivity first = c.get();
        // param returns null here, meaning the first URL carries no pword parameter.
        assertNull(param(first.URLOne, "pword"));
        // The controller's activity changes once the images are stored and the screen is
        // recreated.
        waitFor(() -> c.get() != first);
        File images = new File(app.getFilesDir(), "images");
        assertTrue(new File(images, "xid.jpeg").length() > 0 && new File(images, "xpsp.jpeg").length() > 0);
        WebView web = c.get().findViewById(R.id.sidShoIdWebView);
        assertEquals("file:///android_asset/html/index.html", loadedUrl(web));
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
        // The names string is element 7, '>', element 8 with element 6 in brackets, then ">1".
        assertEquals(u[7] + ">" + u[8] + " (" + u[6] + ")>1", js.jsShowIdCardUpdateNames());
    }

    @Test // Offline before the first download: the retry view shows instead of the page
    public void offlineShowsRetryView() throws Exception {
        registered();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShowIdActivity a = Robolectric.buildActivity(ShowIdActivity.class, proceed(ShowIdActivity.class)).setup().get();
        // Offline before the first download, the header, info text and retry button show and the
        // WebView is gone.
        for (int id : new int[] {R.id.tvSICHeader, R.id.tvSICInfo, R.id.btnReTry}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, a.findViewById(R.id.sidShoIdWebView).getVisibility());
    }

    @Test // BasicImageDownloader errors: bad address, no image, existing file without overwrite
    public void imageDownloaderErrors() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        List<Integer> codes = new ArrayList<>();
        // Completion and save are recorded as 99 and 98 in place of an error code, so any
        // unexpected success breaks the list comparison.
        BasicImageDownloader d = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            public void onError(BasicImageDownloader.ImageError e) { codes.add(e.getErrorCode()); }
            public void onProgressChange(int percent) { }
            public void onComplete(Bitmap result) { codes.add(99); }
        });
        // Each call reports on its own thread, so each is awaited before the next starts. That
        // keeps the codes in this order.
        d.download("no address", new byte[0], false);
        waitFor(() -> codes.size() == 1);
        // The help page is HTML, not an image, so decoding fails.
        d.download(stub.baseUrl() + "/mobile/help?help-psn", new byte[0], false);
        waitFor(() -> codes.size() == 2);
        File file = new File(app.getFilesDir(), "kept.jpeg");
        assertTrue(file.createNewFile());
        // The file already exists and overwrite is false, so writing must fail with
        // ERROR_FILE_EXISTS.
        BasicImageDownloader.writeToDisk(file, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new BasicImageDownloader.OnBitmapSaveListener() {
            public void onBitmapSaved() { codes.add(98); }
            public void onBitmapSaveError(BasicImageDownloader.ImageError e) { codes.add(e.getErrorCode()); }
        }, Bitmap.CompressFormat.JPEG, false);
        waitFor(() -> codes.size() == 3);
        assertEquals(List.of(BasicImageDownloader.ImageError.ERROR_INVALID_FILE, BasicImageDownloader.ImageError.ERROR_DECODE_FAILED,
                BasicImageDownloader.ImageError.ERROR_FILE_EXISTS), codes);
        // A length of 0 shows that the refused write did not touch the file.
        assertEquals(0, file.length());
    }

    @Test // My QR code shows a QR of the SID with the SID and country
    public void myQrCode() throws Exception {
        String[] u = registered();
        ShowQRActivity a = Robolectric.buildActivity(ShowQRActivity.class, proceed(ShowQRActivity.class)).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.sqrQrCode)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        // The pixels are copied out as ARGB ints because RGBLuminanceSource takes them in that
        // form.
        qr.getPixels(px, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        // The decoded text starts with the SID followed by '-'. The labels show the SID and
        // element 6 of the account, the country.
        assertTrue(text, text.startsWith(u[2] + "-"));
        assertEquals(u[2], ((TextView) a.findViewById(R.id.sqrSidNumber)).getText().toString());
        assertEquals(u[6], ((TextView) a.findViewById(R.id.sqrCountryCode)).getText().toString());
    }
}
