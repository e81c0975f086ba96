/*
 * Wraps the activity_feedback layout in an object that holds typed, non-null references to its
 * root ConstraintLayout and fourteen child views. Both inflate overloads build the view tree from
 * R.layout.activity_feedback and hand its root to bind. bind looks up each child by ID in a fixed
 * order and calls the private constructor only when every lookup succeeds. If a child is missing,
 * bind throws a NullPointerException that names the first missing ID and returns no partial
 * object. Fields never change after construction, and the object keeps no other state.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valvirex.qnznmfdwjsq.bcf.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Root of the tree: bind casts the view it receives to ConstraintLayout and stores that same
   * object here, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final RoundedImageView ivPic1;

  @NonNull
  public final RoundedImageView ivPic2;

  @NonNull
  public final RoundedImageView ivPic3;

  /**
   * Typed as TextView even though its name starts with iv. The layout must declare a TextView or a
   * subclass under R.id.ivSubmit, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView ivSubmit;

  @NonNull
  public final LinearLayout llPic;

  @NonNull
  public final RelativeLayout rlPic1;

  @NonNull
  public final RelativeLayout rlPic2;

  @NonNull
  public final RelativeLayout rlPic3;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final LinearLayout wenti;

  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull EditText etContent, @NonNull EditText etPhone,
      @NonNull RoundedImageView ivPic1, @NonNull RoundedImageView ivPic2,
      @NonNull RoundedImageView ivPic3, @NonNull TextView ivSubmit, @NonNull LinearLayout llPic,
      @NonNull RelativeLayout rlPic1, @NonNull RelativeLayout rlPic2,
      @NonNull RelativeLayout rlPic3, @NonNull CustomTopNavigationBar titles,
      @NonNull TextView tv2, @NonNull LinearLayout wenti) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.etContent = etContent;
    this.etPhone = etPhone;
    this.ivPic1 = ivPic1;
    this.ivPic2 = ivPic2;
    this.ivPic3 = ivPic3;
    this.ivSubmit = ivSubmit;
    this.llPic = llPic;
    this.rlPic1 = rlPic1;
    this.rlPic2 = rlPic2;
    this.rlPic3 = rlPic3;
    this.titles = titles;
    this.tv2 = tv2;
    this.wenti = wenti;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params built from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, because LayoutInflater then returns the
    // inflated root itself rather than the parent. The parent is still used to build the root's
    // layout params, and the attach is done by hand just below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    // Every failed lookup breaks to the single error path after this block; only the return at its
    // end leaves the method normally.
    missingId: {
      // Each ID is stored in id before its lookup, which is what makes the error message name the
      // view that was actually missing.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivPic1;
      RoundedImageView ivPic1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPic1 == null) {
        break missingId;
      }

      id = R.id.ivPic2;
      RoundedImageView ivPic2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPic2 == null) {
        break missingId;
      }

      id = R.id.ivPic3;
      RoundedImageView ivPic3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPic3 == null) {
        break missingId;
      }

      id = R.id.ivSubmit;
      TextView ivSubmit = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmit == null) {
        break missingId;
      }

      id = R.id.llPic;
      LinearLayout llPic = ViewBindings.findChildViewById(rootView, id);
      if (llPic == null) {
        break missingId;
      }

      id = R.id.rlPic1;
      RelativeLayout rlPic1 = ViewBindings.findChildViewById(rootView, id);
      if (rlPic1 == null) {
        break missingId;
      }

      id = R.id.rlPic2;
      RelativeLayout rlPic2 = ViewBindings.findChildViewById(rootView, id);
      if (rlPic2 == null) {
        break missingId;
      }

      id = R.id.rlPic3;
      RelativeLayout rlPic3 = ViewBindings.findChildViewById(rootView, id);
      if (rlPic3 == null) {
        break missingId;
      }

      id = R.id.titles;
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.wenti;
      LinearLayout wenti = ViewBindings.findChildViewById(rootView, id);
      if (wenti == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, after all the child lookups have already succeeded.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, bannerContainer, etContent,
          etPhone, ivPic1, ivPic2, ivPic3, ivSubmit, llPic, rlPic1, rlPic2, rlPic3, titles, tv2,
          wenti);
    }
    // Example: if etPhone is absent, the block breaks with id equal to R.id.etPhone.
    // getResourceName gives a name of the form package:id/etPhone, so the message is "Missing
    // required view with ID: " followed by that name. Views later in the order are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
