/*
 * Binds the activity_html layout to a ConstraintLayout root, a CustomTopNavigationBar and a
 * WebView. The inflate overloads build the tree and pass it to bind, which requires both child IDs
 * and throws a NullPointerException naming the first one that is absent.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityHtmlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTopNavigationBar titles;

  /**
   * This is the WebView class from com.tencent.smtt.sdk, not android.webkit. The layout must
   * declare that class under R.id.webView, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final WebView webView;

  private ActivityHtmlBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTopNavigationBar titles, @NonNull WebView webView) {
    this.rootView = rootView;
    this.titles = titles;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root; attaching to the parent is done by hand.
    View root = inflater.inflate(R.layout.activity_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titles;
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views, so neither field is null.
      return new ActivityHtmlBinding((ConstraintLayout) rootView, titles, webView);
    }
    // Example: if R.id.titles is missing, webView is never looked up and the message names titles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
