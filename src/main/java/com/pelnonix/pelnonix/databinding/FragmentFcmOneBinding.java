/*
 * Wraps the fragment_fcm_one layout, whose binding holds only its FrameLayout root and no child
 * views. Both inflate overloads inflate the layout and hand the root to bind, which just checks it
 * and casts it.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnonix.pelnonix.R;

public final class FragmentFcmOneBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentFcmOneBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFcmOneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFcmOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // A true attachToParent needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.fragment_fcm_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFcmOneBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so a null root is rejected here with an exception
        // naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // With no child ids to check, the cast is the only validation: a root of another type
        // throws ClassCastException.
        return new FragmentFcmOneBinding((FrameLayout) rootView);
    }
}
