/*
 * Wires five views of VideoHomeActivity's layout into the activity's fields by ID, searching the
 * window's decor view or a given root. unbind clears those fields so the activity no longer holds
 * them and refuses a second call.
 */
package com.galranor.homecloud.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class VideoHomeActivity_ViewBinding implements Unbinder {
  private VideoHomeActivity target;

  @UiThread
  public VideoHomeActivity_ViewBinding(VideoHomeActivity target) {
    // With no root given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoHomeActivity_ViewBinding(VideoHomeActivity target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes the lookup throw, naming the field in the
    // message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTitleBarOperating = Utils.findRequiredViewAsType(source, R.id.operating_titlebar, "field 'mTitleBarOperating'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_home_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.video_home_tv, "field 'mTextView'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.video_sort_linear, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHomeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitleBarOperating = null;
    target.mRecyclerView = null;
    target.mTextView = null;
    target.mLinearLayout = null;
  }
}
