/*
 * Binds the six views of the content_verify_scan layout, including a nested RelativeLayout, two
 * Buttons and a WebView, to non-null fields. Both inflate overloads inflate the layout and end in
 * bind. bind looks each id up in order, stops at the first with no view and reports it by resource
 * name. Several ids here use underscores while their fields use mixed case, so code searching for
 * the layout id must use the underscore form.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentVerifyScanBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView buttomLogo;

    @NonNull
    public final RelativeLayout rlVerifyScanContainer;

    @NonNull
    public final Button vtVerifyBtnClose;

    @NonNull
    public final Button vtVerifyBtnScan;

    @NonNull
    public final TextView vtVerifyScanHeader;

    @NonNull
    public final WebView webViewVerifyScan;

    /**
     * Private; bind is the only caller, and it passes only views it has already null-checked.
     */
    private ContentVerifyScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView buttomLogo,
            @NonNull RelativeLayout rlVerifyScanContainer, @NonNull Button vtVerifyBtnClose,
            @NonNull Button vtVerifyBtnScan, @NonNull TextView vtVerifyScanHeader,
            @NonNull WebView webViewVerifyScan) {
        this.rootView = rootView;
        this.buttomLogo = buttomLogo;
        this.rlVerifyScanContainer = rlVerifyScanContainer;
        this.vtVerifyBtnClose = vtVerifyBtnClose;
        this.vtVerifyBtnScan = vtVerifyBtnScan;
        this.vtVerifyScanHeader = vtVerifyScanHeader;
        this.webViewVerifyScan = webViewVerifyScan;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentVerifyScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentVerifyScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attaching happens separately below, so the root
        // is complete before it is added.
        View root = inflater.inflate(R.layout.content_verify_scan, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentVerifyScanBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The return at the end of this block is reached only when all six lookups succeed. Any
        // failure breaks out to the error path.
        missingId: {
            id = R.id.buttomLogo;
            ImageView buttomLogo = ViewBindings.findChildViewById(rootView, id);
            if (buttomLogo == null) {
                break missingId;
            }

            // The id is rl_verify_scan_container while the field is rlVerifyScanContainer. The
            // lookup, and any error message, uses the underscore form.
            id = R.id.rl_verify_scan_container;
            RelativeLayout rlVerifyScanContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlVerifyScanContainer == null) {
                break missingId;
            }

            id = R.id.vt_verify_btn_close;
            Button vtVerifyBtnClose = ViewBindings.findChildViewById(rootView, id);
            if (vtVerifyBtnClose == null) {
                break missingId;
            }

            id = R.id.vt_verify_btn_scan;
            Button vtVerifyBtnScan = ViewBindings.findChildViewById(rootView, id);
            if (vtVerifyBtnScan == null) {
                break missingId;
            }

            id = R.id.vt_verify_scan_header;
            TextView vtVerifyScanHeader = ViewBindings.findChildViewById(rootView, id);
            if (vtVerifyScanHeader == null) {
                break missingId;
            }

            // The id webView_verify_scan maps to the field webViewVerifyScan. A view with this id
            // that is not a WebView throws ClassCastException at this assignment.
            id = R.id.webView_verify_scan;
            WebView webViewVerifyScan = ViewBindings.findChildViewById(rootView, id);
            if (webViewVerifyScan == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ContentVerifyScanBinding((ConstraintLayout) rootView, buttomLogo, rlVerifyScanContainer,
                    vtVerifyBtnClose, vtVerifyBtnScan, vtVerifyScanHeader, webViewVerifyScan);
        }
        // For example, if vt_verify_btn_close is missing, the scan button, header and WebView are
        // never looked up, and the message names vt_verify_btn_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
