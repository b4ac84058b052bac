/*
 * Gives typed access to the one WebView in the content_settings2 layout. The inflate overloads
 * inflate the layout and call bind, and bind looks up settings2WebView and pairs it with the
 * ConstraintLayout root.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentSettings2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WebView settings2WebView;

    private ContentSettings2Binding(@NonNull ConstraintLayout rootView, @NonNull WebView settings2WebView) {
        this.rootView = rootView;
        this.settings2WebView = settings2WebView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSettings2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSettings2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. When attachToParent is true the root is
        // added afterwards, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.content_settings2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSettings2Binding bind(@NonNull View rootView) {
        // With only one required view there is no labelled block; a failed lookup throws at once
        // and names the id through its resource name.
        int id = R.id.settings2WebView;
        WebView settings2WebView = ViewBindings.findChildViewById(rootView, id);
        if (settings2WebView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ContentSettings2Binding((ConstraintLayout) rootView, settings2WebView);
    }
}
