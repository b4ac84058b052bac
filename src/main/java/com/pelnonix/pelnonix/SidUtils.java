/*
 * Static helpers shared by the screens. A private preferences file holds the account, Show ID and
 * push values under fixed keys such as userNameKEY, appPasswordKEY and appSidKEY;
 * checkRegistration, the form builders and the post-data helpers read them back. Other helpers
 * build form-encoded POSTs to the service at baseUrlCoKe, report device facts sent with requests,
 * move between screens, parse and save the '%'-separated registration result, draw QR codes, run
 * an XOR-and-Base64 transform, and post the confirm-request notification, whose actions open
 * PreAuthActivity. performPostCall and sendForm block their thread; checkUpdates and
 * BasicImageDownloader call them on background threads.
 */
package com.pelnonix.pelnonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import androidx.biometric.BiometricManager;
import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Shared helpers: stored values, the SID service, the device, screens, the account, QR codes and push.
 */
public final class SidUtils {
    private static final String TAG = "SidUtils";
    /**
     * Every stored value of the app goes to this single private file.
     */
    private static final String PREFS_FILE = "sid_prefs";

    // The SID service address (scheme://host[:port]), set with the system property sid.baseUrl
    public static final String baseUrlCoKe = System.getProperty("sid.baseUrl", "https://sid.example").replaceAll("/+$", "");
    public static final String baseUrlCoKeShort = baseUrlCoKe.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "");

    // The account keys, in the order of the fields of the registration result
    private static final String[] ACCOUNT_KEYS = {"userNameKEY", "appPasswordKEY", "appSidKEY", "phoneNumberKEY",
            "smsCodeKEY", "xlangKEY", "appCountryKEY", "flNamesKEY", "nidppNumberKEY", "ulKeyKEY"};
    /**
     * Cleared together with the account keys when a new registration is saved.
     */
    private static final String[] SHOWID_KEYS = {"showidCodeKEY", "showidNameKEY", "showidIdKEY"};

    private SidUtils() {
    }

    // ======================= Stored values =======================
    public static String getSharePrefs(String key, Context ctx) {
        // A missing key reads as "", never null, so callers test with isEmpty.
        return prefs(ctx).getString(key, "");
    }

    public static boolean updateSharePrefs(Context ctx, String key, String value) {
        // commit writes to disk before returning and reports whether it succeeded.
        return prefs(ctx).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context ctx) {
        // The application context, so every caller, whatever context it passes, reaches the same
        // file.
        return ctx.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    // ======================= The service =======================
    public static String parseUrlFull(String path) {
        // Plain concatenation: the base has no trailing slash, so path must begin with "/", as in
        // "/mobile/getData.php".
        return baseUrlCoKe + path;
    }

    /** The pairs form-encoded, for WebView.postUrl: the credentials go in the body, not in the address. */
    public static byte[] postForm(String... keysAndValues) {
        // Arguments come in key, value pairs, so their count must be even. Uri.Builder
        // percent-encodes each one: ("uname", "a b") gives "uname=a%20b".
        Uri.Builder form = new Uri.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.appendQueryParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }

    /** Loads a link of the SID service in the page's WebView and hands any other to the browser; always true. */
    public static boolean openLink(WebView view, String url) {
        Uri base = Uri.parse(baseUrlCoKe);
        Uri link = Uri.parse(url);
        if (base.getScheme().equalsIgnoreCase(link.getScheme()) && base.getHost().equalsIgnoreCase(link.getHost())
                && base.getPort() == link.getPort()) {
            view.loadUrl(url);
        } else {
            try {
                // Any other link goes to whichever app handles ACTION_VIEW; when none exists, the
                // link is only logged.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "No app opens " + url);
            }
        }
        // True tells the WebView that the app has dealt with the URL, so the WebView does not load
        // it itself.
        return true;
    }

    /** POSTs the map form-encoded (UTF-8); returns the trimmed body, or "" on any failure. */
    public static String performPostCall(String requestUrl, HashMap<?, ?> postDataParams) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Field order follows HashMap iteration, which is unspecified.
            for (Map.Entry<?, ?> entry : postDataParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
                form.append('=');
                // URLEncoder writes a space as "+", so "a b" becomes "a+b"; a null value is sent
                // as an empty field.
                form.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            sendForm(conn, body);
            // A status other than 200 yields "", as an exception does, so callers cannot tell a
            // failure from an empty answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Post to " + requestUrl + " answered " + conn.getResponseCode());
                return "";
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.write(buffer, 0, read);
                }
            }
            return new String(response.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            Log.d(TAG, "Post to " + requestUrl + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Sends the form-encoded body as the connection's POST request. */
    static void sendForm(HttpURLConnection conn, byte[] body) throws IOException {
        // Method, output flag, header and fixed length must all be set before getOutputStream
        // opens the connection; the fixed length sets Content-Length and sends the body without
        // buffering it.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        // Closing the stream completes the body; the caller then reads the answer, for example
        // through getResponseCode.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
    }

    // ======================= The device =======================
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // For example en and US give "en_us"; a locale without a country gives "en_".
        return (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }

    /** The SIM's country, else the locale's, in upper case (e.g. KE). */
    public static String getDeviceCountry(Context ctx) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getSimCountryIso is lower case, such as "ke", which becomes "KE" below.
            country = tm.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }

    public static String generateUserAgentKey() {
        // Characters other than letters, digits, '.', '_' and '-' become '_': model "Model X" with
        // release "13" gives "Model_X-13".
        return (Build.MODEL + "-" + Build.VERSION.RELEASE).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static String getAppVersion(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // The long version code as text, or "0" when it cannot be read.
            return String.valueOf(PackageInfoCompat.getLongVersionCode(info));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "0";
        }
    }

    public static boolean checkConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Says only that a network is connected, not that the service can be reached.
        return info != null && info.isConnected();
    }

    public static boolean checkBiometrics(Context ctx) {
        // Weak biometrics also accept strong ones; any other status, such as no hardware or
        // nothing enrolled, gives false.
        return BiometricManager.from(ctx).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    // ======================= Moving between screens =======================
    // Callers pass the application context, so the screen starts as a new task. They warn
    // themselves when offline (isConnected); the screen opened handles that case.
    public static void goActivityGeneric(Context ctx, Class<?> cls, String key, String value, boolean isConnected) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra(key, value);
        // NEW_TASK is required when an activity is started from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** The no-internet dialog: Retry starts cls again with the flag, Cancel closes the dialog. */
    public static void noConnectionDialogue(Class<?> cls, Activity activity, String flag) {
        // A dialog cannot be shown for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(activity.getString(R.string.error_no_internet_access));
        alert.setMessage(activity.getString(R.string.no_internet_try_again));
        alert.setPositiveButton(activity.getString(R.string.fcm_confirms_retry), (dialog, which) -> {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("flag", flag);
            activity.startActivity(intent);
            // The old instance finishes after the new one starts, so a retry replaces the screen
            // instead of stacking another copy.
            activity.finish();
        });
        alert.setNegativeButton(activity.getString(R.string.mtxt_btn_cancel), (dialog, which) -> dialog.dismiss());
        alert.show();
    }

    /** Shows or hides the screen's loading overlay; pages call it from the JavaScript thread. */
    public static void showProgressBar(boolean state, Context ctx) {
        // Other contexts have no window for the overlay and are ignored.
        if (!(ctx instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) ctx;
        // LoadingUtil works on views, which only the UI thread may touch.
        activity.runOnUiThread(() -> {
            if (state) {
                LoadingUtil.showLoading(activity, ctx.getString(R.string.mtxt_please_wait));
            } else {
                LoadingUtil.hideLoading(activity);
            }
        });
    }

    // ======================= The account =======================
    public static boolean registerSave(String result, String mode, Context ctx) {
        // Same as revregSave; mode decides whether the earlier account is wiped first.
        return saveAccount(result, mode, ctx);
    }

    public static boolean revregSave(String result, String mode, Context ctx) {
        return saveAccount(result, mode, ctx);
    }

    // result: userName%pin%sid%phone%smsCode%xlang%country%fullNames%idNumber%ulCode
    private static boolean saveAccount(String result, String mode, Context ctx) {
        if (result == null) {
            return false;
        }
        // The limit -1 keeps trailing empty fields, so "u%1234%0123456789%0700%%%%%%" still splits
        // into ten fields, the last six empty.
        String[] fields = result.trim().split("%", -1);
        if (fields.length != ACCOUNT_KEYS.length) {
            return false;
        }
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        // User name and phone must be non-empty, the PIN 4 to 8 digits and the SID exactly ten
        // digits; the other six fields may be empty.
        if (fields[0].isEmpty() || !fields[1].matches("\\d{4,8}") || !isSidNumber(fields[2]) || fields[3].isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = prefs(ctx).edit();
        // Any other mode overwrites the ten account keys and keeps the Show ID values.
        if ("new".equalsIgnoreCase(mode)) {
            // a new account replaces the earlier one, its Show ID module included
            for (String key : ACCOUNT_KEYS) {
                editor.remove(key);
            }
            for (String key : SHOWID_KEYS) {
                editor.remove(key);
            }
        }
        for (int i = 0; i < fields.length; i++) {
            editor.putString(ACCOUNT_KEYS[i], fields[i]);
        }
        // All removals and writes go in one commit, which stores either all of them or none.
        return editor.commit();
    }

    public static boolean checkRegistration(Context ctx) {
        // Only these three keys decide whether the user counts as registered.
        return !getSharePrefs("userNameKEY", ctx).isEmpty()
                && !getSharePrefs("appPasswordKEY", ctx).isEmpty()
                && !getSharePrefs("appSidKEY", ctx).isEmpty();
    }

    public static boolean changeAppPword(String oldPword, String newPword, Context ctx) {
        String stored = getSharePrefs("appPasswordKEY", ctx);
        // The old password must equal the stored one exactly; with nothing stored, or an empty new
        // one, nothing changes.
        if (stored.isEmpty() || !stored.equals(oldPword) || newPword == null || newPword.isEmpty()) {
            return false;
        }
        return updateSharePrefs(ctx, "appPasswordKEY", newPword);
    }

    public static boolean checkShowID(Context ctx) {
        return !getSharePrefs("showidCodeKEY", ctx).isEmpty();
    }

    /** Asks the service, off the UI thread, whether the module changed since code; if so the module downloads again. */
    public static void checkUpdates(String module, String code, Context ctx) {
        // The thread keeps only the application context, so the calling screen may finish while
        // the request is still running.
        Context appCtx = ctx.getApplicationContext();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uname", getSharePrefs("userNameKEY", appCtx));
        postData.put("pword", getSharePrefs("appPasswordKEY", appCtx));
        postData.put("sidx", getSharePrefs("appSidKEY", appCtx));
        postData.put("uagent", generateUserAgentKey());
        postData.put("xlang", getSharePrefs("xlangKEY", appCtx));
        postData.put("rcode", module);
        postData.put("rdata", code);
        // A new thread for each call; the answer is logged and acted on in only one case.
        new Thread(() -> {
            String result = performPostCall(parseUrlFull("/mobile/getData.php"), postData);
            Log.d(TAG, "Updates of " + module + ": " + result);
            // The "changed#" prefix is case-sensitive and the module name is not. Clearing
            // showidCodeKEY makes checkShowID return false afterwards.
            if (result.startsWith("changed#") && module.equalsIgnoreCase("show-id-card")) {
                updateSharePrefs(appCtx, "showidCodeKEY", "");
            }
        }).start();
    }

    // ======================= QR codes and numbers =======================
    public static boolean isSidNumber(String s) {
        // Exactly ten ASCII digits; null gives false.
        return s != null && s.matches("\\d{10}");
    }

    public static Integer generateRandomNumbers(int min, int max) {
        // Both bounds are inclusive: (1, 6) returns 1 to 6.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static Integer modifyRandNumber(Integer number, int step, Context ctx) {
        // Adds step without any bound; a null number throws on unboxing.
        return number + step;
    }

    public static Bitmap generateQRCode(String text) throws WriterException {
        // Width and height are read back from the matrix below rather than assumed to be 512.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order, as setPixels expects with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** XOR of the UTF-8 bytes with the key's, Base64 (URL safe) when encrypting; decrypting reverses it. */
    public static String encryptDecrypt(String text, String key, boolean encrypt) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Decrypting expects URL-safe Base64 without line breaks; malformed input throws
        // IllegalArgumentException.
        byte[] data = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
        if (keyBytes.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // The key bytes repeat: with a two-byte key, byte 2 uses key byte 0. XOR undoes
                // itself, so the same key reverses the transform.
                data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
            }
        }
        return encrypt ? Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP) : new String(data, StandardCharsets.UTF_8);
    }

    // ======================= Push =======================
    public static String firebaseTokenUpdate(String token, Context ctx) {
        // A null token is stored and returned as "".
        String value = (token == null) ? "" : token;
        updateSharePrefs(ctx, "fcmTokenKEY", value);
        return value;
    }

    /** Posts the confirm request notification with its Confirm and Refuse actions. */
    public static void firebaseStartConfirms(String message, String tracerData, Context ctx) {
        String channelId = "sid_confirms";
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating a channel that already exists
        // does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(DownloadHandlerApiHelper.createNotificationChannel(channelId,
                    "SID Confirms", NotificationManager.IMPORTANCE_HIGH));
        }
        // one notification per tracer; each action has its own request code
        int notifyId = (tracerData == null ? 0 : tracerData.hashCode()) & 0x3fffffff;
        // Masking to 0x3fffffff keeps 2n + 1 positive: at most 1073741823 * 2 + 1 = 2147483647.
        // The two request codes differ, so Confirm and Refuse stay separate PendingIntents; a null
        // tracer gives id 0 and codes 0 and 1.
        PendingIntent confirm = confirmsIntent(ctx, "fcm-one-confirm", message, tracerData, notifyId * 2);
        PendingIntent refuse = confirmsIntent(ctx, "fcm-one-refuse", message, tracerData, notifyId * 2 + 1);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.bar_logo)
                .setContentTitle("PelnoNix")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .addAction(0, "Confirm", confirm)
                .addAction(0, "Refuse", refuse);
        manager.notify(notifyId, builder.build());
    }

    private static PendingIntent confirmsIntent(Context ctx, String flag, String message, String tracerData, int requestCode) {
        Intent intent = new Intent(ctx, PreAuthActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("fcmMessage", message);
        intent.putExtra("tracerData", tracerData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT refreshes the extras of an earlier intent with the same request code;
        // IMMUTABLE is required for PendingIntents on newer Android versions.
        return PendingIntent.getActivity(ctx, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void firebaseReStartConfirms(Context ctx, Class<?> cls, String k1, String v1, String k2, String v2,
                                               String k3, String v3, boolean flag) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra(k1, v1);
        intent.putExtra(k2, v2);
        intent.putExtra(k3, v3);
        // Only a non-activity context needs a new task to start an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        // Finishing happens only when asked for and when the context is an activity.
        if (flag && ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /** data: answer>tracerId>prmSid>psnSid (answer C or D) -> the confirm-token post data. */
    public static HashMap<String, String> firebaseParsePostData(String data, Context ctx) {
        // The limit -1 keeps empty parts, and missing parts become "": "C>77" gives tracerId "77"
        // and empty SIDs, and null data gives an empty answer.
        String[] parts = (data == null ? "" : data).split(">", -1);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("answer", parts[0]);
        postData.put("tracerId", parts.length > 1 ? parts[1] : "");
        postData.put("prmSid", parts.length > 2 ? parts[2] : "");
        postData.put("psnSid", parts.length > 3 ? parts[3] : "");
        postData.put("uname", getSharePrefs("userNameKEY", ctx));
        postData.put("pword", getSharePrefs("appPasswordKEY", ctx));
        postData.put("sidx", getSharePrefs("appSidKEY", ctx));
        postData.put("uagent", generateUserAgentKey());
        postData.put("xlang", getSharePrefs("xlangKEY", ctx));
        return postData;
    }
}
