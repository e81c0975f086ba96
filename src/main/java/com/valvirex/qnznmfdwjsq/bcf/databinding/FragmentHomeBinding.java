/*
 * Binds the fragment_home layout: 25 required child views, among them a GridLayout and many
 * TextViews, are looked up once and stored as public final fields beside a private
 * ConstraintLayout root. Callers reach bind either directly with an existing view or through one
 * of two inflate overloads, and bind constructs the object only when every lookup has found a
 * view. The first absent id aborts the build with a NullPointerException carrying that id's
 * resource name.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Holds view references only; it sets no listeners and changes no view state.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, cast in bind from the caller's view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView btn0;

  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final TextView btn4;

  @NonNull
  public final TextView btn5;

  @NonNull
  public final TextView btn6;

  @NonNull
  public final TextView btn7;

  @NonNull
  public final TextView btn8;

  @NonNull
  public final TextView btn9;

  @NonNull
  public final TextView btnAC;

  @NonNull
  public final TextView btnBackspace;

  @NonNull
  public final TextView btnDivide;

  @NonNull
  public final TextView btnDot;

  @NonNull
  public final TextView btnEquals;

  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView btnMultiply;

  @NonNull
  public final TextView btnPercent;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final LinearLayout displayContainer;

  /**
   * The grid container is bound alongside the individual buttons, but the buttons are found by id
   * anywhere beneath the root, so their lookups do not depend on which container holds them.
   */
  @NonNull
  public final GridLayout gridButtons;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView tvExpression;

  @NonNull
  public final TextView tvResult;

  /**
   * Only bind calls this, passing 26 references in the same order as the fields; it performs no
   * null or type checks of its own.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull TextView btn0, @NonNull TextView btn1,
      @NonNull TextView btn2, @NonNull TextView btn3, @NonNull TextView btn4, @NonNull TextView btn5,
      @NonNull TextView btn6, @NonNull TextView btn7, @NonNull TextView btn8, @NonNull TextView btn9,
      @NonNull TextView btnAC, @NonNull TextView btnBackspace, @NonNull TextView btnDivide,
      @NonNull TextView btnDot, @NonNull TextView btnEquals, @NonNull TextView btnMinus,
      @NonNull TextView btnMultiply, @NonNull TextView btnPercent, @NonNull TextView btnPlus,
      @NonNull LinearLayout displayContainer, @NonNull GridLayout gridButtons,
      @NonNull LinearLayout titleBar, @NonNull TextView tvExpression, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnAC = btnAC;
    this.btnBackspace = btnBackspace;
    this.btnDivide = btnDivide;
    this.btnDot = btnDot;
    this.btnEquals = btnEquals;
    this.btnMinus = btnMinus;
    this.btnMultiply = btnMultiply;
    this.btnPercent = btnPercent;
    this.btnPlus = btnPlus;
    this.displayContainer = displayContainer;
    this.gridButtons = gridButtons;
    this.titleBar = titleBar;
    this.tvExpression = tvExpression;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the root comes back detached and
    // without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false regardless of attachToParent, because true would make
    // inflate return parent and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Runs only after inflation succeeded; passing attachToParent true with a null parent fails
      // here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id before looking it up, so when a lookup returns null and control breaks
   * out of missingId, id names exactly that view. The order matters only for which id gets
   * reported when several are absent.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_container;
      // findChildViewById scans the root's children and their subtrees; if rootView has no
      // children, every lookup returns null and the first one, banner_container, is the id
      // reported.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btn0;
      // A view with id btn0 that is not a TextView throws ClassCastException at this assignment
      // instead of taking the missing-view path.
      TextView btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      TextView btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      TextView btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      TextView btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      TextView btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      TextView btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      TextView btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btnAC;
      TextView btnAC = ViewBindings.findChildViewById(rootView, id);
      if (btnAC == null) {
        break missingId;
      }

      id = R.id.btnBackspace;
      TextView btnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnBackspace == null) {
        break missingId;
      }

      id = R.id.btnDivide;
      TextView btnDivide = ViewBindings.findChildViewById(rootView, id);
      if (btnDivide == null) {
        break missingId;
      }

      id = R.id.btnDot;
      TextView btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btnEquals;
      TextView btnEquals = ViewBindings.findChildViewById(rootView, id);
      if (btnEquals == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnMultiply;
      TextView btnMultiply = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiply == null) {
        break missingId;
      }

      id = R.id.btnPercent;
      TextView btnPercent = ViewBindings.findChildViewById(rootView, id);
      if (btnPercent == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.displayContainer;
      LinearLayout displayContainer = ViewBindings.findChildViewById(rootView, id);
      if (displayContainer == null) {
        break missingId;
      }

      id = R.id.gridButtons;
      GridLayout gridButtons = ViewBindings.findChildViewById(rootView, id);
      if (gridButtons == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvExpression;
      TextView tvExpression = ViewBindings.findChildViewById(rootView, id);
      if (tvExpression == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // Runs only when none of the 25 lookups broke out; the ConstraintLayout cast can still throw
      // ClassCastException for a root of another type.
      return new FragmentHomeBinding((ConstraintLayout) rootView, bannerContainer, btn0, btn1, btn2,
          btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnAC, btnBackspace, btnDivide, btnDot,
          btnEquals, btnMinus, btnMultiply, btnPercent, btnPlus, displayContainer, gridButtons,
          titleBar, tvExpression, tvResult);
    }
    // Converts the numeric id into its resource name; for example, if only tvResult were absent,
    // the last step breaks with id equal to R.id.tvResult and the message ends in id/tvResult.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers always get either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
