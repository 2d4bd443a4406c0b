/*
 * Loads GDT ads of five types (splash, full_screen_video, big_image, inter and banner) and wraps
 * each in an AdContainer whose showIn and release are written per type. Each request gets a fresh
 * random key; on success the SDK listener caches the container under that key and then calls
 * callback.onAdLoad(key), so the caller finds the container by key and calls showIn on it.
 * Failures reach callback.onNoAd, in some branches posted through the host and in others called
 * straight from the SDK listener. A null host fails at once, while an unknown type or a null
 * context only logs and never calls the callback.
 */
package ad.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;
import app.ads.loader.toutiao.callback.AdCallback;

public class GdtAdLoader extends AdProvider {
	/**
	 * Splash, full_screen_video, inter and banner need an Activity context, and any other context
	 * gets onNoAd posted through the host; big_image accepts any non-null Context.
	 */
	@Override
	public void loadAd(Context context, AdHost host, String adType, String posId, String ext, String reqArgs, AdLoadCallback callback) {
		AdLog.debug("gdt loadAdWithPosId", adType, posId);
		// Without a host nothing can be posted, so the failure is reported synchronously; the
		// callback may be null here.
		if (host == null) {
			if (callback != null) {
				callback.onNoAd();
			}
			return;
		}
		// A new UUID per request, so two loads of the same posId cache their containers under
		// different keys.
		final String key = UUID.randomUUID().toString();
		if ("splash".equals(adType) && context != null) {
			AdLog.trace("gdt loadAdWithPosId", "good");
			// The splash container shows its SplashAD from a delayed host task, and its release
			// frees nothing.
			final AdContainer container = new AdContainer() {
				@Override
				public void showIn(final LinearLayout parent) {
					// A null parent shows nothing and posts nothing.
					if (parent != null) {
						final Object content = getContent();
						Runnable task = new Runnable() {
							@Override
							public void run() {
								// The instanceof check also rejects null content, so a container
								// whose content was never set shows nothing.
								if (content instanceof SplashAD) {
									((SplashAD) content).showAd(parent);
								}
							}
						};
						// Showing is deferred 100 ms through the host, on the main thread. showIn
						// runs on the waterfall's worker, maybe before the parent is attached to
						// its window, when a post through the parent's own queue can be lost. The
						// content was read before posting, so the task shows that object.
						host.postDelayed(task, 100);
					}
				}

				@Override
				public void release() {

				}
			};
			if (context instanceof Activity) {
				// Click, dismiss and exposure go to the container's listener when one is set; load
				// and no-ad go to the load callback.
				SplashAD ad = new SplashAD((Activity) context, posId, new SplashADListener() {
					@Override
					public void onADClicked() {
						AdLog.debug("gdt splash onADClicked");
						if (container.getListener() != null) {
							container.getListener().onClick();
						}
					}

					@Override
					public void onADDismissed() {
						AdLog.debug("gdt splash onADDismissed");
						if (container.getListener() != null) {
							container.getListener().onDismiss();
						}
					}

					@Override
					public void onADExposure() {
						AdLog.debug("gdt splash onADExposure");
						if (container.getListener() != null) {
							container.getListener().onShow();
						}
					}

					@Override
					public void onADLoaded(long expireTimestamp) {
						AdLog.debug("gdt splash onADLoaded", expireTimestamp);
						// Cached before onAdLoad so that the key resolves as soon as the caller
						// receives it.
						cacheContainer(key, container);
						callback.onAdLoad(key);
					}

					@Override
					public void onADPresent() {
						AdLog.debug("gdt splash onADPresent");
					}

					@Override
					public void onADTick(long millisUntilFinished) {
						AdLog.debug("gdt splash onADTick", millisUntilFinished);
					}

					@Override
					public void onNoAD(AdError adError) {
						AdLog.debug("gdt splash onNoAD", adError.getErrorCode(), adError.getErrorMsg());
						// A failed splash fires onDismiss on the container listener as well as
						// onNoAd on the load callback.
						if (container.getListener() != null) {
							container.getListener().onDismiss();
						}
						callback.onNoAd();
					}
				});
				// Content is set before fetching, so showIn finds the SplashAD once the load
				// callback has fired.
				container.setContent(ad);
				try {
					AdLog.info("load splash real");
					// This only fetches. Display happens later through showAd in showIn. A thrown
					// exception is logged and reported as onNoAd.
					ad.fetchAdOnly();
				} catch (Exception e) {
					AdLog.error(e);
					callback.onNoAd();
				}
			} else {
				// Splash needs an Activity; any other context fails asynchronously through the
				// host, and only when a callback exists.
				if (callback != null) {
					host.post(new Runnable() {
						@Override
						public void run() {
							callback.onNoAd();
						}
					});
				}
			}
		} else if ("full_screen_video".equals(adType) && context != null) {
			// The full-screen container reports through its config: onSuccess whenever nothing can
			// be shown, onFail from the SDK listener when the shown ad closes.
			final AdContainer container = new AdContainer() {
				@Override
				public void release() {
					// Destroys the interstitial first, then closes it.
					Object content = getContent();
					if (content instanceof UnifiedInterstitialAD) {
						UnifiedInterstitialAD ad = (UnifiedInterstitialAD) content;
						ad.destroy();
						ad.close();
					}
				}

				@Override
				public void showIn(LinearLayout parent) {
					AdLog.trace("gdt full screen show in start");
					// The parent must be non-null here, since its context is read at once to
					// decide whether the ad can be shown.
					Context context = parent.getContext();
					if (context instanceof Activity) {
						final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>((Activity) context);
						Object content = getContent();
						if (content instanceof UnifiedInterstitialAD) {
							final UnifiedInterstitialAD ad = (UnifiedInterstitialAD) content;
							// A cleared or finishing activity skips the show and reports onSuccess
							// at once, as do a non-Activity context and missing content.
							if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
								getConfig().onSuccess();
							} else {
								AdLog.info("gdt show full screen video");
								// Unlike the inter and banner containers, this show is called
								// directly rather than posted through the host.
								ad.showFullScreenAD(activityWeakReference.get());
							}
						} else {
							getConfig().onSuccess();
						}
					} else {
						AdLog.trace("gdt full screen show in return");
						getConfig().onSuccess();
					}
				}
			};
			if (context instanceof Activity) {
				final UnifiedInterstitialAD ad = new UnifiedInterstitialAD((Activity) context, posId, new UnifiedInterstitialADListener() {
					@Override
					public void onADReceive() {
						// Cached before onAdLoad, so the key resolves when the caller receives it.
						cacheContainer(key, container);
						callback.onAdLoad(key);
					}

					@Override
					public void onVideoCached() {

					}

					@Override
					public void onNoAD(AdError adError) {
						callback.onNoAd();
					}

					@Override
					public void onADOpened() {

					}

					@Override
					public void onADExposure() {

					}

					@Override
					public void onADClicked() {

					}

					@Override
					public void onADLeftApplication() {

					}

					@Override
					public void onADClosed() {
						// A null config is skipped, so closing an ad shown without one reports
						// nothing.
						if (container.getConfig() != null) {
							container.getConfig().onFail();
						}
					}
				});
				// Default duration bounds, used when ext is null or does not parse. Example:
				// {"min_duration":3} gives min 3 and max 5.
				int minVideoDuration = 1;
				int maxVideoDuration = 5;
				// optional JSON extras may override the video duration bounds
				if (ext != null) {
					try {
						AdLog.debug("get ext args:", ext);
						JSONObject extra = new JSONObject(ext);
						// optInt keeps the default when a key is absent or not numeric; malformed
						// JSON throws in the constructor, is logged, and both defaults stay.
						minVideoDuration = extra.optInt("min_duration", minVideoDuration);
						maxVideoDuration = extra.optInt("max_duration", maxVideoDuration);
						AdLog.debug("min duration:", minVideoDuration);
						AdLog.debug("max duration:", maxVideoDuration);
					} catch (Exception e) {
						AdLog.error(e);
					}
				}
				// Content is set before loading so that onADReceive, which caches the container,
				// always leaves it holding this ad.
				container.setContent(ad);
				// The video starts muted when it auto-plays.
				VideoOption videoOption = new VideoOption.Builder()
						.setAutoPlayMuted(true)
						.build();
				ad.setVideoOption(videoOption);
				ad.setMinVideoDuration(minVideoDuration);
				ad.setMaxVideoDuration(maxVideoDuration);
				ad.setVideoPlayPolicy(1);
				// The outcome arrives through onADReceive or onNoAD above.
				ad.loadFullScreenAD();
			} else {
				if (callback != null) {
					host.post(new Runnable() {
						@Override
						public void run() {
							callback.onNoAd();
						}
					});
				}
			}
		} else if ("big_image".equals(adType) && context != null) {
			// The big_image container's content is set by the native express listener, and showIn
			// attaches and renders that view on the host.
			AdContainer container = new AdContainer() {
				@Override
				public void release() {
					if (getContent() instanceof NativeExpressADView) {
						((NativeExpressADView) getContent()).destroy();
					}
				}

				@Override
				public void showIn(final LinearLayout parent) {
					AdLog.trace("gdt express showIn", parent, getContent());
					// Content is set only once the listener gets a non-empty list, so before that
					// showIn only logs the content's class.
					if (getContent() instanceof NativeExpressADView) {
						AdLog.trace("gdt express 1");
						final NativeExpressADView view = (NativeExpressADView) getContent();
						// Reading bound data, replacing the parent's children and rendering all
						// happen in a task posted through the host.
						host.post(new Runnable() {
							@Override
							public void run() {
								AdLog.trace("native express ad detail:", view.getBoundData().getTitle(), view.getBoundData().getDesc());
								// Pattern type 2 gets a media listener whose only action is to log
								// the video start.
								if (view.getBoundData().getAdPatternType() == 2) {
									view.setMediaListener(new NativeExpressMediaListener() {
										@Override
										public void onVideoInit(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoLoading(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {

										}

										@Override
										public void onVideoStart(NativeExpressADView nativeExpressADView) {
											AdLog.trace("gdt express ad onVideoStart");
										}

										@Override
										public void onVideoPause(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoComplete(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
										}

										@Override
										public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

										}

										@Override
										public void onVideoCached(NativeExpressADView nativeExpressADView) {

										}
									});
								}
								try {
									// Existing children are removed so the parent holds only this
									// ad view.
									if (parent.getChildCount() > 0) {
										parent.removeAllViews();
									}
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									parent.addView(view, params);
									// render is called after the view is attached; any exception
									// from adding or rendering is only logged.
									view.render();
									AdLog.trace("gdt express ad render fine");
								} catch (Exception e) {
									AdLog.error(e);
								}
							}
						});
					} else {
						AdLog.trace("gdt express 2", getContent() == null ? null : getContent().getClass().getName());
					}
				}
			};
			// The listener stores the loaded view in the container, caches it under key and posts
			// load, fail and event tasks.
			NativeExpressAD ad = new NativeExpressAD(context, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), posId, new NativeExpressAdListener(this, host, container, key, callback));
			// Asks for a single ad; the listener keeps the first view of the list.
			ad.loadAD(1);
		} else if ("inter".equals(adType) && context != null){
			// The inter container shows its interstitial as a popup from a host task, and release
			// destroys it.
			final AdContainer container = new AdContainer() {
				@Override
				public void release() {
					if (getContent() instanceof UnifiedInterstitialAD) {
						((UnifiedInterstitialAD) getContent()).destroy();
					}
				}

				@Override
				public void showIn(LinearLayout parent) {
					AdLog.trace("gdt inter showIn", parent);
					// A parent whose context is not an Activity only logs.
					if (parent.getContext() instanceof Activity) {
						AdLog.debug("gdt inter go go");
						final WeakReference<Activity> reference = new WeakReference<>((Activity) parent.getContext());
						if (getContent() instanceof UnifiedInterstitialAD) {
							final UnifiedInterstitialAD ad = (UnifiedInterstitialAD) getContent();
							// The activity is checked again when the task runs, since it may have
							// finished or been collected after showIn returned.
							host.post(new Runnable() {
								@Override
								public void run() {
									if (reference.get() == null || reference.get().isFinishing()) {
										AdLog.debug("gdt inter go go2");
									} else {
										AdLog.debug("gdt inter go go1");
										ad.showAsPopupWindow(reference.get());
									}
								}
							});
						} else {
							AdLog.debug("gdt inter go go3", getContent() == null ? null : getContent().getClass().getName());
						}
					} else {
						AdLog.debug("gdt inter go re");
					}
				}
			};
			if (context instanceof Activity) {
				UnifiedInterstitialAD ad = new UnifiedInterstitialAD((Activity) context, posId, new UnifiedInterstitialADListener() {
					// Click, close and exposure read the AdCallback at event time and post it
					// through the host; when none is set, the event is dropped.
					@Override
					public void onADClicked() {
						AdLog.debug("gdt inter ad onADClicked");
						if (container != null && container.getAdCallback() != null) {
							final AdCallback adCallback = container.getAdCallback();
							host.post(new Runnable() {
								@Override
								public void run() {
									adCallback.onClicked();
								}
							});
						}
					}

					@Override
					public void onADClosed() {
						AdLog.debug("gdt inter ad onADClosed");
						if (container != null && container.getAdCallback() != null) {
							final AdCallback adCallback = container.getAdCallback();
							host.post(new Runnable() {
								@Override
								public void run() {
									adCallback.onClose();
								}
							});
						}
					}

					@Override
					public void onADExposure() {
						AdLog.debug("gdt inter ad onADExposure");
						if (container != null && container.getAdCallback() != null) {
							final AdCallback adCallback = container.getAdCallback();
							host.post(new Runnable() {
								@Override
								public void run() {
									adCallback.onShow();
								}
							});
						}
					}

					@Override
					public void onADLeftApplication() {
						AdLog.debug("gdt inter ad onADLeftApplication");
					}

					@Override
					public void onADOpened() {
						AdLog.debug("gdt inter ad onADOpened");
					}

					@Override
					public void onADReceive() {
						AdLog.info("gdt inter ad onADReceive");
						// Cached before onAdLoad, so the key resolves when the caller receives it.
						cacheContainer(key, container);
						callback.onAdLoad(key);
					}

					@Override
					public void onNoAD(AdError error) {
						// The error may be null and only feeds the log; onNoAd is called directly,
						// not posted.
						if (error != null) {
							AdLog.info("gdt inter ad onNoAD", error.getErrorCode(), error.getErrorMsg());
						}
						callback.onNoAd();
					}

					@Override
					public void onVideoCached() {
						AdLog.debug("gdt inter ad onVideoCached");
					}
				});
				// Content is set before loadAD so that the container holds this ad when
				// onADReceive caches it.
				container.setContent(ad);
				ad.loadAD();
			} else {
				if (callback != null) {
					host.post(new Runnable() {
						@Override
						public void run() {
							callback.onNoAd();
						}
					});
				}
			}
		} else if ("banner".equals(adType) && context != null) {
			// The banner container adds its view to the parent from a host task, and release
			// destroys the view.
			final AdContainer container = new AdContainer() {
				@Override
				public void showIn(LinearLayout parent) {
					AdLog.trace("gdt banner showIn", parent);
					// A parent whose context is not an Activity gets no banner.
					if (!(parent.getContext() instanceof Activity)) {
						return;
					}
					final WeakReference<Activity> reference = new WeakReference<>((Activity) parent.getContext());

					// The banner spans the parent's width and takes its own height.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (getContent() instanceof UnifiedBannerView) {
						final UnifiedBannerView view = (UnifiedBannerView) getContent();
						// Added through the host, on the main thread, as the other containers
						// show theirs.
						host.post(() -> {
						// Checked when the task runs, so an activity that was cleared or began
						// finishing meanwhile gets no view.
						if (reference.get() != null && !reference.get().isFinishing()) {
							if (parent.getChildCount() > 0) {
								parent.removeAllViews();
							}
							parent.addView(view, params);
						}
						});
					}
				}

				@Override
				public void release() {
					if (getContent() instanceof UnifiedBannerView) {
						((UnifiedBannerView) getContent()).destroy();
					}
				}
			};
			if (context instanceof Activity) {
				// BannerAdListener caches the container under key on receipt and posts the load,
				// fail, click, close and exposure tasks.
				UnifiedBannerView view = new UnifiedBannerView((Activity) context, posId, new BannerAdListener(this, host, container, key, callback));
				container.setContent(view);
				view.loadAD();
			} else {
				if (callback != null) {
					host.post(new Runnable() {
						@Override
						public void run() {
							callback.onNoAd();
						}
					});
				}
			}
		} else {
			// An unknown type or a null context ends here: it is logged and the callback is never
			// called.
			AdLog.info("gdt loadAdWithPosId", "error");
		}
	}
}
