/*
 * Feeds ViewPager2 one new NewsFragment per channel, passing the channel id in the fragment's
 * arguments, and supplies each tab's title for the same position.
 */
package app.news;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class TabsAdapter extends FragmentStateAdapter {
    public List<ChannelInfo> channels;

    public TabsAdapter(Fragment fragment, List<ChannelInfo> channels) {
        super(fragment);
        this.channels = channels;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // 创建 Fragment
        Fragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        // The key "channelId" must match the one NewsFragment reads back.
        bundle.putInt("channelId", channels.get(position).channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public CharSequence getTitle(int position) {
        return channels.get(position).title;
    }
}
