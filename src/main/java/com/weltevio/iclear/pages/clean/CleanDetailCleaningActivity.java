/*
 * Runs a timed cleaning display in which each category row is marked completed in turn while a
 * total counts down, and then moves to the completed page. onCreate takes the "size_list" sizes,
 * or random ones when the extra is missing, sums them into totalSize and remainingSize, and builds
 * the rows. The first window focus starts a chain. scanItem posts a delayed message whose what is
 * a row index, and handleMessage subtracts that row's size, marks the row done and posts the next
 * index. After the last row, scheduleFinish waits one more second, then returnToScanPage opens
 * CleanScanActivity's completed view with totalSize and finishes.
 */
package com.weltevio.iclear.pages.clean;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import app.base.BaseActivity;
import app.util.RandomUtils;

import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class CleanDetailCleaningActivity extends BaseActivity {
    /**
     * One size per row in the order sent by CleanDetailActivity; index i pairs with items.get(i).
     */
    public ArrayList<Integer> sizeList;
    public RecyclerView recyclerView;
    public TextView sizeText;
    public int totalSize;
    /**
     * Starts equal to totalSize and drops by one row's size per completed message, reaching 0 once
     * every listed size is subtracted.
     */
    public int remainingSize;
    /**
     * Keeps later focus gains from starting a second chain.
     */
    public boolean started;
    public final List<CleaningItem> items = new ArrayList<>();
    public CleaningItemAdapter adapter;
    /**
     * Index of the next row to process, set to completedIndex + 1 after each message.
     */
    public int scanIndex=0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Delayed messages can arrive after the activity is gone; returning here ends the
            // chain without touching views.
            if (isDestroyed()){
                return;
            }
       int completedIndex=msg.what;
          // A row with no matching size is still marked done; only the count is left unchanged.
          if (completedIndex<sizeList.size()){
              remainingSize-=sizeList.get(completedIndex);
          }
          updateSizeText(remainingSize);
          getItems().get(completedIndex).completed=true;
          adapter.notifyItemChanged(completedIndex);
          scanIndex=completedIndex+1;
          // The last row ends the chain through onAllScanned instead of posting another message.
          if (scanIndex>=getItems().size()){
              onAllScanned();
            }else {
              scanItem(scanIndex);
          }
        }
    };

    /**
     * Runs from the delayed post, so it checks again that the activity still exists before
     * navigating.
     */
    private void returnToScanPage() {
        if (!isDestroyed()) {
            startScanActivity(this);
            finish();
        }
    }

    public final void startScanActivity(BaseActivity activity){
        // Passes the full total rather than remainingSize.
        CleanScanActivity.showCleanCompleted(activity, totalSize);
    }




    public final void addItems() {
        items.add(new CleaningItem(R.drawable.garbage_clean_system, R.string.garbage_clean_system));
        items.add(new CleaningItem(R.drawable.garbage_clean_cache_data, R.string.garbage_clean_cache_data));
        items.add(new CleaningItem(R.drawable.garbage_clean_ad, R.string.garbage_clean_ad));
        items.add(new CleaningItem(R.drawable.garbage_clean_app, R.string.garbage_clean_app));
    }

    /**
     * Fallback of four random sizes from randomInt(30, 200), one for each row added by addItems.
     */
    public final void createRandomSizes() {
        sizeList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            sizeList.add(RandomUtils.randomInt(30, 200));
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_detail_cleaning_activity);
        recyclerView = findViewById(R.id.recycler_view);
        sizeText = findViewById(R.id.size_tv);
        sizeList = getIntent().getIntegerArrayListExtra("size_list");
        // Logged and replaced, so the summing loop below always has a list to walk.
        if (sizeList == null) {
            Log.e("ERROR_TAG","CleanDetailCleaningActivity"+" "+"ERROR sizeList=NULL");
            createRandomSizes();
        }
        for (Integer s : sizeList) {
            totalSize += s;
        }
        remainingSize = totalSize;
        showSize(totalSize);
        setupRecycler();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the chain runs, so the page cannot be left halfway through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting on first focus rather than in onCreate means the first one-second delay begins
        // once the window is shown.
        if (hasFocus && !started) {
            started = true;
            scanItem(scanIndex);
        }
    }

    public final void setupRecycler() {
        addItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CleaningItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void onAllScanned() {
        scheduleFinish();
    }

    public final void scheduleFinish() {
        if (isDestroyed()) {
            return;
        }
        // Uses the same handler; the one-second delay lets the last row's completed state show
        // before the page leaves.
        handler.postDelayed(this::returnToScanPage, 1000L);
    }


    public final void scanItem(int index) {
        // Each call posts exactly one message, one second later.
        if (index >= 0 && index <= items.size()) {
            handler.sendEmptyMessageDelayed(index, 1000L);
        }
    }

    private void updateSizeText(int size) {
        showSize(size);
    }

    public final void showSize(int size) {
        sizeText.setText(String.valueOf(size));
    }

    public static class CleaningItem {
        public final int iconRes;
        public final int titleRes;
        public boolean completed;

        public CleaningItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public class CleaningItemAdapter extends RecyclerView.Adapter<CleaningItemAdapter.CleaningItemViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CleaningItemAdapter.CleaningItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public CleaningItemAdapter.CleaningItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.virus_scan_item, parent, false);
            return new CleaningItemAdapter.CleaningItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        public class CleaningItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView titleView;
            public ImageView stateIcon;
            public TextView stateText;

            public CleaningItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.item_icon_iv);
                titleView = itemView.findViewById(R.id.item_title_tv);
                stateText = itemView.findViewById(R.id.item_check_State_tv);
                stateIcon = itemView.findViewById(R.id.item_check_state_iv);
            }

            public void bind(int pos) {
                CleaningItem item = getItems().get(pos);
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
                // Text and icon switch on completed, which handleMessage sets just before
                // notifyItemChanged redraws the row.
                stateText.setText(item.completed ?
                        R.string.garbage_clean_item_clean_completed : R.string.garbage_clean_item_clean_running);
                stateIcon.setImageResource(item.completed ? R.drawable.virus_update_complted_ic :
                        R.drawable.virus_item_state_checking_drawable);
            }

        }

    }

    private List<CleaningItem> getItems() {
        return items;
    }


}
