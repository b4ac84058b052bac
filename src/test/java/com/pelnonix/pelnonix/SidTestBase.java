package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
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
        String user = "user" + (++users) + "&x+#" + System.nanoTime() % 100000;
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
        return send(stub.baseUrl() + path, form.toString());
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** The form that the WebView posted with its page; null when it loaded the page without one. */
    static String posted(WebView web) {
        return ((PostingWebViewShadow) Shadow.extract(web)).form;
    }

    /** The page that the WebView shows, asked for as the WebView did. */
    static String page(WebView web) throws Exception {
        return posted(web) == null ? get(loadedUrl(web)) : send(loadedUrl(web), posted(web));
    }

    /** The page's credentials went in its posted form, none in its address. */
    static void assertPostedCredentials(WebView web, String[] account) throws Exception {
        assertNull(param(loadedUrl(web), "pword"));
        assertEquals(account[0] + " " + account[1], param(posted(web), "uname") + " " + param(posted(web), "pword"));
    }

    /** A link out of the service opens in the browser, not in the page. */
    void assertLinkOut(WebView web) {
        String shown = loadedUrl(web), outside = "https://www.example.org/sid";
        shadowOf(app).clearNextStartedActivities();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        assertEquals(shown, loadedUrl(web));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " " + outside, browser.getAction() + " " + browser.getDataString());
    }

    /** A link out opens in the browser; a failing image leaves the page as it is, a failing page shows the notice. */
    void assertPageRules(WebView web) {
        assertLinkOut(web);
        String shown = loadedUrl(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        for (boolean mainFrame : new boolean[] {false, true}) {
            client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class},
                    (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(shown + "/logo.png") : mainFrame), error);
            assertEquals(mainFrame, shadowOf(web).getLastLoadDataWithBaseURL() != null);
        }
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(app.getString(R.string.no_internet_try_again)));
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
        Matcher m = Pattern.compile("(^|[?&])" + name + "=([^&]*)").matcher(url);
        return m.find() ? URLDecoder.decode(m.group(2), "UTF-8") : null;
    }

    /** The started screen and its flag, like "MainActivity2:start"; "-" when none. */
    static String where(Intent i) {
        return i == null ? "-" : i.getComponent().getShortClassName().replace(".", "") + ":" + i.getStringExtra("flag");
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
