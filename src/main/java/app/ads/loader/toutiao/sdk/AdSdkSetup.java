package app.ads.loader.toutiao.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ad.toutiao.AdManager;

/**
 * Starts the Pangle SDK with the app id from the KeyProvider and builds its ad slots.
 */
public class AdSdkSetup {
    public static final AdSdkSetup instance = new AdSdkSetup();

    public static AdSdkSetup getInstance() {
        return instance;
    }

    public static void init(Context context, AdManager.KeyProvider keyProvider) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(keyProvider.getKey())
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    public AdSlot splashSlot(String posId) {
        return new AdSlot.Builder().setCodeId(posId).setImageAcceptedSize(1080, 1920).build();
    }

    public AdSlot fullScreenSlot(String posId) {
        return new AdSlot.Builder().setCodeId(posId).build();
    }

    /**
     * w and h in dp, as the request args give them; 0 lets the SDK pick.
     */
    public AdSlot expressSlot(String posId, int w, int h) {
        return new AdSlot.Builder().setCodeId(posId).setExpressViewAcceptedSize(w, h).setAdCount(1).build();
    }
}
