/*
 * Binds the three @BindView fields of PhotoGridFragment to views found by id in the inflated
 * layout, and sets them back to null on unbind.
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

public class PhotoGridFragment_ViewBinding implements Unbinder {
  private PhotoGridFragment target;

  @UiThread
  public PhotoGridFragment_ViewBinding(PhotoGridFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has another type, and the field name
    // appears in the message.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.photo_grid_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_grid_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.photo_grid_tv, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoGridFragment target = this.target;
    // A second unbind throws, because target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mRecyclerView = null;
    target.mTextView = null;
  }
}
