/*
 * Connects the fields of a general-file list row holder to the views in that row's layout, and
 * clears them on unbind. The constructor finds each view by ID and checks its type. unbind nulls
 * those same fields and may run only once for each binding.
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

public class OtherHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OtherHomeAdapter.ViewHolder target;

  @UiThread
  public OtherHomeAdapter$ViewHolder_ViewBinding(OtherHomeAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing from the row layout or
    // the view is not of the requested type.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_other_home_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mCheckSelected = Utils.findRequiredViewAsType(source, R.id.item_other_home_cb_selected, "field 'mCheckSelected'", CheckBox.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_other_home_iv, "field 'mImageView'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_other_home_tv_name, "field 'mTextName'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_other_home_tv_size, "field 'mTextSize'", TextView.class);
    target.mTextUploadDate = Utils.findRequiredViewAsType(source, R.id.item_other_home_tv_upload_date, "field 'mTextUploadDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherHomeAdapter.ViewHolder target = this.target;
    // Calling unbind again throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, which is what makes any repeat unbind
    // fail at the check above.
    this.target = null;

    target.mLinearLayout = null;
    target.mCheckSelected = null;
    target.mImageView = null;
    target.mTextName = null;
    target.mTextSize = null;
    target.mTextUploadDate = null;
  }
}
