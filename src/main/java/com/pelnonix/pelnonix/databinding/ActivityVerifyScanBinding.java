/*
 * Gives typed access to the layout activity_verify_scan. Both inflate methods build the view tree
 * and pass it to bind, which looks up the toolbar id and casts the root. Because only bind creates
 * instances, each one holds a non-null toolbar and a CoordinatorLayout root, and getRoot returns
 * that root.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

/**
 * Binds activity_verify_scan: its CoordinatorLayout root and the Toolbar; the content views are looked up by id.
 */
public final class ActivityVerifyScanBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so bind's lookup and cast hold for every instance.
     */
    private ActivityVerifyScanBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVerifyScanBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout's root gets no LayoutParams from a parent, and the caller
        // must attach the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVerifyScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind gets the layout root; attachToParent needs a parent.
        View root = inflater.inflate(R.layout.activity_verify_scan, parent, false);
        // If this is true while parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVerifyScanBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this labeled block to the error path, with id still naming
        // the view that was sought.
        missingId: {
            id = R.id.toolbar;
            // Searches the children of the root and their subtrees, not the root itself.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Any root other than a CoordinatorLayout throws ClassCastException here.
            return new ActivityVerifyScanBinding((CoordinatorLayout) rootView, toolbar);
        }
        // Turns the int id into its full name in the form package:id/name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
