/*
 * Connects a PrivateFragment to its inflated layout. The constructor finds each required child of
 * source, stores it in the fragment's field, and gives nine of the views a debouncing listener
 * that forwards taps to target.onClick. Each clickable view is also kept in a field here so unbind
 * can detach its listener. unbind clears the ten fragment fields and the nine listeners; a second
 * call throws.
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

public class PrivateFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, where a null value marks the bindings as already
   * released.
   */
  private PrivateFragment target;

  /**
   * Each of these fields holds one clickable view found in the constructor, kept only so unbind
   * can later remove its listener.
   */
  private View view2131755603;

  private View view2131755606;

  private View view2131755607;

  private View view2131755608;

  private View view2131755609;

  private View view2131755610;

  private View view2131755611;

  private View view2131755612;

  private View view2131755613;

  /**
   * Must run on the UI thread. Every lookup throws if source lacks the view or it has another
   * type, so a layout missing any of these widgets fails at bind time.
   */
  @UiThread
  public PrivateFragment_ViewBinding(final PrivateFragment target, View source) {
    this.target = target;

    View view;
    // The title bar gets a field but no listener.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    // The storage text is both a field and a click target, so the raw view is fetched once, cast
    // for the field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.private_storage_tv, "field 'mTextStorage' and method 'onClick'");
    target.mTextStorage = Utils.castView(view, R.id.private_storage_tv, "field 'mTextStorage'", TextView.class);
    view2131755603 = view;
    // The debouncing listener ignores taps that arrive in quick succession, and it passes the
    // tapped view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The eight row layouts below follow the same pattern: find, cast into the fragment field,
    // keep the view here, and attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.private_photo_linear, "field 'mLinearPhoto' and method 'onClick'");
    target.mLinearPhoto = Utils.castView(view, R.id.private_photo_linear, "field 'mLinearPhoto'", LinearLayout.class);
    view2131755606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_documents_linear, "field 'mLinearDocuments' and method 'onClick'");
    target.mLinearDocuments = Utils.castView(view, R.id.private_documents_linear, "field 'mLinearDocuments'", LinearLayout.class);
    view2131755607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_music_linear, "field 'mLinearMusic' and method 'onClick'");
    target.mLinearMusic = Utils.castView(view, R.id.private_music_linear, "field 'mLinearMusic'", LinearLayout.class);
    view2131755608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_other_linear, "field 'mLinearOther' and method 'onClick'");
    target.mLinearOther = Utils.castView(view, R.id.private_other_linear, "field 'mLinearOther'", LinearLayout.class);
    view2131755609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_video_linear, "field 'mLinearVideo' and method 'onClick'");
    target.mLinearVideo = Utils.castView(view, R.id.private_video_linear, "field 'mLinearVideo'", LinearLayout.class);
    view2131755610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_customize_enter_linear, "field 'mLinearCustomizeEnter' and method 'onClick'");
    target.mLinearCustomizeEnter = Utils.castView(view, R.id.private_customize_enter_linear, "field 'mLinearCustomizeEnter'", LinearLayout.class);
    view2131755611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_character_linear, "field 'mLinearCharacter' and method 'onClick'");
    target.mLinearCharacter = Utils.castView(view, R.id.private_character_linear, "field 'mLinearCharacter'", LinearLayout.class);
    view2131755612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_landscape_linear, "field 'mLinearLandscape' and method 'onClick'");
    target.mLinearLandscape = Utils.castView(view, R.id.private_landscape_linear, "field 'mLinearLandscape'", LinearLayout.class);
    view2131755613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The local copy keeps the fragment reachable after this.target is nulled, and that null value
   * makes any repeated call throw IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrivateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the old view hierarchy; code that touches them
    // after unbind sees null.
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

    // Clearing each listener removes the inner listener's reference to the fragment, and nulling
    // the field releases this object's hold on the view.
    view2131755603.setOnClickListener(null);
    view2131755603 = null;
    view2131755606.setOnClickListener(null);
    view2131755606 = null;
    view2131755607.setOnClickListener(null);
    view2131755607 = null;
    view2131755608.setOnClickListener(null);
    view2131755608 = null;
    view2131755609.setOnClickListener(null);
    view2131755609 = null;
    view2131755610.setOnClickListener(null);
    view2131755610 = null;
    view2131755611.setOnClickListener(null);
    view2131755611 = null;
    view2131755612.setOnClickListener(null);
    view2131755612 = null;
    view2131755613.setOnClickListener(null);
    view2131755613 = null;
  }
}
