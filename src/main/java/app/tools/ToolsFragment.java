/*
 * Shows the tools tab as two three-column grids: recommended tools with descriptions and
 * backgrounds, and a list of icon tools. buildItems fills both lists on attach, before
 * onViewCreated hands them to the adapters. Each item's title resource doubles as its identity in
 * the click handlers, which open the matching page, often after a storage permission check and an
 * analytics event. One tool instead plays a five-second progress dialog driven only by an
 * animator, and its animator and dialog are kept in fields so onDestroy can stop and close them.
 */
package app.tools;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevio.iclear.R;
import com.weltevio.iclear.appclear.dy.DyCleanActivity;
import com.weltevio.iclear.pages.tools.appmanage.TAppManageActivity;
import com.weltevio.iclear.pages.tools.cleanstorage.StorageMainActivity;
import com.weltevio.iclear.pages.tools.equpment.TEquipmentDetailActivity;
import com.weltevio.iclear.pages.tools.installpkg.TApkManageActivity;
import com.weltevio.iclear.pages.tools.memory.TMemoryCleanActivity;
import com.weltevio.iclear.pages.tools.notification.TNotificationManageActivity;
import com.weltevio.iclear.pages.tools.photo.TPhotoCleanActivity;
import com.weltevio.iclear.pages.tools.spclean.wx.TWxCleanActivity;
import com.weltevio.iclear.pages.tools.wifi.TWifiSpeedCheckActivity;
import com.weltevio.outter.power.BatterySettingsActivity;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.ActivityBoundFragment;
import app.prefs.CleanPref;
import app.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单 工具
 */
public class ToolsFragment extends ActivityBoundFragment {
    /**
     * Filled in onAttach and passed by reference to the adapters, so each adapter reads these same
     * list objects.
     */
    public final List<ToolItem> recommendItems = new ArrayList<>();
    public final List<ToolItem> usefulItems = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment; used to dismiss the update
     * dialog one second after it completes.
     */
    public Handler handler = new Handler(Looper.myLooper());
    public RecyclerView recommendRecycler;
    public RecyclerView usefulRecycler;
    /**
     * The virus-update animation and its dialog, released with the fragment in onDestroy.
     */
    private ValueAnimator virusAnimator;
    private LoadingDialog virusDialog;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container takes no part in the root view's layout
        // params.
        return inflater.inflate(R.layout.tools_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onViewCreated, so the lists are already full when
        // initViews builds the adapters.
        buildItems();
    }

