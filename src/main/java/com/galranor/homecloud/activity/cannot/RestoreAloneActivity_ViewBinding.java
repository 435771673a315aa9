/*
 * Binds RestoreAloneActivity's title bar, progress text and progress bar by view id from a source
 * view. The one-argument constructor uses the activity window's decor view as that source. unbind
 * clears the three fields and the stored target, so a second call throws IllegalStateException.
 */
package com.galranor.homecloud.activity.cannot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class RestoreAloneActivity_ViewBinding implements Unbinder {
    private RestoreAloneActivity target;

    @UiThread
    public RestoreAloneActivity_ViewBinding(RestoreAloneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RestoreAloneActivity_ViewBinding(RestoreAloneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from source or the view has a
        // different class; the quoted string names the field in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
        target.restore_process_textview = Utils.findRequiredViewAsType(source, R.id.restore_process_textview, "field 'restore_process_textview'", TextView.class);
        target.progress_bar_restore = Utils.findRequiredViewAsType(source, R.id.progress_bar_restore, "field 'progress_bar_restore'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RestoreAloneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind hit the guard above.
        this.target = null;

        target.mTitleBar = null;
        target.restore_process_textview = null;
        target.progress_bar_restore = null;
    }
}
