/*
 * Gives typed access to activity_about_us for the about screen. inflate builds the layout, then
 * bind looks up each required child under the root and wraps them together with the root. If a
 * layout drops or renames one of these ids, bind throws NullPointerException with that child's
 * resource name, so the fault shows on first inflation rather than later as a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for activity_about_us: four required child views plus the ConstraintLayout root.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cpxxLayout;

  @NonNull
  public final FrameLayout feedContainerBottom;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView versionName;

  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cpxxLayout, @NonNull FrameLayout feedContainerBottom,
      @NonNull CustomTopNavigationBar titles, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.cpxxLayout = cpxxLayout;
    this.feedContainerBottom = feedContainerBottom;
    this.titles = titles;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always gets the layout root.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first missing one ends the block, and id keeps its value.
    missingId: {
      id = R.id.cpxx_layout;
      // Only the root's descendants are searched, and the first view with this id in child order
      // is returned.
      LinearLayout cpxxLayout = ViewBindings.findChildViewById(rootView, id);
      if (cpxxLayout == null) {
        break missingId;
      }

      id = R.id.feed_container_bottom;
      FrameLayout feedContainerBottom = ViewBindings.findChildViewById(rootView, id);
      if (feedContainerBottom == null) {
        break missingId;
      }

      id = R.id.titles;
      // titles is the app's own title bar view; a view with this id but of another type fails the
      // cast with ClassCastException.
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, cpxxLayout,
          feedContainerBottom, titles, versionName);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form, for example
    // a name ending in id/version_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
