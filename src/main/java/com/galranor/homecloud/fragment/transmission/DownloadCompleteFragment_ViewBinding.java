/*
 * Connects DownloadCompleteFragment's text view and RecyclerView to views found in the inflated
 * layout, and clears them again on unbind. The constructor does the lookups. unbind drops both the
 * fragment reference and its view fields.
 */
package com.galranor.homecloud.fragment.transmission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class DownloadCompleteFragment_ViewBinding implements Unbinder {
  private DownloadCompleteFragment target;

  @UiThread
  public DownloadCompleteFragment_ViewBinding(DownloadCompleteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or the view has a different
    // type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.downloadcomplete_tv, "field 'mTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.downloadcomplete_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCompleteFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mRecyclerView = null;
  }
}
