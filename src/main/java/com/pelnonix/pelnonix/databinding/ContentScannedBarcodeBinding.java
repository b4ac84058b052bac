/*
 * Binds the three views of the content_scanned_barcode layout to typed fields, so callers reach
 * them without doing their own id lookups. Both inflate overloads inflate the layout and pass its
 * root to bind. bind finds btnAction, surfaceView and txtBarcodeValue in that order and throws on
 * the first one missing. The root has to be a RelativeLayout, the type getRoot returns.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentScannedBarcodeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnAction;

    @NonNull
    public final SurfaceView surfaceView;

    @NonNull
    public final TextView txtBarcodeValue;

    private ContentScannedBarcodeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAction,
            @NonNull SurfaceView surfaceView, @NonNull TextView txtBarcodeValue) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.surfaceView = surfaceView;
        this.txtBarcodeValue = txtBarcodeValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentScannedBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentScannedBarcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach set to false gives the root layout params suited to that
        // parent, while attaching is left to the explicit addView below. A true attachToParent
        // with a null parent fails at that addView.
        View root = inflater.inflate(R.layout.content_scanned_barcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentScannedBarcodeBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Leaving this block by break skips the constructor and lands on the error path, with id
        // set to the view that was not found.
        missingId: {
            id = R.id.btnAction;
            Button btnAction = ViewBindings.findChildViewById(rootView, id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.id.surfaceView;
            SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
            if (surfaceView == null) {
                break missingId;
            }

            id = R.id.txtBarcodeValue;
            TextView txtBarcodeValue = ViewBindings.findChildViewById(rootView, id);
            if (txtBarcodeValue == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is some other type.
            return new ContentScannedBarcodeBinding((RelativeLayout) rootView, btnAction, surfaceView,
                    txtBarcodeValue);
        }
        // For example, when only txtBarcodeValue is missing, id holds R.id.txtBarcodeValue and its
        // resource name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
