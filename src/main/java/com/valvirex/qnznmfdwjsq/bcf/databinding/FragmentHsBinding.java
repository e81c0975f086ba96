/*
 * Holds typed references to the views of the fragment_hs layout: a LinearLayout root, a
 * FrameLayout, a LinearLayout title bar, one plain View and six ImageViews. Both inflate overloads
 * build the view tree and pass it to bind. bind looks up every required child by id and hands them
 * to the private constructor, so each public field is set once and is non-null afterwards. If a
 * child is absent, binding ends with a NullPointerException that names the missing id.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

public final class FragmentHsBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it holds the same view that was passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView cdHs;

  @NonNull
  public final ImageView ckHs;

  @NonNull
  public final ImageView hlHs;

  @NonNull
  public final ImageView mjHs;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Typed as plain View, so bind accepts any widget that carries this id.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ImageView wdHs;

  @NonNull
  public final ImageView zlHs;

  private FragmentHsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull ImageView cdHs, @NonNull ImageView ckHs,
      @NonNull ImageView hlHs, @NonNull ImageView mjHs, @NonNull LinearLayout titleBar,
      @NonNull View view, @NonNull ImageView wdHs, @NonNull ImageView zlHs) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.cdHs = cdHs;
    this.ckHs = ckHs;
    this.hlHs = hlHs;
    this.mjHs = mjHs;
    this.titleBar = titleBar;
    this.view = view;
    this.wdHs = wdHs;
    this.zlHs = zlHs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own root rather than the
    // parent; the parent is still used to build the root's layout params. Attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.fragment_hs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.cd_hs;
      ImageView cdHs = ViewBindings.findChildViewById(rootView, id);
      if (cdHs == null) {
        break missingId;
      }

      id = R.id.ck_hs;
      ImageView ckHs = ViewBindings.findChildViewById(rootView, id);
      if (ckHs == null) {
        break missingId;
      }

      id = R.id.hl_hs;
      ImageView hlHs = ViewBindings.findChildViewById(rootView, id);
      if (hlHs == null) {
        break missingId;
      }

      id = R.id.mj_hs;
      ImageView mjHs = ViewBindings.findChildViewById(rootView, id);
      if (mjHs == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.wd_hs;
      ImageView wdHs = ViewBindings.findChildViewById(rootView, id);
      if (wdHs == null) {
        break missingId;
      }

      id = R.id.zl_hs;
      ImageView zlHs = ViewBindings.findChildViewById(rootView, id);
      if (zlHs == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, even though every child was found.
      return new FragmentHsBinding((LinearLayout) rootView, bannerContainer, cdHs, ckHs, hlHs, mjHs,
          titleBar, view, wdHs, zlHs);
    }
    // Reached only by a break, with id still holding the failed lookup. For example, if cd_hs and
    // zl_hs are both absent, the chain stops at cd_hs, and getResourceName turns that int into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
