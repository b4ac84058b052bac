/*
 * Home screen. When the stored account lacks the user name, app password or SID, it opens
 * PreRegOneActivity with flag "start" and closes. Otherwise it wires the bottom navigation to the
 * person and settings screens and shows the bundled home page in a WebView, exposing a
 * JavaScriptInterface to it as "Android".
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity2 extends AppCompatActivity {

    private WebView myWebView;
    public boolean isConnected = false;
    String noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.bar_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // A user not yet registered chooses a new registration or a re-registration first
        if (!SidUtils.checkRegistration(this)) {
            Intent intent = new Intent(this, PreRegOneActivity.class);
            intent.putExtra("flag", "start");
            startActivity(intent);
            // finish takes the home screen off the back stack, and return keeps the rest of
            // onCreate from running on a finishing activity.
            finish();
            return;
        }

        // Read once at creation; the toasts below report this value, not the current state.
        isConnected = SidUtils.checkConnection(this);
        noInternet = getString(R.string.no_internet_try_again);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setBackground(null);
        // Set before the listener is attached, so marking Home as selected triggers no navigation.
        bottomNavigationView.setSelectedItemId(R.id.bnmHome);
        bottomNavigationView.setOnItemSelectedListener(item -> {
            // Offline only adds a warning; the navigation below still happens.
            if (!isConnected) {
                Toast.makeText(getBaseContext(), noInternet, Toast.LENGTH_LONG).show();
            }
            switch (item.getItemId()) {
                case R.id.bnmHome:
                    return true;  // already home
                case R.id.bnmPerson:
                    SidUtils.goActivityGeneric(getApplicationContext(), PreAuthActivity.class, "flag", "showidcard-start", isConnected);
                    return true;
                case R.id.bnmSettings:
                    SidUtils.goActivityGeneric(getApplicationContext(), SettingsActivity.class, "flag", "settings-start", isConnected);
                    return true;
            }
            // Unhandled ids also return true, so the item shows as selected.
            return true;
        });

        // The home page from the assets; its tiles call the JavaScriptInterface
        myWebView = findViewById(R.id.webView_m2);
        // Added before loadUrl, because an interface becomes visible to pages only from the next
        // page load.
        myWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        myWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("file:///android_asset/html/home.html");
    }
}
