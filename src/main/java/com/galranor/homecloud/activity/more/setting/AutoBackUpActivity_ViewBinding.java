/*
 * Binds the title bar and the two backup switches of AutoBackUpActivity by id and clears them
 * again. The one-argument constructor uses the window's decor view as the root. The lookup goes
 * through Utils.findRequiredViewAsType, which throws on a missing view. unbind() nulls the same
 * three fields, so the activity must not touch them afterwards.
 */
package com.galranor.homecloud.activity.more.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class AutoBackUpActivity_ViewBinding implements Unbinder {
  private AutoBackUpActivity target;

  @UiThread
  public AutoBackUpActivity_ViewBinding(AutoBackUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoBackUpActivity_ViewBinding(AutoBackUpActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mSwitchPhoto = Utils.findRequiredViewAsType(source, R.id.auto_back_up_photo_sw, "field 'mSwitchPhoto'", Switch.class);
    target.mSwitchVideo = Utils.findRequiredViewAsType(source, R.id.auto_back_up_video_sw, "field 'mSwitchVideo'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoBackUpActivity target = this.target;
    // target marks the bound state; after the first unbind it is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSwitchPhoto = null;
    target.mSwitchVideo = null;
  }
}
