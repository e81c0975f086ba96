/*
 * Exposes the unit-picker dialog's list and title as typed fields. inflate produces the
 * dialog_unit_select root and delegates to bind, which requires both rvUnits and tvDialogTitle and
 * throws naming whichever is missing first.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for dialog_unit_select: the dialog title and the RecyclerView of units.
 */
public final class DialogUnitSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the RecyclerView itself is bound. bind sets no adapter or layout manager on it, so both
   * are left to the caller.
   */
  @NonNull
  public final RecyclerView rvUnits;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogUnitSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvUnits,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.rvUnits = rvUnits;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnitSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnitSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved. Attaching is done
    // separately, so the returned root is always the LinearLayout that bind expects.
    View root = inflater.inflate(R.layout.dialog_unit_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnitSelectBinding bind(@NonNull View rootView) {
    int id;
    // rvUnits is checked before tvDialogTitle, so when both are missing the error names rvUnits.
    missingId: {
      id = R.id.rvUnits;
      RecyclerView rvUnits = ViewBindings.findChildViewById(rootView, id);
      if (rvUnits == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new DialogUnitSelectBinding((LinearLayout) rootView, rvUnits, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
