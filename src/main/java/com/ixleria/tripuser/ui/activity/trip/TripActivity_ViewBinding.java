/*
 * Binds TripActivity's toolbar, location button and one-touch alarm icon from a view tree, and
 * wires the location button to goLocation. unbind undoes both and may run only once.
 */
package com.ixleria.tripuser.ui.activity.trip;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.widget.Toolbar;

public class TripActivity_ViewBinding implements Unbinder {
  private TripActivity target;

  private View ivLocationView;

  @UiThread
  public TripActivity_ViewBinding(TripActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripActivity_ViewBinding(final TripActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'iv_location' and method 'goLocation'");
    target.iv_location = Utils.castView(view, R.id.iv_location, "field 'iv_location'", ImageView.class);
    ivLocationView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not call
    // goLocation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLocation();
      }
    });
    target.iv_one_touch_alarm = Utils.findRequiredViewAsType(source, R.id.iv_one_touch_alarm, "field 'iv_one_touch_alarm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.iv_location = null;
    target.iv_one_touch_alarm = null;

    // The view is kept in its own field so its listener can still be removed after the target's
    // fields are nulled.
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
