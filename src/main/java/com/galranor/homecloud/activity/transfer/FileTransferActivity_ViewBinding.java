/*
 * Finds the activity's title bar and folder list by id under the given root and stores them in its
 * fields. unbind sets both back to null and drops the activity reference. The one-argument
 * constructor searches the window's decor view, and a second unbind call throws
 * IllegalStateException.
 */
package com.galranor.homecloud.activity.transfer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class FileTransferActivity_ViewBinding implements Unbinder {
	private FileTransferActivity target;

	@UiThread
	public FileTransferActivity_ViewBinding(FileTransferActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public FileTransferActivity_ViewBinding(FileTransferActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is absent or the view has another type.
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_transfer_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FileTransferActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitleBar = null;
		target.mRecyclerView = null;
	}
}
