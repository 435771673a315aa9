/*
 * Fills the three @BindView fields of ImportHomeCloudActivity by looking each one up by id under a
 * root view, and sets them back to null in unbind.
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

public class ImportHomeCloudActivity_ViewBinding implements Unbinder {
  private ImportHomeCloudActivity target;

  @UiThread
  public ImportHomeCloudActivity_ViewBinding(ImportHomeCloudActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportHomeCloudActivity_ViewBinding(ImportHomeCloudActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.import_home_cloud_free_space = Utils.findRequiredViewAsType(source, R.id.import_home_cloud_free_space, "field 'import_home_cloud_free_space'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_import_dir, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportHomeCloudActivity target = this.target;
    // target is cleared first, so a second unbind call hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.import_home_cloud_free_space = null;
    target.mRecyclerView = null;
  }
}
