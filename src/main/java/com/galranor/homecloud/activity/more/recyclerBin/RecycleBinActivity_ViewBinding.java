/*
 * Binds RecycleBinActivity's title bar and two row fields to views in the inflated layout and
 * sends clicks on both rows to the activity's onClick. It keeps its own references to the two row
 * views so unbind can detach their listeners as well as null the activity's fields.
 */
package com.galranor.homecloud.activity.more.recyclerBin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class RecycleBinActivity_ViewBinding implements Unbinder {
  private RecycleBinActivity target;

  private View linearPrivateView;
  private View linearSharedView;

  @UiThread
  public RecycleBinActivity_ViewBinding(RecycleBinActivity target) {
    // Views are looked up under the window decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecycleBinActivity_ViewBinding(final RecycleBinActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    View view;
    // findRequiredView throws if the id is absent; the view is then cast for the activity field
    // and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.recycler_bin_private_linear, "field 'mLinearPrivate' and method 'onClick'");
    target.mLinearPrivate = Utils.castView(view, R.id.recycler_bin_private_linear, "field 'mLinearPrivate'", LinearLayout.class);
    linearPrivateView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap does not start the target activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_bin_shared_linear, "field 'mLinearShared' and method 'onClick'");
    target.mLinearShared = Utils.castView(view, R.id.recycler_bin_shared_linear, "field 'mLinearShared'", LinearLayout.class);
    linearSharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleBinActivity target = this.target;
    // Calling unbind twice throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLinearPrivate = null;
    target.mLinearShared = null;

    // Removing the listeners drops their hold on the activity through the captured target before
    // the view references are cleared.
    linearPrivateView.setOnClickListener(null);
    linearPrivateView = null;
    linearSharedView.setOnClickListener(null);
    linearSharedView = null;
  }
}
