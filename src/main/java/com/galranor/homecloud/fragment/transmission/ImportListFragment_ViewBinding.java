/*
 * Binds ImportListFragment's views by id from a root view and routes clicks on the delete text and
 * the transfer icon to its onClick. The constructor looks up each required view, casts it to its
 * field type and assigns it. unbind reverses this: it nulls those fields and detaches the two
 * listeners whose views it kept. unbind may run only once for each binding.
 */
package com.galranor.homecloud.fragment.transmission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

public class ImportListFragment_ViewBinding implements Unbinder {
    private ImportListFragment target;

    /**
     * These two views are kept only so that unbind can remove their click listeners.
     */
    private View view2131231373;
    private View view2131231341;

    @UiThread
    public ImportListFragment_ViewBinding(final ImportListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, so the layout must contain every bound
        // view.
        view = Utils.findRequiredView(source, R.id.tv_import_dele, "field 'tv_import_dele' and method 'onClick'");
        target.tv_import_dele = Utils.castView(view, R.id.tv_import_dele, "field 'tv_import_dele'", TextView.class);
        view2131231373 = view;
        // The listener is debounced, so a burst of rapid taps does not reach onClick each time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tran_icon, "field 'tran_icon' and method 'onClick'");
        target.tran_icon = Utils.castView(view, R.id.tran_icon, "field 'tran_icon'", ImageView.class);
        view2131231341 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.importing_item = Utils.findRequiredViewAsType(source, R.id.importing_item, "field 'importing_item'", RelativeLayout.class);
        target.tv_importing_name = Utils.findRequiredViewAsType(source, R.id.tv_importing_name, "field 'tv_importing_name'", TextView.class);
        target.tv_importing_progress = Utils.findRequiredViewAsType(source, R.id.tv_importing_progress, "field 'tv_importing_progress'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.importcomplete_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImportListFragment target = this.target;
        // A second call throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_import_dele = null;
        target.tran_icon = null;
        target.importing_item = null;
        target.tv_importing_name = null;
        target.tv_importing_progress = null;
        target.mRecyclerView = null;

        view2131231373.setOnClickListener(null);
        view2131231373 = null;
        view2131231341.setOnClickListener(null);
        view2131231341 = null;
    }
}
