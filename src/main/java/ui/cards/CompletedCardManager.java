/*
 * Builds the list of feature cards for a completion screen and shows them in the RecyclerView,
 * leaving out any card whose title string equals title. Each card holds resource ids and a
 * Runnable. The adapter stores the card's position as the button's tag, and a click runs that
 * card's action, which opens a feature screen and finishes the current activity. title must be set
 * before refresh for the filter to apply. refresh rebuilds the cards and installs a new adapter.
 */
package ui.cards;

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

public class CompletedCardManager {

    public final BaseActivity activity;
    public RecyclerView recyclerView;
    public CardAdapter adapter;
    public List<CardItem> cards;
    /**
     * Compared as text with each card's resolved title string; null counts as empty, so all five
     * cards show.
     */
    public String title;

    public CompletedCardManager(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // The layout manager is set once here; refresh only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Speed-up and virus scan open through their own page helpers; the other cards go through
     * startScanActivity, and every path finishes the current activity.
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
        startScanActivity(CpuScanActivity.class);
    }

    private void openBatteryScan() {
        startScanActivity(BatteryScanActivity.class);
    }

    private void openWifiScan() {
        startScanActivity(WifiScanActivity.class);
    }

    public void refresh() {
        // cards is built first, because the new adapter reads it for its count and rows.
        buildCards();
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void buildCards() {
        cards = new ArrayList<>();
        String currentTitle = title == null ? "" : title;

        // The check compares against the localized string, so title must hold that exact text for
        // this card to be left out.
        if (!currentTitle.equals(activity.getString(R.string.speedup_title))) {
            CardItem speedUp = new CardItem(
                    R.drawable.ic_home_speed_up,
                    R.string.speedup_title,
                    R.string.completed_item_des_speed_up,
                    R.string.completed_item_btn_speed_up,
                    () -> openSpeedUp()
            );
            cards.add(speedUp);
        }
        if (!currentTitle.equals(activity.getString(R.string.virus_title))) {
            CardItem virus = new CardItem(
                    R.drawable.ic_home_virus_killer,
                    R.string.virus_title,
                    R.string.completed_item_des_virus,
                    R.string.completed_item_btn_virus,
                    () -> openVirusScan()
            );
            cards.add(virus);
        }
        if (!currentTitle.equals(activity.getString(R.string.cool_title))) {
            CardItem cooling = new CardItem(
                    R.drawable.ic_home_cooling,
                    R.string.cool_title,
                    R.string.completed_item_des_cool,
                    R.string.completed_item_btn_cool,
                    () -> openCpuScan()
            );
            cards.add(cooling);
        }
        if (!currentTitle.equals(activity.getString(R.string.batter_title))) {
            CardItem powerSave = new CardItem(
                    R.drawable.ic_home_power_save,
                    R.string.batter_title,
                    R.string.completed_item_des_battery_save,
                    R.string.completed_item_btn_battery_save,
                    () -> openBatteryScan()
            );
            cards.add(powerSave);
        }
        if (!currentTitle.equals(activity.getString(R.string.wifi_secure_title))) {
            CardItem wifiManager = new CardItem(
                    R.drawable.ic_wifi_secure,
                    R.string.wifi_secure_title,
                    R.string.completed_item_des_wifi,
                    R.string.completed_item_btn_wifi,
                    () -> openWifiScan()
            );
            cards.add(wifiManager);
        }
    }

    public final void startScanActivity(Class<? extends BaseActivity> clz) {
        // Opens the screen for the given class, then finishes this activity so the user does not
        // come back to it.
        activity.startActivityForClz(clz);
        activity.finish();
    }

    public final void runCardAction(int pos) {
        // pos comes from the button tag set in bind and indexes cards as built by the last
        // buildCards.
        cards.get(pos).action.run();
    }

    /**
     * Holds one card's icon, title, description and button label resource ids, plus the action its
     * button runs.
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

    /**
     * An inner class, so it reads the enclosing manager's cards list directly.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

        @NonNull
        @Override
        public CardAdapter.CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardAdapter.CardViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.completed_local_card_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull CardAdapter.CardViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Zero until buildCards has run.
            return cards == null ? 0 : cards.size();
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView desc;
            public TextView startButton;

            public CardViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon_iv);
                title = itemView.findViewById(R.id.title_tv);
                desc = itemView.findViewById(R.id.des_tv);
                startButton = itemView.findViewById(R.id.start_btn);
            }

            private void onButtonClick(View view) {
                // The tag holds the position given to bind.
                int pos = (int) view.getTag();
                runCardAction(pos);
            }

            public void bind(int pos) {
                final CardItem item = cards.get(pos);
                icon.setImageResource(item.iconRes);
                title.setText(item.titleRes);
                desc.setText(item.descRes);
                startButton.setText(item.buttonRes);
                // The tag is set again on every bind, so a recycled button runs the card now shown
                // in it.
                startButton.setTag(pos);
                startButton.setOnClickListener(view -> onButtonClick(view));
            }
        }
    }
}
