/*
 * Binds the seven views of an upload-in-progress row (layout, thumbnail, state icon, name, and
 * speed, progress and size texts) to the holder's fields, and releases them in unbind. Each lookup
 * by id must find a view of the declared type, or it throws and names the field. unbind runs once:
 * it nulls target first, so a second call fails the check, then clears the fields.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class UploadingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadingAdapter.ViewHolder target;

  @UiThread
  public UploadingAdapter$ViewHolder_ViewBinding(UploadingAdapter.ViewHolder target, View source) {
    this.target = target;

    // Of these, mImageView, mTextName, mTextSpeed, mTextSchedule and mTextSize are set by
    // UploadingAdapter's bind; the layout and the state icon only have to exist.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_uploading_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_uploading_iv, "field 'mImageView'", ImageView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.item_uploading_state, "field 'mImageState'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_uploading_name, "field 'mTextName'", TextView.class);
    target.mTextSpeed = Utils.findRequiredViewAsType(source, R.id.item_uploading_speed, "field 'mTextSpeed'", TextView.class);
    target.mTextSchedule = Utils.findRequiredViewAsType(source, R.id.item_uploading_schedule, "field 'mTextSchedule'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_uploading_size, "field 'mTextSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mImageView = null;
    target.mImageState = null;
    target.mTextName = null;
    target.mTextSpeed = null;
    target.mTextSchedule = null;
    target.mTextSize = null;
  }
}
