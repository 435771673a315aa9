/*
 * Binds DocumentsDisplayActivity's title bar, file-name text, percentage text and progress bar by
 * id from a source view, which defaults to the window's decor view. unbind sets the four fields
 * and the target to null, and throws IllegalStateException if the bindings were already cleared.
 */
package com.galranor.homecloud.activity.documents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class DocumentsDisplayActivity_ViewBinding implements Unbinder {
    private DocumentsDisplayActivity target;

    @UiThread
    public DocumentsDisplayActivity_ViewBinding(DocumentsDisplayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DocumentsDisplayActivity_ViewBinding(DocumentsDisplayActivity target, View source) {
        this.target = target;

        // A missing id, or a view whose class does not match, makes findRequiredViewAsType fail,
        // with the quoted field name in the message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.documents_display_name_tv, "field 'mTextName'", TextView.class);
        target.mTextSchedule = Utils.findRequiredViewAsType(source, R.id.documents_display_schedule_tv, "field 'mTextSchedule'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.documents_display_schedule_pb, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentsDisplayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that any further unbind fails the check above.
        this.target = null;

        target.mTitleBar = null;
        target.mTextName = null;
        target.mTextSchedule = null;
        target.mProgressBar = null;
    }
}
