/*
 * Gives typed access to the nine child views of the content_main2 layout under a ConstraintLayout
 * root: a WebView, a cyclic progress bar, an info text view, a retry button, two frame layouts,
 * and a bottom app bar with its container and navigation view. inflate creates the tree and passes
 * it to bind. bind resolves each child by id in a fixed order and builds the binding only when all
 * nine are found; otherwise it throws, naming the first id that failed.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnonix.pelnonix.R;

public final class ContentMain2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppBar;

  /**
   * A CoordinatorLayout found as a child of the root, unlike the root itself, which is a
   * ConstraintLayout.
   */
  @NonNull
  public final CoordinatorLayout bottomAppBarContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final Button btnReTry;

  @NonNull
  public final FrameLayout flFcmOne;

  @NonNull
  public final FrameLayout flHomeLock;

  @NonNull
  public final ProgressBar progressBarCyclic;

  @NonNull
  public final TextView tvSICInfo;

  @NonNull
  public final WebView webViewM2;

  /**
   * Private so that instances come only from bind, which checks every child before calling it and
   * so keeps the non-null annotations true.
   */
  private ContentMain2Binding(@NonNull ConstraintLayout rootView,
      @NonNull BottomAppBar bottomAppBar, @NonNull CoordinatorLayout bottomAppBarContainer,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull Button btnReTry,
      @NonNull FrameLayout flFcmOne, @NonNull FrameLayout flHomeLock,
      @NonNull ProgressBar progressBarCyclic, @NonNull TextView tvSICInfo,
      @NonNull WebView webViewM2) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.bottomAppBarContainer = bottomAppBarContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.btnReTry = btnReTry;
    this.flFcmOne = flFcmOne;
    this.flHomeLock = flHomeLock;
    this.progressBarCyclic = progressBarCyclic;
    this.tvSICInfo = tvSICInfo;
    this.webViewM2 = webViewM2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached tree with no parent-derived layout params; the caller must add getRoot to a
   * container.
   */
  @NonNull
  public static ContentMain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach false lets the inflater size the root for that parent without
   * adding it, and addView then attaches on request. A null parent with attachToParent true fails
   * at addView.
   */
  @NonNull
  public static ContentMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMain2Binding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error message.
    int id;
    // Nine lookups run in the order bottomAppBar, bottomAppBarContainer, bottomNavigationView,
    // btnReTry, flFcmOne, flHomeLock, progressBarCyclic, tvSICInfo, webView_m2, and only the
    // earliest absent one is reported.
    missingId: {
      id = R.id.bottomAppBar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.bottomAppBarContainer;
      CoordinatorLayout bottomAppBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBarContainer == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.btnReTry;
      Button btnReTry = ViewBindings.findChildViewById(rootView, id);
      if (btnReTry == null) {
        break missingId;
      }

      id = R.id.flFcmOne;
      FrameLayout flFcmOne = ViewBindings.findChildViewById(rootView, id);
      if (flFcmOne == null) {
        break missingId;
      }

      id = R.id.flHomeLock;
      FrameLayout flHomeLock = ViewBindings.findChildViewById(rootView, id);
      if (flHomeLock == null) {
        break missingId;
      }

      id = R.id.progressBarCyclic;
      ProgressBar progressBarCyclic = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCyclic == null) {
        break missingId;
      }

      id = R.id.tvSICInfo;
      TextView tvSICInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSICInfo == null) {
        break missingId;
      }

      // The resource id keeps an underscore that the field name drops, so a search for the field
      // name will not find the id.
      id = R.id.webView_m2;
      WebView webViewM2 = ViewBindings.findChildViewById(rootView, id);
      if (webViewM2 == null) {
        break missingId;
      }

      return new ContentMain2Binding((ConstraintLayout) rootView, bottomAppBar,
          bottomAppBarContainer, bottomNavigationView, btnReTry, flFcmOne, flHomeLock,
          progressBarCyclic, tvSICInfo, webViewM2);
    }
    // id is left at the failing lookup, so a layout without flHomeLock, for example, yields a
    // message ending in id/flHomeLock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
