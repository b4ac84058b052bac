/*
 * Gives typed access to the layout fragment_first4. inflate builds the view tree, adds it to the
 * parent only on request, and passes it to bind, which requires button_first and casts the root.
 * Because only bind creates instances, buttonFirst is never null and getRoot always returns a
 * ConstraintLayout.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

/**
 * Binds fragment_first4: its ConstraintLayout root and the button button_first.
 */
public final class FragmentFirst4Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonFirst;

    /**
     * Private, so bind's lookup and cast hold for every instance.
     */
    private FragmentFirst4Binding(@NonNull ConstraintLayout rootView, @NonNull Button buttonFirst) {
        this.rootView = rootView;
        this.buttonFirst = buttonFirst;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFirst4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind gets the layout root; attachToParent needs a parent.
        View root = inflater.inflate(R.layout.fragment_first4, parent, false);
        // If this is true while parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFirst4Binding bind(@NonNull View rootView) {
        int id;
        // A missing button breaks out of this labeled block to the error path, with id still
        // holding button_first.
        missingId: {
            id = R.id.button_first;
            // Searches below the root, not the root itself.
            Button buttonFirst = ViewBindings.findChildViewById(rootView, id);
            if (buttonFirst == null) {
                break missingId;
            }

            // Any root other than a ConstraintLayout throws ClassCastException here.
            return new FragmentFirst4Binding((ConstraintLayout) rootView, buttonFirst);
        }
        // Turns the id into its full name in the form package:id/name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
