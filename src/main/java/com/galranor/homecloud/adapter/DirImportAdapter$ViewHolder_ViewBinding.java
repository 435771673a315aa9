/*
 * Binds the checkbox, three text views and clickable row layout of a disk row to a
 * DirImportAdapter.ViewHolder by resource id, and nulls them in unbind. The holder reads dirTo's
 * background right after the bind, so that lookup has to succeed first.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class DirImportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirImportAdapter.ViewHolder target;

  @UiThread
  public DirImportAdapter$ViewHolder_ViewBinding(DirImportAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the row lacks the id or the view is of another class, and the
    // message names the field.
    target.im_dir_select = Utils.findRequiredViewAsType(source, R.id.im_dir_select, "field 'im_dir_select'", CheckBox.class);
    target.tv_dir_select = Utils.findRequiredViewAsType(source, R.id.tv_dir_select, "field 'tv_dir_select'", TextView.class);
    target.tv_dir_use = Utils.findRequiredViewAsType(source, R.id.tv_dir_use, "field 'tv_dir_use'", TextView.class);
    target.tv_dir_all = Utils.findRequiredViewAsType(source, R.id.tv_dir_all, "field 'tv_dir_all'", TextView.class);
    target.dirTo = Utils.findRequiredViewAsType(source, R.id.dirTo, "field 'dirTo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirImportAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.im_dir_select = null;
    target.tv_dir_select = null;
    target.tv_dir_use = null;
    target.tv_dir_all = null;
    target.dirTo = null;
  }
}
