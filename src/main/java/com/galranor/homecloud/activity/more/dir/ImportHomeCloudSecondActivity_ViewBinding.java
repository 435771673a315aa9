/*
 * Fills the five @BindView fields of ImportHomeCloudSecondActivity, the title bar, free-space
 * text, radio group and both radio buttons, by looking each one up by id under a root view, and
 * sets them back to null in unbind.
 */
package com.galranor.homecloud.activity.more.dir;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class ImportHomeCloudSecondActivity_ViewBinding implements Unbinder {
  private ImportHomeCloudSecondActivity target;

  @UiThread
  public ImportHomeCloudSecondActivity_ViewBinding(ImportHomeCloudSecondActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run first, as it does
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportHomeCloudSecondActivity_ViewBinding(ImportHomeCloudSecondActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type; the quoted text names
    // the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.import_dir_free_space = Utils.findRequiredViewAsType(source, R.id.import_dir_free_space, "field 'import_dir_free_space'", TextView.class);
    target.rg_radiogroup = Utils.findRequiredViewAsType(source, R.id.rg_radiogroup, "field 'rg_radiogroup'", RadioGroup.class);
    target.rb_simi = Utils.findRequiredViewAsType(source, R.id.rb_simi, "field 'rb_simi'", RadioButton.class);
    target.rb_gongxiang = Utils.findRequiredViewAsType(source, R.id.rb_gongxiang, "field 'rb_gongxiang'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportHomeCloudSecondActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.import_dir_free_space = null;
    target.rg_radiogroup = null;
    target.rb_simi = null;
    target.rb_gongxiang = null;
  }
}
