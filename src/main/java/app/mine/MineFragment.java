/*
 * Shows the mine tab: the number of days since install, and five rows that open settings, feedback
 * and about pages, share the app, or do nothing for the choice row. One click handler dispatches
 * on the row view id. Four of the five rows report an analytics event, and most of them do it
 * inside their open method.
 */
package app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.mine.sub.AboutUsActivity;
import com.weltevio.iclear.pages.mine.sub.FeedbackActivity;
import com.weltevio.iclear.pages.mine.sub.SettingActivity;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.ActivityBoundFragment;
import app.update.UpdateConfig;

/**
 * 底部菜单 我的
 */
public class MineFragment extends ActivityBoundFragment implements View.OnClickListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The day count is read only when the view is created; this fragment's onResume does not
        // update it.
        int days = MineConfig.getKeepSafeDays();
        TextView keepSafeTv = view.findViewById(R.id.mine_tab_keep_safe_day);
        keepSafeTv.setText(String.valueOf(days));

        // Every row routes to onClick below, so each id here must match a case in that switch.
        findViewById(R.id.mine_tab_list_setting).setOnClickListener(this);
        findViewById(R.id.mine_tab_list_good_choice).setOnClickListener(this);
        findViewById(R.id.mine_tab_list_share).setOnClickListener(this);
        findViewById(R.id.mine_tab_list_feedback).setOnClickListener(this);
        findViewById(R.id.mine_tab_list_about_us).setOnClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the container takes no part in the root view's layout
        // params.
        return inflater.inflate(R.layout.mine_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view id; an id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.mine_tab_list_about_us:
                // 关于我们
                openAboutUs();
                break;
            case R.id.mine_tab_list_setting:
                // 设置
                openSetting();
                // The settings row is the only one whose event is reported here, after the page
                // starts; the other reporting rows do it inside their open methods.
                EventReporter.reportEvent(EventId.mine_tab_setting_click);
                break;
            case R.id.mine_tab_list_share:
                // 我要分享
                shareApp();
                break;
            case R.id.mine_tab_list_feedback:
                // 意见反馈
                openFeedback();
                break;
            case R.id.mine_tab_list_good_choice:
                // 我的自选
                openGoodChoice();
                break;
        }
    }

    public final void openSetting() {
        // Starts the page from the fragment's context, which getContext() gives only while the
        // fragment is attached.
        Intent intent = new Intent(getContext(), SettingActivity.class);
        getContext().startActivity(intent);
    }

    public final void openAboutUs() {
        EventReporter.reportEvent(EventId.my_tab_click_about_us);
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        getContext().startActivity(intent);
    }

    public final void openFeedback() {
        EventReporter.reportEvent(EventId.my_tab_click_feedback);
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        getContext().startActivity(intent);
    }

    public final void shareApp() {
        EventReporter.reportEvent(EventId.my_tab_click_share);
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the latest download URL from UpdateConfig as plain text, through a system chooser
        // titled with the share slogan.
        intent.putExtra(Intent.EXTRA_TEXT, UpdateConfig.getLatestUrl());

        startActivity(Intent.createChooser(intent,
                "全能清理大师，下载清理一下！"));
    }

    /**
     * Bound to the choice row, but it performs no action and reports no event.
     */
    public final void openGoodChoice() {
        // do nothing
    }
}
