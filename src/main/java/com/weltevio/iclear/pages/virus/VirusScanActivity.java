/*
 * Runs a timed, simulated virus scan over five fixed check items and then opens a completion ad
 * page. onCreate builds the list and preloads the completion ads. The first window focus starts a
 * chain: scheduleScanStep posts a delayed message, and the handler marks that item checked,
 * refreshes its row and schedules the next one. After the last item, stopAndExit stops the
 * animation, shows the result and closes the screen, so a run takes about five seconds.
 * openScanPage guards entry with a 15-minute cooldown stored in CleanPref and shows the result
 * page directly while the cooldown is active.
 */
package com.weltevio.iclear.pages.virus;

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
import app.home.widget.MessageEvent;
import app.prefs.CleanPref;
import app.util.thread.ThreadPools;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.AnimationView;

import java.util.ArrayList;
import java.util.List;

public class VirusScanActivity extends BaseActivity {

  public RecyclerView recyclerView;
  public ItemAdapter adapter;
  /**
   * Scan steps in display order, filled once by initItems; each step's index is also the message
   * code the handler receives.
   */
  public final List<ScanItem> items = new ArrayList<>();
  public AnimationView animView;
  /**
   * Index of the next step to mark; it starts at 0 so that the first focus begins with the first
   * item.
   */
  public int scanningIndex = 0;
  /**
   * Set on the first focus gain so that the timed chain starts only once for each activity
   * instance.
   */
  public boolean scanStarted;

  /**
   * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
   * creates the activity, where updating the adapter is allowed.
   */
  @SuppressLint("HandlerLeak") public Handler handler = new Handler() {
    @Override public void handleMessage(@NonNull Message msg) {
      // A delayed message can still arrive after finish; dropping it avoids updating a destroyed
      // screen.
      if (isDestroyed()) {
        return;
      }
      // msg.what holds the index that scheduleScanStep was given.
      int completedIndex = msg.what;
      items.get(completedIndex).checked = true;
      adapter.notifyItemChanged(completedIndex);
      scanningIndex = completedIndex + 1;
      // With five items, the message for index 4 sets scanningIndex to 5, which equals the size,
      // so the scan ends instead of scheduling another step.
      if (scanningIndex >= items.size()) {
        stopAndExit();
      } else {
        scheduleScanStep(scanningIndex);
      }
    }
  };

  // A new scan is allowed only when the last one is more than 15 minutes ago.
  public static boolean isCoolDownOver() {
    // Math.abs makes a clock that was moved back count as elapsed time too. Example: a last run 10
    // minutes ago gives 600000 ms, which is not above 900000 ms, so this returns false.
    return Math.abs(System.currentTimeMillis() - CleanPref.getVirusScanKillLastTime()) > 1000L * 60 * 15;
  }

  public static void openScanPage(BaseActivity activity) {
    // The timestamp is saved when the page opens, not when the scan ends, so the cooldown starts
    // even if the scan screen is closed early.
    if (isCoolDownOver()) {
      CleanPref.setVirusScanKillLastTime(System.currentTimeMillis());
      activity.startActivityForClz(VirusScanActivity.class);
    } else {
      // Within the cooldown no new scan runs; the completion page is shown straight away.
      showResult(activity);
    }
  }

  public static void showResult(BaseActivity activity) {
    AdLauncher.startCompletedAd(activity,
        activity.getString(R.string.virus_title),
        activity.getString(R.string.virus_check_kill_completed_title),
        activity.getString(R.string.virus_check_kill_completed_des));

    EventReporter.reportEvent(EventId.finish_page_antivirus_show);
    // The EventBus post is handed to the IO executor rather than made on the calling thread.
    ThreadPools.getInstance().getIoExecutor().execute(
        () -> org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(null, 1)));
  }

  public final void initViews() {
    recyclerView = findViewById(R.id.recycler_view);
    animView = findViewById(R.id.anim_view);
  }

  public final void initItems() {
    items.add(new ScanItem(R.drawable.virus_scan_database_protect_ic, R.string.virus_scan_database_protect));
    items.add(new ScanItem(R.drawable.virus_scan_storage_ic, R.string.virus_scan_storage));
    items.add(new ScanItem(R.drawable.virus_scan_file_trans_ic, R.string.virus_scan_file_trans));
    items.add(new ScanItem(R.drawable.virus_scan_real_time_protect_ic, R.string.virus_scan_real_time_protect));
    items.add(new ScanItem(R.drawable.virus_scan_net_private_ic, R.string.virus_scan_net_private));
  }

  public final void setupList() {
    // Items are added before the adapter is attached, so the first layout already sees all five
    // rows.
    initItems();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ItemAdapter();
    recyclerView.setAdapter(adapter);
  }

  /**
   * The handler calls this once every item is checked; showResult runs before finish so the
   * completion page is launched from the still-live activity.
   */
  public final void stopAndExit() {
    animView.stopAnimation();
    showResult(this);
    finish();
  }

  // Marks the item at the given index as checked after one second.
  public final void scheduleScanStep(int completedIndex) {
    // Indexes from 0 up to and including items.size() pass this check; the handler only passes an
    // index below the size.
    if (completedIndex < 0 || completedIndex > items.size()) {
      return;
    }
    handler.sendEmptyMessageDelayed(completedIndex, 1_000);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.virus_scan_activity);
    initViews();
    setupList();
    // Completion ads are requested at creation, before stopAndExit needs them to show the result.
    AdLauncher.loadCompletedAds(this);
  }

  // The back key is ignored while the scan runs.
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Every back press is consumed by returning true, so the screen is left only when the scan
    // closes it.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Waiting for focus starts the timer once the window is shown. Later focus gains, such as
    // after a dialog, leave the running chain alone because scanStarted stays true.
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
     * Set to true by the handler; bind reads it to choose the completed or the checking text and
     * icon.
     */
    public boolean checked;

    public ScanItem(@DrawableRes int iconRes, @StringRes int titleRes) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
    }
  }

  /**
   * Reads the activity's items list directly, so a row redraws only when notifyItemChanged is
   * called after its checked flag changes.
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
        // An unchecked row shows the checking text and drawable; once checked and rebound, it
        // switches to the completed text and icon.
        state.setText(item.checked ? R.string.virus_scan_item_check_completed : R.string.virus_scan_item_checking);
        stateIcon.setImageResource(item.checked ?
            R.drawable.virus_update_complted_ic : R.drawable.virus_item_state_checking_drawable);
      }
    }
  }
}
