/*
 * Binds the five views of the content_show_id layout, among them a WebView and a ProgressBar, to
 * non-null fields of one object. Both inflate overloads inflate the layout and hand its root to
 * bind, the single place where views are looked up. bind resolves btnReTry, progressBarCyclic,
 * sidShoIdWebView, tvSICHeader and tvSICInfo in that order. It throws naming the first id with no
 * view; otherwise it wraps them with the ConstraintLayout root.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentShowIdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnReTry;

    @NonNull
    public final ProgressBar progressBarCyclic;

    @NonNull
    public final WebView sidShoIdWebView;

    @NonNull
    public final TextView tvSICHeader;

    @NonNull
    public final TextView tvSICInfo;

    /**
     * Private, so every instance passes through bind's null checks first.
     */
    private ContentShowIdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReTry,
            @NonNull ProgressBar progressBarCyclic, @NonNull WebView sidShoIdWebView,
            @NonNull TextView tvSICHeader, @NonNull TextView tvSICInfo) {
        this.rootView = rootView;
        this.btnReTry = btnReTry;
        this.progressBarCyclic = progressBarCyclic;
        this.sidShoIdWebView = sidShoIdWebView;
        this.tvSICHeader = tvSICHeader;
        this.tvSICInfo = tvSICInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentShowIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentShowIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout params only. Attaching, if asked for, is done by the
        // addView below.
        View root = inflater.inflate(R.layout.content_show_id, parent, false);
        // A true attachToParent with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentShowIdBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The labelled block sends any failed lookup to one error path. The return at its end is
        // reached only when all five views exist.
        missingId: {
            id = R.id.btnReTry;
            Button btnReTry = ViewBindings.findChildViewById(rootView, id);
            if (btnReTry == null) {
                break missingId;
            }

            id = R.id.progressBarCyclic;
            ProgressBar progressBarCyclic = ViewBindings.findChildViewById(rootView, id);
            if (progressBarCyclic == null) {
                break missingId;
            }

            id = R.id.sidShoIdWebView;
            // The declared type WebView is checked at this assignment, so a view with this id of
            // another type throws ClassCastException.
            WebView sidShoIdWebView = ViewBindings.findChildViewById(rootView, id);
            if (sidShoIdWebView == null) {
                break missingId;
            }

            id = R.id.tvSICHeader;
            TextView tvSICHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvSICHeader == null) {
                break missingId;
            }

            id = R.id.tvSICInfo;
            TextView tvSICInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvSICInfo == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ContentShowIdBinding((ConstraintLayout) rootView, btnReTry, progressBarCyclic, sidShoIdWebView,
                    tvSICHeader, tvSICInfo);
        }
        // id still holds the last attempted lookup. For example, if tvSICHeader is missing,
        // tvSICInfo is never looked up and tvSICHeader's resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
