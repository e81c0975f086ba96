/*
 * Gives typed access to activity_appinfo. inflate creates the layout and bind collects the
 * required children under its ConstraintLayout root. bind tries the children in field order and
 * stops at the first one missing, throwing NullPointerException with that view's resource name. A
 * root of another type ends in ClassCastException at the constructor call instead.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for activity_appinfo: the title bar, three value texts and the banner container.
 */
public final class ActivityAppinfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvVersionName;

  private ActivityAppinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull CustomTopNavigationBar titles,
      @NonNull TextView tvAppName, @NonNull TextView tvChannel, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.titles = titles;
    this.tvAppName = tvAppName;
    this.tvChannel = tvChannel;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This short form is for callers with no parent; the result is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind always receives the layout's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.activity_appinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppinfoBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.banner_container;
      // Only the root's descendants are searched, not the root itself.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.titles;
      // A view with this id but a different class fails the cast here with ClassCastException.
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      // The layout ids use underscores; the field names are their camel-case forms.
      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The root is cast only after every child has been found.
      return new ActivityAppinfoBinding((ConstraintLayout) rootView, bannerContainer, titles,
          tvAppName, tvChannel, tvVersionName);
    }
    // The message names the missing view, for example one ending in id/tv_channel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
