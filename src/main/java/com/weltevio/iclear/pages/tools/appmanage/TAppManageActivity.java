/*
 * Hosts the two app-management pages in a ViewPager with a TabLayout and one check-all control in
 * the head bar. The adapter records each page as it is instantiated, including pages the fragment
 * manager restores. Page changes go to dispatchPageSelected, which tells both pages which one is
 * showing. Pages set the control through updateCheckAllUi, and its taps go back to the current
 * page through onCheckAllClick.
 */
package com.weltevio.iclear.pages.tools.appmanage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.uninstall.CheckAllListener;
import app.uninstall.InstalledAppsFragment;

import com.google.android.material.tabs.TabLayout;
import com.weltevio.iclear.R;
import com.weltevio.iclear.view.CommHeadBarLayout;

/**
 * 应用管理: two pages in a pager, the installed apps (uninstall) and the APK files on storage. The
 * pages report their check-all state through CheckAllListener; the head bar's check-all text
 * sends taps to the page on show.
 */
public class TAppManageActivity extends BaseActivity implements CheckAllListener {

    /**
     * Order fixes the page index: 0 is the installed apps, 1 the APK files; it also gives
     * getCount.
     */
    private static final String[] TITLES = {"应用卸载", "安装包"};

    /**
     * The pages as the pager holds them (also after the fragment manager restores them).
     */
    private InstalledAppsFragment installedAppsFragment;
    private TApkFileManageFragment apkFileManageFragment;

    private ViewPager viewPager;
    private TextView checkAllView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_app_manage_activity);

        CommHeadBarLayout headBar = findViewById(R.id.comm_head_bar_id);
        // Inflated with the right container as parent only for layout params, then attached by
        // addRightView.
        checkAllView = (TextView) getLayoutInflater().inflate(R.layout.tools_app_manage_check_all, headBar.getRightContainer(), false);
        headBar.addRightView(checkAllView);
        // Hidden until a page with data asks for it.
        checkAllView.setVisibility(View.GONE);
        checkAllView.setOnClickListener(v -> onCheckAllClick());

        viewPager = findViewById(R.id.view_pager);
        // With this behavior only the page on screen is resumed.
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatchPageSelected(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    /**
     * The page left is told first, so the page shown has the last word on the check-all control.
     */
    private void dispatchPageSelected(int position) {
        // Page changes before both pages exist are dropped.
        if (installedAppsFragment == null || apkFileManageFragment == null) {
            return;
        }
        if (position == 0) {
            apkFileManageFragment.onPageSelected(false);
            installedAppsFragment.onPageSelected(true);
        } else {
            installedAppsFragment.onPageSelected(false);
            apkFileManageFragment.onPageSelected(true);
        }
    }

    private void onCheckAllClick() {
        // The tap goes to the page on screen; a page not yet instantiated ignores it.
        if (viewPager.getCurrentItem() == 0) {
            if (installedAppsFragment != null) {
                installedAppsFragment.onClickSelectView();
            }
        } else if (apkFileManageFragment != null) {
            apkFileManageFragment.onClickSelectView();
        }
    }

    @Override
    public void updateCheckAllUi(boolean enable, String text) {
        // enable false hides the control; the text is set either way.
        checkAllView.setVisibility(enable ? View.VISIBLE : View.GONE);
        checkAllView.setText(text);
    }

    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for that position, so after
            // recreation restored pages reach instantiateItem without passing here.
            return position == 0 ? new InstalledAppsFragment() : new TApkFileManageFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every page passes here, new or restored, which keeps both fields pointing at the
            // live fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof InstalledAppsFragment) {
                installedAppsFragment = (InstalledAppsFragment) fragment;
            } else if (fragment instanceof TApkFileManageFragment) {
                apkFileManageFragment = (TApkFileManageFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
