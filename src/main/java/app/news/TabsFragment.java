/*
 * Builds the news tab strip: it pairs each title with the channel id at the same index, gives the
 * list to a TabsAdapter on a ViewPager2, and links a TabLayout so the tab labels come from the
 * adapter. The view is padded by the status bar height before setup.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ActivityBoundFragment;
import app.util.DisplayUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class TabsFragment extends ActivityBoundFragment {
    public final String[] titles = {
            "推荐", "娱乐", "视频", "热讯", "健康", "军事", "母婴",
            "生活", "游戏", "汽车", "财经", "科技", "热点", "图集",
            "搞笑", "体育", "时尚", "女人", "本地", "萌萌哒", "看点",
            "动漫", "小品", "文化", "手机", "房产", "音乐", "搞笑",
            "影视", "游戏", "生活", "观天下", "娱乐", "社会"
    };
    /**
     * Read by index alongside titles. Both arrays hold 34 entries, and the loop uses
     * titles.length, so a longer titles array would throw an out-of-bounds exception. Some titles
     * repeat with different ids; tabs are told apart by position only.
     */
    public int[] channelIds = {
            1022, 1001, 1057, 1081, 1043, 1012, 1042, 1035,
            1040, 1007, 1006, 1013, 1021, 1068, 1025, 1002,
            1009, 1034, 1080, 1065, 1047, 1055, 1062, 1036,
            1005, 1008, 1058, 1059, 1060, 1067, 1066, 1064,
            1061, 1063
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // 初始化
        super.onActivityCreated(savedInstanceState);
        getView().setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
        setupTabs();
    }

    public final void setupTabs() {
        // 填充 Tabs
        List<ChannelInfo> tabs = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            tabs.add(new ChannelInfo(titles[i], channelIds[i]));
        }

        // 绑定 TabLayout 和 ViewPager2
        TabLayout tabLayout = findViewById(R.id.baidu_tabs);
        ViewPager2 viewPager2 = findViewById(R.id.baidu_pager);

        // 设置适配器
        final TabsAdapter adapter = new TabsAdapter(this, tabs);
        // The adapter must be set before attach(), because the mediator reads the pager's adapter
        // when it attaches.
        viewPager2.setAdapter(adapter);

        // 关联 TabLayout 和 ViewPager2
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(adapter.getTitle(position));
            }
        });

        tabLayoutMediator.attach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baidu_tab_fragment, null);
    }
}
