/*
 * Hosts one news feed channel: it reads a channel id from its arguments, starts a CpuAdFeed in the
 * container view, and switches between a progress bar and a tappable tip according to the feed's
 * callbacks. The state field is written only by those callbacks and by the tip's click handler,
 * and it decides whether a tap retries.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ActivityBoundFragment;
import app.feed.CpuAdFeed;
import app.util.ToastUtils;
import app.util.UsageAccessUtil;

import com.weltevio.iclear.R;

public class NewsFragment extends ActivityBoundFragment {
    public ProgressBar progressBar;
    // 0 未加载
    // 1 加载成功
    // 2 加载失败
    public int state = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView emptyTip = this.getView().findViewById(R.id.empty_tip);
        progressBar = this.getView().findViewById(R.id.loading_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // 0 means no argument was given; the feed is then left on whatever channel it uses by
        // default.
        int channelId = 0;


        if (getArguments() != null) {
            channelId = getArguments().getInt("channelId");
        }

        CpuAdFeed cpuAdFeed = new CpuAdFeed(getActivity(), "YOUR_APP_ID", this.getView().findViewById(R.id.news_container_layout), new CpuAdFeed.StateListener() {
            @Override
            public void onAdReady() {
                state = 1;
                emptyTip.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailed() {
                emptyTip.setVisibility(View.VISIBLE);
                emptyTip.setText("加载错误！点击重试");
                state = 2;
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        if (channelId != 0) {
            cpuAdFeed.setChannelId(channelId);
        }
        // Loading starts only after the optional channel id is set, so the first request already
        // uses it.
        cpuAdFeed.reload();

        // 重试
        emptyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check runs before the state check, so with no network every tap
                // shows the message, even while loading or after success.
                if (UsageAccessUtil.isNetworkAvailable(getContext()) == false) {
                    emptyTip.setText("当前无网络！请打开网络后重试");
                    ToastUtils.showToast(requireContext(), "当前无网络！");
                    return;
                }


                // Only a failed load is retried: state returns to 0 and reset() is called on the
                // same feed, so repeated taps while loading do nothing.
                if (state == 2) {
                    state = 0;
                    cpuAdFeed.reset();
                    progressBar.setVisibility(View.VISIBLE);
                    emptyTip.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_info_fragment, null);
    }
}
