/*
 * Binds the fragment_my layout to typed fields: a LinearLayout root, one FrameLayout, five
 * LinearLayouts (including titleBar) and the TextViews tvNick and tvUserId. The inflate overloads
 * create the tree and always end in bind. bind resolves each child by id in the order of the
 * constructor's parameters. It either returns a fully populated binding or throws before any
 * object exists, so callers never see a partly bound instance.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

public final class FragmentMyBinding implements ViewBinding {
  /**
   * getRoot returns this view, which is the same object that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout mySzGywm;

  @NonNull
  public final LinearLayout mySzTsjy;

  @NonNull
  public final LinearLayout mySzYhxy;

  @NonNull
  public final LinearLayout mySzYsxy;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView tvNick;

  @NonNull
  public final TextView tvUserId;

  private FragmentMyBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout mySzGywm,
      @NonNull LinearLayout mySzTsjy, @NonNull LinearLayout mySzYhxy, @NonNull LinearLayout mySzYsxy,
      @NonNull LinearLayout titleBar, @NonNull TextView tvNick, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.mySzGywm = mySzGywm;
    this.mySzTsjy = mySzTsjy;
    this.mySzYhxy = mySzYhxy;
    this.mySzYsxy = mySzYsxy;
    this.titleBar = titleBar;
    this.tvNick = tvNick;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is supplied, so the root is detached and its layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Passing attach as true would make the inflater
    // return the parent, and bind would then search the wrong view; attaching is done explicitly
    // instead.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      // Each step assigns id before the lookup, so that when a break occurs id names exactly the
      // view that was not found.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.my_sz_gywm;
      LinearLayout mySzGywm = ViewBindings.findChildViewById(rootView, id);
      if (mySzGywm == null) {
        break missingId;
      }

      id = R.id.my_sz_tsjy;
      LinearLayout mySzTsjy = ViewBindings.findChildViewById(rootView, id);
      if (mySzTsjy == null) {
        break missingId;
      }

      id = R.id.my_sz_yhxy;
      LinearLayout mySzYhxy = ViewBindings.findChildViewById(rootView, id);
      if (mySzYhxy == null) {
        break missingId;
      }

      id = R.id.my_sz_ysxy;
      LinearLayout mySzYsxy = ViewBindings.findChildViewById(rootView, id);
      if (mySzYsxy == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvNick;
      TextView tvNick = ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Casting to LinearLayout is a precondition on the layout root; a different root type fails
      // with ClassCastException instead of the NullPointerException below.
      return new FragmentMyBinding((LinearLayout) rootView, bannerContainer, mySzGywm, mySzTsjy,
          mySzYhxy, mySzYsxy, titleBar, tvNick, tvUserId);
    }
    // Only a break reaches here. getResourceName maps the int id to its package:id/name form; for
    // example, a missing tvNick is reported by that resource name and not by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
