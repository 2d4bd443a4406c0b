/*
 * Shows a task-completed result page that then turns into an ad page. onCreate starts a news feed
 * whose listener records its outcome in baiduAdLoadState, and initView fills the title and
 * description from a StringTriple extra, hides the ad areas and schedules renderAdLayout after one
 * second. That shows a pending full-screen "scene_mid_page" ad first, and either outcome of it, or
 * its absence, leads to animToAdState. There updateUi picks among the feed, a "scene_end_page"
 * banner and function cards from baiduAdLoadState and pending ads while the header slides away.
 */
package com.weltevio.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdLauncher;
import ad.toutiao.AdManager;
import ad.toutiao.SimpleAdCallback;
import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdHandler;
import app.ads.loader.toutiao.common.AdLog;
import app.base.BaseActivity;
import app.home.completed.CompletedCards;
import app.model.StringTriple;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.DisplayUtils;
import app.feed.CpuAdFeed;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.view.AnimationView;
import com.weltevio.iclear.view.CommHeadBarLayout;

@Keep
public class CompletedAdActivity extends BaseActivity implements AdHandler {
	public static final String COMPLETED_RESULT_ARGS = "completed_result_args";
	private CommHeadBarLayout headBarLayout;
	private AnimationView animationView;
	private AnimationView animationViewTick;
	private View animateViewTickParent;
	private View bottomLayout;
	private View topBigPicLayout;
	private String title;
	private String feature;
	private String des;
	private TextView titleTv, desTv;
	private RecyclerView newsContainer;
	private CpuAdFeed baiduContainer;
	/**
	 * Only the full-screen loader is kept here, so onDestroy can destroy it; banner loaders are
	 * not stored.
	 */
	private InterstitialAdLoader ngAd = null;
	private LinearLayout bannerAdContainer;
	private LinearLayout fullScreenAdContainer;
	private RecyclerView functionRecyclerView;
	public static final int BAIDU_AD_LOAD_STATE_LOADING = 0;
	public static final int BAIDU_AD_LOAD_STATE_SUC = 1;
	public static final int BAIDU_AD_LOAD_STATE_ERROR = 2;
	/**
	 * Starts as LOADING; updateUi treats LOADING like ERROR and hides the feed, while the banner
	 * callbacks add cards only on ERROR.
	 */
	private int baiduAdLoadState = BAIDU_AD_LOAD_STATE_LOADING;
	private View bannerAdContainerParent;

	/**
	 * The StringTriple goes in under COMPLETED_RESULT_ARGS and initView reads it back as a
	 * Parcelable: its second item is the title, the third the description, the first the feature
	 * passed to CompletedCards.
	 */
	public static Intent getIntent(Context context, StringTriple data, boolean isFromOuterScene) {
		Intent intent = new Intent(context, CompletedAdActivity.class);
		intent.putExtra(CompletedAdActivity.COMPLETED_RESULT_ARGS, data);
		intent.putExtra("is_com_from_outer_scene_key", isFromOuterScene);
		return intent;
	}

	/**
	 * Request width in dp is the screen width less 30, e.g. a 360 dp wide screen gives 330.
	 */
	public static String getSceneFinishReqArgs(Context context) {
		return NGReqArgs.toJsonReqArgs(DisplayUtils.getScreenWidthDp(context) - 30);
	}

	/**
	 * Preloads the end-page ad with no container or callbacks, and only when none is pending, so
	 * updateUi can later find it through hasPendingScene.
	 */
	public static void loadBannerAdOnly(Activity activity) {
		if (!AdManager.hasPendingScene("scene_end_page")) {
			InterstitialAdLoader loader = InterstitialAdLoader.create(activity);
			loader.setScene("scene_end_page");
			loader.setReqArgs(getSceneFinishReqArgs(activity));
			loader.enableSkip();
			loader.load();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completed_ad_activity);
		AdLog.info("CompletedAdActivity onCreate");
		AdLauncher.loadCompletedAds(this);

		EventReporter.reportEvent(EventId.finish_page_fast_clean_show);
		newsContainer = findViewById(R.id.news_container_layout);
		baiduContainer = new CpuAdFeed(this, "YOUR_BAIDU_CPU_APP_ID", newsContainer, new CpuAdFeed.StateListener() {
			@Override
			public void onAdReady() {
				baiduAdLoadState = BAIDU_AD_LOAD_STATE_SUC;
			}

			@Override
			public void onAdFailed() {
				baiduAdLoadState = BAIDU_AD_LOAD_STATE_ERROR;
				onBaiduAdLoadFailed();
			}
		});
		// initView hides the feed's RecyclerView, so it must run after baiduContainer is created
		// and before reload.
		initView();
		baiduContainer.reload();
	}

