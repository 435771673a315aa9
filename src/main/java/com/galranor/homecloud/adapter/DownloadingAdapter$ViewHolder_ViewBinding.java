/*
 * Finds the seven views of an in-progress download row by id and assigns them to the fields of a
 * DownloadingAdapter.ViewHolder; unbind clears them. Binding happens once in the constructor, and
 * unbind may run only once afterwards.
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

public class DownloadingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it makes a repeated unbind fail.
   */
  private DownloadingAdapter.ViewHolder target;

  @UiThread
  public DownloadingAdapter$ViewHolder_ViewBinding(DownloadingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another class, naming the
    // field in the message.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_downloading_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_downloading_iv, "field 'mImageView'", ImageView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.item_downloading_state, "field 'mImageState'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_downloading_name, "field 'mTextName'", TextView.class);
    target.mTextSpeed = Utils.findRequiredViewAsType(source, R.id.item_downloading_speed, "field 'mTextSpeed'", TextView.class);
    target.mTextSchedule = Utils.findRequiredViewAsType(source, R.id.item_downloading_schedule, "field 'mTextSchedule'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_downloading_size, "field 'mTextSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingAdapter.ViewHolder target = this.target;
    // Throwing here surfaces a double unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row views.
    target.mLinearLayout = null;
    target.mImageView = null;
    target.mImageState = null;
    target.mTextName = null;
    target.mTextSpeed = null;
    target.mTextSchedule = null;
    target.mTextSize = null;
  }
}
