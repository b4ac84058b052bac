/*
 * Shows the central display layout, installs its toolbar as the action bar and keeps the launching
 * intent's "flag" extra in gFlag, which is null when absent.
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DisplayCentralActivity extends AppCompatActivity {
    String xData, gFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_central);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent clickIntent = getIntent();
        gFlag = clickIntent.getStringExtra("flag");
    }
}
