/*
 * Binds the activity_main layout to typed references for its ConstraintLayout root and fourteen
 * child views. There are four ImageView, LinearLayoutCompat and TextView triples, suffixed Cl,
 * Home, My and Sdt, plus calTablayout and a ViewPager2. The inflate overloads build the tree and
 * pass its root to bind. bind checks every ID in order and constructs the object only if all are
 * found. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valvirex.qnznmfdwjsq.bcf.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout inside the tree, separate from rootView. It is found by
   * R.id.cal_tablayout, so it can only be a descendant of the bound root.
   */
  @NonNull
  public final ConstraintLayout calTablayout;

  @NonNull
  public final ImageView imCl;

  @NonNull
  public final ImageView imHome;

  @NonNull
  public final ImageView imMy;

  @NonNull
  public final ImageView imSdt;

  /**
   * LinearLayoutCompat from androidx.appcompat, not android.widget.LinearLayout. The layout must
   * use this class or a subclass for each ll ID, or bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat llCl;

  @NonNull
  public final LinearLayoutCompat llHome;

  @NonNull
  public final LinearLayoutCompat llMy;

  @NonNull
  public final LinearLayoutCompat llSdt;

  @NonNull
  public final TextView tvCl;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMy;

  @NonNull
  public final TextView tvSdt;

  /**
   * ViewPager2 from androidx.viewpager2. It is bound like any other view here, and no adapter or
   * page state is set.
   */
  @NonNull
  public final ViewPager2 vp2;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calTablayout, @NonNull ImageView imCl, @NonNull ImageView imHome,
      @NonNull ImageView imMy, @NonNull ImageView imSdt, @NonNull LinearLayoutCompat llCl,
      @NonNull LinearLayoutCompat llHome, @NonNull LinearLayoutCompat llMy,
      @NonNull LinearLayoutCompat llSdt, @NonNull TextView tvCl, @NonNull TextView tvHome,
      @NonNull TextView tvMy, @NonNull TextView tvSdt, @NonNull ViewPager2 vp2) {
    this.rootView = rootView;
    this.calTablayout = calTablayout;
    this.imCl = imCl;
    this.imHome = imHome;
    this.imMy = imMy;
    this.imSdt = imSdt;
    this.llCl = llCl;
    this.llHome = llHome;
    this.llMy = llMy;
    this.llSdt = llSdt;
    this.tvCl = tvCl;
    this.tvHome = tvHome;
    this.tvMy = tvMy;
    this.tvSdt = tvSdt;
    this.vp2 = vp2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflated root, not the parent, comes back. The parent
    // still provides layout params, and attachment follows by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID that
    // failed.
    int id;
    missingId: {
      // Checks run top to bottom, and the first null result breaks out, so later IDs are never
      // looked up.
      id = R.id.cal_tablayout;
      ConstraintLayout calTablayout = ViewBindings.findChildViewById(rootView, id);
      if (calTablayout == null) {
        break missingId;
      }

      id = R.id.imCl;
      ImageView imCl = ViewBindings.findChildViewById(rootView, id);
      if (imCl == null) {
        break missingId;
      }

      id = R.id.imHome;
      ImageView imHome = ViewBindings.findChildViewById(rootView, id);
      if (imHome == null) {
        break missingId;
      }

      id = R.id.imMy;
      ImageView imMy = ViewBindings.findChildViewById(rootView, id);
      if (imMy == null) {
        break missingId;
      }

      id = R.id.imSdt;
      ImageView imSdt = ViewBindings.findChildViewById(rootView, id);
      if (imSdt == null) {
        break missingId;
      }

      id = R.id.llCl;
      LinearLayoutCompat llCl = ViewBindings.findChildViewById(rootView, id);
      if (llCl == null) {
        break missingId;
      }

      id = R.id.llHome;
      LinearLayoutCompat llHome = ViewBindings.findChildViewById(rootView, id);
      if (llHome == null) {
        break missingId;
      }

      id = R.id.llMy;
      LinearLayoutCompat llMy = ViewBindings.findChildViewById(rootView, id);
      if (llMy == null) {
        break missingId;
      }

      id = R.id.llSdt;
      LinearLayoutCompat llSdt = ViewBindings.findChildViewById(rootView, id);
      if (llSdt == null) {
        break missingId;
      }

      id = R.id.tvCl;
      TextView tvCl = ViewBindings.findChildViewById(rootView, id);
      if (tvCl == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvMy;
      TextView tvMy = ViewBindings.findChildViewById(rootView, id);
      if (tvMy == null) {
        break missingId;
      }

      id = R.id.tvSdt;
      TextView tvSdt = ViewBindings.findChildViewById(rootView, id);
      if (tvSdt == null) {
        break missingId;
      }

      id = R.id.vp2;
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout. Any other type throws
      // ClassCastException here.
      return new ActivityMainBinding((ConstraintLayout) rootView, calTablayout, imCl, imHome, imMy,
          imSdt, llCl, llHome, llMy, llSdt, tvCl, tvHome, tvMy, tvSdt, vp2);
    }
    // Example: if R.id.llMy is missing, lookups stop there with id equal to R.id.llMy. The message
    // then reads "Missing required view with ID: " followed by a name of the form package:id/llMy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
