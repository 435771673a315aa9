/*
 * Connects four DownloadingFragment fields to views in its layout and releases them on unbind.
 * These are two RecyclerViews, a text view and an icon. There are no click handlers: the
 * constructor only finds each view by id with a type check. unbind nulls the target reference
 * first and then every bound field.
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

public class DownloadingFragment_ViewBinding implements Unbinder {
  private DownloadingFragment target;

  @UiThread
  public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
    this.target = target;

    // Each lookup must succeed: a missing id or a wrong view type stops binding there, so later
    // fields stay unassigned.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.downloading_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.downloadcomplete_recyclerview = Utils.findRequiredViewAsType(source, R.id.downloadcomplete_recyclerview, "field 'downloadcomplete_recyclerview'", RecyclerView.class);
    target.tran_deleDownload = Utils.findRequiredViewAsType(source, R.id.tran_deleDownload, "field 'tran_deleDownload'", TextView.class);
    target.tran_icon = Utils.findRequiredViewAsType(source, R.id.tran_icon, "field 'tran_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    // Clearing target before nulling the fields means a repeat call hits this check instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.downloadcomplete_recyclerview = null;
    target.tran_deleDownload = null;
    target.tran_icon = null;
  }
}
