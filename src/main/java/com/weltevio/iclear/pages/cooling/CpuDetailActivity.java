/*
 * Shows the temperature passed in, a grid of equipment and up to ten app icons loaded in the
 * background, plus a button that starts cooling. AppListLoader runs with a CpuDetailCallback, and
 * its results reach showApps through deliverApps. showApps stores the list, and runCooling
 * requires that list to be non-empty. The button either runs cooling at once or first opens the
 * service guide (request 258). Cooling launches FakeCoolingActivity (request 257), whose return
 * leads to the completed-ad page and finish.
 */
package com.weltevio.iclear.pages.cooling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdLauncher;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.applist.AppInfo;
import app.applist.AppListLoader;
import app.base.BaseActivity;
import app.cpu.detail.CpuDetailCallback;
import app.cpu.detail.EquipmentGrid;
import app.guide.prefs.GuidePrefs;
import app.prefs.CleanPref;
import app.util.DisplayUtils;
import app.lifecycle.widget.GridSpacingDecoration;

import com.good.lib.permission.guide.SytaFenGuideDialog;
import com.weltevio.iclear.R;
import com.weltevio.iclear.service.CleanAssistService;

import java.util.List;

public class CpuDetailActivity extends BaseActivity {

    /**
     * From the "temperature" extra, defaulting to 0, and shown as plain text.
     */
    private int temperature;
    /**
     * Set once FakeCoolingActivity has been launched. From then on onKeyDown swallows back
     * presses.
     */
    private boolean coolingDone = false;
    /**
     * Null until showApps receives a list. runCooling does nothing while it is null or empty.
     */
    private List<AppInfo> apps;

    public static void showCoolingResult(Activity activity) {
        AdLauncher.startCompletedAd(activity,
                activity.getString(R.string.cool_title),
                activity.getString(R.string.cool_completed_title),
                activity.getString(R.string.cool_completed_des));

        EventReporter.reportEvent(EventId.finish_page_cooling_show);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        temperature = getIntent().getIntExtra("temperature", 0);
        setContentView(R.layout.cpu_detail_activity);
        ((TextView) findViewById(R.id.temperature_num)).setText(String.valueOf(temperature));
        setupViews();
        startLoadingApps();
        AdLauncher.loadCompletedAds(this);
    }

    private void showApps(List<AppInfo> list) {
        // Called with loader results that can arrive after the activity is gone. A destroyed
        // activity or a null list leaves the screen unchanged.
        if (isDestroyed()) {
            return;
        }
        if (list == null) {
            return;
        }

        this.apps = list;
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Five columns, with spacing of 20 dp and 24 dp converted to pixels for this display.
        recyclerView.addItemDecoration(new GridSpacingDecoration(5, DisplayUtils.dpToPx(this, 20), DisplayUtils.dpToPx(this, 24)));
        recyclerView.setLayoutManager(layoutManager);
        // Caps the grid at ten icons: 23 apps show 10, and 4 apps show 4.
        RunningAppAdapter adapter = new RunningAppAdapter(apps, 10);
        recyclerView.setAdapter(adapter);
    }

    private void loadApps() {
        // CpuDetailCallback is handed this activity, and deliverApps is the static path by which a
        // loaded list reaches the private showApps.
        AppListLoader task = new AppListLoader(new CpuDetailCallback(this));
        task.execute(getApplication());
    }

    private void setupViews() {
        View coolBtn = findViewById(R.id.cooling_btn);
        coolBtn.setOnClickListener(this::onCoolClick);
        RecyclerView recyclerView = findViewById(R.id.equ_recycler_view);
        // EquipmentGrid is built with the list and five columns, and no reference to it is kept.
        new EquipmentGrid(this, recyclerView, 5);
    }

    private void onCoolClick(View view) {
        startCooling();
    }

    private void completeCooling() {
        showCoolingResult(this);
        finish();
    }

    /**
     * Cooling runs at once when SytaFenGuideDialog.isServiceEnabled returns true or GuidePrefs says the guide
     * is not due. Otherwise the guide time is stamped before the guide opens with request 258, so
     * the guide is not offered again until GuidePrefs reports it due.
     */
    private void startCooling() {

        boolean has = SytaFenGuideDialog.isServiceEnabled(this, CleanAssistService.class);
        long currentTimeMillis = System.currentTimeMillis();
        boolean show = GuidePrefs.isCoolingExpired(currentTimeMillis);

        if (has || !show) {
            runCooling();
        } else {
            GuidePrefs.setLastCoolingTime(currentTimeMillis);
            startActivityForResult(SytaFenGuideDialog.createGuideIntent(this, SytaFenGuideDialog.buildGuideConfig(CleanAssistService.class)), 258);
        }
    }

    private void runCooling() {
        // Tapping before the app list arrives, or with an empty list, does nothing, and the same
        // holds after returning from the guide.
        if (apps != null && apps.size() > 0) {
            // This stamp makes CpuScanActivity.shouldShowDetail return false for the next 15
            // minutes.
            CleanPref.setCoolDownLastTime(System.currentTimeMillis());
            startFakeCooling();
            coolingDone = true;
        }
    }

    private void startFakeCooling() {
        Intent intent = new Intent(this, FakeCoolingActivity.class);
        startActivityForResult(intent, 257);
    }

    // 257: fake cooling finished, 258: returned from the permission guide.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (257 == requestCode) {
            // resultCode is not checked, so any return from FakeCoolingActivity completes cooling.
            completeCooling();
        } else if (256 == requestCode) {

        } else if (258 == requestCode) {
            // Cooling is attempted on return from the guide whatever the service state or result
            // code.
            runCooling();
        }
    }

    private void startLoadingApps() {
        loadApps();
    }

    /**
     * Shows at most maxCount icons from the shared list, binding each icon from AppInfo.getIcon.
     */
    private static class RunningAppAdapter extends RecyclerView.Adapter<RunningAppAdapter.RunningAppHolder> {

        private final List<AppInfo> apps;
        private final int maxCount;

        RunningAppAdapter(List<AppInfo> apps, int maxCount) {
            this.apps = apps;
            this.maxCount = maxCount;
        }

        @NonNull
        @Override
        public RunningAppHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.runing_app_icon_item, viewGroup, false);
            return new RunningAppHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RunningAppHolder runningAppHolder, int position) {
            runningAppHolder.bindIcon(position);
        }

        @Override
        public int getItemCount() {
            return Math.min(maxCount, apps.size());
        }

        class RunningAppHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;

            public RunningAppHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
            }

            public void bindIcon(int position) {
                iconView.setImageDrawable(apps.get(position).getIcon());
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked only after cooling has started. Before that it behaves normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && keyCode == KeyEvent.KEYCODE_BACK && coolingDone) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void deliverApps(CpuDetailActivity activity, List<AppInfo> list) {
        activity.showApps(list);
    }
}
