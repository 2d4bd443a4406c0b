/*
 * Rotates a home-screen banner between two interstitial ad slots, one per ad source tag, inside a
 * single container. onCreateView builds both AdItem slots and the dot indicators, and
 * onViewCreated starts the first load. The callbacks set in loadAd move each slot through
 * AdStatus: they call showAd when it loads and fall back to the other slot when it is closed or
 * clicked. While the fragment is resumed, autoSwitchTask swaps to the other loaded slot every six
 * seconds and requests a slot that has not loaded or has failed. showAd keeps curAdItem and the
 * showing flags in step and tells a parent fragment implementing AdStateListener whether anything
 * is shown.
 */
package app.home.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ad.interstitial.InterstitialAdLoader;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseFragment;
import app.util.DisplayUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

public class HomeAdFragment extends BaseFragment {
    /**
     * Milliseconds between automatic swaps, and also the first delay after each onResume.
     */
    private static final long AUTO_SWITCH_DELAY = 6000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout adContainer;
    private AdItem curAdItem;
    private View adView;
    private AdItem gdtAdItem;
    private AdItem ttAdItem;
    private ViewGroup indicatorLayout;

    /**
     * Reposts itself after each run, so the single post from onResume keeps it going until onPause
     * removes it; once isValid() returns false the chain stops.
     */
    private final Runnable autoSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (!isValid()) {
                return;
            }

