/*
 * Runs a two-phase junk screen over the JunkManager item list: a sequential scan animation, then a
 * timed clean that handles one item at a time. Scanning chains scanItem, an animator end and a
 * what=1 handler message that advances scanIndex. Cleaning chains sendCleanMessage and what=2
 * messages that advance cleanIndex through selectedItems. The scanPending and busy flags gate the
 * select-all controls, startClean and the back key, while updateCleanUi rebuilds totals, button
 * and check box from the items. Both phases end in showResultAndFinish, which opens the completion
 * ad page and closes.
 */
package com.weltevio.iclear.pages.tools.spclean.wx;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdLauncher;
import app.base.BaseActivity;
import app.home.widget.MessageEvent;
import junk.item.JunkState;
import junk.category.CategoryItem;
import junk.category.JunkManager;
import app.util.FileSizeUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.view.ICheckBox;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TWxCleanActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public WxCleanAdapter adapter;
    public TextView sizeText;
    public TextView sizeSignText;
    public TextView oneKeyCleanButton;
    public ICheckBox checkBox;
    public TextView selectedSizeText;
    public JunkManager dataProvider;
    public List<CategoryItem> items;
    /**
     * Read once from dataProvider.isScanning() in onCreate; onWindowFocusChanged uses it to choose
     * between running the scan animation and showing results at once.
     */
    public boolean hasCachedScan;
    /**
     * Index of the next item to animate; each what=1 message sets it to the finished index plus
     * one.
     */
    public int scanIndex = 0;
    /**
     * Starts true so clicks and the back key stay blocked until onScanAllCompleted finds a
     * positive total; it stays true when the total is zero.
     */
    public boolean scanPending = true;
    /**
     * True from startClean until showResultAndFinish or an empty-scan finish; it blocks select-all
     * toggles, a second startClean and the back key.
     */
    public boolean busy = false;
    /**
     * Window focus can return many times; this makes only the first gain start the scan.
     */
    public boolean focusHandled;

    /**
     * Items that were both selected and sized above zero when startClean ran, in list order;
     * cleanIndex walks it, and it is set to null after the last step.
     */
    public List<CategoryItem> selectedItems;
    public int cleanIndex;

    private void onCheckBoxClick(View view) {
        // Same guard as the selected-size label, so select-all changes only after a scan with a
        // positive total and while no clean runs.
        if (!busy && !scanPending) {
            checkBox.toggle();
        }
    }

    private void onSelectAllChanged(ICheckBox buttonView, boolean isChecked) {
        // Every item is set, including zero-size ones, so updateCleanUi can then report all
        // selected.
        for (CategoryItem item : items) {
            item.setSelected(isChecked);
        }
        adapter.notifyDataSetChanged();
        updateCleanUi();
    }

    private void onEmptyScanDone() {
        busy = false;
        // Reached one second after a scan with a zero total; the check stops the result page from
        // opening if the screen closed during that delay.
        if (isDestroyed()) {
            return;
        }
        showResultAndFinish(0);
    }

    private void onScanAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Only the current item's progress is added: the previous frame's value is taken off and
        // the new one added. Example: with displayedSize 300 from earlier items, frames 120 then
        // 250 give 420 then 550. The float is truncated to whole bytes.
        displayedSize -= lastAnimatedValue;
        lastAnimatedValue = (long) value;
        displayedSize += lastAnimatedValue;
        showSize(displayedSize);
    }


    /**
     * The no-argument constructor binds to the creating thread's looper, here the main thread.
     * what=1 ends one scan animation, what=2 ends one timed clean step, and steps arriving after
     * destruction are dropped.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                int completedIndex = msg.arg1;
                items.get(completedIndex).setState(JunkState.SCANNED);
                adapter.notifyItemChanged(completedIndex);
                // Scanning runs strictly one item at a time: the next animation starts only when
                // this message arrives.
                scanIndex = completedIndex + 1;
                if (scanIndex >= items.size()) {
                    onScanAllCompleted();
                } else {
                    scanItem(scanIndex);
                }
            } else if (msg.what == 2) {
                int cleanedIndex = msg.arg1;
                CategoryItem cleaningItem = selectedItems.get(cleanedIndex);
                cleaningItem.setState(JunkState.CLEANED);
                // The stored size for this category is reset to zero once it is cleaned.
                dataProvider.saveSize(cleaningItem.getType(), 0);
                // The message carries an index into selectedItems, so the adapter position must be
                // looked up in the full list.
                int index = items.indexOf(cleaningItem);
                adapter.notifyItemChanged(index);
                cleanIndex = cleanedIndex + 1;
                // The display shows the total of all items minus the sizes of selected items
                // already CLEANED. Example: total 800 with selected 300 and 200 shows 500 after
                // the first step and 300 after the second, and 500 goes to the result page.
                long totalSize = computeTotalSize();
                long cleanedSize = 0;
                for (CategoryItem item : selectedItems) {
                    if (item.getState() == JunkState.CLEANED) {
                        cleanedSize += item.getSize();
                    }
                }
                if (cleanIndex >= selectedItems.size()) {
                    showSize(totalSize - cleanedSize);
                    showResultAndFinish(cleanedSize);
                    selectedItems = null;
                } else {
                    showSize(totalSize - cleanedSize);
                    sendCleanMessage(cleanIndex);
                }
            }
        }
    };

    /**
     * Clears busy before opening the result page and finishing; it is called after the last clean
     * step and, with 0, after an empty scan.
     */
    public final void showResultAndFinish(long cleanedSize) {
        busy = false;
        showCleanResult(this, cleanedSize);
        finish();
    }


    /**
     * Running byte count shown during the scan animation; it is never reset, so it accumulates
     * across all animated items.
     */
    public long displayedSize;
    /**
     * Current animator's last frame value; zeroed at the start and end of each animator so one
     * item's progress is not subtracted from the next.
     */
    public long lastAnimatedValue = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tools_wx_clean_activity);

        dataProvider = new JunkManager();
        // Must follow the JunkManager creation, since the flag is read from it.
        loadCacheFlag();

        items = dataProvider.getItems();

        sizeText = findViewById(R.id.size_tv);
        sizeSignText = findViewById(R.id.size_sign);

        oneKeyCleanButton = findViewById(R.id.one_key_clean);
        // The button, check box and label stay disabled or hidden until updateCleanUi runs after
        // the scan.
        oneKeyCleanButton.setEnabled(false);
        oneKeyCleanButton.setOnClickListener(v -> onOneKeyClick(v));

        checkBox = findViewById(R.id.check_box);
        checkBox.setVisibility(View.GONE);

        selectedSizeText = findViewById(R.id.rd_selected_size);
        selectedSizeText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WxCleanAdapter();
        recyclerView.setAdapter(adapter);


        selectedSizeText.setOnClickListener(view -> onSelectedSizeClick(view));
        checkBox.setOnClickListener(view -> onCheckBoxClick(view));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));
        AdLauncher.loadCompletedAds(this);
    }

    private void onOneKeyClick(View view) {
        startClean();
    }

    private void onSelectedSizeClick(View view) {
        if (!busy && !scanPending) {
            // 响应点击
            checkBox.toggle();
        }
    }

    public final void startClean() {
        if (!busy && !scanPending) {
            busy = true;
            selectedItems = new ArrayList<>();
            for (CategoryItem item : items) {
                // Selected items of zero size are skipped. The button is enabled only when the
                // selected size is positive, so a click on it always yields at least one item.
                if (item.isSelected() && item.getSize() > 0) {
                    item.setState(JunkState.CLEANING);
                    selectedItems.add(item);
                }
            }
            if (selectedItems.size() > 0) {
                // Subscribers receive the same list that the clean steps then mark CLEANED, tagged
                // with 5.
                EventBus.getDefault().post(new MessageEvent(selectedItems, 5));
                adapter.notifyDataSetChanged();
                cleanIndex = 0;
                // The first step arrives one second later and each step schedules the next, so N
                // items take about N seconds.
                sendCleanMessage(cleanIndex);
            }
        }
    }

    public final void refreshUi() {
        updateCleanUi();
    }

    public final void onScanAllCompleted() {
        long totalSize = computeTotalSize();
        // Replaces the animated figure with the exact total of all items.
        updateCleanUi();
        // Only a positive total unlocks the controls; a zero total leaves scanPending true, so the
        // back key stays blocked until the delayed finish.
        if (totalSize > 0) {
            scanPending = false;
        } else {
            //如果没有就延迟1s后进入结果页面
            messageHandler.postDelayed(() -> {
                onEmptyScanDone();
            }, 1000);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateCleanUi() {
        long totalSize = 0;
        long selectSize = 0;
        // Any unselected item, even one of zero size, turns this false, so the box shows checked
        // only when every item is selected.
        boolean selectedAll = true;
        for (CategoryItem item : items) {
            totalSize += item.getSize();
            if (item.isSelected()) {
                selectSize += item.getSize();
            } else {
                selectedAll = false;
            }
        }
        showSize(totalSize);
        // With nothing selected the button is disabled and shows no size.
        if (selectSize <= 0) {
            oneKeyCleanButton.setText("清理");
            oneKeyCleanButton.setEnabled(false);
            selectedSizeText.setTextColor(getResources().getColor(R.color.des_color));
        } else {
            oneKeyCleanButton.setEnabled(true);
            oneKeyCleanButton.setText("清理 " + FileSizeUtils.formatFileSizeDefault(selectSize));
            selectedSizeText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // With a zero total the check box is hidden and the label reports no junk instead of a
        // selected size.
        if (totalSize > 0) {
            checkBox.setVisibility(View.VISIBLE);
            selectedSizeText.setVisibility(View.VISIBLE);
            selectedSizeText.setText("已选 " + FileSizeUtils.formatFileSizeDefault(selectSize));
            checkBox.applyChecked(selectedAll, false);

        } else {
            checkBox.setVisibility(View.GONE);
            selectedSizeText.setVisibility(View.VISIBLE);
            selectedSizeText.setText("无垃圾");
        }
    }

    public final void scanItem(int index) {
        // Out-of-range indexes start no animation and send no message, so the scan chain stops
        // there.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // Animates from 0 to this item's size over one second, with the long size passed as a
        // float.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, items.get(index).getSize()).setDuration(1000L);
        animator.addUpdateListener(animation -> onScanAnimationUpdate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset before the first frame so the running display keeps the sizes already
                // added by earlier items.
                lastAnimatedValue = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lastAnimatedValue = 0;
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = index;
                messageHandler.sendMessage(message);
            }
        });
        animator.start();
    }

    public final void showSize(long size) {
        // Negative values are clamped to 0 before formatting.
        FileSizeUtils.FileSize fileSize = FileSizeUtils.toFileSizeDefault(Math.max(0, size));
        sizeText.setText(fileSize.value);
        sizeSignText.setText(fileSize.unit);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is held only while the scan is pending or a clean runs; otherwise
            // default handling applies.
            if (busy || scanPending) {
                // 禁用返回按键
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            // With a cached scan, the items are animated one by one from scanIndex 0; otherwise
            // the results are shown at once with no animation.
            if (hasCachedScan) {
                scanPending = true;
                scanItem(scanIndex);
            } else {
                onScanAllCompleted();
            }
        }
    }

    public final void sendCleanMessage(int index) {
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = index;
        // The one-second delay paces each clean step; arg1 is an index into selectedItems.
        messageHandler.sendMessageDelayed(message, 1000);

    }


    /**
     * Binds each entry of items by its JunkState; the count follows the live items list.
     */
    public class WxCleanAdapter extends RecyclerView.Adapter<WxCleanAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sp_wx_clean_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView descText;
            public ImageView iconView;
            public ImageView checkStateIcon;
            public TextView checkStateText;
            public View stateLayout;


            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.item_title_tv);
                descText = itemView.findViewById(R.id.item_des_tv);
                iconView = itemView.findViewById(R.id.item_icon_iv);
                checkStateIcon = itemView.findViewById(R.id.item_check_state_iv);
                checkStateText = itemView.findViewById(R.id.item_check_state_tv);
                stateLayout = itemView.findViewById(R.id.state_layout);
            }

            private void onCheckIconClick(View view) {
                // Routes taps on the size text to the state layout's toggle, so both spots flip
                // the same item.
                stateLayout.performClick();
            }

            private void onItemToggleClick(View view) {
                // The position comes from the tag set in bind.
                int itemIndex = (int) view.getTag();
                CategoryItem selectedItem = items.get(itemIndex);
                selectedItem.setSelected(!selectedItem.isSelected());
                WxCleanAdapter.this.notifyItemChanged(itemIndex);
                // Re-runs updateCleanUi so the button, label and select-all box follow the new
                // selection.
                refreshUi();
            }


            public void bind(int position) {
                CategoryItem item = items.get(position);
                titleText.setText(item.getName());
                descText.setText(item.getDescription());
                iconView.setImageResource(item.getIconRes());
                switch (item.getState()) {
                    case SCANNING:
                        checkStateIcon.setVisibility(View.VISIBLE);
                        checkStateText.setVisibility(View.VISIBLE);
                        checkStateText.setTextColor(getResources().getColor(R.color.des_color));
                        checkStateText.setText(R.string.virus_scan_item_checking);
                        checkStateIcon.setImageResource(R.drawable.virus_item_state_checking_drawable);
                        // Items still being scanned take no clicks.
                        stateLayout.setOnClickListener(null);
                        break;
                    case SCANNED:
                        checkStateText.setVisibility(View.VISIBLE);
                        // Only scanned items with a positive size get a toggle; zero-size ones
                        // show no junk and take no clicks.
                        if (item.getSize() > 0) {
                            checkStateIcon.setVisibility(View.VISIBLE);
                            checkStateText.setTextColor(item.isSelected() ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.des_color));
                            checkStateText.setText(FileSizeUtils.formatFileSizeDefault(item.getSize()));
                            checkStateIcon.setImageResource(item.isSelected() ? R.drawable.ic_check_box_24 : R.drawable.ic_check_box_outline_24);
                            checkStateText.setOnClickListener(v -> onCheckIconClick(v));
                            stateLayout.setTag(position);
                            stateLayout.setOnClickListener(v -> onItemToggleClick(v));
                        } else {
                            checkStateText.setTextColor(getResources().getColor(R.color.des_color));
                            checkStateText.setText("无垃圾");
                            checkStateIcon.setVisibility(View.GONE);
                            stateLayout.setOnClickListener(null);
                        }
                        break;
                    case CLEANING:
                        checkStateText.setVisibility(View.VISIBLE);
                        checkStateIcon.setVisibility(View.VISIBLE);
                        checkStateText.setTextColor(getResources().getColor(R.color.des_color));
                        checkStateText.setText("清理中...");
                        checkStateIcon.setImageResource(R.drawable.virus_item_state_checking_drawable);
                        stateLayout.setOnClickListener(null);
                        break;
                    case CLEANED:
                        checkStateText.setVisibility(View.VISIBLE);
                        checkStateIcon.setVisibility(View.VISIBLE);
                        checkStateText.setTextColor(getResources().getColor(R.color.des_color));
                        checkStateText.setText("清理完成");
                        checkStateIcon.setImageResource(R.drawable.virus_update_complted_ic);
                        break;
                }
            }

        }
    }

    /**
     * Sums every item's size, selected or not; the scan end and each clean step start from this
     * sum.
     */
    public final long computeTotalSize() {
        long totalSize = 0;
        for (CategoryItem item : items) {
            totalSize += item.getSize();
        }
        return totalSize;
    }

    public final void loadCacheFlag() {
        hasCachedScan = dataProvider.isScanning();
    }

    public static void showCleanResult(BaseActivity context, long cleanedSize) {
        // A cleaned size of zero or less gets the generic completion text; otherwise the text
        // carries the formatted size.
        String desc = cleanedSize <= 0 ? context.getString(R.string.completed_comm_des) : String.format("成功清理垃圾%s", FileSizeUtils.formatFileSizeDefault(cleanedSize));
        AdLauncher.startCompletedAd(context, context.getString(R.string.tools_rd_wx_title), context.getString(R.string.garbage_clean_completed_title), desc);
    }
}
