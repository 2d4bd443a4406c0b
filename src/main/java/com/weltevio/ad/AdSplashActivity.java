/*
 * Shows a splash ad and then forwards to the activity class named by the "dest_activity_clz"
 * extra, passing on the "arg_data" bundle. onCreate requests the ad only when usage access is
 * allowed; otherwise it forwards at once. Ad failure, skip, dismissal without a click and a
 * 7-second timeout each send MSG_WHAT_GOTO_DEST through the AdHost built in loadSplashAd, and
 * handleMessage calls goToDest for that message. goToDest does its work at most once because of
 * hasGoneToDest. A click or a pause sets forceGoDest, after which the timeout is ignored and the
 * next onResume forwards.
 */
package com.weltevio.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.base.BaseActivity;
import ad.toutiao.AdContainer;
import ad.toutiao.AdManager;
import ad.toutiao.AdRequestListener;
import com.app.lib.ad.callback.AdStateListener;
import app.ads.loader.toutiao.common.AdHandler;
import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;
import app.analytics2.EventReporter;
import app.util.UsageAccessUtil;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.CleanMainActivity;

public class AdSplashActivity extends BaseActivity implements AdHandler {
	public AdHost handler;
	public LinearLayout adContainer;
	public boolean isClicked;
	public String destClassName;
	public Bundle argData;
	public String destEventValue;
	public boolean hasGoneToDest;
	public volatile boolean forceGoDest;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_splash_activity);
		adContainer = findViewById(R.id.ad_container);
		destClassName = getIntent().getStringExtra("dest_activity_clz");
		argData = getIntent().getBundleExtra("arg_data");
		if (null != destClassName && destClassName.contains(".")) {
			try {
				// For "a.b.CleanMainActivity" this yields "CleanMainActivity", the value sent with
				// both splash events.
				destEventValue = destClassName.substring(destClassName.lastIndexOf(".") + 1);
			} catch (Exception ignored) {
			}
		}

		// A null name, a name without a dot, or one ending in a dot (empty substring) all report
		// "unknown".
		if (TextUtils.isEmpty(destEventValue)) {
			destEventValue = "unknown";
		}
		EventReporter.reportEventWithValue("ad_splash_show_start", destEventValue);
		if (UsageAccessUtil.isAllowed(this)) {
			loadSplashAd();
		} else {
			// Called directly rather than through sendGoToDestMessage, because handler is only
			// created in loadSplashAd.
			goToDest();
		}
	}

	private static final int MSG_WHAT_GOTO_DEST = 2;

	public final void goToDest() {
		if (hasGoneToDest) {
			return;
		}
		// Set before starting, so later calls from the timeout, skip, dismissal or onResume return
		// early instead of starting the destination again.
		hasGoneToDest = true;

		try {
			// A null or unknown class name makes this throw, and the catch opens the main page
			// instead.
			Intent intent = new Intent(this, Class.forName(destClassName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("is_com_from_outer_scene_key", true);
			intent.putExtra("arg_data", argData);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			startMainActivity();
		}
		close();
	}

	@Override
	public void handleMessage(Message msg) {
		// The delayed timeout can arrive after the activity is destroyed; it is dropped here.
		if (isDestroyed()) {
			return;
		}
		switch (msg.what) {
			case MSG_WHAT_CHECK_NO_AD_TIMEOUT:// for no ad callback
				if (!forceGoDest) {
					sendGoToDestMessage();
				}
				break;
			case MSG_WHAT_GOTO_DEST:
				goToDest();
				break;
			default:
				break;
		}
	}

	public final void loadSplashAd() {
		handler = new AdHost(this);
		isClicked = false;
		AdManager.requestAndShow(this, handler, "scene_splash", null, adContainer, new AdRequestListener() {
			@Override
			public void onFailed() {
				AdLog.info("splash activity on onNoAd");
				AdSplashActivity.this.sendGoToDestMessage();
			}

			@Override
			public void onAdReady(AdContainer container) {
				AdLog.info("splash activity on onAdLoaded");
				container.setListener(new AdStateListener() {
					@Override
					public void onSkip() {
						AdSplashActivity.this.sendGoToDestMessage();
					}

					@Override
					public void onClick() {
						// isClicked stops onDismiss from forwarding; forceGoDest makes the timeout
						// idle and the next onResume forward.
						forceGoDest = true;
						isClicked = true;
						adContainer.postDelayed(() -> {
							// Still resumed: the click opened no page, so nothing else leaves.
							if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
								goToDest();
							}
						}, 2000);
					}

					@Override
					public void onDismiss() {
						if (!isClicked) {
							sendGoToDestMessage();
						}
					}

					@Override
					public void onShow() {
						EventReporter.reportEventWithValue("ad_splash_show_suc", destEventValue);
					}
				});
			}
		});
		// fall back to the destination if no ad arrives in time
		handler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_NO_AD_TIMEOUT, 7000L);
	}

	private static final int MSG_WHAT_CHECK_NO_AD_TIMEOUT = 1;

	/**
	 * Requires loadSplashAd to have run first, since handler is null until then.
	 */
	public final void sendGoToDestMessage() {
		handler.sendEmptyMessage(MSG_WHAT_GOTO_DEST);
	}

	public void startMainActivity() {
		Intent main = new Intent(this, CleanMainActivity.class);
		// CLEAR_TASK together with NEW_TASK empties the target task before the main page starts in
		// it.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(main);
	}

	// the back key is ignored while the splash is shown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any loss of foreground, such as a page the ad opened, makes the return here forward at
		// once.
		forceGoDest = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (forceGoDest) {
			goToDest();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