            switchAdAsTime();
            mainHandler.postDelayed(this, AUTO_SWITCH_DELAY);
        }
    };

    /**
     * Ignores closes of a slot that is not on screen. Otherwise it falls back to the other slot if
     * that one has loaded, or to null, which empties the container. For example, closing the
     * gdtsdk slot while ttsdk is AD_LOAD_SUC shows ttsdk.
     */
    private void onAdItemClose(@NonNull AdItem item) {
        if (curAdItem != item) {
            return;
        }

        AdItem validItem = gdtAdItem == item ? ttAdItem : gdtAdItem;
        if (validItem.status != AdStatus.AD_LOAD_SUC) {
            validItem = null;
        }
        showAd(validItem);
    }

    private void onAdItemLoadSuccess(AdItem item) {
        showAd(item);
    }

    /**
     * Adds exactly two dots, one per slot; they start invisible and onCreateView then makes them
     * visible.
     */
    private void addIndicators() {
        indicatorLayout.addView(createIndicatorDot());
        indicatorLayout.addView(createIndicatorDot());
        setIndicatorVisibility(View.INVISIBLE);
    }

    private View createIndicatorDot() {
        View indicator = new View(requireContext());
        indicator.setBackgroundResource(R.drawable.home_dot_selector);
        // Each dot is a 6dp square with 6dp margins on both sides, so neighbouring dots sit 12dp
        // apart.
        int size = DisplayUtils.dpToPx(requireContext(), 6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = params.rightMargin = size;
        indicator.setLayoutParams(params);
        return indicator;
    }

    private FrameLayout.LayoutParams createAdLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Returns early while this slot's request is in flight, so a slot never has two loaders. The
     * ad renders into item.container, which stays detached until showAd attaches it.
     */
    private void loadAd(final AdItem item) {
        if (item.status == AdStatus.AD_LOADING) {
            return;
        }
        item.setStatus(AdStatus.AD_LOADING);
        // The requested width is 75% of the screen width in dp; 360dp gives 270.
        int width = (int) (DisplayUtils.getScreenWidthDp(getContext()) * 0.75);
        String reqArgs = NGReqArgs.toJsonReqArgs(item.tag, width);
        InterstitialAdLoader adLoader =InterstitialAdLoader.create(getContext());
        adLoader.setScene("scene_home_clean");
        adLoader.setReqArgs(reqArgs);
        adLoader.setContainer(item.container);
        adLoader.setReadyCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                item.setStatus(AdStatus.AD_LOAD_SUC);
                onAdItemLoadSuccess(item);
            }
        });

        adLoader.setFailCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                // A failed slot stays in the rotation, and loadAvailableAd requests it again on a
                // later tick.
                item.setStatus(AdStatus.AD_LOAD_FAILED);
            }
        });

        adLoader.setCloseCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                // loadAvailableAd skips AD_INVALID slots, so this fragment does not request a
                // closed slot again.
                item.setStatus(AdStatus.AD_INVALID);
                onAdItemClose(item);
            }
        });

        adLoader.setClickCallback(new InterstitialAdLoader.Callback() {
            @Override
            public void call() {
                EventReporter.reportEvent(EventId.home_tab_ad_click);

                // A click is handled like a close: the slot becomes AD_INVALID and, if it was on
                // screen, it is replaced.
                item.setStatus(AdStatus.AD_INVALID);
                // 点击广告之后，隐藏当前广告
                onAdItemClose(item);
            }
        });

        adLoader.load();
    }

    /**
     * Requests at most one slot per call, and gdtsdk comes first. ttsdk is only tried when gdtsdk
     * is loading, loaded or invalid; with gdtsdk at AD_LOAD_SUC and ttsdk at AD_UNKNOWN, ttsdk is
     * loaded.
     */
    private void loadAvailableAd() {
        if (gdtAdItem.status == AdStatus.AD_UNKNOWN || gdtAdItem.status == AdStatus.AD_LOAD_FAILED) {
            loadAd(gdtAdItem);
        } else if (ttAdItem.status == AdStatus.AD_UNKNOWN || ttAdItem.status == AdStatus.AD_LOAD_FAILED) {
            loadAd(ttAdItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        adView =  LayoutInflater.from(getContext()).inflate(R.layout.home_fragment_ad_item,null);
        adContainer = adView.findViewById(R.id.home_ad_container_parent);

        // 初始化广告
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_fragment_ad_container, null);
        // Each slot gets its own inflated container, so both ads can be held while only one is
        // attached.
        gdtAdItem = new AdItem("gdtsdk", 0, layout);

        layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_fragment_ad_container, null);
        ttAdItem = new AdItem("ttsdk", 1, layout);

        //Indicator
        indicatorLayout = adView.findViewById(R.id.incators);
        addIndicators();
        // Marks the dot at index 1 as selected.
        selectIndicator(1);
        setIndicatorVisibility(View.VISIBLE);
        return adView;
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(autoSwitchTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainHandler.postDelayed(autoSwitchTask, AUTO_SWITCH_DELAY);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first request only once the view exists, because the ready callback reaches
        // showAd, which uses adContainer.
        loadAvailableAd();
    }

    private void setIndicatorVisibility(int visibility) {
        indicatorLayout.setVisibility(visibility);
    }

    /**
     * Passing null clears the banner. The old slot's showing flag is cleared before curAdItem
     * changes, so at most one slot is marked as showing.
     */
    private void showAd(AdItem item) {
        adContainer.removeAllViews();
        if (curAdItem != null) {
            curAdItem.setShowing(false);
        }
        curAdItem = item;
        if (item != null) {
            adContainer.addView(curAdItem.container, createAdLayoutParams());
            curAdItem.setShowing(true);
            EventReporter.reportEvent(EventId.home_tab_ad_show);
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AdStateListener) {
            AdStateListener listener = (AdStateListener) parentFragment;
            // The choice depends on the container's children rather than on item, so a null item
            // reports onAdHidden.
            if (adContainer.getChildCount() > 0) {
                listener.onAdShown();
            } else {
                listener.onAdHidden();
            }
        }
    }

    /**
     * Picks the first loaded slot when nothing is shown, otherwise the other slot, and swaps only
     * if that target is loaded. With gdtsdk shown and ttsdk at AD_LOAD_FAILED there is no swap,
     * and loadAvailableAd retries ttsdk. loadAvailableAd runs on every tick either way.
     */
    private void switchAdAsTime() {
        AdItem targetItem = null;

        if (curAdItem == null) {
            targetItem = gdtAdItem.status == AdStatus.AD_LOAD_SUC ? gdtAdItem :
                ttAdItem.status == AdStatus.AD_LOAD_SUC ? ttAdItem : null;
        } else {
            targetItem = curAdItem == gdtAdItem ? ttAdItem : gdtAdItem;
        }

        if (targetItem != curAdItem && targetItem != null && targetItem.status == AdStatus.AD_LOAD_SUC) {
            showAd(targetItem);
            loadAvailableAd();
        } else {
            loadAvailableAd();
        }
    }

    /**
     * Selects only the child whose position equals selectId and deselects the rest, so an
     * out-of-range id leaves every dot deselected.
     */
    private void selectIndicator(int selectId) {
        for (int index = 0; index < indicatorLayout.getChildCount(); index++) {
            if (selectId == index) {
                indicatorLayout.getChildAt(index).setSelected(true);
            } else {
                indicatorLayout.getChildAt(index).setSelected(false);
            }
        }
    }

    /**
     * A slot goes from AD_UNKNOWN to AD_LOADING, then to AD_LOAD_SUC or AD_LOAD_FAILED, and
     * becomes AD_INVALID after a close or click.
     */
    public enum AdStatus {
        AD_UNKNOWN,
        AD_LOADING,
        AD_LOAD_SUC,
        AD_LOAD_FAILED,
        // 广告展示后一直自己消失了
        AD_INVALID;
    }

    /**
     * One ad slot: the source tag sent with the request, the container the loader renders into,
     * and its status and showing flag.
     */
    public static class AdItem {
        // gdtSdk ttSdk
        private final String tag;
        public final LinearLayout container;
        public final int index;
        public AdStatus status = AdStatus.AD_UNKNOWN;
        // 表示当前是否正在展示
        private boolean showing;

        public AdItem(String tag, int index, LinearLayout container) {
            this.tag = tag;
            this.container = container;
            this.index = index;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public void setStatus(AdStatus status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "AdItem{ index=" + index + ",status=" + status + ",isShowing="
                + isShowing()
                + "}";
        }
    }

    /**
     * Optional parent-fragment callback, called on every showAd with whether the banner now has
     * content.
     */
    public interface AdStateListener {
        void onAdShown();

        void onAdHidden();
    }
}
