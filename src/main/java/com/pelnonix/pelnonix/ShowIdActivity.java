/*
 * Shows a stored identity card. On a first visit it downloads two images from the server into app
 * storage; once they exist, it renders a bundled HTML page in a WebView. In onCreate, unregistered
 * users are sent to registration, and a ready module with xid.jpeg on disk loads the local page
 * and asks for updates. Otherwise, when online, beginDownload fetches the ID image, and saving it
 * starts the passport download. When both images are saved, the listener writes the module code,
 * name and id-with-country to shared preferences and recreates the activity; when offline, a retry
 * prompt is shown instead.
 */
package com.pelnonix.pelnonix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class ShowIdActivity extends AppCompatActivity {
    private ProgressBar progressBar, progressBarCyclic;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private TextView textView;

    public boolean  isSIGNED = false;
    public boolean  isREADY = false;
    /**
     * Sampled in onCreate and refreshed by goRegister.
     */
    public boolean  isConnected = false;
    public boolean  proceedFlag = false;
    public boolean ploadFailFlag = false;
    public boolean noConShown = false;
    public boolean grFlag = false;

    /**
     * Full download addresses for the ID card and passport images, built in onCreate before any
     * download starts.
     */
    public String URLOne = "";
    public String URLTwo = "";
    /**
     * The form body posted with both downloads: the stored user name, app password, device
     * language, user-agent key and stored sid.
     */
    byte[] imagesForm;
    /**
     * Base names of the saved files. beginDownload appends "." and the lowercased format name,
     * giving xid.jpeg and xpsp.jpeg.
     */
    String imageID = "xid";
    String imagePSP = "xpsp";
    String imageIDPath = "";
    String imagePSPPath = "";
    String basePATH = "";

    /**
     * The first save sets imageOneFlag, which routes the next save to imageTwoFlag, so the ID card
     * must be saved before the passport. imageCompleteFlag is set once both are saved.
     */
    public boolean imageOneFlag = false;
    public boolean imageTwoFlag = false;
    public boolean imageCompleteFlag = false;

    private String sicCountry;
    private String sicName;
    private String sicIdNumber;

    String gFlag, targetUrl, endUrl, moduleNotReady, noInternet, checkInternet, plsWait;

    Long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_id);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // custom toolbar
        getSupportActionBar().setLogo(R.drawable.bar_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // ==INIT==
        final TextView header = findViewById(R.id.tvSICHeader);
        final TextView instruction = findViewById(R.id.tvSICInfo);
        final Button retryBtn = findViewById(R.id.btnReTry);
        progressBarCyclic = findViewById(R.id.progressBarCyclic);
        final WebView showidWebView = findViewById(R.id.sidShoIdWebView);

        // ==SET==
        header.setVisibility(View.INVISIBLE);
        instruction.setVisibility(View.INVISIBLE);
        retryBtn.setVisibility(View.INVISIBLE);
        progressBarCyclic.setVisibility(View.INVISIBLE);

        // init data
        String uName, appPword, xlang, uagent;
        // obtain user data
        uName = SidUtils.getSharePrefs("userNameKEY",this);
        appPword = SidUtils.getSharePrefs("appPasswordKEY",this);
        xlang = SidUtils.getDeviceLanguage();
        uagent = SidUtils.generateUserAgentKey();
        String xsid = SidUtils.getSharePrefs("appSidKEY",this);

        // init full URL; the user data is posted with each download
        imagesForm = SidUtils.postForm("uname", uName, "pword", appPword, "xlang", xlang, "uagent", uagent, "xsidn", xsid);
        // endUrl and targetUrl are reused for both addresses. Only URLOne and URLTwo keep the
        // results, and targetUrl is left holding the passport address.
        endUrl =  "/mobile/imagesm?download&xcode=idcard";
        targetUrl = SidUtils.parseUrlFull(endUrl);
        URLOne = targetUrl;

        endUrl =  "/mobile/imagesm?download&xcode=passport";
        targetUrl = SidUtils.parseUrlFull(endUrl);
        URLTwo = targetUrl;

        // init String var
        moduleNotReady = getString(R.string.notice_module_not_ready);
        noInternet = getString(R.string.no_internet_try_again);
        checkInternet = getString(R.string.no_internet_try_again);
        plsWait = getString(R.string.mtxt_please_wait);

        isConnected = SidUtils.checkConnection(this);

        // check if signup process has been completed
        isSIGNED = SidUtils.checkRegistration(this);
        // goRegister starts registration, but onCreate does not return, so the checks below still
        // run for an unregistered user.
        if(!isSIGNED){
            Toast.makeText(this,getString(R.string.not_registered),Toast.LENGTH_LONG).show();
            goRegister();
        }

        // show id tip message
        final String tipMSG = getString(R.string.show_id_show_qr_code);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, tipMSG, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // Besides showing the tip, the button starts MainActivity2 with flag "start" in a
                // new, cleared task, leaving this screen behind.
                Intent intent =  new Intent(getBaseContext(),MainActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("flag","start");
                startActivity(intent);
            }
        });

        // check if SiC module is ready
        isREADY = SidUtils.checkShowID(this);

        // The ready path needs both the module state from checkShowID and xid.jpeg under
        // files/images; the passport file is not checked.
        if(isREADY){ // if YES
            File primaryPath = new File(getApplicationContext().getFilesDir(), "images");
            String filePath = "xid.jpeg";
            File file = new File(primaryPath,filePath);
            boolean statusFile  = file.exists();

            if(statusFile){ // if YES
                sicCountry = SidUtils.getSharePrefs("appCountryKEY",this);
                sicName = SidUtils.getSharePrefs("flNamesKEY",this);
                sicIdNumber = SidUtils.getSharePrefs("nidppNumberKEY",this);

                basePATH = primaryPath.toString();
                imageIDPath = basePATH+"/"+imageID+"jpeg";
                imagePSPPath = basePATH+"/"+imagePSP+"jpeg";

                // ==== working area ====
                showidWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
                showidWebView.getSettings().setAllowFileAccess(true);

                showidWebView.clearCache(true);
                showidWebView.getSettings().setJavaScriptEnabled(true);
                // Loads the page bundled in the app assets; its scripts reach the interface
                // registered above as Android.
                showidWebView.loadUrl("file:///android_asset/html/index.html");

                // check for show id module updates
                if(isConnected){
                    String showidCode = SidUtils.getSharePrefs("showidCodeKEY",this);
                    // An empty stored code is sent to the update check as "0". The download
                    // listener writes "1" once both images are saved.
                    showidCode = (showidCode.equalsIgnoreCase("")) ? "0":showidCode;
                    SidUtils.checkUpdates("show-id-card",showidCode,this);
                }

            } else { // if NO
                // When the module is marked ready but xid.jpeg is missing, only this toast appears
                // and no download is started.
                Toast.makeText(this,"Sorry, path not found",Toast.LENGTH_LONG).show();
            }
        } else { // if NO/not

            if(isConnected){ // if YES
                // The spinner stays visible until a download completes or fails.
                progressBarCyclic.setVisibility(View.VISIBLE);
                Toast.makeText(this,plsWait,Toast.LENGTH_LONG).show();

                // Only the ID card download starts here; the passport download is started from the
                // ID card's save callback.
                beginDownload(URLOne,imageID); // images NOT exists before, so will download
                if(imageOneFlag){ Toast.makeText(this,plsWait,Toast.LENGTH_LONG).show(); } else {  Toast.makeText(this,plsWait,Toast.LENGTH_LONG).show();}
            } else { // if NO
                Toast.makeText(this, getString(R.string.show_id_open_internet),Toast.LENGTH_LONG).show();
                // Offline and not ready: the web view and spinner are removed and the retry prompt
                // is shown. goTryAgain then reruns these checks.
                showidWebView.setVisibility(View.GONE);
                progressBarCyclic.setVisibility(View.GONE);

                header.setVisibility(View.VISIBLE);
                instruction.setVisibility(View.VISIBLE);
                retryBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The activity is about to be destroyed.
        super.onDestroy();
    }

    /**
     * Downloads one image with imagesForm posted, saves it as newName plus ".jpeg" under
     * files/images, and moves the two-step sequence on. Each call builds a new downloader and
     * listener, but they all share the activity's flags, so calls must run in the order ID card,
     * then passport.
     */
    private void beginDownload(String url, String newName) {

        BasicImageDownloader downloader = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            @Override
            public void onError(BasicImageDownloader.ImageError error) {
                Toast.makeText(ShowIdActivity.this, "Error code " + error.getErrorCode() + ": " +
                        error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
                progressBarCyclic.setVisibility(View.GONE);
                Toast.makeText(ShowIdActivity.this,"Some error found, we will try next time. "+error.getErrorCode(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onComplete(Bitmap result) {
                // Save the image to the app's internal storage
                final Context context = ShowIdActivity.this;
                final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

                File dir = new File(getApplicationContext().getFilesDir(), "images");
                // mkdirs creates files/images on first use so the write below has a directory to
                // go into.
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                // CompressFormat.JPEG.name() is "JPEG", lowercased to "jpeg", so the ID image
                // becomes images/xid.jpeg, which is the name onCreate checks for.
                File file = new File(dir + File.separator + newName +"."+ format.name().toLowerCase());

                BasicImageDownloader.writeToDisk(file, result, new BasicImageDownloader.OnBitmapSaveListener() {

                    @Override
                    public void onBitmapSaved() {
                        // The first save finds imageOneFlag false, sets it and starts the passport
                        // download. The second save finds it true and sets imageTwoFlag instead.
                        if(imageOneFlag){
                            imageTwoFlag = true;
                            // ==== user notice ====
                            String savedMsg = getString(R.string.show_id_psp_saved);
                            Toast.makeText(context, savedMsg,Toast.LENGTH_LONG).show();
                        } else {
                            imageOneFlag = true;
                            // ==== user notice ====
                            String savedMsg = getString(R.string.show_id_idx_saved);
                            Toast.makeText(context, savedMsg,Toast.LENGTH_LONG).show();


                            beginDownload(URLTwo,imagePSP);
                        }

                        // Reached only after the second save. The stored name, id number and
                        // country are re-read here, so the values written below are the current
                        // ones.
                        if(imageOneFlag && imageTwoFlag){
                            imageCompleteFlag = true; // both images downloaded successfully

                            // ==== hide the loader ====
                            progressBarCyclic.setVisibility(View.GONE);

                            sicCountry = SidUtils.getSharePrefs("appCountryKEY",context);
                            sicName = SidUtils.getSharePrefs("flNamesKEY",context);
                            sicIdNumber = SidUtils.getSharePrefs("nidppNumberKEY",context);

                            // ==== now to update shared Prefs value(s) ====
                            if(SidUtils.updateSharePrefs(ShowIdActivity.this,"showidCodeKEY","1") == true){
                                // info - flag on
                                Toast.makeText(context, "Show ID module now active",Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Show ID module was not activated well",Toast.LENGTH_LONG).show();
                            }

                            SidUtils.updateSharePrefs(ShowIdActivity.this,"showidNameKEY",sicName);
                            // The id and country are joined as number then country in brackets;
                            // for example, 12345 and XY give "12345 (XY)".
                            String idWithCountry = sicIdNumber + " (" + sicCountry + ")";

                            if(SidUtils.updateSharePrefs(ShowIdActivity.this,"showidIdKEY",idWithCountry) == true){
                                // recreate is reached only if the id write succeeds, and it reruns
                                // onCreate with both files saved. A failed showidCode write only
                                // shows a toast and does not stop the later writes.
                                recreate();
                            } else {
                                Toast.makeText(context, "Show ID module was not fully activated",Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onBitmapSaveError(BasicImageDownloader.ImageError error) {
                        // A save error is only reported; neither flag is set, so the sequence
                        // stops at this image.
                        Toast.makeText(ShowIdActivity.this, "Error code " + error.getErrorCode() + ": " +
                                error.getMessage(), Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                }, format, true);

                // ==== hide the loader ====
                progressBarCyclic.setVisibility(View.GONE);
            }
        });

        // The request is started only after the listener is built, with imagesForm posted.
        // onComplete hides the spinner after every download, the first included.
        downloader.download(url,imagesForm,false);
    }

    /**
     * Recreating reruns onCreate from the start, so connectivity, registration and the ready check
     * are all evaluated again.
     */
    public void goTryAgain(View view){
        recreate();
    }

    /**
     * Re-reads connectivity into isConnected, then starts RegOneActivity with flag "new" if
     * online. Otherwise it checks once more before giving up with the no-internet toast.
     */
    public void goRegister(){
        Intent intent = new Intent(this,RegOneActivity.class );
        intent.putExtra("flag","new");
        isConnected = SidUtils.checkConnection(this);

        if(isConnected){
            Toast.makeText(getBaseContext(),plsWait,Toast.LENGTH_LONG).show();
            startActivity(intent);
        } else {
            if(SidUtils.checkConnection(this)){
                Toast.makeText(getBaseContext(),plsWait,Toast.LENGTH_LONG).show();
                startActivity(intent);
            } else {
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity the default way. It starts
        // MainActivity2 with flag "start" in a new, cleared task, as the floating button does.
        Intent intent =  new Intent(getBaseContext(),MainActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("flag","start");
        startActivity(intent);
    }
}
