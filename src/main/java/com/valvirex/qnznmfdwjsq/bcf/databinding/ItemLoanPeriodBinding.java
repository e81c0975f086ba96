/*
 * Connects the item_loan_period layout to code: a LinearLayout root and four TextViews exposed as
 * final fields. inflate creates the tree and forwards it to bind. bind checks each id in sequence
 * and builds the binding only when all four are present; otherwise it throws a
 * NullPointerException naming the first absent one.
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

public final class ItemLoanPeriodBinding implements ViewBinding {
  /**
   * Exposed only via getRoot; it is the view bind was called with.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInterest;

  @NonNull
  public final TextView tvMonthlyPayment;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvPrincipal;

  private ItemLoanPeriodBinding(@NonNull LinearLayout rootView, @NonNull TextView tvInterest,
      @NonNull TextView tvMonthlyPayment, @NonNull TextView tvPeriod,
      @NonNull TextView tvPrincipal) {
    this.rootView = rootView;
    this.tvInterest = tvInterest;
    this.tvMonthlyPayment = tvMonthlyPayment;
    this.tvPeriod = tvPeriod;
    this.tvPrincipal = tvPrincipal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoanPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are taken from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoanPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach must stay false here, or the inflater would return the parent instead of this
    // layout's root; addView below performs any attaching.
    View root = inflater.inflate(R.layout.item_loan_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoanPeriodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.tvInterest;
      TextView tvInterest = ViewBindings.findChildViewById(rootView, id);
      if (tvInterest == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPayment;
      TextView tvMonthlyPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPayment == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvPrincipal;
      TextView tvPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (tvPrincipal == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemLoanPeriodBinding((LinearLayout) rootView, tvInterest, tvMonthlyPayment,
          tvPeriod, tvPrincipal);
    }
    // id still holds the failed lookup. If tvPeriod is absent, the message names its
    // package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
