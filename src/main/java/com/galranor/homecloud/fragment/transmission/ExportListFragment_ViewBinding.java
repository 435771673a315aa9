/*
 * Connects ExportListFragment's views and click handling to its layout. The delete text and the
 * icon are each found, cast and given a debouncing listener that calls the fragment's onClick,
 * which tells them apart by view id. Four more views are bound by type alone. unbind nulls the
 * fragment's fields and then removes both listeners through the saved view references.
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

public class ExportListFragment_ViewBinding implements Unbinder {
  private ExportListFragment target;

  /**
   * Saved so unbind can remove this view's listener after the fragment's field is nulled.
   */
  private View tvExportDeleView;

  /**
   * Saved for the same reason as tvExportDeleView: unbind needs it to remove the icon's listener.
   */
  private View tranIconView;

  @UiThread
  public ExportListFragment_ViewBinding(final ExportListFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time. The description names both the field and the onClick
    // method that depend on this view.
    view = Utils.findRequiredView(source, R.id.tv_export_dele, "field 'tv_export_dele' and method 'onClick'");
    target.tv_export_dele = Utils.castView(view, R.id.tv_export_dele, "field 'tv_export_dele'", TextView.class);
    tvExportDeleView = view;
    // DebouncingOnClickListener drops taps that come right after one already being handled, so
    // double taps don't fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This handler calls the same onClick as the delete text; the switch on view id there
    // separates the two.
    view = Utils.findRequiredView(source, R.id.tran_icon, "field 'tran_icon' and method 'onClick'");
    target.tran_icon = Utils.castView(view, R.id.tran_icon, "field 'tran_icon'", ImageView.class);
    tranIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These four views get no listeners, so unbind only has to null them.
    target.exporting_item = Utils.findRequiredViewAsType(source, R.id.exporting_item, "field 'exporting_item'", RelativeLayout.class);
    target.tv_exporting_name = Utils.findRequiredViewAsType(source, R.id.tv_exporting_name, "field 'tv_exporting_name'", TextView.class);
    target.tv_exporting_progress = Utils.findRequiredViewAsType(source, R.id.tv_exporting_progress, "field 'tv_exporting_progress'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.exportcomplete_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportListFragment target = this.target;
    // A repeated unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_export_dele = null;
    target.tran_icon = null;
    target.exporting_item = null;
    target.tv_exporting_name = null;
    target.tv_exporting_progress = null;
    target.mRecyclerView = null;

    // Removing the listeners stops the views from still holding the anonymous listeners, which
    // keep a reference to the fragment.
    tvExportDeleView.setOnClickListener(null);
    tvExportDeleView = null;
    tranIconView.setOnClickListener(null);
    tranIconView = null;
  }
}
