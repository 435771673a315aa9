/*
 * Looks up the seven views of a completed-download row by id and stores them in the matching
 * fields of a DownloadCompleteAdapter.ViewHolder, then clears them again on unbind. The
 * constructor fills the fields; unbind may run only once per binding.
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

public class DownloadCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private DownloadCompleteAdapter.ViewHolder target;

  @UiThread
  public DownloadCompleteAdapter$ViewHolder_ViewBinding(DownloadCompleteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view found is not of the stated class, and
    // the quoted field name appears in that error message.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_download_complete_linear, "field 'mLinearLayout'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_download_complete_iv, "field 'mImageView'", ImageView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.item_download_complete_state, "field 'mImageState'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_download_complete_name, "field 'mTextName'", TextView.class);
    target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_download_complete_size, "field 'mTextSize'", TextView.class);
    target.mImageFileLocation = Utils.findRequiredViewAsType(source, R.id.item_download_complete_file_location, "field 'mImageFileLocation'", ImageView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.item_download_complete_date, "field 'mTextDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCompleteAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row views.
    target.mLinearLayout = null;
    target.mImageView = null;
    target.mImageState = null;
    target.mTextName = null;
    target.mTextSize = null;
    target.mImageFileLocation = null;
    target.mTextDate = null;
  }
}
