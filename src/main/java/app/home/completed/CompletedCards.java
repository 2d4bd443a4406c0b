/*
 * Lists up to five feature cards (speed-up, virus scan, cooling, battery saving, Wi-Fi security)
 * in a vertical list and launches the chosen feature. The card whose title text equals filterTitle
 * is left out. Nothing is built until show() runs buildCards and attaches a fresh CardAdapter.
 * Each card's button stores its position as the view tag; a click reads the tag back and runs that
 * card's Runnable, which opens the feature page and then finishes the hosting activity.
 */
package app.home.completed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.pages.virus.VirusScanActivity;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;

import java.util.ArrayList;
import java.util.List;

public class CompletedCards {
    public final BaseActivity activity;
    /**
     * Compared against resolved string text, not a resource id; null is treated as an empty
     * string.
     */
    public String filterTitle;
    public List<CardItem> cards;
    public CardAdapter adapter;
    public RecyclerView recyclerView;

    public CompletedCards(BaseActivity activity,String filterTitle, RecyclerView recyclerView) {
        this.activity = activity;
        this.filterTitle = filterTitle;
        this.recyclerView = recyclerView;
        // Only the layout manager is set here; the adapter comes later, in show().
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Speed-up and virus scan open through their pages' own static helpers, while the other three
     * go through startAndFinish; every path finishes the host activity afterwards.
     */
    private void openSpeedUp() {
        SpeedUpActivity.openSpeedUpPage(activity);
        activity.finish();
    }


    private void openVirusScan() {
        VirusScanActivity.openScanPage(activity);
        activity.finish();
    }

    private void openCpuScan() {
        startAndFinish(CpuScanActivity.class);
    }

    private void openBatteryScan() {
        startAndFinish(BatteryScanActivity.class);
    }


    private void openWifiScan() {
        startAndFinish(WifiScanActivity.class);
    }

    /**
     * Rebuilds cards and replaces the adapter on each call, so calling it again reflects a changed
     * filterTitle.
     */
    public void show() {
        buildCards();
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void buildCards() {
        cards = new ArrayList<>();
        // Each check below calls getString at the time of the call, so the filter follows the
        // current locale. Example: a filterTitle equal to the cooling title yields four cards,
        // speed-up, virus, battery and Wi-Fi, at positions 0 to 3.
        String title = filterTitle == null ? "" : filterTitle;

        if(!title.equals(activity.getString(R.string.speedup_title))){
            CardItem speedupItem = new CardItem(
                    R.drawable.ic_home_speed_up,
                    R.string.speedup_title,
                    R.string.completed_item_des_speed_up,
                    R.string.completed_item_btn_speed_up,
                    this::openSpeedUp
            );
            cards.add(speedupItem);
        }
        if(!title.equals(activity.getString(R.string.virus_title))){
            CardItem virusItem = new CardItem(
                    R.drawable.ic_home_virus_killer,
                    R.string.virus_title,
                    R.string.completed_item_des_virus,
                    R.string.completed_item_btn_virus,
                    this::openVirusScan
            );
            cards.add(virusItem);
        }

        if(!title.equals(activity.getString(R.string.cool_title))){
            CardItem coolItem = new CardItem(
                    R.drawable.ic_home_cooling,
                    R.string.cool_title,
                    R.string.completed_item_des_cool,
                    R.string.completed_item_btn_cool,
                    this::openCpuScan
            );
            cards.add(coolItem);
        }

        if(!title.equals(activity.getString(R.string.batter_title))){
            CardItem batteryItem = new CardItem(
                    R.drawable.ic_home_power_save,
                    R.string.batter_title,
                    R.string.completed_item_des_battery_save,
                    R.string.completed_item_btn_battery_save,
                    this::openBatteryScan
            );
            cards.add(batteryItem);
        }


        if(!title.equals(activity.getString(R.string.wifi_secure_title))){
            CardItem securityItem = new CardItem(
                    R.drawable.ic_wifi_secure,
                    R.string.wifi_secure_title,
                    R.string.completed_item_des_wifi,
                    R.string.completed_item_btn_wifi,
                    this::openWifiScan
            );
            cards.add(securityItem);
        }
    }

    /**
     * pos comes from the button tag set in bind and indexes the current cards list, so cards must
     * not change between binding and the click.
     */
    public final void runAction(int pos) {
        cards.get(pos).action.run();
    }

    /**
     * Starts the target through the activity's own helper, then finishes the activity so it is
     * removed from the back stack.
     */
    public final void startAndFinish(Class<? extends BaseActivity> clazz) {
        activity.startActivityForClz(clazz);
        activity.finish();
    }

    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
        @Override
        public void onBindViewHolder(@NonNull CardAdapter.CardHolder holder, int position) {
            holder.bind(position);
        }

        @NonNull
        @Override
        public CardAdapter.CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.completed_local_card_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Guards against cards not yet being built, returning 0 in that case.
            return cards == null ? 0 : cards.size();
        }

        public class CardHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView titleView;
            public TextView descView;
            public TextView buttonView;


            public CardHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon_iv);
                titleView = itemView.findViewById(R.id.title_tv);
                descView = itemView.findViewById(R.id.des_tv);
                buttonView = itemView.findViewById(R.id.start_btn);
            }

            private void onButtonClick(View v) {
                int pos = (Integer) v.getTag();
                runAction(pos);
            }

            public void bind(int position) {
                // PERFORM DATA BINDING
                CardItem cardItem = cards.get(position);
                iconView.setImageResource(cardItem.iconRes);
                titleView.setText(cardItem.titleRes);
                descView.setText(cardItem.descRes);
                buttonView.setText(cardItem.buttonRes);
                // Re-tagging on every bind keeps the stored position current when a recycled
                // holder is bound to another row.
                buttonView.setTag(position);
                buttonView.setOnClickListener(this::onButtonClick);
            }
        }
    }

    /**
     * Immutable description of one card: four resource ids for display and the action its button
     * runs.
     */
    public static class CardItem {
        @DrawableRes
        public final int iconRes;

        @StringRes
        public final int titleRes;

        @StringRes
        public final int descRes;

        @StringRes
        public final int buttonRes;

        public final Runnable action;

        public CardItem(@DrawableRes int iconRes, @StringRes int titleRes, @StringRes int descRes, @StringRes int buttonRes, Runnable action) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.buttonRes = buttonRes;
            this.action = action;
        }
    }
}
