/*
 * Binds the content_reg_one layout, a ConstraintLayout root holding one WebView, into an object
 * with that view as a field. inflate inflates and calls bind. bind finds the WebView by id and
 * builds the binding, or throws naming the id when the view is absent.
 */
package com.pelnonix.pelnonix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnonix.pelnonix.R;

public final class ContentRegOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView sidRegOneWebView;

  private ContentRegOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView sidRegOneWebView) {
    this.rootView = rootView;
    this.sidRegOneWebView = sidRegOneWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ContentRegOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRegOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_reg_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRegOneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Only sidRegOneWebView is looked up, so a break here always reports that id.
    missingId: {
      id = R.id.sidRegOneWebView;
      WebView sidRegOneWebView = ViewBindings.findChildViewById(rootView, id);
      if (sidRegOneWebView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException.
      return new ContentRegOneBinding((ConstraintLayout) rootView, sidRegOneWebView);
    }
    // getResourceName gives the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
