/*
 * Opens a registration web page in a WebView and lets that page's file inputs take an image from a
 * gallery app or a fresh camera shot. onCreate first collects a random per-launch id, the device
 * language, a user agent key and the country, because setupWebView builds the page address from
 * them. When the page asks for a file, onShowFileChooser stores the page's callback and
 * launchImageChooser starts a chooser through the launcher registered at construction.
 * onFileChooserResult then answers that stored callback once and clears it. Camera and storage
 * permissions are requested when the screen opens, and back press closes the screen.
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class RegOneActivity extends AppCompatActivity {

    /**
     * Request code sent with the camera and storage permission request in
     * checkAndRequestPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * A new UUID is made in each onCreate, so every launch of this screen sends a different timei
     * value to the page.
     */
    private String tempIMEI;
    /**
     * Filled in onCreate from SidUtils and appended to the registration address, so they must be
     * set before setupWebView runs.
     */
    private String xlang, useragent, xcountry;

    private WebView webView;
    /**
     * Callback the WebView hands over for the page's pending file input. It is held from the
     * moment the chooser opens until it is answered, then set back to null so the same callback is
     * never answered twice.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Content URI of the file the camera app is asked to write into. A camera result usually comes
     * back without a data URI, so onFileChooserResult falls back to this value.
     */
    private Uri cameraImageUri = null;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onFileChooserResult
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_one);

        // Temporary random device id (anonymous at this point during registration)
        tempIMEI = UUID.randomUUID().toString();

        // Get device Language
        xlang = SidUtils.getDeviceLanguage();

        // Get device User Agent
        useragent = SidUtils.generateUserAgentKey();

        // Get device Country
        xcountry = SidUtils.getDeviceCountry(this);

        // UI
        webView = findViewById(R.id.sidRegOneWebView);

        // Order matters here: setupWebView reads useragent, xlang, tempIMEI and xcountry, which
        // are filled in above.
        setupWebView();
        checkAndRequestPermissions();

        // Back press always closes the screen rather than stepping back through the WebView's page
        // history.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                RegOneActivity.this.finish(); // Finish the current activity
            }
        });


    }

    private void setupWebView() {
        // Target URL
        String getFullUrl = "";
        // Example: with useragent "U", xlang "en", tempIMEI "T" and xcountry "NG", the relative
        // address becomes /mobile/registers?pre-reg&uagent=U&xlang=en&timei=T&xcountry=NG, which
        // SidUtils.parseUrlFull turns into the address that is loaded.
        String lastUrl = "/mobile/registers";
        String startInput = "?pre-reg";
        String uagentInput = "&uagent=" + useragent;
        String xlangInput = "&xlang=" + xlang;
        String timeiInput = "&timei=" + tempIMEI;
        String xcountryInput = "&xcountry=" + xcountry;

        getFullUrl = lastUrl + startInput + uagentInput + xlangInput + timeiInput + xcountryInput;
        String prefinalUrl = SidUtils.parseUrlFull(getFullUrl);

        WebSettings settings = webView.getSettings();

        // Enable JS
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        // Allow File Access
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);

        // Every navigation goes to SidUtils.openLink. Returning true stops the WebView from
        // loading the address, and false lets it load the address itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return SidUtils.openLink(view, url);
            }
        });
        // The registration page hands its result to savePrefsAndroid
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // Set a File Chooser Handler - Manual Upload ID Questions
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> callback,
                    FileChooserParams fileChooserParams) {

                // Returning true tells the WebView that the app has taken over this file request
                // and will call the callback itself.
                filePathCallback = callback;
                launchImageChooser();
                return true;
            }
        });
        webView.loadUrl(prefinalUrl);
    }

    /**
     * If either permission is missing, both are requested together, even if one is already
     * granted. The result is not awaited, so the page can open the chooser before the user
     * answers.
     */
    private void checkAndRequestPermissions() {
        boolean hasCameraPermission =
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;

        // Important: Adjust to permission based on Android version!
        String storagePermission =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;

        boolean hasStoragePermission =
                ContextCompat.checkSelfPermission(this, storagePermission)
                        == PackageManager.PERMISSION_GRANTED;

        if (!hasCameraPermission || !hasStoragePermission) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.CAMERA,
                            storagePermission
                    },
                    PERMISSION_REQUEST_CODE
            );
        }
    }

    /**
     * Builds a chooser over gallery apps (ACTION_GET_CONTENT for any image type). When a camera
     * app exists, a capture intent is added as an extra initial option. The camera writes into a
     * new file exposed through FileProvider, and the authority, package name plus ".provider",
     * must match the authority declared for that provider.
     */
    private void launchImageChooser() {
        try {
            Intent takePictureIntent = null;

            Intent cameraIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no app can capture an image. In that case no file
            // is created and the chooser lists gallery sources only.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = createImageFile();

                cameraImageUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".provider",
                        photoFile
                );

                takePictureIntent = cameraIntent;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Grant URI permission to all apps that can handle the intent
                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, cameraImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

            }

            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

            String titleInput = "Select or Capture Image";
            Intent chooser = Intent.createChooser(galleryIntent, titleInput);
            if (takePictureIntent != null) {
                chooser.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{takePictureIntent}
                );
            }

            // The result comes back in onFileChooserResult through the launcher registered above.
            fileChooserLauncher.launch(chooser);

        } catch (Exception e) {
            Toast.makeText(
                    this,
                    "Error selecting image: " + e.getMessage(),
                    Toast.LENGTH_SHORT
            ).show();
            // answer the page's file input, so that it can open the chooser again
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Creates an empty JPEG in the app's external Pictures/Camera folder. The name is IMG_ plus
     * the yyyyMMdd_HHmmss time plus "_". createTempFile then adds a random number and ".jpg", so
     * two shots in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                        .format(new Date());

        String imageFileName = "IMG_" + timeStamp + "_";

        File storageDir;

        // App-specific external pictures directory
        storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera");
            // The mkdirs result is ignored. If the folder is missing, createTempFile throws
            // IOException, which launchImageChooser catches.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }


        return File.createTempFile(
                imageFileName, // prefix
                ".jpg", // suffix
                storageDir // directory
        );
    }

    /**
     * Turns the chooser result into the Uri array the page expects: the gallery URI when the
     * returned intent carries one, otherwise the camera file URI, and null when the user cancels
     * or no URI is found.
     */
    private void onFileChooserResult(
            ActivityResult result) {

        // Nothing is waiting for a file, so there is nothing to answer.
        if (filePathCallback == null) return;

        Uri[] results = null;

        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();

            // Camera apps that write to EXTRA_OUTPUT usually return no data intent or no data URI,
            // so this case is treated as a camera shot.
            if (data == null || data.getData() == null) {
                // Camera result
                if (cameraImageUri != null) {
                    results = new Uri[]{cameraImageUri};
                } else {
                    Log.e("FileChooser", "Camera URI is null");
                }
            } else {
                // Gallery result
                Uri galleryUri = data.getData();
                if (galleryUri != null) {
                    results = new Uri[]{galleryUri};
                }
            }
        }

        // A null value must still be sent on cancel, because the page's file input waits for this
        // answer.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

}
