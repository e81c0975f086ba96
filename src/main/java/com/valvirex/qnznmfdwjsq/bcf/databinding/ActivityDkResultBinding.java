/*
 * Turns the activity_dk_result layout into typed view references. Both inflate overloads inflate
 * the layout without attaching it, add the root to the parent only when asked, and hand the root
 * to bind. bind looks up the four required children and stops at the first one that is absent.
 * After inflation the instance only holds references to views it was given and creates none of its
 * own.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for activity_dk_result: the title bar, the SmartRefreshLayout around the schedule list
 * and the banner container.
 */
public final class ActivityDkResultBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot. bind casts it to LinearLayout, so a layout
   * whose top element changes type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvPeriods;

  @NonNull
  public final CustomTopNavigationBar titles;

  private ActivityDkResultBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvPeriods, @NonNull CustomTopNavigationBar titles) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.refreshLayout = refreshLayout;
    this.rvPeriods = rvPeriods;
    this.titles = titles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDkResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater does not apply the root's layout_* attributes. Callers that
    // know the eventual container should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dk_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDkResultBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the resource it was searching for. The lookups run in a fixed order, so only the first
    // missing view is ever reported.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvPeriods;
      RecyclerView rvPeriods = ViewBindings.findChildViewById(rootView, id);
      if (rvPeriods == null) {
        break missingId;
      }

      id = R.id.titles;
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      return new ActivityDkResultBinding((LinearLayout) rootView, bannerContainer, refreshLayout,
          rvPeriods, titles);
    }
    // getResourceName gives the full package:type/entry form. A layout without the list therefore
    // fails with a message ending in id/rvPeriods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
