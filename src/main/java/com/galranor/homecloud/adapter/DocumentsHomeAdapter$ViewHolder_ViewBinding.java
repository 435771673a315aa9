/*
 * Binds the six views of a DocumentsHomeAdapter.ViewHolder (row layout, selection checkbox, icon,
 * and name, size and date texts) and sets them to null on unbind. The holder registers its click,
 * long-click and check listeners on these views right after binding, so every lookup must succeed
 * first.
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

public class DocumentsHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DocumentsHomeAdapter.ViewHolder target;

    @UiThread
    public DocumentsHomeAdapter$ViewHolder_ViewBinding(DocumentsHomeAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each id is resolved inside the row view passed as source; a missing id, or a view of
        // another class, raises an exception that names the field in quotes.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_documents_home_linear, "field 'mLinearLayout'", LinearLayout.class);
        target.mCheckSelected = Utils.findRequiredViewAsType(source, R.id.item_documents_home_cb_selected, "field 'mCheckSelected'", CheckBox.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_documents_home_iv, "field 'mImageView'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.item_documents_home_tv_name, "field 'mTextName'", TextView.class);
        target.mTextSize = Utils.findRequiredViewAsType(source, R.id.item_documents_home_tv_size, "field 'mTextSize'", TextView.class);
        target.mTextUploadDate = Utils.findRequiredViewAsType(source, R.id.item_documents_home_tv_upload_date, "field 'mTextUploadDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentsHomeAdapter.ViewHolder target = this.target;
        // target is cleared before the fields, so a repeated unbind fails here.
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
