/*
 * Runs a timed, simulated Wi-Fi security scan over six fixed check items, then opens a completion
 * ad page. onCreate builds the list and preloads the completion ads. The first window focus calls
 * scheduleScanStep, whose delayed message reaches the handler; the handler marks that item
 * checked, refreshes its row and schedules the next step. After the sixth item, completeScan stops
 * the animation, shows the result and finishes, so a run takes about six seconds. Unlike the virus
 * scan, entry has no cooldown and the result step posts no EventBus event.
 */
package com.weltevio.iclear.pages.wifi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdLauncher;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

import java.util.ArrayList;
import java.util.List;

public class WifiScanActivity extends BaseActivity {

  /**
   * Steps in display order; an item's index doubles as the handler's message code.
   */
  public final List<ScanItem> items = new ArrayList<>();
  public RecyclerView recyclerView;
  public ItemAdapter adapter;
  /**
   * Next step to mark; starts at 0 and is advanced only by the handler.
   */
  public int scanningIndex = 0;
  /**
   * Guards against starting the timed chain again on later focus gains.
   */
  public boolean scanStarted;

  /**
   * Bound to the looper of the creating thread; each message's what field is the index of the step
   * whose one-second delay has just ended.
   */
  @SuppressLint("HandlerLeak") public Handler handler = new Handler() {
    @Override public void handleMessage(@NonNull Message msg) {
      // Messages still queued after finish are dropped, so a destroyed screen is never updated.
      if (isDestroyed()) {
        return;
      }
      int completedIndex = msg.what;
      items.get(completedIndex).checked = true;
      adapter.notifyItemChanged(completedIndex);
      scanningIndex = completedIndex + 1;
      // With six items, index 5 gives a scanningIndex of 6, equal to the size, so completeScan
      // runs instead of another step.
      if (scanningIndex >= items.size()) {
        completeScan();
      } else {
        scheduleScanStep(scanningIndex);
      }
    }
  };

  /**
   * Opens the completion ad page with the Wi-Fi security texts and logs that it was shown; it uses
   * only the activity passed in.
   */
  public static void showResult(BaseActivity activity) {
    AdLauncher.startCompletedAd(activity,
        activity.getString(R.string.wifi_secure_title),
        activity.getString(R.string.wifi_secure_result_title),
        activity.getString(R.string.wifi_secure_result_des));

    EventReporter.reportEvent(EventId.finish_page_wifi_safe_show);
  }

  public final void initViews() {
    recyclerView = findViewById(R.id.recycler_view);
  }

  public final void initItems() {
    items.add(new ScanItem(R.drawable.wifi_scan_env, R.string.wifi_scan_env));
    items.add(new ScanItem(R.drawable.wifi_scan_bugged, R.string.wifi_scan_bugged));
    items.add(new ScanItem(R.drawable.wifi_scan_bugs, R.string.wifi_scan_bugs));
    items.add(new ScanItem(R.drawable.wifi_scan_attacked_secure, R.string.wifi_scan_attacked_secure));
    items.add(new ScanItem(R.drawable.wifi_scan_pay_env, R.string.wifi_scan_pay_env));
    items.add(new ScanItem(R.drawable.wifi_scan_data_trans, R.string.wifi_scan_data_trans));
  }

  public final void setupList() {
    initItems();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ItemAdapter();
    recyclerView.setAdapter(adapter);
  }

  public final void completeScan() {
    // The animation view is looked up only here, at completion, rather than kept in a field.
    AnimationView animationView = findViewById(R.id.anim_view);
    animationView.stopAnimation();
    showResult(this);
    finish();
  }

  // Marks the item at the given index as checked after one second.
  public final void scheduleScanStep(int completedIndex) {
    // Accepts indexes 0 through items.size(); the handler passes only indexes below the size.
    if (completedIndex < 0 || completedIndex > items.size()) {
      return;
    }
    handler.sendEmptyMessageDelayed(completedIndex, 1_000);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.wifi_scan_activity);
    initViews();
    setupList();
    // Completion ads are requested at creation, before completeScan shows the result page.
    AdLauncher.loadCompletedAds(this);
  }

  // The back key is ignored while the scan runs.
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes every back press, so the screen is left only through the finish in
    // completeScan.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Only the first focus gain starts the chain. Without scanStarted, regaining focus would queue
    // a second chain running beside the first, and completeScan could run twice.
    if (hasFocus && !scanStarted) {
      scanStarted = true;
      scheduleScanStep(scanningIndex);
    }
  }

  public static class ScanItem {

    @DrawableRes
    public final int iconRes;
    @StringRes
    public final int titleRes;
    /**
     * Set by the handler when its step's delay ends; bind uses it to choose the row's status.
     */
    public boolean checked;

    public ScanItem(@DrawableRes int iconRes, @StringRes int titleRes) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
    }
  }

  /**
   * Reuses the virus scan row layout and its status strings and icons, and reads the activity's
   * items directly.
   */
  public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    @NonNull @Override public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.virus_scan_item, parent, false);
      return new ItemViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
      holder.bind(position);
    }

    @Override public int getItemCount() {
      return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

      public ImageView icon;
      public TextView title;
      public TextView state;
      public ImageView stateIcon;

      public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.item_icon_iv);
        title = itemView.findViewById(R.id.item_title_tv);
        state = itemView.findViewById(R.id.item_check_State_tv);
        stateIcon = itemView.findViewById(R.id.item_check_state_iv);
      }

      public void bind(int position) {
        ScanItem item = items.get(position);
        icon.setImageResource(item.iconRes);
        title.setText(item.titleRes);
        // A row shows the checking pair until the handler sets checked and notifies this position,
        // then the completed pair.
        state.setText(item.checked ? R.string.virus_scan_item_check_completed : R.string.virus_scan_item_checking);
        stateIcon.setImageResource(item.checked ?
            R.drawable.virus_update_complted_ic : R.drawable.virus_item_state_checking_drawable);
      }
    }
  }
}
