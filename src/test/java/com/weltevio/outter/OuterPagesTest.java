package com.weltevio.outter;

import static com.weltevio.iclear.Screens.nextStarted;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTADManager;
import com.weltevio.ad.AdSplashActivity;
import com.weltevio.ad.CompletedAdActivity;
import com.weltevio.iclear.R;
import com.weltevio.iclear.view.BowlWaterWaveProgressView;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.mine.sub.SettingActivity;
import com.weltevio.outter.phone.OPhoneActivity;
import com.weltevio.outter.power.BatteryDischargeDialogActivity;
import com.weltevio.outter.sences.install.InstallMiddleActivity;
import com.weltevio.outter.sences.install.InstallUninstallCompletedActivity;
import com.weltevio.outter.wifi.WifiConnectedDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import ad.toutiao.AdManager;
import app.model.StringTriple;
import app.util.FileSizeUtils;
import app.scenes.view.InstallNoticeHelper;
import app.traffic.TrafficSpeedMonitor;
import app.scenes.trigger.SceneTrigger;

@RunWith(RobolectricTestRunner.class)
public class OuterPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void loadsSucceedAgain() {
        TTAdSdk.failLoads = false;
        GDTADManager.failLoads = false;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiDialogShowsTheNetworkItsSpeedWordsAndOpensTheWifiCheck() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home"); // the platform gives it in quotes
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        WifiConnectedDialogActivity dialog = Robolectric.buildActivity(WifiConnectedDialogActivity.class).setup().get();
        // The close control shows with the ad; name, type and a measured speed once the logo has played.
        waitFor(() -> dialog.findViewById(R.id.close_iv).isShown());
        waitFor(() -> text(dialog, R.id.net_speed).endsWith(" kb/s"));
        assertEquals("Home", text(dialog, R.id.net_name));
        assertEquals("私密", text(dialog, R.id.net_type));

