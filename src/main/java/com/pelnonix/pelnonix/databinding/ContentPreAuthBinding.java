/*
 * Wraps the content_pre_auth layout, which exposes no child views, so the binding only holds and
 * returns its ConstraintLayout root.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelnonix.pelnonix.R;

public final class ContentPreAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentPreAuthBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPreAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is added to it with addView.
   */
  @NonNull
  public static ContentPreAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_pre_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPreAuthBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit null check is the only guard before the
    // cast; a root that is not a ConstraintLayout throws ClassCastException at the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentPreAuthBinding((ConstraintLayout) rootView);
  }
}
