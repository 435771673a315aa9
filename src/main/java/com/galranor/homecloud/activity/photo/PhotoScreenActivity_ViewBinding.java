/*
 * Finds the activity's title bar, picture list and counter views by id under the given root and
 * stores them in its fields; unbind sets them back to null. The one-argument constructor searches
 * the window's decor view, so the content view must already be set. unbind may run only once, and
 * a second call throws IllegalStateException.
 */
package com.galranor.homecloud.activity.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class PhotoScreenActivity_ViewBinding implements Unbinder {
	private PhotoScreenActivity target;

	@UiThread
	public PhotoScreenActivity_ViewBinding(PhotoScreenActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PhotoScreenActivity_ViewBinding(PhotoScreenActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view has another type, and
		// names the field in the message.
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_screen_recycler, "field 'mRecyclerView'", RecyclerView.class);
		target.mTextView = Utils.findRequiredViewAsType(source, R.id.image_screen_tv, "field 'mTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PhotoScreenActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitleBar = null;
		target.mRecyclerView = null;
		target.mTextView = null;
	}
}
