/*
 * Starts and preloads the completion-page ads. loadCompletedAds warms up a skippable interstitial
 * for the mid-page scene and a banner for the end-page scene, each only when that scene has
 * nothing pending. The start methods pack riskType, sourceId and style into a StringTriple and
 * build the intent through CompletedAdActivity.getIntent. They then choose startActivity or
 * startActivityForResult by request code.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ad.toutiao.AdManager;
import app.ad.interstitial.InterstitialAdLoader;
import app.ads.loader.toutiao.common.AdLog;
import app.model.StringTriple;
import app.base.BaseActivity;

import com.weltevio.ad.CompletedAdActivity;

public class AdLauncher {

    public static void loadCompletedAds(Activity activity) {
        AdLog.log("load ads in comm complete dispatcher");
        // Skipping a scene that already has an ad pending keeps repeated calls from loading a
        // second ad for it.
        if (!AdManager.hasPendingScene("scene_mid_page")) {
            InterstitialAdLoader loader = InterstitialAdLoader.create(activity);
            loader.setScene("scene_mid_page");
            loader.enableSkip();
            loader.load();
        }
        if (!AdManager.hasPendingScene("scene_end_page")) {
            CompletedAdActivity.loadBannerAdOnly(activity);
        }
    }

    public static void startCompletedAdForResult(Context context,
                                                 int requestCode,
                                                 String riskType,
                                                 String sourceId,
                                                 String style) {
        StringTriple args = new StringTriple(riskType, sourceId);
        args.setThird(style);
        boolean closable = false;
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            // closable is true only for a BaseActivity caller that came from an outer scene or
            // closes on the recent-apps key; any other Context leaves it false.
            closable = base.isComeFromOuterScene() || base.isCloseOnRecentlyKeyClick();
        }
        Intent intent = CompletedAdActivity.getIntent(context, args, closable);

        // -1 means no result is wanted. A result can only be requested through an Activity, so a
        // plain Context falls back to startActivity even when a code is given.
        if (requestCode == -1 || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void startCompletedAd(Context context, String riskType, String sourceId, String style) {
        AdLauncher.startCompletedAdForResult(context, -1, riskType, sourceId, style);
    }

    /**
     * A requestCode of -1 means no result is wanted, and closable is always false here.
     */
    public static void startCompletedAdFromFragment(Fragment fragment,
                                                    String riskType,
                                                    String sourceId,
                                                    String style,
                                                    int requestCode) {
        StringTriple args = new StringTriple(riskType, sourceId);
        args.setThird(style);
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must only be called while it is.
        Intent intent = CompletedAdActivity.getIntent(fragment.requireActivity(), args, false);
        if (requestCode != -1) {
            // Starting through the fragment routes the result to the fragment's onActivityResult
            // rather than only to the host activity's.
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }
}
