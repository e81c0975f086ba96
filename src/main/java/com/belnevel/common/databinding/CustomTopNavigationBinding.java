/*
 * Gives typed access to custom_top_navigation. inflate builds the layout and bind finds its
 * children, so callers get typed references to the back icon, the more icon, the more text and the
 * title. bind checks the children in field order and throws NullPointerException naming the first
 * id it cannot find. The labelled block missingId lets each failed lookup jump to that shared
 * throw with id still set.
 */
package com.belnevel.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.R;

/**
 * Binding for custom_top_navigation. calView is the layout root itself; the other four are its
 * children.
 */
public final class CustomTopNavigationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout calView;

  @NonNull
  public final ImageView ibBack;

  @NonNull
  public final ImageView ibMore;

  @NonNull
  public final TextView ibMoreText;

  @NonNull
  public final TextView tvTitle;

  private CustomTopNavigationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout calView, @NonNull ImageView ibBack, @NonNull ImageView ibMore,
      @NonNull TextView ibMoreText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.calView = calView;
    this.ibBack = ibBack;
    this.ibMore = ibMore;
    this.ibMoreText = ibMoreText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTopNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, but with the parent, so the root gets the parent's kind of layout params
    // (FrameLayout.LayoutParams inside CustomTopNavigationBar).
    View root = inflater.inflate(R.layout.custom_top_navigation, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTopNavigationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // calView is the root, so it is taken from rootView and not looked up among the children.
      RelativeLayout calView = (RelativeLayout) rootView;

      id = R.id.ibBack;
      // findChildViewById searches the descendants of rootView but not rootView itself.
      ImageView ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ibMore;
      ImageView ibMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMore == null) {
        break missingId;
      }

      id = R.id.ibMoreText;
      TextView ibMoreText = ViewBindings.findChildViewById(rootView, id);
      if (ibMoreText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is passed twice, so getRoot and calView return the same RelativeLayout.
      return new CustomTopNavigationBinding((RelativeLayout) rootView, calView, ibBack, ibMore,
          ibMoreText, tvTitle);
    }
    // This point is reached only through a break, so id holds the missing view's id;
    // getResourceName gives its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
