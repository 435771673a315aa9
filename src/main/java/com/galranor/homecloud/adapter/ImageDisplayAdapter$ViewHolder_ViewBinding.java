/*
 * Binds the progress bar and PhotoView of an image row to an ImageDisplayAdapter.ViewHolder by id.
 * unbind nulls both fields once and throws on a second call.
 */
package com.galranor.homecloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDisplayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageDisplayAdapter.ViewHolder target;

  @UiThread
  public ImageDisplayAdapter$ViewHolder_ViewBinding(ImageDisplayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if either id is missing or the view has another class, with the field name in the
    // message.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.item_image_display_pb, "field 'mProgressBar'", ProgressBar.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.item_image_display_pv, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDisplayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPhotoView = null;
  }
}
