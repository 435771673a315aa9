/*
 * Binds ImportExportActivity's five views, routes clicks on both layouts to its single onClick
 * method, and on unbind clears the fields and detaches both listeners.
 */
package com.galranor.homecloud.activity.more.dir;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class ImportExportActivity_ViewBinding implements Unbinder {
  private ImportExportActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View exportLinearlayoutView;

  private View importLinearlayoutView;

  @UiThread
  public ImportExportActivity_ViewBinding(ImportExportActivity target) {
    // Uses the window's decor view as root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportExportActivity_ViewBinding(final ImportExportActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mDirExport = Utils.findRequiredViewAsType(source, R.id.dir_export, "field 'mDirExport'", TextView.class);
    target.mDirImport = Utils.findRequiredViewAsType(source, R.id.dir_import, "field 'mDirImport'", TextView.class);
    // Found without a cast first so the same view can be assigned to the field and given the
    // listener; the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.export_linearlayout, "field 'export_linearlayout' and method 'onClick'");
    target.export_linearlayout = Utils.castView(view, R.id.export_linearlayout, "field 'export_linearlayout'", LinearLayout.class);
    exportLinearlayoutView = view;
    // ButterKnife's debouncing listener drops clicks arriving in quick succession, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, letting onClick tell export from import by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_linearlayout, "field 'import_linearlayout' and method 'onClick'");
    target.import_linearlayout = Utils.castView(view, R.id.import_linearlayout, "field 'import_linearlayout'", LinearLayout.class);
    importLinearlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportExportActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDirExport = null;
    target.mDirImport = null;
    target.export_linearlayout = null;
    target.import_linearlayout = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    exportLinearlayoutView.setOnClickListener(null);
    exportLinearlayoutView = null;
    importLinearlayoutView.setOnClickListener(null);
    importLinearlayoutView = null;
  }
}
