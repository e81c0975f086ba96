/*
 * Binds the activity_hs layout to typed references for its ConstraintLayout root and twelve child
 * views. Both inflate overloads create the tree from R.layout.activity_hs and pass its root to
 * bind. bind checks each ID in turn and builds the object only when all twelve are present.
 * Otherwise it throws a NullPointerException naming the first ID that was not found. The fields
 * are final, so one instance stays tied to one inflated tree.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;

public final class ActivityHsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView btnConvert;

  @NonNull
  public final ImageView btnSwap;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout layoutFromUnit;

  @NonNull
  public final LinearLayout layoutToUnit;

  /**
   * A ScrollView, so the layout must declare that class or a subclass under R.id.scroll for the
   * cast in bind to succeed.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView tvFromUnit;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvToUnit;

  /**
   * Looked up under its own ID, R.id.tvToUnits, which is distinct from R.id.tvToUnit. Both views
   * are required, and a layout that has only one of them fails in bind.
   */
  @NonNull
  public final TextView tvToUnits;

  /**
   * Reached only from bind once every lookup has succeeded, so no field is ever null.
   */
  private ActivityHsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull ImageView btnConvert,
      @NonNull ImageView btnSwap, @NonNull EditText etInput, @NonNull LinearLayout layoutFromUnit,
      @NonNull LinearLayout layoutToUnit, @NonNull ScrollView scroll,
      @NonNull CustomTopNavigationBar titles, @NonNull TextView tvFromUnit,
      @NonNull TextView tvResult, @NonNull TextView tvToUnit, @NonNull TextView tvToUnits) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnConvert = btnConvert;
    this.btnSwap = btnSwap;
    this.etInput = etInput;
    this.layoutFromUnit = layoutFromUnit;
    this.layoutToUnit = layoutToUnit;
    this.scroll = scroll;
    this.titles = titles;
    this.tvFromUnit = tvFromUnit;
    this.tvResult = tvResult;
    this.tvToUnit = tvToUnit;
    this.tvToUnits = tvToUnits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater returning the new root rather than the parent. The parent still
    // supplies layout params, and the addView below attaches the root only when requested.
    View root = inflater.inflate(R.layout.activity_hs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHsBinding bind(@NonNull View rootView) {
    // Holds the ID most recently tried, so after a break it identifies the missing view.
    int id;
    missingId: {
      // Lookups run in the fixed order below, and the first missing ID stops the sequence.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btnConvert;
      ImageView btnConvert = ViewBindings.findChildViewById(rootView, id);
      if (btnConvert == null) {
        break missingId;
      }

      id = R.id.btnSwap;
      ImageView btnSwap = ViewBindings.findChildViewById(rootView, id);
      if (btnSwap == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.layoutFromUnit;
      LinearLayout layoutFromUnit = ViewBindings.findChildViewById(rootView, id);
      if (layoutFromUnit == null) {
        break missingId;
      }

      id = R.id.layoutToUnit;
      LinearLayout layoutToUnit = ViewBindings.findChildViewById(rootView, id);
      if (layoutToUnit == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.titles;
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.tvFromUnit;
      TextView tvFromUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvFromUnit == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvToUnit;
      TextView tvToUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvToUnit == null) {
        break missingId;
      }

      id = R.id.tvToUnits;
      TextView tvToUnits = ViewBindings.findChildViewById(rootView, id);
      if (tvToUnits == null) {
        break missingId;
      }

      // Runs only when none of the twelve lookups broke out of the block. The cast requires the
      // bound root to be a ConstraintLayout.
      return new ActivityHsBinding((ConstraintLayout) rootView, bannerContainer, btnConvert,
          btnSwap, etInput, layoutFromUnit, layoutToUnit, scroll, titles, tvFromUnit, tvResult,
          tvToUnit, tvToUnits);
    }
    // Example: if R.id.btnSwap is missing, the lookups after it are skipped and the message ends
    // with a name of the form package:id/btnSwap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
