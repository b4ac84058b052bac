package com.pelnonix.pelnonix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sidstub.SidService;

/** Test support: the SID service stand-in, accounts made on it, pages fetched as a browser would. */
abstract class SidTestBase {
    static SidService stub;
    private static int users;
    Application app;

    @Before
    public void startStub() {
        if (stub == null) {
            stub = SidService.start(0);
            stub.trustIt();
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Fills in the service's registration form; returns the result that the page hands to savePrefsAndroid. */
    static String registerOnService() throws Exception {
        String user = "user" + (++users) + "x" + System.nanoTime() % 100000;
        String page = post("/mobile/registers?submit", "fullNames", "Ann Test", "idNumber", "A123", "phone", "0700000001",
                "userName", user, "pin", "4321", "xlang", "en_us", "xcountry", "KE");
        return result(page);
    }

    /** A registered user on this phone, as after savePrefsAndroid; returns the result's fields. */
    String[] registered() throws Exception {
        String result = registerOnService();
        assertTrue(SidUtils.registerSave(result, "new", app));
        return result.split("%");
    }

    static String result(String page) {
        Matcher m = Pattern.compile("<pre id=\"result\">([^<]*)</pre>").matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? stub.baseUrl() + url : url).openConnection();
        return read(c);
    }

    static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the background work that the app started is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    static String param(String url, String name) throws Exception {
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
        return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
    }

    /** The started screen and its flag, like "MainActivity2:start"; "-" when none. */
    static String where(Intent i) {
        return i == null ? "-" : i.getComponent().getShortClassName().replace(".", "") + ":" + i.getStringExtra("flag");
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
