package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SidTestBase {

    @Test
    public void freshInstallIsLedToRegistration() {
        Robolectric.buildActivity(MainActivity2.class).setup();
        Intent next = nextStarted();
        assertEquals(PreRegOneActivity.class.getName(), next.getComponent().getClassName());
        PreRegOneActivity pre = Robolectric.buildActivity(PreRegOneActivity.class, next).setup().get();
        WebView web = pre.findViewById(R.id.preRegOneWebView);
        assertEquals("file:///android_asset/html/prereg_one.html", loadedUrl(web));
    }
}
