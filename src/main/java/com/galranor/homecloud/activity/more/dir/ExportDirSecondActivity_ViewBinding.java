/*
 * Binds the three views that ExportDirSecondActivity marks with @BindView by finding each id under
 * a root view and assigning it to the activity's field; unbind clears those fields again.
 */
package com.galranor.homecloud.activity.more.dir;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class ExportDirSecondActivity_ViewBinding implements Unbinder {
  private ExportDirSecondActivity target;

  @UiThread
  public ExportDirSecondActivity_ViewBinding(ExportDirSecondActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportDirSecondActivity_ViewBinding(ExportDirSecondActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.export_dir_free_space = Utils.findRequiredViewAsType(source, R.id.export_dir_free_space, "field 'export_dir_free_space'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_export_dir, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportDirSecondActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.export_dir_free_space = null;
    target.mRecyclerView = null;
  }
}
