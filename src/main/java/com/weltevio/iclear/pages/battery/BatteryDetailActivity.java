/*
 * Shows the apps found by the battery scan as a checkable list, then passes the checked labels to
 * FakeBatterSavingActivity. launch() skips the list when a save was stamped within the last 15
 * minutes and goes straight to the completion result. onCreate registers a BatteryDetailCallback
 * on ScanDataLoader; the list arrives through dispatchDataLoaded and fills checkList, which both
 * the adapter and the start button read. Pressing start may first open the service guide (request
 * 258) and then the saving screen (request 257); each return moves to the next step, whatever the
 * result code, ending in showSaveResult and finish.
 */
package com.weltevio.iclear.pages.battery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdLauncher;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.applist.AppInfo;
import app.base.BaseActivity;
import app.guide.prefs.GuidePrefs;
import app.lifecycle.scan.BatteryDetailCallback;
import app.lifecycle.scan.ScanDataLoader;
import app.prefs.CleanPref;
import app.util.Pair;

import com.good.lib.permission.guide.SytaFenGuideDialog;
import com.weltevio.iclear.R;
import com.weltevio.iclear.service.CleanAssistService;
import com.weltevio.iclear.view.CustomTextView;
import com.weltevio.iclear.view.ICheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗电扫描完成结果页：用户确认列表并启动假动画页
 */

public class BatteryDetailActivity extends BaseActivity {

    private CustomTextView startButton;
    private RecyclerView recyclerView;
    /**
     * Pairs each scanned app with its checked flag; the adapter binds rows by index into this
     * list, so its order must match the row positions.
     */
    private final List<Pair<AppInfo, Boolean>> checkList = new ArrayList<>();
    private AppAdapter adapter = new AppAdapter();
    /**
     * Set only when a non-empty list arrives; otherwise it stays 0.
     */
    private int appCount;
    private TextView runningAppNum;
    private TextView topContentDes;

    public static void launch(BaseActivity activity) {
        // If the last save is 15 minutes old or more, the list opens; otherwise the result shows
        // with count 0, which picks the ambiguous text.
        if (isTimeToSave()) {
            activity.startActivityForClz(BatteryDetailActivity.class);
        } else {
            showSaveResult(activity, 0);
        }
    }

    private static boolean isTimeToSave() {
        // 15 * 60 * 1000 is 900000 ms. Math.abs also counts a stored time in the future as a gap,
        // so a stamp 20 minutes ahead of the clock still allows a save.
        return Math.abs(System.currentTimeMillis() - CleanPref.getBatterySaveLastTime()) > 15 * 60 * 1000;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_detail_activity);

        initView();

        initData();

        AdLauncher.loadCompletedAds(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 returns from the saving animation, so the flow ends with the result; 258 returns
        // from the service guide, and saving then goes ahead whether or not the service was turned
        // on.
        if (257 == requestCode) {
            finishWithResult();
        } else if (258 == requestCode) {
            startSave();
        }
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        initStartMemoryButton();

        runningAppNum = findViewById(R.id.running_app_num);
        topContentDes = findViewById(R.id.top_content_des);
    }

    private void loadData() {
        // Nothing is loaded here directly; this only adds a listener to the shared loader that
        // BatteryScanActivity started.
        ScanDataLoader.getInstance().addListener(new BatteryDetailCallback(this));
    }

    private void initStartMemoryButton() {
        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View v) {
        checkPermissionAndSave();
    }

    private void checkPermissionAndSave() {
        boolean savePower = SytaFenGuideDialog.isServiceEnabled(this, CleanAssistService.class);
        long now = System.currentTimeMillis();
        // The guide is offered only when the service is off and the guide interval has passed; the
        // time is stored before the guide opens, so another tap within the interval goes straight
        // to saving.
        boolean dialogPermission = GuidePrefs.isSavePowerExpired(now);
        if (!savePower && dialogPermission) {
            GuidePrefs.setLastSavePowerTime(now);
            startActivityForResult(SytaFenGuideDialog.createGuideIntent(this,
                    SytaFenGuideDialog.buildGuideConfig(CleanAssistService.class)), 258);
        } else {
            startSave();
        }
    }

    private void startSave() {
        List<AppInfo> checkedApps = getCheckedApps();
        // With no app checked nothing happens; the button is usually disabled in that state, but
        // the return from the guide reaches here too.
        if (checkedApps.size() <= 0) {
            return;
        }
        // This stamp is what makes launch() skip the list for the next 15 minutes.
        CleanPref.setBatterySaveLastTime(System.currentTimeMillis());
        startFakeSave();
    }

