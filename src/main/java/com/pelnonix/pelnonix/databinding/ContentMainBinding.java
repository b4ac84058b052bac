/*
 * Holds the views of the content_main layout, whose root is an AppBarLayout: a retry button, a
 * cyclic progress bar, a WebView and an info text view. Callers use inflate, which inflates and
 * then binds, or call bind on an existing tree. bind throws on the first absent child, so a
 * returned binding has no null child fields.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.pelnonix.pelnonix.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Button btnReTry;

  @NonNull
  public final ProgressBar progressBarCyclic;

  @NonNull
  public final WebView sidShoIdWebView;

  @NonNull
  public final TextView tvSICInfo;

  private ContentMainBinding(@NonNull AppBarLayout rootView, @NonNull Button btnReTry,
      @NonNull ProgressBar progressBarCyclic, @NonNull WebView sidShoIdWebView,
      @NonNull TextView tvSICInfo) {
    this.rootView = rootView;
    this.btnReTry = btnReTry;
    this.progressBarCyclic = progressBarCyclic;
    this.sidShoIdWebView = sidShoIdWebView;
    this.tvSICInfo = tvSICInfo;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the full inflate with no parent, leaving the root detached.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is attached with addView
   * after inflating.
   */
  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error message.
    int id;
    // With btnReTry present and progressBarCyclic absent, the block exits at the second check and
    // the two later ids are never looked up.
    missingId: {
      id = R.id.btnReTry;
      Button btnReTry = ViewBindings.findChildViewById(rootView, id);
      if (btnReTry == null) {
        break missingId;
      }

      id = R.id.progressBarCyclic;
      ProgressBar progressBarCyclic = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCyclic == null) {
        break missingId;
      }

      id = R.id.sidShoIdWebView;
      WebView sidShoIdWebView = ViewBindings.findChildViewById(rootView, id);
      if (sidShoIdWebView == null) {
        break missingId;
      }

      id = R.id.tvSICInfo;
      TextView tvSICInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSICInfo == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not an AppBarLayout throws ClassCastException
      // only after all four children resolved.
      return new ContentMainBinding((AppBarLayout) rootView, btnReTry, progressBarCyclic,
          sidShoIdWebView, tvSICInfo);
    }
    // Builds the message from the package:type/entry resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
