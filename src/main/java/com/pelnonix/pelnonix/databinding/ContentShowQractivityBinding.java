/*
 * Binds the four views of the content_show_qractivity layout, two TextViews and two ImageViews, to
 * typed non-null fields. The inflate overloads inflate the layout and call bind. bind looks up
 * sqrCountryCode, sqrQrCode, sqrSidLogo and sqrSidNumber in that order and builds the object only
 * if none is missing. getRoot gives back the ConstraintLayout at the top of the layout.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentShowQractivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView sqrCountryCode;

    @NonNull
    public final ImageView sqrQrCode;

    @NonNull
    public final ImageView sqrSidLogo;

    @NonNull
    public final TextView sqrSidNumber;

    private ContentShowQractivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sqrCountryCode,
            @NonNull ImageView sqrQrCode, @NonNull ImageView sqrSidLogo, @NonNull TextView sqrSidNumber) {
        this.rootView = rootView;
        this.sqrCountryCode = sqrCountryCode;
        this.sqrQrCode = sqrQrCode;
        this.sqrSidLogo = sqrSidLogo;
        this.sqrSidNumber = sqrSidNumber;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentShowQractivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentShowQractivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent lets the inflater size the root for it, while false leaves attaching
        // to the explicit step below.
        View root = inflater.inflate(R.layout.content_show_qractivity, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentShowQractivityBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Each break below jumps past the constructor to the error path, leaving id set to the
        // lookup that failed.
        missingId: {
            id = R.id.sqrCountryCode;
            TextView sqrCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (sqrCountryCode == null) {
                break missingId;
            }

            id = R.id.sqrQrCode;
            ImageView sqrQrCode = ViewBindings.findChildViewById(rootView, id);
            if (sqrQrCode == null) {
                break missingId;
            }

            id = R.id.sqrSidLogo;
            // The two ImageViews are found by their own ids, so a layout that swaps them still
            // binds but puts each field on the other image.
            ImageView sqrSidLogo = ViewBindings.findChildViewById(rootView, id);
            if (sqrSidLogo == null) {
                break missingId;
            }

            id = R.id.sqrSidNumber;
            TextView sqrSidNumber = ViewBindings.findChildViewById(rootView, id);
            if (sqrSidNumber == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ContentShowQractivityBinding((ConstraintLayout) rootView, sqrCountryCode, sqrQrCode,
                    sqrSidLogo, sqrSidNumber);
        }
        // For example, with sqrQrCode absent, the two later lookups are skipped and sqrQrCode's
        // resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
