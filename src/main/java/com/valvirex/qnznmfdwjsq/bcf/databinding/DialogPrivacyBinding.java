/*
 * Wraps dialog_privacy so the privacy dialog reaches its six controls by field instead of by id.
 * inflate and bind form one path: the layout is inflated detached, optionally added to the given
 * parent, then searched for each required child. A layout that lacks any of them fails in bind
 * with a NullPointerException naming the id, rather than failing later when a click listener is
 * set.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for dialog_privacy: three message paragraphs, agree and decline buttons and the close
 * icon.
 */
public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnDecline;

  /**
   * ivClose is an ImageView while both buttons are TextViews. Each lookup's result is cast to the
   * type of the variable it is assigned to in bind, so a layout that changes one of these widget
   * types fails with a ClassCastException there.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMsg1;

  @NonNull
  public final TextView tvMsg2;

  @NonNull
  public final TextView tvMsg3;

  private DialogPrivacyBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAgree,
      @NonNull TextView btnDecline, @NonNull ImageView ivClose, @NonNull TextView tvMsg1,
      @NonNull TextView tvMsg2, @NonNull TextView tvMsg3) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDecline = btnDecline;
    this.ivClose = ivClose;
    this.tvMsg1 = tvMsg1;
    this.tvMsg2 = tvMsg2;
    this.tvMsg3 = tvMsg3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root only because attachToRoot is false. With true it
    // would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // The ids mix snake_case (btn_agree, iv_close) and camelCase (tvMsg1), but the Java fields are
    // camelCase either way. The field name alone does not show which id the layout must use.
    missingId: {
      id = R.id.btn_agree;
      TextView btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      TextView btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvMsg1;
      TextView tvMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg1 == null) {
        break missingId;
      }

      id = R.id.tvMsg2;
      TextView tvMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg2 == null) {
        break missingId;
      }

      id = R.id.tvMsg3;
      TextView tvMsg3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg3 == null) {
        break missingId;
      }

      return new DialogPrivacyBinding((LinearLayout) rootView, btnAgree, btnDecline, ivClose,
          tvMsg1, tvMsg2, tvMsg3);
    }
    // For a layout missing btn_decline, id still holds R.id.btn_decline here, and the message ends
    // in id/btn_decline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
