/*
 * Binds the three views of a restore point row (the clickable row layout, its check box and the
 * name text) to the holder's fields, and clears them in unbind. Each lookup fails with the quoted
 * field name when the view is missing or has another type. unbind works once; a second call throws
 * because target is already null.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class RestoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RestoreAdapter.ViewHolder target;

  @UiThread
  public RestoreAdapter$ViewHolder_ViewBinding(RestoreAdapter.ViewHolder target, View source) {
    this.target = target;

    target.re_restore_view = Utils.findRequiredViewAsType(source, R.id.re_restore_view, "field 're_restore_view'", RelativeLayout.class);
    target.im_dir_select = Utils.findRequiredViewAsType(source, R.id.im_dir_select, "field 'im_dir_select'", CheckBox.class);
    target.tv_restore_point = Utils.findRequiredViewAsType(source, R.id.tv_restore_point, "field 'tv_restore_point'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoreAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.re_restore_view = null;
    target.im_dir_select = null;
    target.tv_restore_point = null;
  }
}
