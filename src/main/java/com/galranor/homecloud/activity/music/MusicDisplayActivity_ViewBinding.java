/*
 * Binds the single player view of MusicDisplayActivity to its field and clears it again.
 * Construction looks the view up as a required JZVideoPlayerStandard, and unbind detaches the
 * activity before nulling the field.
 */
package com.galranor.homecloud.activity.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.galranor.homecloud.R;

public class MusicDisplayActivity_ViewBinding implements Unbinder {
  private MusicDisplayActivity target;

  @UiThread
  public MusicDisplayActivity_ViewBinding(MusicDisplayActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicDisplayActivity_ViewBinding(MusicDisplayActivity target, View source) {
    this.target = target;

    target.mPlayerStandard = Utils.findRequiredViewAsType(source, R.id.play_online_video_player, "field 'mPlayerStandard'", JZVideoPlayerStandard.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MusicDisplayActivity target = this.target;
    // A second unbind throws rather than nulling the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerStandard = null;
  }
}
