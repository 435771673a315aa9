/*
 * Wires the six views of a photo row into PhotoListAdapter.ViewHolder: the constructor finds each
 * by id in source, checks its type and assigns the matching field, and unbind sets the target and
 * all six fields back to null. unbind throws IllegalStateException on a second call, since the
 * first call has already cleared target.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class PhotoListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoListAdapter.ViewHolder target;

  @UiThread
  public PhotoListAdapter$ViewHolder_ViewBinding(PhotoListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a different view type, so the row
    // layout must keep all six ids.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_photo_home_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mCheckSelected = Utils.findRequiredViewAsType(source, R.id.item_photo_home_cb_selected, "field 'mCheckSelected'", CheckBox.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_photo_home_iv, "field 'mImageView'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_photo_home_tv_name, "field 'mTextName'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_photo_home_tv_size, "field 'mTextSize'", TextView.class);
    target.mTextUploadDate = Utils.findRequiredViewAsType(source, R.id.item_photo_home_tv_upload_date, "field 'mTextUploadDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mCheckSelected = null;
    target.mImageView = null;
    target.mTextName = null;
    target.mTextSize = null;
    target.mTextUploadDate = null;
  }
}
