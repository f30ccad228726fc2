package com.solvovan.sgj.ui.car;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.sgj.R;

/**
 * Butter Knife binder: it looks up CarActivity's views, assigns its fields and sends the three
 * buttons' clicks to onViewClicked.
 */
public class CarActivity_ViewBinding implements Unbinder {
  private CarActivity target;

  private View controlUnLockView;
  private View controlFinishView;
  private View ivTopBarLeftView;

  @UiThread
  public CarActivity_ViewBinding(CarActivity target) {
    // Binding against the window's decor view covers the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarActivity_ViewBinding(final CarActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the quoted text names the field in that
    // error.
    target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTopbarTitle, "field 'tvTopbarTitle'", TextView.class);
    target.tvControlState = Utils.findRequiredViewAsType(source, R.id.tvControlState, "field 'tvControlState'", TextView.class);
    target.tvUseMaxDistance = Utils.findRequiredViewAsType(source, R.id.tvUseMaxDistance, "field 'tvUseMaxDistance'", TextView.class);
    target.tvResidualElectricity = Utils.findRequiredViewAsType(source, R.id.tvResidualElectricity, "field 'tvResidualElectricity'", TextView.class);
    target.tvCarbonEmission = Utils.findRequiredViewAsType(source, R.id.tvCarbonEmission, "field 'tvCarbonEmission'", TextView.class);
    target.tvControlMoney = Utils.findRequiredViewAsType(source, R.id.tvControlMoney, "field 'tvControlMoney'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tvUseTime, "field 'tvUseTime'", TextView.class);
    target.tvUserDistance = Utils.findRequiredViewAsType(source, R.id.tvUserDistance, "field 'tvUserDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.controlUnLock, "field 'controlUnLock' and method 'onViewClicked'");
    target.controlUnLock = Utils.castView(view, R.id.controlUnLock, "field 'controlUnLock'", TextView.class);
    controlUnLockView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.controlFinish, "field 'controlFinish' and method 'onViewClicked'");
    target.controlFinish = Utils.castView(view, R.id.controlFinish, "field 'controlFinish'", TextView.class);
    controlFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivControlCar = Utils.findRequiredViewAsType(source, R.id.ivControlCar, "field 'ivControlCar'", ImageView.class);
    // This view has no field; the reference is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ivTopBarLeft, "method 'onViewClicked'");
    ivTopBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarActivity target = this.target;
    // A second unbind fails fast instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopbarTitle = null;
    target.tvControlState = null;
    target.tvUseMaxDistance = null;
    target.tvResidualElectricity = null;
    target.tvCarbonEmission = null;
    target.tvControlMoney = null;
    target.tvUseTime = null;
    target.tvUserDistance = null;
    target.controlUnLock = null;
    target.controlFinish = null;
    target.ivControlCar = null;

    // Removing listeners breaks the link from the views back to the activity held by each
    // listener.
    controlUnLockView.setOnClickListener(null);
    controlUnLockView = null;
    controlFinishView.setOnClickListener(null);
    controlFinishView = null;
    ivTopBarLeftView.setOnClickListener(null);
    ivTopBarLeftView = null;
  }
}
