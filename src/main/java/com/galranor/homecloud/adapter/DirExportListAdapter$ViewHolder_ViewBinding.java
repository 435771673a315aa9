/*
 * Binds the three text views of an export history row to a DirExportListAdapter.ViewHolder by
 * resource id, and sets them back to null in unbind.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class DirExportListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirExportListAdapter.ViewHolder target;

  @UiThread
  public DirExportListAdapter$ViewHolder_ViewBinding(DirExportListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view is not a TextView. The quoted field
    // name appears in that message.
    target.item_import_export_dir_name = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_name, "field 'item_import_export_dir_name'", TextView.class);
    target.item_import_export_dir_time = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_time, "field 'item_import_export_dir_time'", TextView.class);
    target.item_import_export_dir_state = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_state, "field 'item_import_export_dir_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirExportListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_import_export_dir_name = null;
    target.item_import_export_dir_time = null;
    target.item_import_export_dir_state = null;
  }
}
