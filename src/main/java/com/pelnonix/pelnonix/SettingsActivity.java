/*
 * A settings hub with a bottom navigation bar and button handlers, which open Settings2Activity
 * with a flag naming the server page to show. Connectivity is sampled once in onCreate into
 * isConnected. Each handler trusts a true value; otherwise it checks again before starting the
 * screen and shows the no-internet toast if the device is still offline. The launching intent must
 * carry a "flag" extra.
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class SettingsActivity extends AppCompatActivity {
    public boolean proceedFlag = false;
    /**
     * Set only in onCreate; the handlers' own re-checks do not write it back, so a later
     * successful re-check leaves it false.
     */
    public boolean isConnected = false;

    String gFlag, moduleNotReady, noInternet, checkInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // custom toolbar
        getSupportActionBar().setLogo(R.drawable.bar_logo);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        moduleNotReady = getString(R.string.notice_module_not_ready);
        noInternet = getString(R.string.no_internet_try_again);
        // noInternet and checkInternet hold the same string resource.
        checkInternet = getString(R.string.no_internet_try_again);

        isConnected = SidUtils.checkConnection(this);
        if (!isConnected){
            Toast.makeText(this,checkInternet,Toast.LENGTH_LONG).show();
        }


        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigationView);
        bottomNavigation.setBackground(null);
        // The settings item is selected before the listener is attached, so this call cannot
        // trigger navigation.
        bottomNavigation.setSelectedItemId(R.id.bnmSettings); // initial selected menu item is set

        // When offline, the toast is only a warning: navigation still happens, and isConnected is
        // passed on to the target screen. Every branch returns true so the tapped item shows as
        // selected; the settings item has no case and does nothing more.
        bottomNavigation.setOnItemSelectedListener( item -> {
            if(!isConnected){
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }

            switch (item.getItemId()) {
                case R.id.bnmPerson:
                    SidUtils.goActivityGeneric(getApplicationContext(),PreAuthActivity.class,"flag","showidcard-start",isConnected);
                    return true;
                case R.id.bnmHome:
                    SidUtils.goActivityGeneric(getApplicationContext(),MainActivity2.class,"flag","start",isConnected);
                    return true;
            }
            return true;
        } );

        // The extra is read after the UI is set up, and equalsIgnoreCase is called on it directly,
        // so a missing extra fails at this point.
        gFlag = getIntent().getStringExtra("flag");
        if(gFlag.equalsIgnoreCase("start")){ proceedFlag = true; }
    }

    /**
     * It takes a View to fit the click-handler signature. It uses the cached-then-recheck pattern
     * that goRecoverPword, goLinkSinePay and goLogo repeat.
     */
    public void goChangePassword(View view){
        Intent intent  = new Intent(this,Settings2Activity.class);
        intent.putExtra("flag","change-pword");

        if(isConnected){
            startActivity(intent);
        } else {
            if(SidUtils.checkConnection(this)){
                startActivity(intent);
            } else {
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }
        }
    }

    public void goRecoverPword(View view){
        Intent intent  = new Intent(this,Settings2Activity.class);
        intent.putExtra("flag","recover-pword");

        if(isConnected){
            startActivity(intent);
        } else {
            if(SidUtils.checkConnection(this)){
                startActivity(intent);
            } else {
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }
        }
    }

    public void goLinkSinePay(View view){
        Intent intent  = new Intent(this,Settings2Activity.class);

        intent.putExtra("flag","link-sinepay");
        if(isConnected){
            startActivity(intent);
        } else {
            if(SidUtils.checkConnection(this)){
                startActivity(intent);
            } else {
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * It only shows the module-not-ready notice; no activity is started, whatever the
     * connectivity.
     */
    public void goVerifications(View view){
        Intent intent  = new Intent(this,Settings2Activity.class);
        intent.putExtra("flag","verification");

        Toast.makeText(getBaseContext(),moduleNotReady,Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the logo-tap message when connected, by cached value or by re-check, and otherwise the
     * no-internet message.
     */
    public void goLogo(View view){
        String logoTap = getString(R.string.logo_tap);
        if(isConnected){
            Toast.makeText(getBaseContext(),logoTap,Toast.LENGTH_LONG).show();
        } else {
            if(SidUtils.checkConnection(this)){
                Toast.makeText(getBaseContext(),logoTap,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(),noInternet,Toast.LENGTH_LONG).show();
            }
        }
    }
}