	/**
	 * Each call creates a new loader for the end-page ad shown in the given container; ready, fail
	 * and close each route to one of the handlers below.
	 */
	private void addBannerAd(LinearLayout bannerAdContainer) {
		InterstitialAdLoader loader = InterstitialAdLoader.create(this);
		loader.setScene("scene_end_page");
		loader.setReqArgs(getSceneFinishReqArgs(this));
		loader.enableSkip();
		loader.setContainer(bannerAdContainer);
		// Runs on banner failure. Cards replace the feed only when
		// the feed also failed.
		loader.setFailCallback(() -> onBannerAdFailed());
		loader.setReadyCallback(() -> showBannerAd(bannerAdContainer));
		loader.setCloseCallback(() -> onBannerAdClosed(bannerAdContainer));
		loader.load();
	}

	/**
	 * While the feed is ready or still loading, its list is made visible in place of the banner.
	 */
	private void onBannerAdFailed() {
		if (baiduAdLoadState == BAIDU_AD_LOAD_STATE_ERROR) {
			addFunctionLayout();
		} else {
			baiduContainer.getRecyclerView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A ready banner reveals its parent, itself and the feed list together.
	 */
	private void showBannerAd(LinearLayout bannerAdContainer) {
		bannerAdContainerParent.setVisibility(View.VISIBLE);
		bannerAdContainer.setVisibility(View.VISIBLE);
		baiduContainer.getRecyclerView().setVisibility(View.VISIBLE);
	}

	/**
	 * The banner area is hidden; with a loaded or loading feed nothing is added in its place.
	 */
	private void onBannerAdClosed(LinearLayout bannerAdContainer) {
		AdLog.error("Completed ad is closed!");
		bannerAdContainerParent.setVisibility(View.GONE);
		bannerAdContainer.setVisibility(View.GONE);

		if (baiduAdLoadState == BAIDU_AD_LOAD_STATE_ERROR) {
			addFunctionLayout();
		}

	}

	private void addFunctionLayout() {
		functionRecyclerView.setVisibility(View.VISIBLE);
		new CompletedCards(this, feature, functionRecyclerView).show();
	}

	/**
	 * With no extra, both default strings are used and feature stays null; with an extra, an empty
	 * second item still falls back to the default title, and an empty description hides desTv.
	 */
	private void initView() {
		AdLog.info("CompletedAdActivity initView");
		headBarLayout = findViewById(R.id.comm_head_bar_id);
		StringTriple arg = null;
		Intent intent = getIntent();
		if (intent != null) {
			arg = intent.getParcelableExtra(COMPLETED_RESULT_ARGS);
		}
		if (arg == null) {
			title = getString(R.string.completed_comm_title);
			des = getString(R.string.completed_comm_des);
		} else {
			title = TextUtils.isEmpty(arg.getSecond()) ? getResources().getString(R.string.completed_comm_title) :
					arg.getSecond();
			des = arg.getThird();
			feature = arg.first;
		}
		headBarLayout.setTitle(title);
		titleTv = findViewById(R.id.title);
		titleTv.setText(title);
		desTv = findViewById(R.id.des);
		if (TextUtils.isEmpty(des)) {
			desTv.setVisibility(View.GONE);
		} else {
			desTv.setText(des);
		}
		topBigPicLayout = findViewById(R.id.completed_top_layout);
		bottomLayout = findViewById(R.id.completed_bottom_layout);
		animationViewTick = findViewById(R.id.anim_view_completed_icon);
		animateViewTickParent = findViewById(R.id.anim_layout);
		animationView = findViewById(R.id.anim_view);
		// Gives the result view one second on screen before renderAdLayout runs.
		animationView.postDelayed(new Runnable() {
			@Override
			public void run() {
				renderAdLayout();
			}
		}, 1000);

		fullScreenAdContainer = findViewById(R.id.full_screen_ad_container);
		bannerAdContainer = findViewById(R.id.completed_banner_ad_container);
		bannerAdContainerParent = findViewById(R.id.completed_banner_ad_container_parent);
		functionRecyclerView = findViewById(R.id.function_container_layout);

		fullScreenAdContainer.setVisibility(View.GONE);
		bannerAdContainer.setVisibility(View.GONE);
		bannerAdContainerParent.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the feed's space in the layout until updateUi decides
		// on it.
		baiduContainer.getRecyclerView().setVisibility(View.INVISIBLE);
	}

	private static final int ANIM_TO_AD_DURATION = 400;
	private static final int DELAY_FOR_BEGIN_ANIM_TO_AD = 0;

	/**
	 * updateUi chooses the ad content first, then the header and bottom both slide up by the
	 * header's height over 400 ms, e.g. a 600 px header moves both to -600.
	 */
	private void animToAdState() {
		isInAdState = true;
		updateUi();
		int topTargetTransY = -topBigPicLayout.getHeight();
		int bottomTargetTransY = topTargetTransY;
		topBigPicLayout.animate().translationY(topTargetTransY).setDuration(ANIM_TO_AD_DURATION)
				.setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
			}
		}).setStartDelay(DELAY_FOR_BEGIN_ANIM_TO_AD);
		bottomLayout.animate().translationY(bottomTargetTransY).setDuration(ANIM_TO_AD_DURATION)
				.setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				topBigPicLayout.setVisibility(View.GONE);
				((View) topBigPicLayout.getParent()).setVisibility(View.GONE);
				// Once the header and its parent are GONE, the bottom's translation is cleared so
				// its position comes from layout alone.
				bottomLayout.setTranslationY(0);
				animTickPlay();
				onAnimToAdStateCompleted();
			}
		}).setStartDelay(DELAY_FOR_BEGIN_ANIM_TO_AD);

		// 居中处理
		float toTransX = titleTv.getX();
		float fromTransX = desTv.getX();
		// Shifts desTv by the gap between the two x positions, e.g. title at 40 and description at
		// 100 moves it by -60.
		desTv.animate().translationXBy(toTransX - fromTransX).setDuration(ANIM_TO_AD_DURATION)
				.setInterpolator(new DecelerateInterpolator()).setStartDelay(DELAY_FOR_BEGIN_ANIM_TO_AD);

		// The tick grows from 10% scale and fades in over the same 400 ms as the slide.
		animateViewTickParent.setScaleX(0.1f);
		animateViewTickParent.setScaleY(0.1f);
		animateViewTickParent.setAlpha(0f);
		animateViewTickParent.setVisibility(View.VISIBLE);
		animateViewTickParent.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(ANIM_TO_AD_DURATION)
				.setInterpolator(new DecelerateInterpolator()).setStartDelay(DELAY_FOR_BEGIN_ANIM_TO_AD);
	}

	private boolean isInAdState;
	private boolean isPageCompletedShow = false;

	private void animTickPlay() {
		animationViewTick.playAnimation();
	}

	/**
	 * Feed ready with a pending banner shows both; feed ready alone shows the feed; feed not ready
	 * hides it and shows the banner if one is pending, else the function cards.
	 */
	private void updateUi() {
		if (baiduAdLoadState == BAIDU_AD_LOAD_STATE_SUC) {
			baiduContainer.getRecyclerView().setVisibility(View.VISIBLE);
			boolean hasBannerAd = AdManager.hasPendingScene("scene_end_page");
			if (hasBannerAd) {
				addBannerAd(bannerAdContainer);
			} else {
				baiduContainer.getRecyclerView().setVisibility(View.VISIBLE);
			}
		} else {
			baiduContainer.getRecyclerView().setVisibility(View.GONE);
			boolean hasBannerAd = AdManager.hasPendingScene("scene_end_page");
			if (hasBannerAd) {
				addBannerAd(bannerAdContainer);
			} else {
				addFunctionLayout();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ngAd != null) {
			ngAd.destroy();
			ngAd = null;
		}
	}

	// the back key is ignored until the completed page is fully shown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && !isPageCompletedShow) {
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	/**
	 * Back stays blocked about 1.4 s after ad state begins, 400 ms of slide plus this 1000 ms
	 * delay; with no full-screen ad that is about 2.4 s after initView.
	 */
	private void onAnimToAdStateCompleted() {
		bottomLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isPageCompletedShow = true;
			}
		}, 1000);
	}

	private void onBaiduAdLoadFailed() {
		if (isDestroyed()) {
			return;
		}
		if (isInAdState) {
		}
	}

	/**
	 * Both fail and success of the full-screen loader end here, so the page moves on to ad state
	 * either way.
	 */
	private void onCloseFullScreenAd() {
		fullScreenAdContainer.setVisibility(View.GONE);
		animToAdState();
	}

	/**
	 * A pending "scene_mid_page" ad is shown first; otherwise the page goes straight to ad state.
	 */
	private void renderAdLayout() {
		boolean showFullScreenAd = AdManager.hasPendingScene("scene_mid_page");
		if (showFullScreenAd) {
			showFullScreenAd();
		} else {
			animToAdState();
		}
	}

	private void showFullScreenAd() {
		fullScreenAdContainer.setVisibility(View.VISIBLE);
		InterstitialAdLoader loader = InterstitialAdLoader.create(this);
		loader.setScene("scene_mid_page");
		loader.enableSkip();
		loader.setContainer(fullScreenAdContainer);
		loader.setAdConfig(new SimpleAdCallback() {
			@Override
			public void onFail() {
				AdLog.debug("onCloseFullScreenAd1");
				onCloseFullScreenAd();
			}

			@Override
			public void onSuccess() {
				AdLog.debug("onCloseFullScreenAd2");
				onCloseFullScreenAd();
			}
		});
		loader.load();
		ngAd = loader;
	}

	@Override
	public void onPause() {
		if (animationView != null) {
			animationView.pauseAnimation();
		}
		super.onPause();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}
}
