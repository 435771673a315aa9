/*
 * Binds the title bar, empty text and list of RecycleBinPrivateActivity by id into its fields, and
 * sets them back to null on unbind. findRequiredViewAsType throws with the quoted field
 * description when a view is missing or has the wrong type. unbind clears the target first, so a
 * second call throws IllegalStateException.
 */
package com.galranor.homecloud.activity.more.recyclerBin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class RecycleBinPrivateActivity_ViewBinding implements Unbinder {
    private RecycleBinPrivateActivity target;

    @UiThread
    public RecycleBinPrivateActivity_ViewBinding(RecycleBinPrivateActivity target) {
        // Searches the whole window's decor view, so it must run after setContentView has inflated
        // the layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecycleBinPrivateActivity_ViewBinding(RecycleBinPrivateActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.recycler_bin_private_tv, "field 'mTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_bin_private_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecycleBinPrivateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mTextView = null;
        target.mRecyclerView = null;
    }
}
