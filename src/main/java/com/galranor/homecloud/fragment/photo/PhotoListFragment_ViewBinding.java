/*
 * Finds the fragment's three views by id in the given root view and assigns them to its fields,
 * then sets those fields back to null on unbind.
 */
package com.galranor.homecloud.fragment.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class PhotoListFragment_ViewBinding implements Unbinder {
  private PhotoListFragment target;

  @UiThread
  public PhotoListFragment_ViewBinding(PhotoListFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the field name in the
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_list_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.photo_list_tv, "field 'mTextView'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.photo_list_linear, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTextView = null;
    target.mLinearLayout = null;
  }
}
