/*
 * Binds the content_pre_reg_one layout, an AppBarLayout root with a single WebView, to typed
 * fields. inflate creates the tree and calls bind, which looks up the WebView and either builds
 * the binding or throws naming its id.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.pelnonix.pelnonix.R;

public final class ContentPreRegOneBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final WebView preRegOneWebView;

  private ContentPreRegOneBinding(@NonNull AppBarLayout rootView,
      @NonNull WebView preRegOneWebView) {
    this.rootView = rootView;
    this.preRegOneWebView = preRegOneWebView;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPreRegOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the root is added with addView after
   * inflating.
   */
  @NonNull
  public static ContentPreRegOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_pre_reg_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPreRegOneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // With only one lookup, the reported id is always preRegOneWebView when this block is left
    // early.
    missingId: {
      id = R.id.preRegOneWebView;
      WebView preRegOneWebView = ViewBindings.findChildViewById(rootView, id);
      if (preRegOneWebView == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a wrong root type gives ClassCastException, not the
      // missing view message.
      return new ContentPreRegOneBinding((AppBarLayout) rootView, preRegOneWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
