/*
 * Binds the checkbox, three TextViews and the clickable LinearLayout of a
 * DirMoveAdapter.ViewHolder from its row view, and nulls those fields on unbind. The holder's
 * constructor attaches listeners to dirTo and im_dir_select right after binding, so these lookups
 * must succeed first.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class DirMoveAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DirMoveAdapter.ViewHolder target;

    @UiThread
    public DirMoveAdapter$ViewHolder_ViewBinding(DirMoveAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception that names the field if the id is missing or the view
        // has a different type, so the row layout must contain all five ids.
        target.im_dir_select = Utils.findRequiredViewAsType(source, R.id.im_dir_select, "field 'im_dir_select'", CheckBox.class);
        target.tv_dir_select = Utils.findRequiredViewAsType(source, R.id.tv_dir_select, "field 'tv_dir_select'", TextView.class);
        target.tv_dir_use = Utils.findRequiredViewAsType(source, R.id.tv_dir_use, "field 'tv_dir_use'", TextView.class);
        target.tv_dir_all = Utils.findRequiredViewAsType(source, R.id.tv_dir_all, "field 'tv_dir_all'", TextView.class);
        target.dirTo = Utils.findRequiredViewAsType(source, R.id.dirTo, "field 'dirTo'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DirMoveAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.im_dir_select = null;
        target.tv_dir_select = null;
        target.tv_dir_use = null;
        target.tv_dir_all = null;
        target.dirTo = null;
    }
}
