/*
 * Fills UploadingFragment's five annotated view fields from the inflated layout when bound, and
 * sets them back to null in unbind. ButterKnife.bind in onCreateView leads to this constructor.
 */
package com.galranor.homecloud.fragment.transmission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class UploadingFragment_ViewBinding implements Unbinder {
  private UploadingFragment target;

  @UiThread
  public UploadingFragment_ViewBinding(UploadingFragment target, View source) {
    this.target = target;

    // Throws if the view id is missing or has the wrong type. The message names the field given in
    // the description string.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.uploading_tv, "field 'mTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploading_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tran_deleDownload = Utils.findRequiredViewAsType(source, R.id.tran_deleDownload, "field 'tran_deleDownload'", TextView.class);
    target.tran_icon = Utils.findRequiredViewAsType(source, R.id.tran_icon, "field 'tran_icon'", ImageView.class);
    target.uploadcomplete_recyclerview = Utils.findRequiredViewAsType(source, R.id.uploadcomplete_recyclerview, "field 'uploadcomplete_recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadingFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mRecyclerView = null;
    target.tran_deleDownload = null;
    target.tran_icon = null;
    target.uploadcomplete_recyclerview = null;
  }
}
