/*
 * Shows the transfer screen: tabs above one container in which child fragments for uploads and
 * downloads, plus import and export lists unless the stored username equals the one compared here,
 * are stacked and switched by hiding and showing. On a restore, onCreateView replaces the freshly
 * constructed children with those the child fragment manager already holds under their tags, and
 * sets isEmpty so initView does not add them again. initView shows the upload list, builds the
 * matching tabs and then registers itself as tab listener. From then on, tab position maps
 * directly to a child fragment in onTabSelected.
 */
package com.galranor.homecloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.fragment.transmission.DownloadingFragment;
import com.galranor.homecloud.fragment.transmission.ExportListFragment;
import com.galranor.homecloud.fragment.transmission.ImportListFragment;
import com.galranor.homecloud.fragment.transmission.UploadingFragment;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.TabUtils;
import com.galranor.homecloud.view.TitleBar;

/**
 * Acts as its own tab listener; only selection matters, and the unselect and reselect callbacks do
 * nothing.
 */
public class TransmissionFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.transmission_tablayout)
    TabLayout mTabLayout;

    private FragmentManager mFragmentManager;

    /**
     * Children are constructed up front so initView and onTabSelected have instances to add, show
     * or hide; after a restore some of these references are swapped for the restored ones.
     */
    private UploadingFragment mUploadingFragment = new UploadingFragment();
    private DownloadingFragment mDownloadingFragment = new DownloadingFragment();
    private ImportListFragment mImportListFragment = new ImportListFragment();
    private ExportListFragment mExportListFragment = new ExportListFragment();

    /**
     * True when the children were recovered from saved state and are already attached, so they
     * must not be added again; false on a first creation.
     */
    private boolean isEmpty = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transmission, null);
        ButterKnife.bind(this, view);
        initTitleBar();
        // The username decides how many children are managed: two for the value compared here,
        // four otherwise. The same test is repeated in initView and onTabSelected, and the three
        // must agree.
        if ("saminghomecloud_test".equals(PreferencesUtils.getString(getActivity(), "username"))) {
            if (savedInstanceState != null) {
                // The system re-creates child fragments after a configuration change or process
                // death, so the tagged instances are looked up instead of keeping the new ones;
                // these tags must match those used in initView.
                mUploadingFragment = (UploadingFragment) getChildFragmentManager().findFragmentByTag("UploadingFragment");
                mDownloadingFragment = (DownloadingFragment) getChildFragmentManager().findFragmentByTag("DownloadingFragment");
                isEmpty = true;
            }
        } else {
            if (savedInstanceState != null) {
                mUploadingFragment = (UploadingFragment) getChildFragmentManager().findFragmentByTag("UploadingFragment");
                mDownloadingFragment = (DownloadingFragment) getChildFragmentManager().findFragmentByTag("DownloadingFragment");
                mImportListFragment = (ImportListFragment) getChildFragmentManager().findFragmentByTag("ImportListFragment");
                mExportListFragment = (ExportListFragment) getChildFragmentManager().findFragmentByTag("ExportListFragment");
                isEmpty = true;
            }
        }
        // initView runs after the restore lookup because it depends on isEmpty and on the final
        // fragment references.
        initView();
        return view;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle("传输");
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
    }

    @Override
    protected void initView() {
        super.initView();

        // The child manager scopes these fragments to this fragment rather than to the activity.
        mFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if ("saminghomecloud_test".equals(PreferencesUtils.getString(getActivity(), "username"))) {
            // Adding is skipped after a restore because the fragments are already in the
            // container, but show and hide still run so the upload list is the one visible.
            if (!isEmpty) {
                transaction.add(R.id.transmission_framelayout, mUploadingFragment, "UploadingFragment");
                transaction.add(R.id.transmission_framelayout, mDownloadingFragment, "DownloadingFragment");
            }
            transaction.show(mUploadingFragment);
            transaction.hide(mDownloadingFragment);
            transaction.commit();

            // Tab order must match the switch positions in onTabSelected: 0 is upload and 1 is
            // download (and in the four-tab case, 2 is import and 3 is export).
            mTabLayout.addTab(mTabLayout.newTab().setText("上传列表"));
            mTabLayout.addTab(mTabLayout.newTab().setText("下载列表"));
            // The tabs are added before the listener is registered, so the automatic selection of
            // the first tab does not reach onTabSelected; the initial visibility comes from the
            // transaction above.
            mTabLayout.addOnTabSelectedListener(this);
        } else {
            if (!isEmpty) {
                transaction.add(R.id.transmission_framelayout, mUploadingFragment, "UploadingFragment");
                transaction.add(R.id.transmission_framelayout, mDownloadingFragment, "DownloadingFragment");
                transaction.add(R.id.transmission_framelayout, mImportListFragment, "ImportListFragment");
                transaction.add(R.id.transmission_framelayout, mExportListFragment, "ExportListFragment");
            }
            transaction.show(mUploadingFragment);
            transaction.hide(mDownloadingFragment);
            transaction.hide(mImportListFragment);
            transaction.hide(mExportListFragment);
            transaction.commit();

            mTabLayout.addTab(mTabLayout.newTab().setText("上传列表"));
            mTabLayout.addTab(mTabLayout.newTab().setText("下载列表"));
            mTabLayout.addTab(mTabLayout.newTab().setText("导入列表"));
            mTabLayout.addTab(mTabLayout.newTab().setText("导出列表"));
            mTabLayout.addOnTabSelectedListener(this);
        }
        // The indicator is adjusted in a runnable posted to the tab layout, so it runs after
        // layout, when the tab views have their measured sizes; the three numbers are passed to
        // TabUtils unchanged.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtils.setIndicator(mTabLayout, 10, 10, -20);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Repeats the username test from onCreateView so positions map onto the same fragment set.
        if ("saminghomecloud_test".equals(PreferencesUtils.getString(getActivity(), "username"))) {
            switch (tab.getPosition()) {
                case 0:
                    // Adds the fragment if the manager does not hold it and otherwise only shows
                    // it; each transaction hides every other child, so one list is visible at a
                    // time.
                    if (!mUploadingFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mDownloadingFragment)
                                .add(R.id.transmission_framelayout, mUploadingFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mDownloadingFragment)
                                .show(mUploadingFragment)
                                .commit();
                    }
                    break;
                case 1:
                    if (!mDownloadingFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .add(R.id.transmission_framelayout, mDownloadingFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .show(mDownloadingFragment)
                                .commit();
                    }
                    break;
            }
        } else {
            // Example: selecting position 2 hides upload, download and export, then shows import,
            // or adds import if it is not attached.
            switch (tab.getPosition()) {
                case 0:
                    if (!mUploadingFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mDownloadingFragment)
                                .hide(mImportListFragment)
                                .hide(mExportListFragment)
                                .add(R.id.transmission_framelayout, mUploadingFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mDownloadingFragment)
                                .hide(mImportListFragment)
                                .hide(mExportListFragment)
                                .show(mUploadingFragment)
                                .commit();
                    }
                    break;
                case 1:
                    if (!mDownloadingFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mImportListFragment)
                                .hide(mExportListFragment)
                                .add(R.id.transmission_framelayout, mDownloadingFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mImportListFragment)
                                .hide(mExportListFragment)
                                .show(mDownloadingFragment)
                                .commit();
                    }
                    break;
                case 2:
                    if (!mImportListFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mDownloadingFragment)
                                .hide(mExportListFragment)
                                .add(R.id.transmission_framelayout, mImportListFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mDownloadingFragment)
                                .hide(mExportListFragment)
                                .show(mImportListFragment)
                                .commit();
                    }
                    break;
                case 3:
                    if (!mExportListFragment.isAdded()) {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mDownloadingFragment)
                                .hide(mImportListFragment)
                                .add(R.id.transmission_framelayout, mExportListFragment)
                                .commit();
                    } else {
                        mFragmentManager.beginTransaction()
                                .hide(mUploadingFragment)
                                .hide(mDownloadingFragment)
                                .hide(mImportListFragment)
                                .show(mExportListFragment)
                                .commit();
                    }
                    break;
            }
        }
    }

    /**
     * Nothing to undo here, because the next onTabSelected hides the previously shown fragment.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Only logs when a parent hides or shows this fragment; no state changes here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e("TransmissionFragment", "TransmissionFragment已经隐藏");
        } else {
            Log.e("TransmissionFragment", "TransmissionFragment已经显示");
        }
    }
}
