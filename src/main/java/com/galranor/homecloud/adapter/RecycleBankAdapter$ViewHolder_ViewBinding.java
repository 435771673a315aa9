/*
 * Binds the two views of a recycle bin row to the holder's fields and releases them again. The
 * constructor looks up each view by id in the row. It fails with the quoted field name if a view
 * is missing or has another type. unbind may run only once, and mImageRecycleBankDetail is bound
 * as a TextView.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class RecycleBankAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleBankAdapter.ViewHolder target;

  @UiThread
  public RecycleBankAdapter$ViewHolder_ViewBinding(RecycleBankAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mImageRecycleBankIcon = Utils.findRequiredViewAsType(source, R.id.item_iv_recycle_bank_icon, "field 'mImageRecycleBankIcon'", ImageView.class);
    target.mImageRecycleBankDetail = Utils.findRequiredViewAsType(source, R.id.item_tv_recycle_bank_detail, "field 'mImageRecycleBankDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleBankAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means any later unbind call fails the check above instead
    // of clearing twice.
    this.target = null;

    target.mImageRecycleBankIcon = null;
    target.mImageRecycleBankDetail = null;
  }
}
