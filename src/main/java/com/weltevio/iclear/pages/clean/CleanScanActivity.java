/*
 * Shows a scan screen that ticks off four fixed scan entries, one per second, while an
 * AnimationView plays, and then opens CleanDetailActivity with the size it was given. The
 * animation's start posts the first handler message. Each message marks its item checked,
 * refreshes that row and posts the next index, and after the last item the handler finishes the
 * animation. The listener's end or cancel callback then moves on to the detail page and finishes
 * this activity. scanItems and scanningIndex are shared by the handler, the adapter and the
 * animation listener, and the static entry points use the last clean time in CleanPref to choose
 * between this screen and the completed-ad page.
 */
package com.weltevio.iclear.pages.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import app.base.BaseActivity;
import app.prefs.CleanPref;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

import java.util.ArrayList;
import java.util.List;

public class CleanScanActivity extends BaseActivity {

    /**
     * Read from the "total_size" extra, defaulting to 0, and forwarded unchanged to
     * CleanDetailActivity.
     */
    private int totalSize;
    private final List<ScanItem> scanItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private ScanAdapter adapter;
    /**
     * Index of the next item to mark. The handler advances it, and it equals scanItems.size() once
     * every item is checked.
     */
    private int scanningIndex = 0;

    private void proceedToDetail() {
        goToDetail();
    }

    private int getScanningIndex() {
        return scanningIndex;
    }

    /**
     * Returns the value just stored, so a call can be used in an expression.
     */
    private int setScanningIndex(int scanningIndex) {
        this.scanningIndex = scanningIndex;
        return scanningIndex;
    }

    private void scheduleScan(int scanningIndex) {
        postScanMessage(scanningIndex);
    }

    private List<ScanItem> getScanItems() {
        return scanItems;
    }

    private ScanAdapter getAdapter() {
        return adapter;
    }

    private void finishScanAnimation() {
        stopAnimation();
    }

    // Each message marks one item as scanned and schedules the next one.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages arrive a second after they are posted, so one can land after the activity
            // is destroyed. Returning here also ends the chain, because no further message is
            // posted.
            if (isDestroyed()) {
                return;
            }
            // msg.what carries the item index that postScanMessage used as the message code.
            int completedIndex = msg.what;
            getScanItems().get(completedIndex).checked = true;
            getAdapter().notifyItemChanged(completedIndex);
            setScanningIndex(completedIndex + 1);
            // With four items, the message for index 3 sets the index to 4, which equals the size,
            // so the animation is finished instead of a fifth message being posted.
            if (getScanningIndex() >= getScanItems().size()) {
                finishScanAnimation();
            } else {
                scheduleScan(getScanningIndex());
            }
        }
    };

    /**
     * The insertion order is both the display order and the order in which the handler checks the
     * items.
     */
    private void initScanItems() {
        scanItems.add(new ScanItem(R.drawable.garbage_clean_system, R.string.garbage_clean_system));
        scanItems.add(new ScanItem(R.drawable.garbage_clean_cache_data, R.string.garbage_clean_cache_data));
        scanItems.add(new ScanItem(R.drawable.garbage_clean_ad, R.string.garbage_clean_ad));
        scanItems.add(new ScanItem(R.drawable.garbage_clean_app, R.string.garbage_clean_app));
    }

    /**
     * Fills scanItems and creates the adapter, both of which the handler uses when it marks a row.
     */
    private void setupList() {
        initScanItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScanAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reaching the detail page relies on this, through the listener's end or cancel callback
     * registered in onCreate.
     */
    private void stopAnimation() {
        AnimationView animView = findViewById(R.id.anim_view);
        animView.finishAnimation();
    }

    private void goToDetail() {
        // Runs from animation callbacks, and both end and cancel lead here. The check skips
        // starting the detail page once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        CleanDetailActivity.start(this, totalSize);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_scan_activity);
        recyclerView = findViewById(R.id.recycler_view);
        totalSize = getIntent().getIntExtra("total_size", 0);
        AnimationView animView = findViewById(R.id.anim_view);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts the chain at the current index, which is 0 on a fresh activity.
                scheduleScan(getScanningIndex());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                proceedToDetail();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                proceedToDetail();
            }
        });

        setupList();

        AdLauncher.loadCompletedAds(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the scan before it hands over to the detail
        // page.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void postScanMessage(int index) {
        // The 1000 ms delay spaces the items one second apart, so four items take about four
        // seconds after the animation starts.
        if (index >= 0 && index <= getScanItems().size()) {
            handler.sendEmptyMessageDelayed(index, 1000);
        }
    }

    public static void showCleanCompleted(BaseActivity activity, int totalSize) {

        // With totalSize 0 or less the generic description is used. With 120 the concrete text is
        // formatted with "120MB".
        String extra = activity.getString(R.string.garbage_clean_completed_des_ambiguous);
        if (totalSize > 0) {
            extra = activity.getString(R.string.garbage_clean_completed_des_concrete, totalSize + "MB");
        }

        AdLauncher.startCompletedAd(activity,
                activity.getString(R.string.clean_title),
                activity.getString(R.string.garbage_clean_completed_title),
                extra);

        EventReporter.reportEvent(EventId.finish_page_phone_clean_show);
    }

    // True when the last clean was more than 15 minutes ago.
    public static boolean isRescanDue() {
        // 1000 * 60 * 15 is 900,000 ms. Math.abs also counts a stored time in the future, so a
        // clock moved back by 20 minutes still makes a rescan due.
        return Math.abs(System.currentTimeMillis() - CleanPref.getCacheCleanLastTime()) > (1000 * 60 * 15);
    }

    public static void startScan(BaseActivity activity, int totalSize) {
        // A positive size forces a scan even within 15 minutes. The time is stamped before
        // launching, so an immediate second call with size 0 goes to the completed page instead.
        if (isRescanDue() || totalSize > 0) {
            CleanPref.setCacheCleanLastTime(System.currentTimeMillis());
            Intent intent = new Intent(activity, CleanScanActivity.class);
            intent.putExtra("total_size", totalSize);
            activity.startActivity(intent);
        } else {
            showCleanCompleted(activity, 0);
        }
    }

    /**
     * One row of the scan list. checked starts false and is set true only by the handler.
     */
    private static class ScanItem {

        final int iconRes;
        final int titleRes;
        boolean checked;

        ScanItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Reads the outer scanItems directly, so every change there must be followed by a notify call.
     */
    private class ScanAdapter extends RecyclerView.Adapter<ScanAdapter.ScanItemHolder> {
        @NonNull
        @Override
        public ScanAdapter.ScanItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.virus_scan_item, parent, false);
            return new ScanItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ScanAdapter.ScanItemHolder holder, int position) {
            holder.bindItem(position);
        }

        @Override
        public int getItemCount() {
            return getScanItems().size();
        }

        class ScanItemHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView;
            private ImageView stateIconView;
            private TextView stateTextView;

            public ScanItemHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.item_icon_iv);
                titleView = itemView.findViewById(R.id.item_title_tv);
                stateTextView = itemView.findViewById(R.id.item_check_State_tv);
                stateIconView = itemView.findViewById(R.id.item_check_state_iv);
            }

            public void bindItem(int position) {
                ScanItem item = getScanItems().get(position);
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
                // The text and icon both follow checked: a "completed" state once the handler has
                // marked the item, and "checking" before that.
                stateTextView.setText(item.checked ? R.string.virus_scan_item_check_completed : R.string.virus_scan_item_checking);
                stateIconView.setImageResource(item.checked ? R.drawable.virus_update_complted_ic : R.drawable.virus_item_state_checking_drawable);
            }
        }
    }

}
