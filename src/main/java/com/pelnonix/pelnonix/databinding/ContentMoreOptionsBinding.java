/*
 * Maps the content_more_options layout to typed fields: a bottom app bar, its CoordinatorLayout
 * container, a bottom navigation view and one WebView beneath a ConstraintLayout root. inflate
 * builds the views and forwards them to bind. bind checks the four children in declared order and
 * throws naming the first missing one, so a returned binding is fully populated.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnonix.pelnonix.R;

public final class ContentMoreOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppBar;

  /**
   * A child container, distinct from the root, which is a ConstraintLayout.
   */
  @NonNull
  public final CoordinatorLayout bottomAppBarContainer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final WebView webViewMoreOptions01;

  private ContentMoreOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomAppBar bottomAppBar, @NonNull CoordinatorLayout bottomAppBarContainer,
      @NonNull BottomNavigationView bottomNavigationView,
      @NonNull WebView webViewMoreOptions01) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.bottomAppBarContainer = bottomAppBarContainer;
    this.bottomNavigationView = bottomNavigationView;
    this.webViewMoreOptions01 = webViewMoreOptions01;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only contributes layout params during inflation; attaching is a separate addView,
   * which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ContentMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMoreOptionsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error message.
    int id;
    // If bottomAppBarContainer is absent, bottomAppBar has already been found, but the break skips
    // the last two lookups and the message names bottomAppBarContainer.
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

      // The resource id is spelled webView_more_options_01 with underscores, while the field is
      // webViewMoreOptions01.
      id = R.id.webView_more_options_01;
      WebView webViewMoreOptions01 = ViewBindings.findChildViewById(rootView, id);
      if (webViewMoreOptions01 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the four lookups succeed; any other root
      // type throws ClassCastException here.
      return new ContentMoreOptionsBinding((ConstraintLayout) rootView, bottomAppBar,
          bottomAppBarContainer, bottomNavigationView, webViewMoreOptions01);
    }
    // id still holds the failed lookup's id when control reaches this line, because every earlier
    // success moved on to the next assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