    public final void buildItems() {
        // A fragment added again attaches again: the lists start over, not doubled.
        recommendItems.clear();
        usefulItems.clear();
        recommendItems.add(new ToolItem(R.string.tools_rd_speed_up_title, R.string.tools_rd_speed_up_des,
                R.drawable.tools_recommend_speed_ic, R.drawable.tools_recommend_speed_up_bg));
        recommendItems.add(new ToolItem(R.string.tools_rd_wx_title, R.string.tools_rd_wx_des,
                R.drawable.tools_recommend_wx_ic, R.drawable.tools_recommend_wx_bg));
        recommendItems.add(new ToolItem(R.string.tools_rd_space_title, R.string.tools_rd_space_des,
                R.drawable.tools_recommend_space_clean_ic, R.drawable.tools_recommend_space_clean_bg));

        usefulItems.add(new ToolItem(R.string.tools_useful_app, R.drawable.tools_useful_app_manage_ic));
        // The notification tool is added only on API 18 and later; below that the useful grid has
        // five items instead of six.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2){
            usefulItems.add(new ToolItem(R.string.tools_useful_notify, R.drawable.tools_useful_noti_clean_ic));
        }
        usefulItems.add(new ToolItem(R.string.tools_useful_apk, R.drawable.tools_useful_apk_clean_ic));
        usefulItems.add(new ToolItem(R.string.tools_battery_help,
                R.drawable.tools_charge_helper));
        usefulItems.add(new ToolItem(R.string.tools_useful_virus_update, R.drawable.tools_useful_virus_update_ic));
        usefulItems.add(new ToolItem(R.string.tools_useful_dy, R.drawable.tools_useful_app_manage_ic));
    }

    public final void initViews() {
        recommendRecycler = findViewById(R.id.recommend_recycler_view);
        usefulRecycler = findViewById(R.id.useful_recycler_view);
        // Both grids use three columns: the three recommended items fill one row, and the six
        // useful items fill two.
        GridLayoutManager recomGrid = new GridLayoutManager(requireContext(), 3);
        recommendRecycler.setLayoutManager(recomGrid);

        GridLayoutManager usefulGrid = new GridLayoutManager(requireContext(), 3);
        usefulRecycler.setLayoutManager(usefulGrid);


        // The adapters receive the fragment's own lists, so any later change to them needs an
        // adapter notify call before it shows.
        RecommendAdapter rAdapter = new RecommendAdapter(recommendItems);
        recommendRecycler.setAdapter(rAdapter);

        UsefulAdapter uAdapter = new UsefulAdapter(usefulItems);
        usefulRecycler.setAdapter(uAdapter);
    }

    public final void onRecommendItemClick(ToolItem item) {

        // Dispatches on the title resource, so titles must be unique among recommended items; an
        // unknown title does nothing.
        switch (item.titleRes) {
            case R.string.tools_rd_speed_up_title:
                openSpeedUp();
                break;
            case R.string.tools_rd_space_title:
                openSpaceClean();
                break;
            case R.string.tools_rd_wx_title:
                openWxClean();
                // Only this branch reports from the switch; speed-up and space clean report inside
                // their open methods.
                EventReporter.reportEvent(EventId.hot_tab_space_click);
                break;
            default:
                break;
        }
    }

    public final void openWifiCheck() {
        startCommActivity(TWifiSpeedCheckActivity.class);
    }

    public final boolean requestStoragePermission() {
        boolean requested = false;
        // Returns true only when the permission was missing and a request was just sent with code
        // 4097; callers then return, so that tap opens no page.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requested = true;
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4097);
        }

        return requested;
    }

    public final void openEquipment() {
        startCommActivity(TEquipmentDetailActivity.class);
    }

    public final void openAppManage() {
        if (requestStoragePermission()) {
            return;
        }

        // The event is reported only when the page actually opens, not on a tap that asked for
        // permission.
        EventReporter.reportEvent(EventId.hot_tab_click_software_mgr);
        startCommActivity(TAppManageActivity.class);
    }

    public final void openApkClean() {
        if (requestStoragePermission()) {
            return;
        }

        EventReporter.reportEvent(EventId.hot_tab_click_package_clean);
        startCommActivity(TApkManageActivity.class);
    }

    public final void openWxClean() {
        startCommActivity(TWxCleanActivity.class);
    }

    public final void openNotificationClean() {
        EventReporter.reportEvent(EventId.hot_tab_click_notification_clean);
        startCommActivity(TNotificationManageActivity.class);
    }

    public final void openCpuCool() {

    }

    public final void openChangeProtect() {

    }

    // battery settings activity
    public final void openBatterySettings() {
        startCommActivity(BatterySettingsActivity.class);
    }

    public final void openSpeedUp() {
        // Speed-up has no permission check and always reports before opening.
        EventReporter.reportEvent(EventId.hot_tab_click_all_speedup);
        startCommActivity(TMemoryCleanActivity.class);
    }

    public final void openPhotoClean() {
        if (requestStoragePermission()) {
            return;
        }

        startCommActivity(TPhotoCleanActivity.class);
    }

    public final void openSpaceClean() {
        if (requestStoragePermission()) {
            return;
        }

        EventReporter.reportEvent(EventId.hot_tab_click_space_clean);

        startCommActivity(StorageMainActivity.class);
    }

    public final void showVirusUpdate() {
        // The dialog is built on the host activity, so this needs the fragment attached.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(requireActivity());
        builder.setMessage(getString(R.string.virus_database_updating));
        LoadingDialog dialog = builder.build();
        virusDialog = dialog;
        dialog.show();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(5 * 1000);
        virusAnimator = animator;
        animator.addUpdateListener(animation -> updateProgress(dialog, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDestroy removes this listener before the fragment detaches; getString needs an
                // attached context.
                if (getActivity() == null) return;

                dialog.showCompleted();
                dialog.setMessage(getString(R.string.virus_database_update_completed));
                // The dialog is dismissed through the fragment's handler one second after the
                // completed message appears.
                handler.postDelayed(dialog::dismiss, 1000);
            }
        });

        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving mid-update: the animation stops and the dialog closes with the page, so
        // neither holds or outlives the activity.
        if (virusAnimator != null) {
            // Listeners are removed first because cancel() itself calls onAnimationEnd, which
            // would otherwise show the completed state on a closing page.
            virusAnimator.removeAllListeners();
            virusAnimator.cancel();
        }
        if (virusDialog != null) {
            virusDialog.dismiss();
        }
    }

    private void updateProgress(LoadingDialog dialog, ValueAnimator animation) {
        // Frames that arrive while the fragment is not valid are dropped, and the dialog keeps its
        // last progress.
        if (isValid()) {
            float value = (float) animation.getAnimatedValue();
            dialog.setProgress(value);
        }
    }

    public final void onUsefulItemClick(ToolItem item) {

        // Dispatches on the item's title resource; an unknown title falls to default and does
        // nothing.
        switch (item.titleRes) {
            case R.string.tools_useful_app://软件管理
                openAppManage();
                break;
            case R.string.tools_useful_change_protect:
                openChangeProtect();
                break;
            case R.string.tools_useful_cpu_cool:
                openCpuCool();
                break;
            case R.string.tools_useful_apk:
                openApkClean();
                break;
            case R.string.tools_useful_notify:
                openNotificationClean();
                break;
            case R.string.tools_battery_help://充电助手
                openBatterySettings();
                EventReporter.reportEvent(EventId.home_tab_charge_setting_click);
                // Reports the charge setting state: a stored off time of 0 (on, as SettingRules
                // reads it) sends "0", and any other value sends "1".
                long state = CleanPref.getBatterySwitcherOffTime();
                EventReporter.reportEventWithParams(EventId.home_tab_charge_setting_state, state==0?"0":"1");
                break;
            case R.string.tools_useful_virus_update:
                showVirusUpdate();
                break;
            case R.string.tools_useful_photo:
                openPhotoClean();
                break;
            case R.string.tools_useful_wifi:
                openWifiCheck();
                break;
            case R.string.tools_useful_dy:
                // The dy page opens directly, with no event and no permission check.
                startCommActivity(DyCleanActivity.class);
                break;
            case R.string.tools_useful_equipment_info:
                openEquipment();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one tile's resources; the title also identifies the tile in the click switches.
     */
    public static class ToolItem {
        @StringRes
        public final int titleRes;

        @DrawableRes
        public final int iconRes;

        @StringRes
        public final int descRes;

        @DrawableRes
        public final int backgroundRes;

        public ToolItem(int titleRes, int iconRes) {
            // Description and background are set to 0; UsefulViewHolder reads only the title and
            // icon, so these items are built for the useful grid.
            this(titleRes, 0, iconRes, 0);
        }

        public ToolItem(int titleRes, int descRes, int iconRes, int backgroundRes) {
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.iconRes = iconRes;
            this.backgroundRes = backgroundRes;
        }

        @Override
        public String toString() {
            // Prints only the numeric title resource id.
            return "ItemData{" +
                    "title=" + titleRes +
                    '}';
        }
    }

    /**
     * Declared as an inner class, not a static one, so a click can call the fragment's
     * onRecommendItemClick.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
        public final List<ToolItem> items;

        public RecommendAdapter(List<ToolItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tools_recommend_item, parent, false);
            return new RecommendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class RecommendViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView, desView;
            public ImageView iconView;
            public View bgView;

            public RecommendViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.recommend_item_title_tv);
                desView = itemView.findViewById(R.id.recommend_item_des_tv);
                iconView = itemView.findViewById(R.id.recommend_item_icon_iv);
                bgView = itemView.findViewById(R.id.recommend_item_bg_layout);
            }

            public void bind(int position) {
                // Binding reads the shared list at this position; the adapter keeps no copy.
                ToolItem item = items.get(position);
                titleView.setText(item.titleRes);
                desView.setText(item.descRes);
                iconView.setImageResource(item.iconRes);
                bgView.setBackgroundResource(item.backgroundRes);

                // The position is stored as the view's tag and read back on click, so the clicked
                // item is the one at the position last bound to this view.
                itemView.setTag(position);
                itemView.setOnClickListener(v -> onRecommendItemClick(items.get((Integer) v.getTag())));
            }
        }
    }

    public class UsefulAdapter extends RecyclerView.Adapter<UsefulAdapter.UsefulViewHolder> {
        public final List<ToolItem> items;

        public UsefulAdapter(List<ToolItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public UsefulViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tools_useful_item, parent, false);
            return new UsefulViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UsefulViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class UsefulViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;

            public UsefulViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.useful_item_title);
                iconView = itemView.findViewById(R.id.useful_item_icon);
            }

            public void bind(int position) {
                ToolItem item = items.get(position);
                titleView.setText(item.titleRes);
                iconView.setImageResource(item.iconRes);
                iconView.setTag(position);
                // Only the icon takes clicks, not the title or the rest of the row.
                iconView.setOnClickListener(v -> onUsefulItemClick(items.get((Integer) v.getTag())));
            }
        }
    }
}
