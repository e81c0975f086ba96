/*
 * Wraps one inflated fragment_dk layout and exposes its 31 required child views as typed public
 * fields, with the root kept privately as a ConstraintLayout. Both inflate overloads funnel into
 * bind, which looks up each child by id in a fixed order and only then calls the private
 * constructor, so every instance holds non-null references. If any id is absent beneath the root,
 * bind stops at that id and throws a NullPointerException naming it, and no partial object
 * escapes. Instances keep no other state; they only hold references to views the inflater created.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Final and built only through bind, so no caller can subclass it or create one with unchecked
 * views.
 */
public final class FragmentDkBinding implements ViewBinding {
  /**
   * Root of the layout tree; bind casts the passed view to ConstraintLayout, and getRoot returns
   * this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView btnAmount10;

  @NonNull
  public final TextView btnAmount100;

  @NonNull
  public final TextView btnAmount20;

  @NonNull
  public final TextView btnAmount200;

  @NonNull
  public final TextView btnAmount50;

  @NonNull
  public final LinearLayout btnCalculate;

  @NonNull
  public final TextView btnEqualPayment;

  @NonNull
  public final TextView btnEqualPrincipal;

  @NonNull
  public final TextView btnRateCustom;

  @NonNull
  public final TextView btnRateGjj;

  @NonNull
  public final TextView btnRateLpr;

  @NonNull
  public final TextView btnYear10;

  @NonNull
  public final TextView btnYear15;

  @NonNull
  public final TextView btnYear20;

  @NonNull
  public final TextView btnYear30;

  @NonNull
  public final TextView btnYear5;

  /**
   * Declared as plain View, so any widget type with the divider id passes the lookup in bind;
   * divider and keyboardSpacer are the only two fields typed this loosely.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etLoanAmount;

  @NonNull
  public final EditText etLoanYears;

  @NonNull
  public final EditText etRate;

  @NonNull
  public final View keyboardSpacer;

  @NonNull
  public final LinearLayout layoutRateSection;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tabMortgage;

  @NonNull
  public final ImageView tabMortgageImg;

  @NonNull
  public final LinearLayout tabMortgageLl;

  @NonNull
  public final TextView tabPersonal;

  @NonNull
  public final ImageView tabPersonalImg;

  @NonNull
  public final LinearLayout tabPersonalLl;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Private and unchecked: it only copies references and relies on bind having rejected every null
   * first. The parameter order must match the argument list in bind exactly, because many
   * neighbouring parameters share the TextView type and a swap would still compile.
   */
  private FragmentDkBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull TextView btnAmount10,
      @NonNull TextView btnAmount100, @NonNull TextView btnAmount20, @NonNull TextView btnAmount200,
      @NonNull TextView btnAmount50, @NonNull LinearLayout btnCalculate,
      @NonNull TextView btnEqualPayment, @NonNull TextView btnEqualPrincipal,
      @NonNull TextView btnRateCustom, @NonNull TextView btnRateGjj, @NonNull TextView btnRateLpr,
      @NonNull TextView btnYear10, @NonNull TextView btnYear15, @NonNull TextView btnYear20,
      @NonNull TextView btnYear30, @NonNull TextView btnYear5, @NonNull View divider,
      @NonNull EditText etLoanAmount, @NonNull EditText etLoanYears, @NonNull EditText etRate,
      @NonNull View keyboardSpacer, @NonNull LinearLayout layoutRateSection,
      @NonNull ScrollView scrollView, @NonNull TextView tabMortgage,
      @NonNull ImageView tabMortgageImg, @NonNull LinearLayout tabMortgageLl,
      @NonNull TextView tabPersonal, @NonNull ImageView tabPersonalImg,
      @NonNull LinearLayout tabPersonalLl, @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnAmount10 = btnAmount10;
    this.btnAmount100 = btnAmount100;
    this.btnAmount20 = btnAmount20;
    this.btnAmount200 = btnAmount200;
    this.btnAmount50 = btnAmount50;
    this.btnCalculate = btnCalculate;
    this.btnEqualPayment = btnEqualPayment;
    this.btnEqualPrincipal = btnEqualPrincipal;
    this.btnRateCustom = btnRateCustom;
    this.btnRateGjj = btnRateGjj;
    this.btnRateLpr = btnRateLpr;
    this.btnYear10 = btnYear10;
    this.btnYear15 = btnYear15;
    this.btnYear20 = btnYear20;
    this.btnYear30 = btnYear30;
    this.btnYear5 = btnYear5;
    this.divider = divider;
    this.etLoanAmount = etLoanAmount;
    this.etLoanYears = etLoanYears;
    this.etRate = etRate;
    this.keyboardSpacer = keyboardSpacer;
    this.layoutRateSection = layoutRateSection;
    this.scrollView = scrollView;
    this.tabMortgage = tabMortgage;
    this.tabMortgageImg = tabMortgageImg;
    this.tabMortgageLl = tabMortgageLl;
    this.tabPersonal = tabPersonal;
    this.tabPersonalImg = tabPersonalImg;
    this.tabPersonalLl = tabPersonalLl;
    this.titleBar = titleBar;
  }

  /**
   * Returns the same root view that bind received, typed as ConstraintLayout, which narrows the
   * return type the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no parent LayoutParams to be
    // resolved against and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, because LayoutInflater would
    // otherwise return the parent instead of the new view, and bind needs the inflated root. A
    // parent, if given, still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_dk, parent, false);
    // Attaching is done by hand after inflation; a null parent with attachToParent true throws a
    // NullPointerException here, before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in the order below and keeps the id being tried in id. The
   * labeled block lets any failed lookup jump past the return to the shared error path, so the
   * thrown message always names the first missing view.
   */
  @NonNull
  public static FragmentDkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null if rootView is not a ViewGroup. The layout id
      // banner_container becomes the field bannerContainer.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btnAmount10;
      // The generic lookup result is cast to the declared local type at this assignment, so a view
      // with this id but of another class throws ClassCastException here rather than reaching the
      // null check.
      TextView btnAmount10 = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount10 == null) {
        break missingId;
      }

      id = R.id.btnAmount100;
      TextView btnAmount100 = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount100 == null) {
        break missingId;
      }

      id = R.id.btnAmount20;
      TextView btnAmount20 = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount20 == null) {
        break missingId;
      }

      id = R.id.btnAmount200;
      TextView btnAmount200 = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount200 == null) {
        break missingId;
      }

      id = R.id.btnAmount50;
      TextView btnAmount50 = ViewBindings.findChildViewById(rootView, id);
      if (btnAmount50 == null) {
        break missingId;
      }

      id = R.id.btnCalculate;
      LinearLayout btnCalculate = ViewBindings.findChildViewById(rootView, id);
      if (btnCalculate == null) {
        break missingId;
      }

      id = R.id.btnEqualPayment;
      TextView btnEqualPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnEqualPayment == null) {
        break missingId;
      }

      id = R.id.btnEqualPrincipal;
      TextView btnEqualPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (btnEqualPrincipal == null) {
        break missingId;
      }

      id = R.id.btnRateCustom;
      TextView btnRateCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnRateCustom == null) {
        break missingId;
      }

      id = R.id.btnRateGjj;
      TextView btnRateGjj = ViewBindings.findChildViewById(rootView, id);
      if (btnRateGjj == null) {
        break missingId;
      }

      id = R.id.btnRateLpr;
      TextView btnRateLpr = ViewBindings.findChildViewById(rootView, id);
      if (btnRateLpr == null) {
        break missingId;
      }

      id = R.id.btnYear10;
      TextView btnYear10 = ViewBindings.findChildViewById(rootView, id);
      if (btnYear10 == null) {
        break missingId;
      }

      id = R.id.btnYear15;
      TextView btnYear15 = ViewBindings.findChildViewById(rootView, id);
      if (btnYear15 == null) {
        break missingId;
      }

      id = R.id.btnYear20;
      TextView btnYear20 = ViewBindings.findChildViewById(rootView, id);
      if (btnYear20 == null) {
        break missingId;
      }

      id = R.id.btnYear30;
      TextView btnYear30 = ViewBindings.findChildViewById(rootView, id);
      if (btnYear30 == null) {
        break missingId;
      }

      id = R.id.btnYear5;
      TextView btnYear5 = ViewBindings.findChildViewById(rootView, id);
      if (btnYear5 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etLoanAmount;
      EditText etLoanAmount = ViewBindings.findChildViewById(rootView, id);
      if (etLoanAmount == null) {
        break missingId;
      }

      id = R.id.etLoanYears;
      EditText etLoanYears = ViewBindings.findChildViewById(rootView, id);
      if (etLoanYears == null) {
        break missingId;
      }

      id = R.id.etRate;
      EditText etRate = ViewBindings.findChildViewById(rootView, id);
      if (etRate == null) {
        break missingId;
      }

      id = R.id.keyboardSpacer;
      View keyboardSpacer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardSpacer == null) {
        break missingId;
      }

      id = R.id.layoutRateSection;
      LinearLayout layoutRateSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutRateSection == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabMortgage;
      TextView tabMortgage = ViewBindings.findChildViewById(rootView, id);
      if (tabMortgage == null) {
        break missingId;
      }

      // Resource ids with underscores, such as tabMortgage_img, map to camel-case names like
      // tabMortgageImg; renaming the id in the layout makes this R.id reference fail to compile.
      id = R.id.tabMortgage_img;
      ImageView tabMortgageImg = ViewBindings.findChildViewById(rootView, id);
      if (tabMortgageImg == null) {
        break missingId;
      }

      id = R.id.tabMortgage_ll;
      LinearLayout tabMortgageLl = ViewBindings.findChildViewById(rootView, id);
      if (tabMortgageLl == null) {
        break missingId;
      }

      id = R.id.tabPersonal;
      TextView tabPersonal = ViewBindings.findChildViewById(rootView, id);
      if (tabPersonal == null) {
        break missingId;
      }

      id = R.id.tabPersonal_img;
      ImageView tabPersonalImg = ViewBindings.findChildViewById(rootView, id);
      if (tabPersonalImg == null) {
        break missingId;
      }

      id = R.id.tabPersonal_ll;
      LinearLayout tabPersonalLl = ViewBindings.findChildViewById(rootView, id);
      if (tabPersonalLl == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all 31 lookups succeed. The cast throws ClassCastException if the root
      // of fragment_dk is not a ConstraintLayout, since rootView itself was never type-checked.
      return new FragmentDkBinding((ConstraintLayout) rootView, bannerContainer, btnAmount10,
          btnAmount100, btnAmount20, btnAmount200, btnAmount50, btnCalculate, btnEqualPayment,
          btnEqualPrincipal, btnRateCustom, btnRateGjj, btnRateLpr, btnYear10, btnYear15,
          btnYear20, btnYear30, btnYear5, divider, etLoanAmount, etLoanYears, etRate, keyboardSpacer,
          layoutRateSection, scrollView, tabMortgage, tabMortgageImg, tabMortgageLl, tabPersonal,
          tabPersonalImg, tabPersonalLl, titleBar);
    }
    // id still holds the value from the failed step, so if btnAmount20 were absent,
    // getResourceName would yield a qualified name ending in id/btnAmount20 for the message. An id
    // unknown to the resources would make this line throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always surfaces as NullPointerException whichever lookup failed; only the
    // message text tells the cases apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
