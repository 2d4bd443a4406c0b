/*
 * Robolectric tests of the news tab. They open it from the main screen, check its channel tabs and
 * pager, and page through a channel's feed, which loads more items each time it is scrolled to its
 * end. They also cover the error tip and its retry. NativeCPUManager.failLoads is a static switch
 * that every test shares, and setting it makes feed loads fail. openNewsTab and page find the
 * fragment and the page view that the assertions read.
 */
package app.news;

import static com.weltevio.iclear.Screens.findText;
import static com.weltevio.iclear.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.google.android.material.tabs.TabLayout;
import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.CleanMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * failLoads is static, so a test that stops before resetting it would leave loads failing for
     * any later test in the same process.
     */
    @After
    public void loadsSucceedAgain() {
        NativeCPUManager.failLoads = false;
    }

    /** Taps 资讯 on the main screen. */
    private static TabsFragment openNewsTab() {
        CleanMainActivity main = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        // The bottom-nav child at index 2 is tapped. Idling the main looper then lets the fragment
        // switch finish before main.tabs[2] is read.
        main.bottomNav.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TabsFragment) main.tabs[2];
    }

    /** The channel page the pager shows at that position. */
    private static View page(TabsFragment tabs, int position) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default is the position. The lookup returns null until that page has been created.
        NewsFragment page = (NewsFragment) tabs.getChildFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }

    @Test
    public void newsTabShowsTheChannelsAndEachChannelsItems() throws Exception {
        TabsFragment tabs = openNewsTab();
        TabLayout tabLayout = tabs.getView().findViewById(R.id.baidu_tabs);
        // 34 channels, with "推荐" first (index 0) and "社会" last (index 33).
        assertEquals(34, tabLayout.getTabCount());
        assertEquals("推荐", tabLayout.getTabAt(0).getText().toString());
        assertEquals("社会", tabLayout.getTabAt(33).getText().toString());

        tabLayout.getTabAt(2).select(); // 视频, channel 1057
        ViewPager2 pager = tabs.getView().findViewById(R.id.baidu_pager);
        // Channel loads finish asynchronously, so this polls until page 2 exists and its first
        // item has rendered.
        waitFor(() -> page(tabs, 2) != null && findText(page(tabs, 2), "资讯 1") != null);
        assertEquals(2, pager.getCurrentItem());
        View video = page(tabs, 2);
        assertNotNull(findText(video, "频道 1057"));
        // Once the items are in, the progress bar is hidden again.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.loading_progress_bar).getVisibility());

        RecyclerView feed = video.findViewById(R.id.news_container_layout);
        assertEquals(21, feed.getAdapter().getItemCount()); // a page of 20, and the footer
        // A one-element array lets the anonymous observer add to a count, because captured locals
        // must be effectively final.
        int[] inserted = {0};
        feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // Scrolling to position 20, the footer, asks for the next page: 21 becomes 20 + 20 + 1 =
        // 41 rows.
        feed.smoothScrollToPosition(20);
        waitFor(() -> feed.getAdapter().getItemCount() == 41);
        feed.smoothScrollToPosition(40);
        // A second scroll to the end gives 41 + 20 = 61, with item 39 now on screen.
        waitFor(() -> findText(feed, "资讯 39") != null && feed.getAdapter().getItemCount() == 61);

        // A next page that fails: the next scroll to the end tries again.
        NativeCPUManager.failLoads = true;
        feed.smoothScrollToPosition(60);
        // Waiting for the scroll to go idle, then idling the looper, lets the failed load's
        // callback run before the row count is checked. The count stays at 61.
        waitFor(() -> findText(feed, "资讯 59") != null && feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(61, feed.getAdapter().getItemCount());
        NativeCPUManager.failLoads = false;
        // Scrolling away to 30 and back to the footer at 60 retries the page that failed. That
        // page arrives as items 61 to 80, giving 81 rows.
        feed.smoothScrollToPosition(30);
        waitFor(() -> findText(feed, "资讯 31") != null && feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        feed.smoothScrollToPosition(60);
        waitFor(() -> feed.getAdapter().getItemCount() == 81 && findText(feed, "资讯 61") != null); // the page that failed
        // Three pages of 20 succeeded, 20 + 20 + 20 = 60, and the failed attempt added nothing.
        assertEquals(60, inserted[0]); // each later page is inserted after the items shown
    }

    @Test
    public void failedLoadShowsRetryAndATapReloadsOnceOnline() throws Exception {
        // Set before the tab opens, so the very first load of channel 0 fails.
        NativeCPUManager.failLoads = true;
        TabsFragment tabs = openNewsTab();
        waitFor(() -> page(tabs, 0) != null
                && "加载错误！点击重试".contentEquals(((TextView) page(tabs, 0).findViewById(R.id.empty_tip)).getText()));
        View page = page(tabs, 0);
        TextView tip = page.findViewById(R.id.empty_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loading_progress_bar).getVisibility());

        NativeCPUManager.failLoads = false;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Even with failLoads off, no item loads here. The tap checks the network first and shows
        // this tip and a toast instead of loading.
        assertEquals("当前无网络！请打开网络后重试", tip.getText().toString());
        assertEquals("当前无网络！", ShadowToast.getTextOfLatestToast());
        assertNull(findText(page, "资讯 1"));

        // With the saved network back, the same tap reloads the channel and hides the tip.
        shadowOf(cm).setActiveNetworkInfo(online);
        tip.performClick();
        waitFor(() -> findText(page, "资讯 1") != null);
        assertEquals(View.INVISIBLE, tip.getVisibility());
    }
}
