/*
 * Binds the three views of RecycleBinSharedActivity by id and clears them again. Either
 * constructor looks up the title bar, text view and recycler view under the given root view, which
 * is the window's decor view by default. It assigns them straight into the activity's fields
 * through Utils.findRequiredViewAsType, which throws when a required view is missing. unbind()
 * nulls the same fields.
 */
package com.galranor.homecloud.activity.more.recyclerBin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class RecycleBinSharedActivity_ViewBinding implements Unbinder {
  private RecycleBinSharedActivity target;

  @UiThread
  public RecycleBinSharedActivity_ViewBinding(RecycleBinSharedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecycleBinSharedActivity_ViewBinding(RecycleBinSharedActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.recycler_bin_shared_tv, "field 'mTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_bin_shared_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleBinSharedActivity target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a second call throws
    // instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTextView = null;
    target.mRecyclerView = null;
  }
}
