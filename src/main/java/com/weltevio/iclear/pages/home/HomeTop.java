/*
 * Sets up the home header's two-page pager, with a clean card on page 0 and an ad card on page 1.
 * Swiping stays off until enableUserInput marks an ad as present. Once this object is registered
 * as a lifecycle observer, the first lifecycle event seen while an ad is present scrolls once to
 * the ad page. disableUserInput clears the flag and snaps back to page 0. The arc background
 * behind the pager starts as a top-to-bottom blue gradient and can be replaced through
 * setArcDrawable.
 */
package com.weltevio.iclear.pages.home;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.common.core.graphics.DrawableUtils;
import app.garbage.home.CleanCardFragment;
import app.garbage.home.HomeFragment;
import app.home.widget.HomeAdFragment;
import app.theme.ThemeColors;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.HomeArcConstraintLayout;

public class HomeTop implements LifecycleEventObserver {
    public final ViewPager2 viewPager;
    public final HomeArcConstraintLayout arcLayout;
    public CleanCardFragment firstFragment;
    public HomeAdFragment secondFragment;
    /**
     * Cleared the first time onStateChanged scrolls to the ad page, and nothing here sets it back,
     * so the automatic jump happens at most once per HomeTop.
     */
    public boolean shouldAutoToAdPage = true;
    public boolean hasAd = false;

    public HomeTop(HomeFragment homeFragment, final HomeArcConstraintLayout arcLayout) {
        this.arcLayout = arcLayout;
        viewPager = arcLayout.findViewById(R.id.home_viewpager);
        setArcDrawable(getDefaultDrawable());
        // With only two pages, a limit of 2 keeps both fragments alive whichever page is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setUserInputEnabled(false);
        // The adapter is built on homeFragment, so the page fragments are held by that fragment's
        // child fragment manager and follow its lifecycle.
        viewPager.setAdapter(new PageAdapter(homeFragment));
    }

    /**
     * 广告开启时，允许左右滑动
     */
    public void enableUserInput() {
        hasAd = true;
        viewPager.setUserInputEnabled(true);
    }

    /**
     * 关闭广告fragment，用户不能再左右滑动
     */
    public void disableUserInput() {
        hasAd = false;
        viewPager.setUserInputEnabled(false);
        // Jumps to page 0 without animation, so the ad page is not left on screen once swiping is
        // turned off.
        viewPager.setCurrentItem(0, false);
    }

    public static Drawable createGradientDrawable(@ColorInt int startColor, @ColorInt int endColor) {
        return DrawableUtils.makeGradient(new int[]{startColor, endColor}, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public static Drawable getDefaultDrawable() {
        return createGradientDrawable(ThemeColors.primaryBlue, ThemeColors.secondaryBlue);
    }

    public void setArcDrawable(Drawable arcDrawable) {
        arcLayout.setArcDrawable(arcDrawable);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The event type is not checked, so whichever event arrives first after hasAd becomes
        // true, such as ON_RESUME or ON_PAUSE, triggers the jump.
        if (hasAd && shouldAutoToAdPage) {
            shouldAutoToAdPage = false;
            viewPager.setCurrentItem(1, true);
        }
    }

    public class PageAdapter extends FragmentStateAdapter {

        public PageAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions 0 and 1 are each created once and kept in the outer fields, so later calls
            // for the same position return the same instance; any other position throws.
            if (position == 0) {
                if (firstFragment==null) {
                    firstFragment= new CleanCardFragment();
                }
                return firstFragment;
            } else if (position == 1) {
                if (secondFragment==null) {
                    secondFragment= new HomeAdFragment();
                }
                return secondFragment;
            } else {
                throw new IllegalArgumentException("CardAdapter ERROR==POSITION=" + position);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

}
