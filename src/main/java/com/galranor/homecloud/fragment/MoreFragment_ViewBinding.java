/*
 * Connects a MoreFragment to its inflated layout and later disconnects it. The constructor looks
 * up each required child of source, casts it into the matching field on target, and gives eight of
 * those views a debouncing click listener that forwards every tap to target.onClick. Each
 * clickable view is also kept in a field of this class so that unbind can detach its listener
 * again. unbind clears the eleven fragment fields and all eight listeners, and it can succeed only
 * once per instance.
 */
package com.galranor.homecloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.CircleImageView;
import com.galranor.homecloud.view.TitleBar;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is what marks the bindings as
   * already released.
   */
  private MoreFragment target;

  /**
   * Each of these fields holds one clickable view found in the constructor, kept only so unbind
   * can remove its listener; the fragment never sees them.
   */
  private View view2131755623;

  private View view2131755625;

  private View view2131755637;

  private View view2131755640;

  private View view2131755641;

  private View view2131755642;

  private View view2131755643;

  private View view2131755639;

  /**
   * Must run on the UI thread. Each findRequired and castView call throws if source lacks the view
   * or it has another type, and the quoted text names the field or method in that error. A layout
   * missing any of these widgets therefore fails here instead of leaving a null field behind.
   */
  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    // The title bar only needs a field, not a click handler, so it is fetched and cast in a single
    // call.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    // This view needs both a field and a listener, so the raw view is fetched first, cast for the
    // field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.more_circle, "field 'mCircleImageView' and method 'onClick'");
    target.mCircleImageView = Utils.castView(view, R.id.more_circle, "field 'mCircleImageView'", CircleImageView.class);
    view2131755623 = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a fast double tap
    // reaches onClick only once. The tapped view is passed on so onClick can tell which widget
    // fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The username and device-information texts are display-only and get no listener.
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.more_username_tv, "field 'mTextUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_username_dir, "field 'mTextUserDir' and method 'onClick'");
    target.mTextUserDir = Utils.castView(view, R.id.more_username_dir, "field 'mTextUserDir'", TextView.class);
    view2131755625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextDeviceInformation = Utils.findRequiredViewAsType(source, R.id.more_device_information_tv, "field 'mTextDeviceInformation'", TextView.class);
    // about_us_bt is bound under the snake-case name the fragment declares, and it also gets no
    // listener here.
    target.about_us_bt = Utils.findRequiredViewAsType(source, R.id.about_us_bt, "field 'about_us_bt'", Button.class);
    view = Utils.findRequiredView(source, R.id.more_setting_linear, "field 'mLinearSetting' and method 'onClick'");
    target.mLinearSetting = Utils.castView(view, R.id.more_setting_linear, "field 'mLinearSetting'", LinearLayout.class);
    view2131755637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_recyclebin_linear, "field 'mLinearRecycleBin' and method 'onClick'");
    target.mLinearRecycleBin = Utils.castView(view, R.id.more_recyclebin_linear, "field 'mLinearRecycleBin'", LinearLayout.class);
    view2131755640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_member_manage_linear, "field 'mLinearMemberManage' and method 'onClick'");
    target.mLinearMemberManage = Utils.castView(view, R.id.more_member_manage_linear, "field 'mLinearMemberManage'", LinearLayout.class);
    view2131755641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disk_import_export, "field 'mLinearImportExport' and method 'onClick'");
    target.mLinearImportExport = Utils.castView(view, R.id.disk_import_export, "field 'mLinearImportExport'", LinearLayout.class);
    view2131755642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backups_restore, "field 'mLinearBackupRestore' and method 'onClick'");
    target.mLinearBackupRestore = Utils.castView(view, R.id.backups_restore, "field 'mLinearBackupRestore'", LinearLayout.class);
    view2131755643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The version row gets a listener but no fragment field, so this class holds the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.more_version_linear, "method 'onClick'");
    view2131755639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target was nulled by the first. The local
   * copy keeps the fragment reachable while its fields are cleared after this.target is dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the old view hierarchy, and any later use of
    // them shows up as null.
    target.mTitleBar = null;
    target.mCircleImageView = null;
    target.mTextUserName = null;
    target.mTextUserDir = null;
    target.mTextDeviceInformation = null;
    target.about_us_bt = null;
    target.mLinearSetting = null;
    target.mLinearRecycleBin = null;
    target.mLinearMemberManage = null;
    target.mLinearImportExport = null;
    target.mLinearBackupRestore = null;

    // Removing each listener drops the inner listener's reference to the fragment, and nulling the
    // field drops this object's hold on the view.
    view2131755623.setOnClickListener(null);
    view2131755623 = null;
    view2131755625.setOnClickListener(null);
    view2131755625 = null;
    view2131755637.setOnClickListener(null);
    view2131755637 = null;
    view2131755640.setOnClickListener(null);
    view2131755640 = null;
    view2131755641.setOnClickListener(null);
    view2131755641 = null;
    view2131755642.setOnClickListener(null);
    view2131755642 = null;
    view2131755643.setOnClickListener(null);
    view2131755643 = null;
    view2131755639.setOnClickListener(null);
    view2131755639 = null;
  }
}
