/*
 * Lists permissions as rows in a RecyclerView. onCreate must call initView before initData,
 * because initData sets the adapter on the RecyclerView that initView looks up. initData adds a
 * single floating-window entry whose action checks PermissionHelper.canShowWindow. The adapter
 * reads permissionList by position, both for the row count and for binding each row.
 */
package com.weltevio.iclear.pages.permission;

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
import sytafen.PermissionHelper;

import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class NotPermittedPermissionListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    /**
     * The adapter reads this list directly, so items added after setAdapter only appear once the
     * adapter is notified of the change.
     */
    public List<PermissionItem> permissionList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_permitted_permission_list_activity);

        initView();

        initData();
    }

    public final void initData() {
        // The title and description become the row's two text lines, and the lambda becomes the
        // item's action.
        PermissionItem floatWindowItem = new PermissionItem("float_window", "悬浮窗权限", "hahah",
                () -> logPermissionState()) ;
        permissionList.add(floatWindowItem);
        PermissionAdapter adapter = new PermissionAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void logPermissionState() {
        boolean permissionOpen = PermissionHelper.canShowWindow(getApplicationContext());
    }

    public final void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Holds the text one row shows plus a Runnable for that row's action.
     */
    public class PermissionItem {
        public final String title;
        public final String description;
        public final Runnable action;

        // The key argument is accepted but not stored.
        public PermissionItem(String key, String title, String description, Runnable action) {
            this.title = title;
            this.description = description;
            this.action = action;
        }

    }

    /**
     * Reads the enclosing activity's permissionList for both the row count and each bound row.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

        @NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_permitted_permission_item, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
            holder.bind(position);

        }

        @Override
        public int getItemCount() {
            return permissionList.size();
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView descriptionView;

            public PermissionViewHolder(@NonNull View itemView) {
                super(itemView);
                ImageView imageView = itemView.findViewById(R.id.image_iv);
                titleView = itemView.findViewById(R.id.title_tv);
                descriptionView = itemView.findViewById(R.id.des);
            }

            public void bind(int position) {
                PermissionItem item = permissionList.get(position);
                titleView.setText(item.title);
                descriptionView.setText(item.description);
                // The position is stored as the row's tag so the click handler can read it back
                // from the clicked view. setTag boxes the int as an Integer, which matches the
                // cast when it is read. Rebinding a recycled holder replaces both the tag and the
                // listener.
                itemView.setTag(position);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();

                    }
                });
            }
        }
    }
}
