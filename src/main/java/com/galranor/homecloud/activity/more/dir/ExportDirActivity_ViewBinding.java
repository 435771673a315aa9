/*
 * Finds ExportDirActivity's title bar, three text views and two checkboxes under a root view and
 * assigns them to the activity's fields. unbind nulls them all and throws if called again. No
 * listeners are attached here; the activity installs its own checkbox listeners after binding.
 */
package com.galranor.homecloud.activity.more.dir;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class ExportDirActivity_ViewBinding implements Unbinder {
  private ExportDirActivity target;

  @UiThread
  public ExportDirActivity_ViewBinding(ExportDirActivity target) {
    // The decor view is the search root, so the layout must be set first, as ExportDirActivity
    // does before it binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportDirActivity_ViewBinding(ExportDirActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.export_dir_free_space = Utils.findRequiredViewAsType(source, R.id.export_dir_free_space, "field 'export_dir_free_space'", TextView.class);
    target.tv_export_dir_simi = Utils.findRequiredViewAsType(source, R.id.tv_export_dir_simi, "field 'tv_export_dir_simi'", TextView.class);
    target.tv_export_dir_gongxiang = Utils.findRequiredViewAsType(source, R.id.tv_export_dir_gongxiang, "field 'tv_export_dir_gongxiang'", TextView.class);
    target.rb_export_dir_simi = Utils.findRequiredViewAsType(source, R.id.rb_export_dir_simi, "field 'rb_export_dir_simi'", CheckBox.class);
    target.rb_export_dir_gongxiang = Utils.findRequiredViewAsType(source, R.id.rb_export_dir_gongxiang, "field 'rb_export_dir_gongxiang'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportDirActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above instead of clearing
    // fields twice.
    this.target = null;

    target.mTitleBar = null;
    target.export_dir_free_space = null;
    target.tv_export_dir_simi = null;
    target.tv_export_dir_gongxiang = null;
    target.rb_export_dir_simi = null;
    target.rb_export_dir_gongxiang = null;
  }
}
