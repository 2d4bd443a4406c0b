/*
 * Shows a grid of device features, choosing the entries from the device state at construction
 * time. The constructor fills items first, then installs spacing, a span-count grid manager and
 * the adapter, so the adapter sees a complete list from its first layout. Items are never
 * re-evaluated: turning GPS or Wi-Fi on or off later leaves the grid unchanged until a new
 * instance is made. The adapter and its holder read the outer items list by position.
 */
package app.cpu.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.widget.BackgroundUtils;
import app.lifecycle.widget.GridSpacingDecoration;
import app.util.DisplayUtils;
import app.util.device.BluetoothUtils;
import app.util.device.LocationUtils;
import app.util.device.WifiUtils;

import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class EquipmentGrid {
    public final Context context;
    /**
     * Filled once by buildItems; its order is the on-screen order, row by row across spanCount
     * columns.
     */
    public final List<EquipmentItem> items = new ArrayList<>();

    /**
     * spanCount is used both for the layout manager and for the spacing decoration, so the two
     * agree on the column count; the gap sizes are converted from dp to pixels for this context.
     */
    public EquipmentGrid(Context context, RecyclerView recyclerView, int spanCount) {
        this.context = context;
        buildItems();

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                spanCount,
                DisplayUtils.dpToPx(context, 20),
                DisplayUtils.dpToPx(context, 24)
        ));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new EquipmentAdapter());
    }

    /**
     * Appends in a fixed order: GPS, Wi-Fi, CPU, battery, Bluetooth. CPU and battery are added
     * unconditionally, so the list holds two to five items; for example, with GPS off, Wi-Fi on
     * and Bluetooth supported it holds Wi-Fi, CPU, battery, Bluetooth. It never clears items, so a
     * second call would add the entries again.
     */
    public final void buildItems() {
        // One corner radius in pixels is shared by every background, but each item still gets its
        // own Drawable instance.
        final int dpCorner = DisplayUtils.dpToPx(context, 4);
        if (LocationUtils.isGpsEnabled(context)) {
            items.add(new EquipmentItem(
                    R.string.cool_equ_gps,
                    R.drawable.cool_equ_gps,
                    BackgroundUtils.createRoundedBackground(Color.parseColor("#F8A351"), dpCorner)
            ));
        }

        if (WifiUtils.isWifiEnabled(context)) {
            items.add(new EquipmentItem(
                    R.string.cool_equ_wifi,
                    R.drawable.cool_equ_wifi,
                    BackgroundUtils.createRoundedBackground(Color.parseColor("#F8A351"), dpCorner)
            ));
        }

        items.add(new EquipmentItem(
                R.string.cool_equ_cpu,
                R.drawable.cool_equ_cpu,
                BackgroundUtils.createRoundedBackground(Color.parseColor("#F8A351"), dpCorner)
        ));
        items.add(new EquipmentItem(
                R.string.cool_equ_battery,
                R.drawable.cool_equ_battery,
                BackgroundUtils.createRoundedBackground(Color.parseColor("#7CB7F9"), dpCorner)
        ));
        // Bluetooth is checked only for support, not for being switched on, unlike GPS and Wi-Fi.
        if (BluetoothUtils.isBluetoothSupported()) {
            items.add(new EquipmentItem(
                    R.string.cool_equ_bluetooth,
                    R.drawable.cool_equ_bluetooth,
                    BackgroundUtils.createRoundedBackground(Color.parseColor("#7CB7F9"), dpCorner)
            ));
        }
    }

    public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.EquipmentHolder> {
        @Override
        public void onBindViewHolder(@NonNull EquipmentAdapter.EquipmentHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public EquipmentAdapter.EquipmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EquipmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cpu_detail_equ_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class EquipmentHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;

            public TextView titleView;

            public EquipmentHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.equ_item_icon);
                titleView = itemView.findViewById(R.id.equ_item_title);
            }

            public void bind(int position) {
                EquipmentItem equipmentItem = items.get(position);
                iconView.setBackground(equipmentItem.background);
                iconView.setImageResource(equipmentItem.iconRes);
                titleView.setText(equipmentItem.titleRes);
            }
        }
    }

    public static class EquipmentItem {
        @DrawableRes
        public final int iconRes;

        @StringRes
        public final int titleRes;

        public final Drawable background;

        /**
         * Takes the title before the icon, the reverse of the field order, so swapped arguments
         * still compile but show the wrong resources.
         */
        public EquipmentItem(int titleRes, int iconRes, Drawable background) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.background = background;
        }
    }
}
