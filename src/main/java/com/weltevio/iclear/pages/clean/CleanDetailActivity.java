/*
 * Shows four junk categories, each with a size in MB, plus their total, and passes the per-item
 * sizes to CleanDetailCleaningActivity when the one-key-clean view is tapped. onCreate reads the
 * "total_size" extra and wires the views. setupViews then builds the items, assigns their sizes,
 * shows the total and attaches the adapter, in that order. A positive total is split across the
 * items by RandomUtils.randomPartition. Otherwise each item gets a random size and the total
 * becomes their sum. The adapter and its view holder read the shared items list through getItems.
 */
package com.weltevio.iclear.pages.clean;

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

import app.base.BaseActivity;
import app.util.RandomUtils;

import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class CleanDetailActivity extends BaseActivity {


    /**
     * Puts the total in the "total_size" extra, which onCreate reads back with a default of 0.
     */
    public static void start(BaseActivity activity, int totalSize) {
        Intent starter = new Intent(activity, CleanDetailActivity.class);
        starter.putExtra("total_size", totalSize);
        activity.startActivity(starter);
    }


    public TextView sizeText;
    public RecyclerView recyclerView;
    public int totalSize;
    /**
     * Filled once by initItems; its order fixes both the row order and the order of "size_list"
     * sent on to the cleaning page.
     */
    public final List<CleanItem> items = new ArrayList<>();
    public CleanItemAdapter adapter;

    public static class CleanItem {
        public final int iconRes;
        public final int titleRes;
        /**
         * Set by assignSizes and shown with an "MB" suffix by the view holder.
         */
        public int size;

        public CleanItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public final void initItems() {
        items.add(new CleanItem(R.drawable.garbage_clean_system, R.string.garbage_clean_system));
        items.add(new CleanItem(R.drawable.garbage_clean_cache_data, R.string.garbage_clean_cache_data));
        items.add(new CleanItem(R.drawable.garbage_clean_ad, R.string.garbage_clean_ad));
        items.add(new CleanItem(R.drawable.garbage_clean_app, R.string.garbage_clean_app));
    }

    /**
     * Must run after initItems, since both branches walk or split by the items list. Example of
     * the random branch with four items: sizes 50, 120, 30 and 90 give totalSize 290.
     */
    public final void assignSizes() {
        if (totalSize <= 0) {
            // no size given: pick a random size per item and sum them up from zero
            totalSize = 0;
            for (CleanItem item : items) {
                int size = RandomUtils.randomInt(10, 200);
                item.size = size;
                totalSize += size;
            }
        } else {
            // The partition is used as one entry per item, with entry i going to item i, and
            // totalSize stays as passed in.
            int[] partition = RandomUtils.randomPartition(totalSize, items.size());
            for (int i = 0; i < items.size(); i++) {
                items.get(i).size = partition[i];
            }
        }
    }

    /**
     * Items must exist before sizes are assigned, and the total is shown only after assignSizes,
     * because that call may replace a zero total with the random sum.
     */
    public final void setupViews() {
        initItems();
        assignSizes();
        sizeText.setText(String.valueOf(totalSize));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CleanItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void onOneKeyCleanClick(View v) {
        startCleaning();
    }

    /**
     * Sends the sizes in list order as "size_list", then finishes this page so Back does not
     * return to it.
     */
    public final void startCleaning() {
        Intent intent = new Intent(this, CleanDetailCleaningActivity.class);
        ArrayList<Integer> list = new ArrayList<>();
        for (CleanItem item : items) {
            list.add(item.size);
        }
        intent.putIntegerArrayListExtra("size_list", list);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_detail_activity);
        recyclerView = findViewById(R.id.recycler_view);
        sizeText = findViewById(R.id.size_tv);
        // A missing extra yields 0, which makes assignSizes take the random branch.
        totalSize = getIntent().getIntExtra("total_size", 0);
        findViewById(R.id.one_key_clean).setOnClickListener(this::onOneKeyCleanClick);
        setupViews();
    }

    public class CleanItemAdapter extends RecyclerView.Adapter<CleanItemAdapter.CleanItemViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CleanItemAdapter.CleanItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public CleanItemAdapter.CleanItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_detail_item, parent, false);
            return new CleanItemAdapter.CleanItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Counts the live items list, so rows match whatever initItems added.
            return getItems().size();
        }

        public class CleanItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView titleView;
            public TextView sizeView;

            public CleanItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.item_icon_iv);
                titleView = itemView.findViewById(R.id.item_title_tv);
                sizeView = itemView.findViewById(R.id.item_size_tv);
            }

            public void bind(int pos) {
                CleanItem item = getItems().get(pos);
                iconView.setImageResource(item.iconRes);
                titleView.setText(item.titleRes);
                // Sizes are whole numbers, so a row reads for example "120MB".
                sizeView.setText(item.size + "MB");
            }

        }
    }

    private List<CleanItem> getItems() {
        return items;
    }
}
