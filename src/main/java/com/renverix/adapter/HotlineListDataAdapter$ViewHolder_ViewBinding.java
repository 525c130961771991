package com.renverix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renverix.qionghai.R;

/**
 * Binds the hotline holder fields to their views and clears them again on unbind.
 */
public class HotlineListDataAdapter$ViewHolder_ViewBinding<T extends HotlineListDataAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HotlineListDataAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or holds a view of
    // another type.
    target.hotlineIcon = Utils.findRequiredViewAsType(view, R.id.hotline_icon, "field 'hotlineIcon'", ImageView.class);
    target.hotlineTitle = Utils.findRequiredViewAsType(view, R.id.hotline_title, "field 'hotlineTitle'", TextView.class);
    target.hotlinePhone = Utils.findRequiredViewAsType(view, R.id.hotline_phone, "field 'hotlinePhone'", TextView.class);
    target.hotlinePhoneHide = Utils.findRequiredViewAsType(view, R.id.hotline_phone_hide, "field 'hotlinePhoneHide'", TextView.class);
    target.btnCall = Utils.findRequiredViewAsType(view, R.id.btn_call, "field 'btnCall'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hotlineIcon = null;
    target.hotlineTitle = null;
    target.hotlinePhone = null;
    target.hotlinePhoneHide = null;
    target.btnCall = null;

    // The target is dropped so the holder is no longer referenced once it is unbound.
    this.target = null;
  }
}
