/*
 * Gives typed access to activity_deviceinfo. inflate produces the layout without letting the
 * inflater attach it, and bind gathers the required children under the ConstraintLayout root. An
 * absent child makes bind throw NullPointerException naming that child's resource. A root of
 * another type makes the final constructor call throw ClassCastException. The binding holds
 * references only and sets no text itself.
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
 * Binding for activity_deviceinfo: the title bar, eight value texts and the banner container.
 */
public final class ActivityDeviceinfoBinding implements ViewBinding {
  /**
   * This is the view passed to bind, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView tvAndroidId;

  @NonNull
  public final TextView tvDeviceModel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvOaid;

  @NonNull
  public final TextView tvOsName;

  @NonNull
  public final TextView tvOsVersion;

  @NonNull
  public final TextView tvScreen;

  private ActivityDeviceinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull CustomTopNavigationBar titles,
      @NonNull TextView tvAndroidId, @NonNull TextView tvDeviceModel,
      @NonNull TextView tvDeviceName, @NonNull TextView tvMac, @NonNull TextView tvOaid,
      @NonNull TextView tvOsName, @NonNull TextView tvOsVersion, @NonNull TextView tvScreen) {
    // Each reference is assigned once, and all fields are final, so the binding never switches to
    // other views.
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.titles = titles;
    this.tvAndroidId = tvAndroidId;
    this.tvDeviceModel = tvDeviceModel;
    this.tvDeviceName = tvDeviceName;
    this.tvMac = tvMac;
    this.tvOaid = tvOaid;
    this.tvOsName = tvOsName;
    this.tvOsVersion = tvOsVersion;
    this.tvScreen = tvScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with true, the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_deviceinfo, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or addView is called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceinfoBinding bind(@NonNull View rootView) {
    // Assigned only inside the block; Java's definite-assignment rules accept its use after the
    // block because every break follows an assignment.
    int id;
    // Lookups run in field order; after a break, id names the first missing view.
    missingId: {
      id = R.id.banner_container;
      // Searches only inside rootView's children, one child subtree at a time, and returns the
      // first match.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.titles;
      // A view with this id but another class fails the cast here with ClassCastException instead
      // of reaching the null check.
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.tv_android_id;
      TextView tvAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidId == null) {
        break missingId;
      }

      id = R.id.tv_device_model;
      TextView tvDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceModel == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_mac;
      TextView tvMac = ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = R.id.tv_oaid;
      TextView tvOaid = ViewBindings.findChildViewById(rootView, id);
      if (tvOaid == null) {
        break missingId;
      }

      id = R.id.tv_os_name;
      TextView tvOsName = ViewBindings.findChildViewById(rootView, id);
      if (tvOsName == null) {
        break missingId;
      }

      id = R.id.tv_os_version;
      TextView tvOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvOsVersion == null) {
        break missingId;
      }

      id = R.id.tv_screen;
      TextView tvScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvScreen == null) {
        break missingId;
      }

      // Reached only after all ten lookups have succeeded.
      return new ActivityDeviceinfoBinding((ConstraintLayout) rootView, bannerContainer, titles,
          tvAndroidId, tvDeviceModel, tvDeviceName, tvMac, tvOaid, tvOsName, tvOsVersion,
          tvScreen);
    }
    // For example, a layout lacking tv_mac stops the block at the tv_mac lookup, and this message
    // ends in id/tv_mac.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
