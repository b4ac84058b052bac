package com.pelnonix.pelnonix;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Robolectric's WebView, which drops postUrl: this one loads the address as well and keeps the form it posted. */
@Implements(WebView.class)
public class PostingWebViewShadow extends ShadowWebView {
    String form;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
        form = new String(postData, StandardCharsets.UTF_8);
    }

    @Override
    @Implementation
    protected void loadUrl(String url) {
        form = null;
        super.loadUrl(url);
    }
}
