/*
 * Binds the activity's view fields by finding each id under a root view and casting it to the
 * field's type, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as that root, and unbind nulls every field.
 */
package com.galranor.homecloud.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class VideoScreenActivity_ViewBinding implements Unbinder {
    private VideoScreenActivity target;

    @UiThread
    public VideoScreenActivity_ViewBinding(VideoScreenActivity target) {
        // Delegates with the decor view so that the lookups cover the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoScreenActivity_ViewBinding(VideoScreenActivity target, View source) {
        this.target = target;

        // Each required lookup fails immediately if the id is missing or the view has another
        // type, and the message names the field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.endtime = Utils.findRequiredViewAsType(source, R.id.endtime, "field 'endtime'", TextView.class);
        target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
        target.video_screen = Utils.findRequiredViewAsType(source, R.id.video_screen, "field 'video_screen'", ImageView.class);
        target.video_restart = Utils.findRequiredViewAsType(source, R.id.video_restart, "field 'video_restart'", ImageView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tvBack, "field 'tvBack'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoScreenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind throws rather than running again.
        this.target = null;

        target.mTitleBar = null;
        target.seekBar = null;
        target.endtime = null;
        target.currentTime = null;
        target.video_screen = null;
        target.video_restart = null;
        target.tvBack = null;
    }
}
