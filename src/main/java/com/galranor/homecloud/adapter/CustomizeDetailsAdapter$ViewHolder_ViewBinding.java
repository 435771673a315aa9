/*
 * Binds the six views of a folder-detail row to a CustomizeDetailsAdapter.ViewHolder, looking each
 * one up by resource id in the row view, and clears them again in unbind. The constructor must run
 * before the holder touches any of these fields. After unbind the fields are null and target is
 * cleared, so unbind works once only.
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

public class CustomizeDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomizeDetailsAdapter.ViewHolder target;

  @UiThread
  public CustomizeDetailsAdapter$ViewHolder_ViewBinding(CustomizeDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with this id or the view is not of the given
    // class. The quoted text names the field in that error message.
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
    CustomizeDetailsAdapter.ViewHolder target = this.target;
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
