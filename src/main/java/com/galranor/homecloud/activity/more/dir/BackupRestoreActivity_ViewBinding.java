/*
 * Looks up BackupRestoreActivity's title bar, two text views and two linear layouts under a root
 * view and stores them in the activity's fields. It also routes clicks on both layouts to the
 * activity's onClick. unbind reverses this by nulling every bound field and detaching both click
 * listeners, and a second call throws. Binding must run after the activity's layout is inflated,
 * because each lookup fails on a missing id.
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

public class BackupRestoreActivity_ViewBinding implements Unbinder {
  private BackupRestoreActivity target;

  /**
   * These are this object's own references to the two clickable layouts, so unbind can still
   * remove their listeners after the activity's fields are nulled.
   */
  private View backupLinearLayoutView;
  private View restoreLinearLayoutView;

  @UiThread
  public BackupRestoreActivity_ViewBinding(BackupRestoreActivity target) {
    // Uses the window's decor view as the search root, so the activity must have set its content
    // view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupRestoreActivity_ViewBinding(final BackupRestoreActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mDirBackup = Utils.findRequiredViewAsType(source, R.id.dir_export, "field 'mDirBackup'", TextView.class);
    target.mDirRestore = Utils.findRequiredViewAsType(source, R.id.dir_import, "field 'mDirRestore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backup_linearlayout, "field 'backup_linearlayout' and method 'onClick'");
    target.backup_linearlayout = Utils.castView(view, R.id.backup_linearlayout, "field 'backup_linearlayout'", LinearLayout.class);
    backupLinearLayoutView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a quick double tap calls onClick once. Both layouts share the same handler, which
    // receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_linearlayout, "field 'restore_linearlayout' and method 'onClick'");
    target.restore_linearlayout = Utils.castView(view, R.id.restore_linearlayout, "field 'restore_linearlayout'", LinearLayout.class);
    restoreLinearLayoutView = view;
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
    BackupRestoreActivity target = this.target;
    // Clearing target first makes unbind one-shot: a repeated call fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDirBackup = null;
    target.mDirRestore = null;
    target.backup_linearlayout = null;
    target.restore_linearlayout = null;

    backupLinearLayoutView.setOnClickListener(null);
    backupLinearLayoutView = null;
    restoreLinearLayoutView.setOnClickListener(null);
    restoreLinearLayoutView = null;
  }
}
