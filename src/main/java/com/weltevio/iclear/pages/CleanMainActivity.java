/*
 * Shows one fragment at a time in a four-tab main screen. onCreate adds a nav item per tab and
 * routes taps to showTab, which hides the current fragment and either adds the chosen tab's
 * fragment on first use or shows it again. tabs and currentTab are the shared state, so every
 * fragment once shown stays in the manager. Back always opens HomeBackPopAd, and the activity
 * finishes only when that returns needFinish true.
 */
package com.weltevio.iclear.pages;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.garbage.home.HomeFragment;
import app.mine.MineFragment;
import app.tools.ToolsFragment;
import app.news.TabsFragment;

import com.weltevio.iclear.pages.pop.HomeBackPopAd;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.BottomNavLayout;

/**
 * Main screen: four tabs in a BottomNavLayout; a tap shows that tab's fragment and hides the
 * others. The back key asks through HomeBackPopAd whether to leave.
 */
public class CleanMainActivity extends BaseActivity {
    public static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_tools, R.string.main_tab_news, R.string.main_tab_mine};
    public static final int[] TAB_ICONS = {R.drawable.main_tab_home, R.drawable.main_tab_tools, R.drawable.main_tab_news, R.drawable.main_tab_mine};
    /**
     * Indexed like TAB_TITLES; an entry stays null until its tab is first shown.
     */
    public final Fragment[] tabs = new Fragment[TAB_TITLES.length];
    public BottomNavLayout bottomNav;
    public static final int REQ_BACK_POP = 4100;
    /**
     * -1 means no tab shown yet, so the first showTab(0) is not taken as a repeat.
     */
    public int currentTab = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_main_activity);
        bottomNav = findViewById(R.id.bottom_nav);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Each item gets the shared normal drawable and its own tab icon.
            bottomNav.addItem(new BottomNavLayout.NavItem(getString(TAB_TITLES[i]), null,
                    ContextCompat.getDrawable(this, R.drawable.main_tab_normal), ContextCompat.getDrawable(this, TAB_ICONS[i])));
        }
        bottomNav.setOnNavigationItemSelectedListener(holder -> {
            bottomNav.setSelectedIndex(holder.index);
            showTab(holder.index);
        });
        showTab(0);
    }

    /**
     * A tab's fragment is made on its first show; an index without a fragment shows nothing.
     */
    public Fragment createTab(int index) {
        if (index == 0) return new HomeFragment();
        if (index == 1) return new ToolsFragment();
        if (index == 2) return new TabsFragment();
        if (index == 3) return new MineFragment();
        return null;
    }

    public final void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
        }
        // First show adds the fragment to main_container; later shows only unhide it, so its state
        // survives tab switches.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_container, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        // Set even when createTab returned null, so such an index hides the old tab and shows
        // nothing.
        currentTab = index;
        // Unlike commit, this does not throw after state is saved; the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Leaving goes only through HomeBackPopAd's result; the default back action is never
        // called.
        startActivityForResult(new Intent(this, HomeBackPopAd.class), REQ_BACK_POP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_BACK_POP && resultCode == RESULT_OK && data != null && data.getBooleanExtra("needFinish", false)) {
            finish();
        }
    }
}
