/*
 * Binds the activity_information layout to typed references for its ConstraintLayout root and five
 * child views. The inflate overloads create the tree from R.layout.activity_information and hand
 * its root to bind. bind checks the IDs in a fixed order and constructs the object only if all
 * five exist. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;

public final class ActivityInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout dqsbxxLayout;

  @NonNull
  public final CustomTopNavigationBar titles;

  /**
   * Declared as plain View, so any view class under R.id.view satisfies the lookup in bind.
   * Callers get no type-specific methods through this field.
   */
  @NonNull
  public final View view;

  @NonNull
  public final LinearLayout yyxxLayout;

  /**
   * Private, and called by bind only after all five lookups have succeeded.
   */
  private ActivityInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout dqsbxxLayout,
      @NonNull CustomTopNavigationBar titles, @NonNull View view,
      @NonNull LinearLayout yyxxLayout) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.dqsbxxLayout = dqsbxxLayout;
    this.titles = titles;
    this.view = view;
    this.yyxxLayout = yyxxLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root rather than the parent, while the parent still
    // supplies layout params. The root is attached only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationBinding bind(@NonNull View rootView) {
    // Stays set to the ID of the failed lookup when the block breaks, and the error message is
    // built from it.
    int id;
    missingId: {
      // Order here decides which ID is reported when several views are missing. For example, if
      // both dqsbxx_layout and yyxx_layout are absent, only dqsbxx_layout is named.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.dqsbxx_layout;
      LinearLayout dqsbxxLayout = ViewBindings.findChildViewById(rootView, id);
      if (dqsbxxLayout == null) {
        break missingId;
      }

      id = R.id.titles;
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.yyxx_layout;
      LinearLayout yyxxLayout = ViewBindings.findChildViewById(rootView, id);
      if (yyxxLayout == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout.
      return new ActivityInformationBinding((ConstraintLayout) rootView, bannerContainer,
          dqsbxxLayout, titles, view, yyxxLayout);
    }
    // Turns the numeric ID into a name of the form package:id/entry so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
