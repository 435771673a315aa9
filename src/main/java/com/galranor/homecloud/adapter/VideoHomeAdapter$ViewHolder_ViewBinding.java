/*
 * Looks up the six views of one video list row by resource id under the given source view and
 * stores them in the matching VideoHomeAdapter.ViewHolder fields; unbind nulls those fields again
 * and can succeed only once.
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

public class VideoHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as cleared.
   */
  private VideoHomeAdapter.ViewHolder target;

  @UiThread
  public VideoHomeAdapter$ViewHolder_ViewBinding(VideoHomeAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type;
    // the quoted text names the field in that error.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_video_home_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mCheckSelected = Utils.findRequiredViewAsType(source, R.id.item_video_home_cb_selected, "field 'mCheckSelected'", CheckBox.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_video_home_iv, "field 'mImageView'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_video_home_tv_name, "field 'mTextName'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_video_home_tv_size, "field 'mTextSize'", TextView.class);
    target.mTextUploadDate = Utils.findRequiredViewAsType(source, R.id.item_video_home_tv_upload_date, "field 'mTextUploadDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHomeAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail here instead of
    // silently repeating.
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
