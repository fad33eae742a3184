/*
 * Connects CallPoliceActivity's annotated fields to the views in its layout and routes the call
 * button to callNow. The constructor looks up each view by id, casts it and assigns it to the
 * activity field. unbind reverses this by clearing those fields and removing the click listener.
 * It can run only once per binding.
 */
package com.ixleria.tripuser.ui.activity.trip.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.widget.Toolbar;

public class CallPoliceActivity_ViewBinding implements Unbinder {
  private CallPoliceActivity target;

  private View btnCallNowView;

  @UiThread
  public CallPoliceActivity_ViewBinding(CallPoliceActivity target) {
    // Uses the window's decor view as the root, so it finds any view the activity has set as its
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallPoliceActivity_ViewBinding(final CallPoliceActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", Toolbar.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_certificate_number = Utils.findRequiredViewAsType(source, R.id.tv_certificate_number, "field 'tv_certificate_number'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    View view;
    // A required lookup fails if the id is missing, and the message names both the field and the
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.btn_call_now, "field 'btn_call_now' and method 'callNow'");
    target.btn_call_now = Utils.castView(view, R.id.btn_call_now, "field 'btn_call_now'", Button.class);
    // The button is kept here so that unbind can remove its listener after the activity field is
    // cleared.
    btnCallNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callNow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallPoliceActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.tv_name = null;
    target.tv_certificate_number = null;
    target.tv_location = null;
    target.tv_info = null;
    target.btn_call_now = null;

    btnCallNowView.setOnClickListener(null);
    btnCallNowView = null;
  }
}
