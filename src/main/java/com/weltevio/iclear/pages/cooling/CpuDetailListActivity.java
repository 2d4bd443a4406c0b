/*
 * Lists installed packages with check boxes under a "check all" header, and sends the checked
 * package names to CleanAssistHelper when the start button is pressed. LoadPackagesTask queries
 * packages on a background thread and publishes them one at a time, and onProgressUpdate appends
 * each to the adapter on the main thread. The adapter holds Pair entries of package and checked
 * flag, all checked by default, with a null-package header at position 0. Toggling the header sets
 * every row, while toggling a row changes only that row. If CleanAssistService is not enabled, the
 * button opens the settings screen from AccessibilityHelper instead.
 */
package com.weltevio.iclear.pages.cooling;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.cleanassist.CleanAssistHelper;
import app.util.AccessibilityHelper;
import app.util.Pair;
import app.util.packages.PackageQuery;

import com.weltevio.iclear.R;
import com.weltevio.iclear.service.CleanAssistService;
import com.weltevio.iclear.view.ICheckBox;

import java.util.ArrayList;
import java.util.List;

public class CpuDetailListActivity extends BaseActivity {

    /**
     * Assigned in onCreate before loading starts, and used by package rows to load icons and
     * labels.
     */
    private PackageManager packageManager;
    /**
     * Created with the activity, so the header entry exists before onCreate attaches the adapter.
     */
    private PackageListAdapter adapter = new PackageListAdapter();
    private RecyclerView recyclerView;

    private class LoadPackagesTask extends AsyncTask<Void, PackageInfo, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            List<PackageInfo> packageInfoList = PackageQuery.queryPackages(getApplicationContext());
            for (PackageInfo packageInfo : packageInfoList) {
                // Publishing each package separately lets rows appear as the loop reaches them,
                // not only after the whole list is done.
                publishProgress(packageInfo);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PackageInfo... values) {
            // publishProgress is always called with a single package, so only values[0] is read.
            PackageInfo packageInfo = values[0];
            getAdapter().addPackage(packageInfo);
        }

    }

    private class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageViewHolder> {

        /**
         * Index 0 is the header, whose package is null, and later indices hold packages in load
         * order. second is the checked flag.
         */
        private final List<Pair<PackageInfo, Boolean>> packages = new ArrayList<>();

        // The first entry is the "check all" header.
        PackageListAdapter() {
            packages.add(new Pair<>(null, true));
        }

        void addPackage(PackageInfo packageInfo) {
            if (packageInfo == null) {
                return;
            }
            // The new row's position is the old size: with the header and 3 packages it is
            // inserted at 4.
            int positionStart = packages.size();
            Pair<PackageInfo, Boolean> packagePair = new Pair<>(packageInfo, true);
            packages.add(packagePair);
            notifyItemInserted(positionStart);
        }

        private void applyAllChecked(boolean checked) {
            // Starts at 1 to skip the header, whose flag the click has already set.
            for (int i = 1; i < getItemCount(); i++) {
                packages.get(i).second = checked;
            }
            // A full refresh rebinds the header and every row with the new flags.
            notifyDataSetChanged();
        }

        private List<Pair<PackageInfo, Boolean>> getPackages() {
            return packages;
        }

        private void refreshItem(Pair<PackageInfo, Boolean> item) {
            // Looks the entry up in packages to find the row position to refresh.
            notifyItemChanged(packages.indexOf(item));
        }

        class PackageViewHolder extends RecyclerView.ViewHolder {

            /**
             * 0 for package rows and 1 for the header. Header holders find only checkBox, so
             * iconView and labelView stay null for them.
             */
            private int viewType;
            private ImageView iconView;
            private TextView labelView;
            private ICheckBox checkBox;

            PackageViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (this.viewType == 0) {
                    iconView = itemView.findViewById(R.id.iv_icon);
                    labelView = itemView.findViewById(R.id.tv_label);
                    checkBox = itemView.findViewById(R.id.cb_select);
                } else if (this.viewType == 1) {
                    checkBox = itemView.findViewById(R.id.cb_check_all);
                }
            }

            private void onCheckClick(View view) {
                // The new state is the opposite of the box's current state, and it is stored into
                // the pair attached as the box's tag.
                boolean checked = !((ICheckBox) view).isChecked();
                Pair<PackageInfo, Boolean> packagePair = (Pair<PackageInfo, Boolean>) view.getTag();
                packagePair.second = checked;
                // A null package marks the header, so its click spreads to all rows. A row click
                // changes only its own entry and leaves the header flag as it was.
                if (packagePair.first == null) {
                    applyAllChecked(packagePair.second);
                } else {
                    refreshItem(packagePair);
                }
            }

            public void bindPackage(Pair<PackageInfo, Boolean> packagePair) {
                PackageInfo packageInfo = packagePair.first;
                if (this.viewType == 0) {
                    // A failure to load the icon is logged, and binding continues with the label
                    // and check box.
                    try {
                        iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
                    } catch (Throwable throwable) {

                        Log.w("ERROR_TAG", "error loadIcon = " + Log.getStackTraceString(throwable));
                    }
                    labelView.setText(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                }
                // The tag ties the box to its entry, so onCheckClick updates the right pair even
                // after the holder is recycled.
                checkBox.setTag(packagePair);
                checkBox.setOnClickListener(this::onCheckClick);
                checkBox.setChecked(packagePair.second);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header (type 1), and every other position is a package row
            // (type 0).
            return position == 0 ? 1 : 0;
        }

        @NonNull
        @Override
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = null;
            if (viewType == 0) {
                itemView = getLayoutInflater().inflate(R.layout.cpu_app_item, viewGroup, false);
            } else if (viewType == 1) {
                itemView = getLayoutInflater().inflate(R.layout.cpu_app_item_cold_head, viewGroup, false);
            }
            // Any view type other than 0 or 1 fails at once instead of producing a null view.
            if (itemView == null) {
                throw new IllegalStateException("invalid viewType = " + viewType);
            }
            return new PackageViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder packageViewHolder, int position) {
            packageViewHolder.bindPackage(packages.get(position));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }

    private void onStartColdClick(View v) {
        boolean has = AccessibilityHelper.isServiceEnabled(getApplication(), CleanAssistService.class);
        // Without the service, the user is sent to settings and nothing is killed. The user must
        // press the button again after enabling it.
        if (!has) {
            startActivity(AccessibilityHelper.accessibilitySettingsIntent());
        } else {
            cleanSelectedPackages();
        }
    }

    private void loadPackages() {
        LoadPackagesTask task = new LoadPackagesTask();
        task.execute();
    }

    private void cleanSelectedPackages() {
        List<Pair<PackageInfo, Boolean>> packages = adapter.getPackages();
        List<String> cleanPackages = new ArrayList<>();
        for (Pair<PackageInfo, Boolean> packagePair : packages) {
            // Skips the header and unchecked rows. A header plus 3 packages with one unchecked
            // sends 2 names.
            if (packagePair.second != null && packagePair.first != null && packagePair.second) {
                cleanPackages.add(packagePair.first.packageName);
            }
        }
        CleanAssistHelper.sendKillPackages(this, cleanPackages);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_detail_list_activity);
        // Set before loadPackages so that rows bound from loaded packages can resolve icons and
        // labels.
        packageManager = getPackageManager();
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        View startCold = findViewById(R.id.start_cold);
        startCold.setOnClickListener(this::onStartColdClick);
        loadPackages();
    }

    private PackageManager packageManagerOf(CpuDetailListActivity activity) {
        return activity.packageManager;
    }

    private PackageListAdapter getAdapter() {
        return adapter;
    }
}
