/*
 * Collects the eight views of the content_settings layout, including a Material BottomAppBar and
 * BottomNavigationView, into one object whose fields are all non-null. Callers inflate through
 * either inflate overload, which both finish in bind, or pass an inflated root straight to bind.
 * bind checks the ids one at a time in declaration order and stops at the first that has no view.
 * So one exception reports at most one missing view, even when several are absent. getRoot returns
 * the ConstraintLayout that all eight views sit under.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnonix.pelnonix.R;

public final class ContentSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomAppBar bottomAppBar;

    @NonNull
    public final BottomNavigationView bottomNavigationView;

    @NonNull
    public final Button btnChangePword;

    @NonNull
    public final Button btnLinkSp;

    @NonNull
    public final Button btnRecoverPword;

    @NonNull
    public final ImageView buttomLogo;

    @NonNull
    public final Button button2;

    @NonNull
    public final TextView textView;

    /**
     * Private; bind is the only caller, and it passes only views it has already null-checked.
     */
    private ContentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull BottomAppBar bottomAppBar,
            @NonNull BottomNavigationView bottomNavigationView, @NonNull Button btnChangePword,
            @NonNull Button btnLinkSp, @NonNull Button btnRecoverPword, @NonNull ImageView buttomLogo,
            @NonNull Button button2, @NonNull TextView textView) {
        this.rootView = rootView;
        this.bottomAppBar = bottomAppBar;
        this.bottomNavigationView = bottomNavigationView;
        this.btnChangePword = btnChangePword;
        this.btnLinkSp = btnLinkSp;
        this.btnRecoverPword = btnRecoverPword;
        this.buttomLogo = buttomLogo;
        this.button2 = button2;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * For use when no parent is at hand: the root is neither attached nor given parent-specific
     * layout params.
     */
    @NonNull
    public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given to the inflater only for layout params, never for attaching.
        // Attaching happens below, after inflation is complete.
        View root = inflater.inflate(R.layout.content_settings, parent, false);
        // Requires a non-null parent whenever attachToParent is true, since addView is called on
        // it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSettingsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Any break out of this block skips the constructor and goes to the error path, with id
        // set to the lookup that failed.
        missingId: {
            id = R.id.bottomAppBar;
            // The generic result of findChildViewById is cast to the declared type at this
            // assignment. A view with this id but of another type throws ClassCastException rather
            // than taking the missing-view path.
            BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomAppBar == null) {
                break missingId;
            }

            id = R.id.bottomNavigationView;
            BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigationView == null) {
                break missingId;
            }

            id = R.id.btnChangePword;
            Button btnChangePword = ViewBindings.findChildViewById(rootView, id);
            if (btnChangePword == null) {
                break missingId;
            }

            id = R.id.btnLinkSp;
            Button btnLinkSp = ViewBindings.findChildViewById(rootView, id);
            if (btnLinkSp == null) {
                break missingId;
            }

            id = R.id.btnRecoverPword;
            Button btnRecoverPword = ViewBindings.findChildViewById(rootView, id);
            if (btnRecoverPword == null) {
                break missingId;
            }

            id = R.id.buttomLogo;
            ImageView buttomLogo = ViewBindings.findChildViewById(rootView, id);
            if (buttomLogo == null) {
                break missingId;
            }

            id = R.id.button2;
            Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new ContentSettingsBinding((ConstraintLayout) rootView, bottomAppBar, bottomNavigationView,
                    btnChangePword, btnLinkSp, btnRecoverPword, buttomLogo, button2, textView);
        }
        // If btnLinkSp and button2 are both missing, the lookups stop at btnLinkSp, so only that
        // id is named. button2 is reported only after btnLinkSp is found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
