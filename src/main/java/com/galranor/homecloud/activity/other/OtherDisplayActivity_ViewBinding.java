/*
 * Connects the four view fields of OtherDisplayActivity to the views with matching layout ids and
 * clears them again on unbind. The one-argument constructor looks views up in the activity
 * window's decor view; the two-argument one searches any given root view.
 */
package com.galranor.homecloud.activity.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class OtherDisplayActivity_ViewBinding implements Unbinder {
  private OtherDisplayActivity target;

  @UiThread
  public OtherDisplayActivity_ViewBinding(OtherDisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherDisplayActivity_ViewBinding(OtherDisplayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class, and its
    // message names the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.other_display_name_tv, "field 'mTextName'", TextView.class);
    target.mTextSchedule = Utils.findRequiredViewAsType(source, R.id.other_display_schedule_tv, "field 'mTextSchedule'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.other_display_schedule_pb, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherDisplayActivity target = this.target;
    // A second unbind is rejected. target is cleared first, so the binding stops holding the
    // activity before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTextName = null;
    target.mTextSchedule = null;
    target.mProgressBar = null;
  }
}
