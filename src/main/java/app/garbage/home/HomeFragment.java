/*
 * Shows the home screen: a three-column grid of six tool entries, header cards, a top area and a
 * head-bar button that leads to enabling CleanAssistService. onViewCreated builds the menu list
 * once, creates a BadgeManager from it and sets up the views. Each onResume then copies the
 * manager's chosen badges into the menu entries as labels. Tapping an entry opens its tool page
 * and then clears its badge through the manager. The guide button starts a guide activity with
 * request code 866, and its result rebuilds the button.
 */
package app.garbage.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.ActivityBoundFragment;
import app.base.BaseActivity;
import app.home.widget.HomeAdFragment;
import app.home.widget.HomeCardsController;
import app.util.DisplayUtils;
import app.util.ViewUtils;
import app.guide.prefs.GuidePrefs;

import com.good.lib.permission.guide.SytaFenGuideDialog;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.battery.BatteryScanActivity;
import com.weltevio.iclear.pages.clean.CleanScanActivity;
import com.weltevio.iclear.pages.cooling.CpuScanActivity;
import com.weltevio.iclear.pages.home.HomeBadgeEntity;
import com.weltevio.iclear.pages.home.HomeTop;
import com.weltevio.iclear.pages.speedup.SpeedUpActivity;
import com.weltevio.iclear.pages.virus.VirusScanActivity;
import com.weltevio.iclear.pages.wifi.WifiScanActivity;
import com.weltevio.iclear.service.CleanAssistService;
import com.weltevio.iclear.view.CommHeadBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeFragment extends ActivityBoundFragment implements ViewPager.OnPageChangeListener, CleanCardFragment.CleanCardListener, HomeAdFragment.AdStateListener {
    /**
     * Registers with the event bus in initHeaderView and unregisters in onDestroyView.
     */
    public HomeCardsController headerView;
    public RecyclerView recyclerView;
    public MenuAdapter adapter;
    /**
     * List order sets grid position; the adapter reads this list directly, and it holds the same
     * instances as menuItemMap.
     */
    public final List<MenuItemEntity> menuItems = new ArrayList<>();
    /**
     * Lookup by type, used when badges are filled in or read back, as in runCleanScan.
     */
    public final HashMap<MenuType, MenuItemEntity> menuItemMap = new HashMap<>();
    public HomeTop homeTop;
    public CommHeadBarLayout headBar;

    public boolean scrollable = true;

    /**
     * Built once per fragment instance, so today's selection lasts while the fragment lives, even
     * if its view is rebuilt.
     */
    public BadgeManager badgeManager;

    @Override
    public void onPageScrollStateChanged(int state) {
        if (!scrollable) return;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!scrollable) return;
    }

    @Override
    public void onPageSelected(int position) {
        if (!scrollable) return;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the random clean-size and temperature labels get new values
        // each time.
        refreshBadges();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields outlive the view, so this guard stops the six entries from being added again when
        // the view is rebuilt.
        if (menuItems.size() <= 0) {
            initMenuItems();
            initPlaceholder();
        }
        if (badgeManager == null) {
            badgeManager = new BadgeManager(menuItems);
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns lay the six entries out in two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MenuAdapter();
        recyclerView.setAdapter(adapter);
        int cornerDp = 8;
        // The 8 dp corner is converted to pixels for the rounded grid background.
        int cornerSize = DisplayUtils.dpToPx(getActivity(), cornerDp);
        ViewUtils.setShapeBackground(recyclerView,
                Color.WHITE, cornerSize, getResources().getColor(R.color.grey_color_80), cornerSize, 0, 0);
        initHomeTop(view);
        initHeaderView(view);
        headBar = view.findViewById(R.id.comm_head_bar_id);
        // headBar has to be looked up first, because updateGuideButton returns early while it is
        // null.
        updateGuideButton();
    }

    /**
     * While the service is not enabled, the right container is emptied and given a fresh animated
     * icon, so repeated calls do not stack icons; once enabled, the container is hidden.
     */
    public final void updateGuideButton() {
        if (!isValid()) {
            return;
        }
        if (headBar == null) {
            return;
        }
        if (!SytaFenGuideDialog.isServiceEnabled(requireContext(), CleanAssistService.class)) {
            headBar.getRightContainer().removeAllViews();
            ImageView imageView = new ImageView(requireActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.g_attention_white_ic);
            scheduleAnimation(imageView);
            headBar.addRightView(imageView);
            // Reported on every call that adds the icon, including after each return from the
            // guide.
            EventReporter.reportEvent(EventId.home_tab_per_guide_show);
            imageView.setOnClickListener(this::onGuideClicked);
        } else {
            headBar.getRightContainer().setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // back from the permission guide
            case 866: {
                updateGuideButton();
                break;
            }
            default: {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // headerView is set in onViewCreated, so it exists by the time the view is destroyed.
        headerView.unregisterEventBus();
    }

    @Override
    public void setParentIcon(Drawable drawable) {
        if (homeTop == null) {
            return;
        }
        homeTop.setArcDrawable(drawable);
    }

    /**
     * One grid cell; a null or empty badge hides the badge view, and type and name are fixed at
     * construction.
     */
    public static class MenuItemEntity {
        public final MenuType type;
        public final String name;
        public String badge;
        public Drawable icon;

        public MenuItemEntity(MenuType menuType, String name) {
            this.type = menuType;
            this.name = name;
        }

        public String getBadge() {
            return badge;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public MenuType getType() {
            return type;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("HomeMenuItemEntity{");
            sb.append("type=").append(type);
            sb.append(", name='").append(name).append('\'');
            sb.append(", badge='").append(badge).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_menu_item, parent, false);
            return new MenuViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            holder.bindItem(position);
        }

        /**
         * The tool page is launched before the badge is cleared; runCleanScan reads the badge
         * text, so reversing the order would always pass a size of 0.
         */
        public void onItemClick(int position) {
            MenuItemEntity entity = menuItems.get(position);
            switch (entity.getType()) {
                case MENU_TYPE_SPEED_UP:
                    runSpeedUp();
                    break;
                case MENU_TYPE_COOLING_DOWN:
                    runCooling();
                    break;
                case MENU_TYPE_VIRUS_KILL:
                    runVirusScan();
                    break;
                case MENU_TYPE_WIFI_SECURE:
                    runWifiScan();
                    break;
                case MENU_TYPE_BATTERY_SAVE:
                    runBatteryScan();
                    break;
                case MENU_TYPE_CLEAN_STORAGE:
                    runCleanScan();
                    break;
                default:
                    break;
            }

            // The entry is cleared locally even when clearBadge finds nothing; since the manager
            // no longer lists it, later refreshes leave it empty.
            if (!TextUtils.isEmpty(entity.getBadge())) {
                boolean clear = badgeManager.clearBadge(entity.type.name());
                int idx = menuItems.indexOf(entity);
                entity.setBadge("");
                notifyItemChanged(idx);
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView badgeView;
            public ImageView iconView;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.item_name_tv);
                badgeView = itemView.findViewById(R.id.item_badge_tv);
                iconView = itemView.findViewById(R.id.item_icon_iv);
            }

            public void bindItem(int position) {
                MenuItemEntity entity = menuItems.get(position);
                nameView.setText(entity.getName());
                // INVISIBLE rather than GONE keeps the cell layout the same with or without a
                // badge.
                if (TextUtils.isEmpty(entity.getBadge())) {
                    badgeView.setVisibility(View.INVISIBLE);
                } else {
                    badgeView.setText(entity.getBadge());
                    badgeView.setVisibility(View.VISIBLE);
                }
                iconView.setImageDrawable(entity.getIcon());
                // The position is stored as a tag and read back when clicked, so the click uses
                // the position from the latest bind.
                itemView.setTag(position);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        onItemClick(position);
                    }
                });
            }
        }

    }

    public void requestGuidePermission() {
        Intent req = SytaFenGuideDialog.createGuideIntent(getContext(),
                SytaFenGuideDialog.buildGuideConfig(CleanAssistService.class));
        // 866 must match the case in onActivityResult, which rebuilds the guide button after
        // returning.
        startActivityForResult(req, 866);
        EventReporter.reportEvent(EventId.home_tab_per_guide_click);
    }

    private void onGuideClicked(View v) {
        requestGuidePermission();
    }

    /**
     * The icon waits one second and then plays the animation once.
     */
    public final void scheduleAnimation(View imageView) {
        imageView.postDelayed(() -> {
            onAnimationDelayed(imageView);
        }, 1000L);
    }

    private void onAnimationDelayed(View imageView) {
        animateView(imageView);
    }

    public void animateView(View view) {
        // Each keyframe list goes out and back, 0 to 135 degrees and scale 1 to 0.7, so after 1000
        // ms the view is back at rest.
        PropertyValuesHolder rotationX = PropertyValuesHolder.ofFloat("rotationX", 0, 45, 90, 135, 90, 45, 0);
        PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationY", 0, 45, 90, 135, 90, 45, 0);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, rotationX, rotationY, scaleX, scaleY);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Prompts only when GuidePrefs reports its interval as expired and the service is still off;
     * the time is stored before launching so the next check sees this prompt.
     */
    public void showGuidePermissionIfNeeded() {
        boolean timeout = GuidePrefs.isAllExpired(System.currentTimeMillis());

        if (!timeout) {
            return;
        }
        boolean allStorage = SytaFenGuideDialog.isServiceEnabled(requireContext(), CleanAssistService.class);

        if (allStorage) {
            return;
        }
        GuidePrefs.setLastAllTime(System.currentTimeMillis());
        requestGuidePermission();
    }

    @Override
    public void onCleanDataChanged() {
        // Each change of clean data can trigger the permission prompt.
        showGuidePermissionIfNeeded();
    }

    @Override
    public void onAdHidden() {
        if (homeTop == null) {
            return;
        }
        homeTop.disableUserInput();
    }

    @Override
    public void onAdShown() {
        if (homeTop == null) {
            return;
        }
        homeTop.enableUserInput();
    }

    public final void initHomeTop(View root) {
        homeTop = new HomeTop(this, root.findViewById(R.id.container));
        // homeTop follows the view's lifecycle rather than the fragment's, so it is tied to each
        // rebuilt view.
        getViewLifecycleOwner().getLifecycle().addObserver(homeTop);
    }

    /**
     * Each entry goes into both the list and the map, so a badge set through the map shows in the
     * grid.
     */
    public final void initMenuItems() {
        MenuItemEntity item = new MenuItemEntity(MenuType.MENU_TYPE_SPEED_UP, getString(R.string.speedup_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_home_speed_up));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
        item = new MenuItemEntity(MenuType.MENU_TYPE_VIRUS_KILL, getString(R.string.virus_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_home_virus_killer));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
        item = new MenuItemEntity(MenuType.MENU_TYPE_COOLING_DOWN, getString(R.string.cool_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_home_cooling));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
        item = new MenuItemEntity(MenuType.MENU_TYPE_CLEAN_STORAGE, getString(R.string.clean_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_home_clean_storage));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
        item = new MenuItemEntity(MenuType.MENU_TYPE_BATTERY_SAVE, getString(R.string.batter_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_home_power_save));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
        item = new MenuItemEntity(MenuType.MENU_TYPE_WIFI_SECURE, getString(R.string.wifi_secure_title));
        item.setIcon(getResources().getDrawable(R.drawable.ic_wifi_secure));
        menuItems.add(item);
        menuItemMap.put(item.type, item);
    }

    public final void initPlaceholder() {
    }

    public final void initHeaderView(View root) {
        headerView = new HomeCardsController(root);
        headerView.setupCards();
        headerView.registerEventBus();
    }

    /**
     * Constant names double as badge keys: BadgeManager stores state under name(), and
     * refreshBadges maps back with valueOf, so renaming a constant abandons its stored state.
     */
    public enum MenuType {
        MENU_TYPE_SPEED_UP,
        MENU_TYPE_VIRUS_KILL,
        MENU_TYPE_COOLING_DOWN,
        MENU_TYPE_CLEAN_STORAGE,
        MENU_TYPE_BATTERY_SAVE,
        MENU_TYPE_WIFI_SECURE,
    }

    public final void runCleanScan() {
        EventReporter.reportEvent(EventId.main_tab_click_phone_clean);

        MenuItemEntity menuItemEntity = menuItemMap.get(MenuType.MENU_TYPE_CLEAN_STORAGE);
        // Stays 0 when there is no entry or no badge text.
        int paramSize = 0;
        if (menuItemEntity != null) {
            String badge = menuItemEntity.getBadge();
            if (!TextUtils.isEmpty(badge)) {
                // leading digits of the badge text, e.g. "512MB"
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(badge);
                // find matches the leading run of digits, so "37MB" gives group "37" and paramSize
                // 37; the badge is expected to start with digits, as randomCleanSize output does.
                boolean find = m.find();
                if (find) {
                    String size = m.group();
                    paramSize = Integer.parseInt(size);
                }
            }
        }
        // The cast assumes the host activity is a BaseActivity.
        CleanScanActivity.startScan((BaseActivity) requireActivity(), paramSize);
    }

    public final void runWifiScan() {
        EventReporter.reportEvent(EventId.main_tab_click_wifi_safe);
        startCommActivity(WifiScanActivity.class);
    }

    public final void runVirusScan() {
        EventReporter.reportEvent(EventId.main_tab_click_antivirus);
        VirusScanActivity.openScanPage((BaseActivity) requireActivity());
    }

    public final void runCooling() {
        EventReporter.reportEvent(EventId.main_tab_click_cooling);
        startCommActivity(CpuScanActivity.class);
    }

    public final void runSpeedUp() {
        EventReporter.reportEvent(EventId.main_tab_click_speedup);
        SpeedUpActivity.openSpeedUpPage((BaseActivity) requireActivity());
    }

    public final void runBatteryScan() {
        EventReporter.reportEvent(EventId.main_tab_click_power_save);
        startCommActivity(BatteryScanActivity.class);
    }

    /**
     * Only the manager's current picks get labels; entries not in that list keep whatever badge
     * they already have.
     */
    public final void refreshBadges() {
        List<HomeBadgeEntity> badgeEntities = badgeManager.getBadgeEntities();
        for (HomeBadgeEntity entity : badgeEntities) {
            MenuType menuType = null;
            try {
                menuType = MenuType.valueOf(entity.badgeType);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A badge type that is not a MenuType ends the whole refresh, so later entries and the
            // adapter notification are skipped.
            if (menuType == null) return;
            MenuItemEntity menuItemEntity = menuItemMap.get(menuType);
            String badge = "";
            switch (menuType) {
                case MENU_TYPE_CLEAN_STORAGE: {
                    badge = badgeManager.randomCleanSize();
                    break;
                }
                case MENU_TYPE_COOLING_DOWN: {
                    badge = badgeManager.randomTemperature();
                    break;
                }
                case MENU_TYPE_BATTERY_SAVE: {
                    badge = badgeManager.getPowerTestText();
                    break;
                }
                case MENU_TYPE_VIRUS_KILL: {
                    badge = badgeManager.getVirusText();
                    break;
                }
                case MENU_TYPE_WIFI_SECURE: {
                    badge = badgeManager.getWifiText();
                    break;
                }
                case MENU_TYPE_SPEED_UP: {
                    badge = badgeManager.getMemoryUsage(requireContext());
                    break;
                }
            }
            if (menuItemEntity != null) {
                menuItemEntity.setBadge(badge);
            }
        }
        // A full refresh, since any number of cells may have changed.
        adapter.notifyDataSetChanged();
    }
}
