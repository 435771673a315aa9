/*
 * Stores the date text view found by id in the header row into the list holder's mTextView, and on
 * unbind drops that reference and the target; a second unbind throws IllegalStateException because
 * target is already null.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class PhotoGridAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PhotoGridAdapter.ListViewHolder target;

  @UiThread
  public PhotoGridAdapter$ListViewHolder_ViewBinding(PhotoGridAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.item_photo_list_tv, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoGridAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