    private static void showSaveResult(final BaseActivity activity, int appCount) {
        // A count of 0 or less selects the generic text; a positive count, e.g. 3, is formatted
        // into the concrete one.
        String desInfo = appCount <= 0
                ? activity.getString(R.string.batter_saving_result_des_ambiguous)
                : activity.getString(R.string.batter_saving_result_des_concrete, appCount);
        String brief = activity.getString(R.string.batter_saving_result_title);
        AdLauncher.startCompletedAd(activity, activity.getString(R.string.batter_title), brief, desInfo);
        EventReporter.reportEvent(EventId.finish_page_power_save_show);
    }

    /**
     * Every app starts checked. An empty list finishes at once with no app checked, so the
     * result uses the ambiguous text.
     */
    private void onDataLoaded(List<AppInfo> appList) {
        log("BatteryDetailActivity loadDataCompleted==size=" + appList.size());
        checkList.clear();
        boolean enable = false;
        for (AppInfo app : appList) {
            checkList.add(new Pair<>(app, true));
            enable = true;
        }
        // Every app starts checked, so the button is enabled exactly when at least one app
        // arrived.
        startButton.setEnabled(enable);
        int size = appList.size();
        if (size <= 0) {
            finishWithResult();
        } else {
            appCount = size;
            updateSummary(appCount);
            // The adapter is attached only after checkList is filled, so the first layout already
            // has every row.
            recyclerView.setAdapter(adapter);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSummary(int appCount) {
        runningAppNum.setText(String.valueOf(appCount));
        final float percent = 0.5f;
        // Counts above 100 are capped at 90, then halved with truncation: 7 apps give 3%, 100 give
        // 50%, 150 give 45%.
        int saveNum = appCount > 100 ? 90 : appCount;
        int saveNumInt = (int) (saveNum * percent);
        String realContent = "预计节省电量" + saveNumInt + "%";
        topContentDes.setText(realContent);
    }

    /**
     * Static entry that hands a loaded list to the private onDataLoaded of the given activity.
     */
    public static void dispatchDataLoaded(BatteryDetailActivity activity, List<AppInfo> appList) {
        activity.onDataLoaded(appList);
    }

    private void finishWithResult() {
        // Reports the apps still checked at this point, e.g. 4 after unchecking 2 of 6.
        showSaveResult(this, getCheckedApps().size());
        finish();
    }

    private void startFakeSave() {
        log("startFakeSave");
        List<AppInfo> checkedApps = getCheckedApps();
        ArrayList<String> appNames = new ArrayList<>(checkedApps.size());
        for (AppInfo checkedApp : checkedApps) {
            appNames.add(checkedApp.getLabel());
        }
        Intent intent = new Intent(this, FakeBatterSavingActivity.class);
        // The labels travel under args_apps_key, the key FakeBatterSavingActivity reads; startSave
        // has already returned when the list would be empty.
        intent.putStringArrayListExtra("args_apps_key", appNames);
        startActivityForResult(intent, 257);
    }

    private List<AppInfo> getCheckedApps() {
        List<AppInfo> appList = new ArrayList<>();
        for (Pair<AppInfo, Boolean> item : checkList) {
            // A null flag counts as unchecked.
            if (item.second != null && item.second) {
                appList.add(item.first);
            }
        }
        return appList;
    }

    /**
     * Holds no data of its own; every row reads from checkList by position.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_checkable_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return checkList.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView title;
            private ICheckBox checkBox;

            AppViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon_iv);
                title = itemView.findViewById(R.id.title_tv);
                checkBox = itemView.findViewById(R.id.check_box);
            }

            private void onCheckChanged(ICheckBox buttonView, boolean isChecked) {
                // The tag holds the position set in bind, since a recycled holder may have shown
                // other rows before.
                int position = (int) buttonView.getTag();
                updateItemChecked(position, isChecked);
            }

            private void onItemClick(View v) {
                // Clicking anywhere on the row flips the box.
                checkBox.toggle();
            }

            void bind(int position) {
                AppInfo appInfo = checkList.get(position).first;
                // A row with a null app is left unbound and keeps whatever a recycled view showed
                // before.
                if (appInfo == null) {
                    return;
                }

                Boolean isCheck = checkList.get(position).second;
                icon.setImageDrawable(appInfo.getIcon());
                title.setText(appInfo.getLabel());
                // A null flag is shown as unchecked.
                checkBox.setChecked(isCheck != null ? isCheck : false);
                checkBox.setTag(position);
                checkBox.setOnCheckedChangeListener(this::onCheckChanged);
                itemView.setOnClickListener(this::onItemClick);
            }
        }
    }

    private void updateItemChecked(int position, boolean isChecked) {
        // The flag is written into the Pair in place, so checkList is the only record;
        // notifyItemChanged rebinds the row from it.
        checkList.get(position).second = isChecked;
        adapter.notifyItemChanged(position);
        List<AppInfo> checkedApps = getCheckedApps();
        // The button follows the checked count and is disabled once the last app is unchecked.
        if (checkedApps.size() > 0) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
    }
}
