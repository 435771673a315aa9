/*
 * Binds five views of the music home screen to MusicHomeActivity's fields: two title bars, a
 * RecyclerView, a TextView and a LinearLayout. Each required lookup fails at bind time if its id
 * is missing or has the wrong class. unbind clears the target first and then nulls all five
 * fields.
 */
package com.galranor.homecloud.activity.music;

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

public class MusicHomeActivity_ViewBinding implements Unbinder {
  private MusicHomeActivity target;

  @UiThread
  public MusicHomeActivity_ViewBinding(MusicHomeActivity target) {
    // Searches the window's decor view, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicHomeActivity_ViewBinding(MusicHomeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    // Both title bars are TitleBar instances, bound from two separate ids.
    target.mTitleBarOperating = Utils.findRequiredViewAsType(source, R.id.operating_titlebar, "field 'mTitleBarOperating'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.music_home_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.music_home_tv, "field 'mTextView'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.music_sort_linear, "field 'mLinearLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MusicHomeActivity target = this.target;
    // The null target marks the bindings as already cleared, so repeated calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitleBarOperating = null;
    target.mRecyclerView = null;
    target.mTextView = null;
    target.mLinearLayout = null;
  }
}
