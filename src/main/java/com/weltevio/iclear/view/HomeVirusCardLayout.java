/*
 * A home card bound to one of two types, "virus" or "apps". bind, which needs the views found in
 * onFinishInflate, sets the icon and fixed texts for the type; for apps it counts user apps on an
 * IO thread and posts the count to the description on the main thread. The action view opens the
 * virus scan or app management screen for the bound type and reports a click event, and
 * showCompleted swaps in the finished-scan texts.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics2.EventReporter;
import app.util.PackageUtils;
import app.util.thread.ThreadPools;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.appmanage.TAppManageActivity;
import com.weltevio.iclear.pages.virus.VirusScanActivity;

import java.util.List;

public class HomeVirusCardLayout extends ConstraintLayout {


    public ImageView icon;
    public TextView titleView;
    public TextView descView;
    public TextView tipView;
    public TextView actionView;
    public String cardType;

    public HomeVirusCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private void onActionClicked(View v) {
        openTarget();
    }

    /**
     * Raw List: only its size is used.
     */
    private void showAppCount(List apps) {
        descView.setText("安装了" + apps.size() + "个应用");
    }

    /**
     * Runs on the IO thread; with a null context nothing is posted and the description keeps its
     * previous text.
     */
    private void loadAppCount() {
        final Context context = getContext();
        if (null == context) return;
        final List apps = PackageUtils.getUserApps(context.getApplicationContext());
        ThreadPools.getInstance().mainThread().execute(() -> showAppCount(apps));
    }

    public final boolean isAppsType() {
        return "apps".equals(cardType);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        tipView = findViewById(R.id.tip);
        actionView = findViewById(R.id.action);
        actionView.setOnClickListener(this::onActionClicked);
    }

    public final boolean isVirusType() {
        return "virus".equals(cardType);
    }

    /**
     * A card bound to any other type, or not yet bound, ignores the click.
     */
    public final void openTarget() {
        Intent intent;
        if (isVirusType()) {
            intent = new Intent(getContext(), VirusScanActivity.class);
            getContext().startActivity(intent);
            EventReporter.reportEvent("virus_card_click");
        } else if (isAppsType()) {
            intent = new Intent(getContext(), TAppManageActivity.class);
            getContext().startActivity(intent);
            EventReporter.reportEvent("app_card_click");
        }
    }

    public void bind(String type, int resId) {
        this.cardType = type;
        icon.setImageResource(resId);
        // The virus card shows a fixed description; only the apps card fills it from the installed
        // app count.
        if (isVirusType()) {
            titleView.setText("病毒查杀");
            descView.setText("1个威胁");
            tipView.setText("您的手机存在安全风险");
            actionView.setText("立即检查");
        } else if (isAppsType()) {
            titleView.setText("应用管理");
            tipView.setText("去整理下应用吧");
            actionView.setText("去看看");
            ThreadPools.getInstance().ioThread().execute(this::loadAppCount);
        }
    }

    /**
     * Changes only the description and tip; title, icon and action text stay as bound.
     */
    public void showCompleted() {
        descView.setText(R.string.virus_check_kill_completed_title);
        tipView.setText(R.string.virus_check_kill_completed_des);
    }
}