        Field field = WifiConnectedDialogActivity.class.getDeclaredField("speedMonitor");
        field.setAccessible(true);
        TrafficSpeedMonitor monitor = (TrafficSpeedMonitor) field.get(dialog);
        monitor.release();
        monitor.start(); // again after a stop, as a second start of the same monitor
        monitor.release();
        String[] words = {"极好", "较好", "较好", "一般"};
        int[] speeds = {1001, 1000, 500, 499};
        for (int i = 0; i < speeds.length; i++) {
            Message.obtain(monitor.handler, 100, speeds[i], 0, speeds[i] + ".0 kb/s").sendToTarget();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(words[i], text(dialog, R.id.net_stat));
            assertEquals(speeds[i] + ".0 kb/s", text(dialog, R.id.net_speed));
        }
        // 250 KB over 1.2 s reads 208.3 kb/s (one tenth digit; the clock may tick on in between).
        monitor.lastRxKb = monitor.getTotalRxKb() - 250;
        monitor.lastTime = System.currentTimeMillis() - 1200;
        monitor.publishSpeed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(dialog, R.id.net_speed), text(dialog, R.id.net_speed).matches("20[78]\\.\\d kb/s"));

        dialog.findViewById(R.id.content_tv).performClick();
        assertEquals(WifiScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog.findViewById(R.id.close_iv).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dischargeDialogShowsWithItsAdThenOpensTheBatteryScanOrSettingsOrCloses() throws Exception {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        BatteryDischargeDialogActivity dialog = Robolectric.buildActivity(BatteryDischargeDialogActivity.class).setup().get();
        waitFor(() -> dialog.findViewById(R.id.close_iv).isShown());
        assertEquals("57%", text(dialog, R.id.battery_percent));
        dialog.findViewById(R.id.thun_onekey).performClick();
        assertEquals(BatteryScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        BatteryDischargeDialogActivity gear = Robolectric.buildActivity(BatteryDischargeDialogActivity.class).setup().get();
        gear.findViewById(R.id.battery_set_icon).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        BatteryDischargeDialogActivity closed = Robolectric.buildActivity(BatteryDischargeDialogActivity.class).setup().get();
        waitFor(() -> closed.findViewById(R.id.close_iv).isShown());
        closed.findViewById(R.id.close_iv).performClick();
        assertTrue(closed.isFinishing());

        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        AdManager.pendingScenes.clear();
        // Started again while shown, it hides its window till the new ad shows, and closes when none does.
        ActivityController<BatteryDischargeDialogActivity> again = Robolectric.buildActivity(BatteryDischargeDialogActivity.class).setup();
        again.newIntent(new Intent(app, BatteryDischargeDialogActivity.class));
        assertEquals(View.GONE, again.get().getWindow().getDecorView().getVisibility());
        waitFor(again.get()::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dischargeDialogRoundsTheBottomCornersOfItsTopImage() throws Exception {
        ImageView top = Robolectric.buildActivity(BatteryDischargeDialogActivity.class).setup().get().findViewById(R.id.top_bg);
        waitFor(() -> top.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) top.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(image.getPixel(0, 0)));
        assertEquals(0, Color.alpha(image.getPixel(0, image.getHeight() - 1)));
    }

    @Test
    public void installCardCleansThroughTheSplashToTheCompletedPage() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "小游戏";
        shadowOf(app.getPackageManager()).installPackage(game);
        InstallNoticeHelper.lastNoticeTime = 0;
        InstallNoticeHelper.showInstallNotice(app, "com.example.game");
        InstallUninstallCompletedActivity card = Robolectric.buildActivity(InstallUninstallCompletedActivity.class, nextStarted()).setup().get();
        assertEquals("小游戏安装完成，清理安装包可清理大量空间", text(card, R.id.content_tv));

        card.findViewById(R.id.clean_btn).performClick();
        Intent splash = nextStarted();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(InstallMiddleActivity.class.getName(), splash.getStringExtra("dest_activity_clz"));
        assertTrue(card.isFinishing());
        assertTrue(Robolectric.buildActivity(InstallMiddleActivity.class).setup().get().isFinishing());
        Intent completed = nextStarted();
        assertEquals(CompletedAdActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals("应用安装", ((StringTriple) completed.getParcelableExtra(CompletedAdActivity.COMPLETED_RESULT_ARGS)).first);
    }

    @Test
    public void uninstallCleaningShowsItsAdWhenBothAreDoneOrItsCloseWhenNoAd() throws Exception {
        Intent intent = InstallUninstallCompletedActivity.buildIntent(app, "com.example.gone", false);
        ActivityController<InstallUninstallCompletedActivity> shown = Robolectric.buildActivity(InstallUninstallCompletedActivity.class, intent).create();
        InstallUninstallCompletedActivity cleaning = shown.get();
        BowlWaterWaveProgressView bowl = cleaning.progressView;
        // The size shown already counts the maximum, set after the view was made.
        assertEquals(FileSizeUtils.formatFileSizeDecimal((long) (bowl.maxValue * 0.01F)), bowl.percentText);
        shown.start().postCreate(null).resume().visible();
        // The ad slides up once it has loaded and the 3 s cleaning is done.
        waitFor(() -> cleaning.swipedUp);
        assertTrue(cleaning.adLoaded && !cleaning.uninstalling);
        assertTrue(cleaning.findViewById(R.id.ad_container).isShown());
        // Taken off its window, the view stops its wave.
        ViewGroup parent = (ViewGroup) bowl.getParent();
        parent.removeView(bowl);
        parent.addView(bowl);
        ValueAnimator wave = bowl.animator;
        parent.removeView(bowl);
        assertFalse(wave.isRunning());

        TTAdSdk.failLoads = true;
        GDTADManager.failLoads = true;
        AdManager.pendingScenes.clear();
        InstallUninstallCompletedActivity noAd = Robolectric.buildActivity(InstallUninstallCompletedActivity.class, intent).setup().get();
        waitFor(() -> noAd.findViewById(R.id.close_btn).isShown());
        noAd.findViewById(R.id.close_btn).performClick();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void callCardShowsTheCallAndCallsBackOrAddsTheContactOnceAllowed() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        afternoon.set(Calendar.MINUTE, 30);
        long start = afternoon.getTimeInMillis();
        SceneTrigger.phoneNumber = "10086";
        SceneTrigger.callStartTime = start;
        SceneTrigger.callEndTime = start + 65_000;
        OPhoneActivity card = Robolectric.buildActivity(OPhoneActivity.class).setup().get();
        assertEquals("10086", text(card, R.id.phone_num));
        assertEquals("下午03:30 通话1分钟5秒", text(card, R.id.des_tv));
        assertEquals("添加联系人", text(card, R.id.contact_tv));
        assertNull(SceneTrigger.phoneNumber);

        card.findViewById(R.id.phone_add_btn_paren).performClick();
        assertEquals(4098, shadowOf(card).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        card.onRequestPermissionsResult(4098, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_INSERT, shadowOf(app).getNextStartedActivity().getAction());

        OPhoneActivity again = Robolectric.buildActivity(OPhoneActivity.class).setup().get();
        assertEquals("未知来电", text(again, R.id.phone_num));
        assertEquals("本次通话 已结束", text(again, R.id.des_tv));
        again.phoneNumber = "10086";
        again.findViewById(R.id.phone_call_btn_paren).performClick();
        assertEquals(4097, shadowOf(again).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        again.onRequestPermissionsResult(4097, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(again.isFinishing());

        // Once allowed, the number is looked up again, and a saved contact is edited.
        SceneTrigger.phoneNumber = "10010";
        OPhoneActivity saved = Robolectric.buildActivity(OPhoneActivity.class).setup().get();
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            boolean read;
            @Override public boolean moveToNext() { return !read && (read = true); }
            @Override public int getCount() { return 1; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int index) { return "7"; }
            @Override public void close() {}
        });
        saved.onRequestPermissionsResult(4098, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("content://com.android.contacts/contacts/7", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
