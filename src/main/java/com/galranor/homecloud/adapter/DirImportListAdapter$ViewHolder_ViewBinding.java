/*
 * Binds the three TextViews of a DirImportListAdapter.ViewHolder from its row view and clears them
 * again on unbind. The constructor looks up each view by id inside the source view and assigns it
 * to the matching holder field. unbind drops the holder reference before nulling the fields, so
 * each binding can be unbound only once.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class DirImportListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DirImportListAdapter.ViewHolder target;

    @UiThread
    public DirImportListAdapter$ViewHolder_ViewBinding(DirImportListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not in the inflated row or the view is not a
        // TextView, and the quoted field name goes into that error message.
        target.item_import_export_dir_name = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_name, "field 'item_import_export_dir_name'", TextView.class);
        target.item_import_export_dir_time = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_time, "field 'item_import_export_dir_time'", TextView.class);
        target.item_import_export_dir_state = Utils.findRequiredViewAsType(source, R.id.item_import_export_dir_state, "field 'item_import_export_dir_state'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DirImportListAdapter.ViewHolder target = this.target;
        // A second call fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.item_import_export_dir_name = null;
        target.item_import_export_dir_time = null;
        target.item_import_export_dir_state = null;
    }
}
