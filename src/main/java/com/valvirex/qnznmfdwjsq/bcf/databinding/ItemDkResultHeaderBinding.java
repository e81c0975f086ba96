/*
 * Wraps the item_dk_result_header layout: a LinearLayout root holding six TextViews, each exposed
 * as a non-null public field. The inflate overloads produce the view tree, and bind walks the
 * required ids one by one, then calls the private constructor with every found view. Because the
 * fields are final and assigned only there, a binding instance never changes which views it points
 * to. A missing id aborts with a NullPointerException carrying the resource name.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

public final class ItemDkResultHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; fixed at construction to the view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLoanAmount;

  @NonNull
  public final TextView tvMethodLabel;

  @NonNull
  public final TextView tvMonthlyPayment;

  @NonNull
  public final TextView tvTotalInterest;

  @NonNull
  public final TextView tvTotalPayment;

  @NonNull
  public final TextView tvTotalPeriods;

  private ItemDkResultHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLoanAmount, @NonNull TextView tvMethodLabel,
      @NonNull TextView tvMonthlyPayment, @NonNull TextView tvTotalInterest,
      @NonNull TextView tvTotalPayment, @NonNull TextView tvTotalPeriods) {
    this.rootView = rootView;
    this.tvLoanAmount = tvLoanAmount;
    this.tvMethodLabel = tvMethodLabel;
    this.tvMonthlyPayment = tvMonthlyPayment;
    this.tvTotalInterest = tvTotalInterest;
    this.tvTotalPayment = tvTotalPayment;
    this.tvTotalPeriods = tvTotalPeriods;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDkResultHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDkResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the returned view is the layout's root, which bind needs. The
    // parent, when given, only shapes the root's layout params, and addView attaches it
    // afterwards.
    View root = inflater.inflate(R.layout.item_dk_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDkResultHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // On a break, control jumps past the return to the error path, and id keeps the value of the
    // lookup that failed.
    missingId: {
      id = R.id.tvLoanAmount;
      TextView tvLoanAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvLoanAmount == null) {
        break missingId;
      }

      id = R.id.tvMethodLabel;
      TextView tvMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodLabel == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPayment;
      TextView tvMonthlyPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPayment == null) {
        break missingId;
      }

      id = R.id.tvTotalInterest;
      TextView tvTotalInterest = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalInterest == null) {
        break missingId;
      }

      id = R.id.tvTotalPayment;
      TextView tvTotalPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPayment == null) {
        break missingId;
      }

      id = R.id.tvTotalPeriods;
      TextView tvTotalPeriods = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPeriods == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other type throws
      // ClassCastException at this point.
      return new ItemDkResultHeaderBinding((LinearLayout) rootView, tvLoanAmount, tvMethodLabel,
          tvMonthlyPayment, tvTotalInterest, tvTotalPayment, tvTotalPeriods);
    }
    // For example, if tvTotalInterest is missing, id equals R.id.tvTotalInterest and the message
    // ends with that id's package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
