/*
 * Wires SharedFragment's annotated fields and its click handler to views in the inflated layout,
 * and later undoes that wiring. The constructor looks up each required view by id and stores it in
 * the fragment's field. For the nine clickable views it also installs a debouncing listener that
 * forwards to SharedFragment.onClick, and it keeps its own reference to each of those views.
 * unbind clears the fragment's fields and removes the listeners, and it can succeed only once per
 * binding.
 */
package com.galranor.homecloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

/**
 * Keeps the target fragment until unbind, which treats a null target as a sign that it was already
 * called.
 */
public class SharedFragment_ViewBinding implements Unbinder {
  private SharedFragment target;

  /**
   * Each of the nine view fields here holds one clickable view, so unbind can detach its listener
   * after the fragment's own fields are cleared.
   */
  private View view2131231285;

  private View view2131231284;

  private View view2131231280;

  private View view2131231282;

  private View view2131231283;

  private View view2131231286;

  private View view2131231279;

  private View view2131231278;

  private View view2131231281;

  @UiThread
  public SharedFragment_ViewBinding(final SharedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so a layout edit that drops an id fails at bind time instead of leaving a null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    // The description names both the field and the method because this view serves both; it
    // appears in the exception message if the view is missing.
    view = Utils.findRequiredView(source, R.id.shared_storage_tv, "field 'mTextStorage' and method 'onClick'");
    target.mTextStorage = Utils.castView(view, R.id.shared_storage_tv, "field 'mTextStorage'", TextView.class);
    view2131231285 = view;
    // The debouncing listener suppresses a second click that arrives in quick succession, so a
    // double tap starts one activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same onClick, and the fragment tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_photo_linear, "field 'mLinearPhoto' and method 'onClick'");
    target.mLinearPhoto = Utils.castView(view, R.id.shared_photo_linear, "field 'mLinearPhoto'", LinearLayout.class);
    view2131231284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_documents_linear, "field 'mLinearDocuments' and method 'onClick'");
    target.mLinearDocuments = Utils.castView(view, R.id.shared_documents_linear, "field 'mLinearDocuments'", LinearLayout.class);
    view2131231280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_music_linear, "field 'mLinearMusic' and method 'onClick'");
    target.mLinearMusic = Utils.castView(view, R.id.shared_music_linear, "field 'mLinearMusic'", LinearLayout.class);
    view2131231282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_other_linear, "field 'mLinearOther' and method 'onClick'");
    target.mLinearOther = Utils.castView(view, R.id.shared_other_linear, "field 'mLinearOther'", LinearLayout.class);
    view2131231283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_video_linear, "field 'mLinearVideo' and method 'onClick'");
    target.mLinearVideo = Utils.castView(view, R.id.shared_video_linear, "field 'mLinearVideo'", LinearLayout.class);
    view2131231286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_customize_enter_linear, "field 'mLinearCustomizeEnter' and method 'onClick'");
    target.mLinearCustomizeEnter = Utils.castView(view, R.id.shared_customize_enter_linear, "field 'mLinearCustomizeEnter'", LinearLayout.class);
    view2131231279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_character_linear, "field 'mLinearCharacter' and method 'onClick'");
    target.mLinearCharacter = Utils.castView(view, R.id.shared_character_linear, "field 'mLinearCharacter'", LinearLayout.class);
    view2131231278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shared_landscape_linear, "field 'mLinearLandscape' and method 'onClick'");
    target.mLinearLandscape = Utils.castView(view, R.id.shared_landscape_linear, "field 'mLinearLandscape'", LinearLayout.class);
    view2131231281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedFragment target = this.target;
    // A second unbind throws instead of acting on fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree.
    target.mTitleBar = null;
    target.mTextStorage = null;
    target.mLinearPhoto = null;
    target.mLinearDocuments = null;
    target.mLinearMusic = null;
    target.mLinearOther = null;
    target.mLinearVideo = null;
    target.mLinearCustomizeEnter = null;
    target.mLinearCharacter = null;
    target.mLinearLandscape = null;

    // Removing each listener stops the view from holding the anonymous listener, which captures
    // the fragment.
    view2131231285.setOnClickListener(null);
    view2131231285 = null;
    view2131231284.setOnClickListener(null);
    view2131231284 = null;
    view2131231280.setOnClickListener(null);
    view2131231280 = null;
    view2131231282.setOnClickListener(null);
    view2131231282 = null;
    view2131231283.setOnClickListener(null);
    view2131231283 = null;
    view2131231286.setOnClickListener(null);
    view2131231286 = null;
    view2131231279.setOnClickListener(null);
    view2131231279 = null;
    view2131231278.setOnClickListener(null);
    view2131231278 = null;
    view2131231281.setOnClickListener(null);
    view2131231281 = null;
  }
}
