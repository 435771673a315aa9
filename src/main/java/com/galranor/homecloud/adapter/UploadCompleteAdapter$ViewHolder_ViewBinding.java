/*
 * Binds the seven views of a finished upload row (layout, thumbnail, state icon, name, size,
 * location icon and date) to the holder's fields, and releases them in unbind. Each view is looked
 * up by id in the row and cast to the declared type, and a missing or mismatched view throws with
 * the quoted field name. unbind nulls target so a repeat call throws, then clears every field.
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

public class UploadCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadCompleteAdapter.ViewHolder target;

  @UiThread
  public UploadCompleteAdapter$ViewHolder_ViewBinding(UploadCompleteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Only mImageView, mTextName, mTextSize and mTextDate are written by the adapter's bind; the
    // other views still have to exist in the layout.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_iv, "field 'mImageView'", ImageView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_state, "field 'mImageState'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_name, "field 'mTextName'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_size, "field 'mTextSize'", TextView.class);
    target.mImageFileLocation = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_file_location, "field 'mImageFileLocation'", ImageView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.item_upload_complete_date, "field 'mTextDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadCompleteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mImageView = null;
    target.mImageState = null;
    target.mTextName = null;
    target.mTextSize = null;
    target.mImageFileLocation = null;
    target.mTextDate = null;
  }
}
