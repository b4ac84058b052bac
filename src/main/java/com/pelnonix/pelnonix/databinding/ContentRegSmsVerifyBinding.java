/*
 * Wraps the views of the content_reg_sms_verify layout in one object with a typed, non-null field
 * for each view. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or pass an already inflated root straight to bind. bind looks up the six child
 * views by id in a fixed order. It builds the object only when all six are found; otherwise it
 * throws, naming the first missing id. The layout's root must be a ConstraintLayout for the cast
 * in bind to succeed.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentRegSmsVerifyBinding implements ViewBinding {
    /**
     * Root of the inflated layout, handed out by getRoot; every public field below is a view found
     * beneath it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView buttomLogo;

    @NonNull
    public final Button regSmsvButton;

    @NonNull
    public final EditText regSmsvEditText1;

    @NonNull
    public final ProgressBar regSmsvProgressBar;

    @NonNull
    public final TextView regSmsvTextHeader;

    @NonNull
    public final TextView regSmsvTextMSG;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private ContentRegSmsVerifyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView buttomLogo,
            @NonNull Button regSmsvButton, @NonNull EditText regSmsvEditText1,
            @NonNull ProgressBar regSmsvProgressBar, @NonNull TextView regSmsvTextHeader,
            @NonNull TextView regSmsvTextMSG) {
        this.rootView = rootView;
        this.buttomLogo = buttomLogo;
        this.regSmsvButton = regSmsvButton;
        this.regSmsvEditText1 = regSmsvEditText1;
        this.regSmsvProgressBar = regSmsvProgressBar;
        this.regSmsvTextHeader = regSmsvTextHeader;
        this.regSmsvTextMSG = regSmsvTextMSG;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater gives the layout's root no layout params from a container, and
     * the root is not attached anywhere.
     */
    @NonNull
    public static ContentRegSmsVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentRegSmsVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is always done separately below, so the view is fully built before it joins
        // the parent.
        View root = inflater.inflate(R.layout.content_reg_sms_verify, parent, false);
        // A true attachToParent needs a non-null parent, because parent.addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a layout that lacks any bound view fails the same way
        // whichever entry point is used.
        return bind(root);
    }

    @NonNull
    public static ContentRegSmsVerifyBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The labelled block sends every failed lookup to a single error path. Reaching the return
        // at its end means all six views were found.
        missingId: {
            id = R.id.buttomLogo;
            // findChildViewById searches the views beneath rootView and returns null when none has
            // the id.
            ImageView buttomLogo = ViewBindings.findChildViewById(rootView, id);
            if (buttomLogo == null) {
                break missingId;
            }

            id = R.id.regSmsvButton;
            Button regSmsvButton = ViewBindings.findChildViewById(rootView, id);
            if (regSmsvButton == null) {
                break missingId;
            }

            id = R.id.regSmsvEditText1;
            EditText regSmsvEditText1 = ViewBindings.findChildViewById(rootView, id);
            if (regSmsvEditText1 == null) {
                break missingId;
            }

            id = R.id.regSmsvProgressBar;
            ProgressBar regSmsvProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (regSmsvProgressBar == null) {
                break missingId;
            }

            id = R.id.regSmsvTextHeader;
            TextView regSmsvTextHeader = ViewBindings.findChildViewById(rootView, id);
            if (regSmsvTextHeader == null) {
                break missingId;
            }

            id = R.id.regSmsvTextMSG;
            TextView regSmsvTextMSG = ViewBindings.findChildViewById(rootView, id);
            if (regSmsvTextMSG == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ContentRegSmsVerifyBinding((ConstraintLayout) rootView, buttomLogo, regSmsvButton,
                    regSmsvEditText1, regSmsvProgressBar, regSmsvTextHeader, regSmsvTextMSG);
        }
        // Reached only by a break, so id holds the first id that was not found. For example, if
        // regSmsvEditText1 is absent, the lookups for the progress bar and both text views never
        // run, and only its resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
