/*
 * Binds the views of the content_fcm_confirms layout into one object, so callers reach them as
 * typed fields instead of repeating id lookups. Callers get an instance from inflate, which builds
 * the view tree and hands it to bind, or from bind directly on a tree they already have. bind
 * looks up each required child, stops at the first one absent, and otherwise passes them all to
 * the private constructor, so a returned object carries no null child views.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnonix.pelnonix.R;

public final class ContentFcmConfirmsBinding implements ViewBinding {
  /**
   * Held privately and reached only through getRoot, the ViewBinding contract method.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ImageView buttomLogo;

  @NonNull
  public final Button buttonFcmConfrimsClose;

  /**
   * The same object as the root, because bind casts the root to fill this field rather than
   * searching for a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView textviewFcbConfrimsFirst;

  @NonNull
  public final TextView textviewFcbConfrimsMessage;

  @NonNull
  public final TextView textviewFcbConfrimsSecond;

  private ContentFcmConfirmsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomAppBar bottomAppBar, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull ImageView buttomLogo, @NonNull Button buttonFcmConfrimsClose,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView textviewFcbConfrimsFirst,
      @NonNull TextView textviewFcbConfrimsMessage, @NonNull TextView textviewFcbConfrimsSecond) {
    this.rootView = rootView;
    this.bottomAppBar = bottomAppBar;
    this.bottomNavigationView = bottomNavigationView;
    this.buttomLogo = buttomLogo;
    this.buttonFcmConfrimsClose = buttonFcmConfrimsClose;
    this.coordinatorLayout = coordinatorLayout;
    this.textviewFcbConfrimsFirst = textviewFcbConfrimsFirst;
    this.textviewFcbConfrimsMessage = textviewFcbConfrimsMessage;
    this.textviewFcbConfrimsSecond = textviewFcbConfrimsSecond;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static ContentFcmConfirmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so it only supplies layout params;
   * attaching, when asked, is a separate addView. A true attachToParent therefore needs a non-null
   * parent.
   */
  @NonNull
  public static ContentFcmConfirmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_fcm_confirms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFcmConfirmsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in field order, so if both buttomLogo and textview_fcb_confrims_message are
    // absent, the error names buttomLogo, because the break happens before the later id is tried.
    missingId: {
      id = R.id.bottomAppBar;
      BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.buttomLogo;
      ImageView buttomLogo = ViewBindings.findChildViewById(rootView, id);
      if (buttomLogo == null) {
        break missingId;
      }

      id = R.id.button_fcm_confrims_close;
      Button buttonFcmConfrimsClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonFcmConfrimsClose == null) {
        break missingId;
      }

      // Not a lookup, so there is no missing check; a root that is not a CoordinatorLayout fails
      // here with ClassCastException instead of the missing view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.textview_fcb_confrims_first;
      TextView textviewFcbConfrimsFirst = ViewBindings.findChildViewById(rootView, id);
      if (textviewFcbConfrimsFirst == null) {
        break missingId;
      }

      id = R.id.textview_fcb_confrims_message;
      TextView textviewFcbConfrimsMessage = ViewBindings.findChildViewById(rootView, id);
      if (textviewFcbConfrimsMessage == null) {
        break missingId;
      }

      id = R.id.textview_fcb_confrims_second;
      TextView textviewFcbConfrimsSecond = ViewBindings.findChildViewById(rootView, id);
      if (textviewFcbConfrimsSecond == null) {
        break missingId;
      }

      return new ContentFcmConfirmsBinding((CoordinatorLayout) rootView, bottomAppBar,
          bottomNavigationView, buttomLogo, buttonFcmConfrimsClose, coordinatorLayout,
          textviewFcbConfrimsFirst, textviewFcbConfrimsMessage, textviewFcbConfrimsSecond);
    }
    // id still holds the last id tried, which is the missing one, and getResourceName turns it
    // into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
