/*
 * Looks up UploadCompleteFragment's text view and RecyclerView by id from the root view and
 * assigns them to its fields. unbind clears both fields, and a second unbind throws because target
 * is already null. No click listeners are attached here.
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

public class UploadCompleteFragment_ViewBinding implements Unbinder {
    private UploadCompleteFragment target;

    @UiThread
    public UploadCompleteFragment_ViewBinding(UploadCompleteFragment target, View source) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(source, R.id.uploadcomplete_tv, "field 'mTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploadcomplete_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadCompleteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
        target.mRecyclerView = null;
    }
}
