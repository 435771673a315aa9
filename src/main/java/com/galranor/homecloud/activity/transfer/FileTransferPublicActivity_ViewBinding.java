/*
 * Links the activity's two @BindView fields to their views by id, and unbind clears them again.
 * The one-argument constructor looks them up from the window's decor view.
 */
package com.galranor.homecloud.activity.transfer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class FileTransferPublicActivity_ViewBinding implements Unbinder {
  private FileTransferPublicActivity target;

  @UiThread
  public FileTransferPublicActivity_ViewBinding(FileTransferPublicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileTransferPublicActivity_ViewBinding(FileTransferPublicActivity target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_transfer_public_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileTransferPublicActivity target = this.target;
    // A second unbind is an error, since the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
  }
}
