/*
 * Connects a grid holder to its item layout: the constructor finds the image and checkbox views by
 * id, checks their types and stores them in the holder's fields, and unbind nulls those fields
 * again. A second unbind throws IllegalStateException.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class PhotoGridAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private PhotoGridAdapter.GridViewHolder target;

  @UiThread
  public PhotoGridAdapter$GridViewHolder_ViewBinding(PhotoGridAdapter.GridViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view has another type, and the
    // quoted field name appears in that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_photo_grid_iv, "field 'mImageView'", ImageView.class);
    target.mCheckSelected = Utils.findRequiredViewAsType(source, R.id.item_photo_grid_cb, "field 'mCheckSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoGridAdapter.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCheckSelected = null;
  }
}
