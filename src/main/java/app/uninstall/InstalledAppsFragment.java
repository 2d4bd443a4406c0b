/*
 * Lists the device's user-installed apps, except this app's own package, each with a check box,
 * above an uninstall button. Loading runs on a background executor and hands the list to the main
 * executor, where setupAdapter stores it in installedAppData and builds the adapter; until then
 * both are null, and the later handlers check for that. Each Pair's second value is that row's
 * checked flag, checkedList holds the picked pairs, and each change to checkedList is followed by
 * refreshUninstallBtn. Uninstalling opens the system delete screen for the first picked app and,
 * after returning, removes that app from the list if it is gone.
 */
package app.uninstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.appinfo.AppInfo;
import app.base.ActivityBoundFragment;
import app.home.widget.MessageEvent;
import app.lifecycle.AppFlags;
import app.util.FileSizeUtils;
import app.util.Pair;
import app.util.PackageUtils;
import app.util.ToastUtils;
import app.util.thread.ThreadPools;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.appmanage.TAppManageActivity;
import com.weltevio.iclear.view.CustomTextView;
import com.weltevio.iclear.view.ICheckBox;
import com.weltevio.iclear.view.LoadingStateLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  显示已安装应用的界面
 */
public class InstalledAppsFragment extends ActivityBoundFragment {

    //存放已安装的应用信息
    public List<Pair<AppInfo, Boolean>> installedAppData;
    //与 UI 交互的适配器实例，用于更新 RecyclerView 显示的数据
    public AppListAdapter adapter;
    //用来标记当前是否已经“全选”，false 表示未全选，true 表示已经全选所有项
    public boolean checkAll;
    //用于保存已选中的应用。
    public List<Pair<AppInfo, Boolean>> checkedList = new ArrayList<>();
    //用于显示应用的列表
    public RecyclerView appListView;
    //用于显示应用卸载按钮
    public CustomTextView uninstallButton;
    //显示提示内容
    public TextView summaryText;
    //视图，用于加载操作
    public LoadingStateLayout loadingLayout;
    //包管理器，用于加载应用图标和名称
    public PackageManager packageManager;

    //待卸载app
    public Pair<AppInfo, Boolean> pendingUninstallApp;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container.
        super.onCreateView(inflater, container, savedInstanceState);
        //加载布局（xml），返回最顶层的根视图，方便进行视图的处理
        return inflater.inflate(R.layout.tools_app_manage_installed_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up before loadData because its main-thread callback writes to
        // loadingLayout, appListView and summaryText.
        loadingLayout = findViewById(R.id.loading_state_layout);

        packageManager = requireContext().getPackageManager();

        //找到视图，用于显示应用列表
        appListView = findViewById(R.id.recycler_view);
        //设置视图排列
        appListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        //设置卸载按钮
        uninstallButton = findViewById(R.id.uninstall_btn);
        //设置按钮点击监听器
        uninstallButton.setOnClickListener(button -> onUninstallClick(button));

        summaryText = findViewById(R.id.list_des_tv);

        //获取所有安装的应用
        loadData();
        //刷新卸载按钮状态
        refreshUninstallBtn();
        //标记页面已创建
        AppFlags.enabled = true;

    }

    //加载数据，获取app应用信息，然后执行回调
    public final void loadData() {
        //在后台线程池中执行该任务
        ThreadPools.getInstance().backgroundExecutor().execute(() -> queryInstalledApps());
    }

    /**
     * Runs on the background executor. If the fragment is already detached (getContext() is null),
     * it returns without posting anything, and the loading layout stays as it was.
     */
    private void queryInstalledApps() {
        //检查是否有效
        Context context = getContext();
        if (context == null) {
            return;
        }
        //获取app上下文信息
        Context appContext = context.getApplicationContext();
        //获取用户应用列表
        List<AppInfo> appInfos = PackageUtils.getUserApps(appContext);
        //用于存储需要展示的应用信息
        List<Pair<AppInfo, Boolean>> targets = new ArrayList<>();
        //遍历应用列表，跳过本应用
        for (AppInfo appInfo : appInfos) {
            if (appInfo == null) {
                continue;
            }
            // Skipping its own package keeps this app from ever being offered for uninstall.
            if ("com.weltevio.iclear".equals(appInfo.getPackageName())) {
                continue;
            }
            //标记应用未被选中
            targets.add(new Pair<>(appInfo, false));
        }
        // 更新 UI 需要在主线程完成
        ThreadPools.getInstance().mainExecutor().execute(() -> onAppsLoaded(targets));
    }

    /**
     * Runs on the main executor, so setupAdapter may touch views here.
     */
    private void onAppsLoaded(List<Pair<AppInfo, Boolean>> targets) {
        //设置界面
        setupAdapter(targets);

    }

    //初始化列表
    @SuppressLint("DefaultLocale")
    public final void setupAdapter(List<Pair<AppInfo, Boolean>> targets) {
        // The guard uses isValid(); the FragmentActivity is fetched beforehand only for the cast
        // below. With an empty list, the no-data state is shown and installedAppData and adapter
        // stay null, so hasData() stays false and onClickSelectView shows its toast.
        FragmentActivity activity = getActivity();
        if (!isValid()) {
            return;
        }
        if (targets.size() <= 0) {
            loadingLayout.updateState(true, getString(R.string.loading_msg_no_data));
            return;
        }

        loadingLayout.updateState(false, getString(R.string.loading_msg_completed));
        //赋值
        installedAppData = targets;
        // A new adapter is built on every load, replacing any earlier one together with its data.
        adapter = new AppListAdapter();
        //设置适配器
        appListView.setAdapter(adapter);
        //更新全选按钮文字
        TAppManageActivity act = (TAppManageActivity) activity;
        // Passes false, so the check-all control is not enabled. Its label comes from the current
        // checkAll flag.
        act.updateCheckAllUi(false, getText(checkAll));
        //更新提示
        updateSummary();
    }

    /**
     * Needs a non-null installedAppData; both callers only reach this after it is set. It sums
     * getSize() over every remaining entry, so three apps of 10 MB each are reported as 3 apps
     * using 30 MB.
     */
    public final void updateSummary() {
        //累计应用总体积
        long totalSize = 0;
        //遍历
        for (Pair<AppInfo, Boolean> info : installedAppData) {
            totalSize += info.first.getSize();
        }
        //更新应用个数，以及占用体积
        summaryText.setText(String.format(
                "共%d个软件 共占用%s的空间",
                installedAppData.size(),
                FileSizeUtils.formatFileSizeDecimal(totalSize)
        ));
    }
    //处理应用列表
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row uses the shared icon, label and check box layout, inflated against the
            // parent but not attached.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.comm_pic_txt_check_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            // Binding is left to the holder, which reads installedAppData at this position.
            holder.bind(position);
        }

        /**
         * Keeps single selection when checking: checkedList then holds this one entry. The
         * position comes from the check box tag.
         */
        public final void onItemChecked(int position, boolean isChecked) {
            // Ignores positions beyond the list, for example a stale tag after an app was removed.
            if (installedAppData.size() <= position) {
                return;
            }
            Pair<AppInfo, Boolean> appInfo = installedAppData.get(position);
            // appInfo is the same Pair object, so its flag is now isChecked as well.
            installedAppData.get(position).second = isChecked;

            // Remember the previous picks before clearing, so their flags can be turned off below.
            List<Pair<AppInfo, Boolean>> checkedInfos = new ArrayList<>(checkedList);
            // Cleared because both branches below rebuild checkedList from the saved copy.
            checkedList.clear();

            //单选：勾选新项时取消之前勾选的项
            if (isChecked) {
                // Example: check-all picks A, B and C, and unchecking B leaves [A, C]. Checking B
                // again makes checkedList [B], and the loop below sets A and C to false.
                checkedList.add(appInfo);
                // After check-all every row was picked; all of them but this one are turned off.
                for (Pair<AppInfo, Boolean> checkedInfo : checkedInfos) {
                    checkedInfo.second = checkedInfo == appInfo;
                }
                // Only checking rebinds all rows, so the previous rows' boxes show unchecked.
                notifyDataSetChanged();
            } else {
                // Unchecking drops only this row: after check-all the others stay picked.
                checkedInfos.remove(appInfo);
                checkedList.addAll(checkedInfos);
            }
            // The button is enabled exactly when checkedList is non-empty after this change.
            refreshUninstallBtn();
        }

        @Override
        public int getItemCount() {
            // installedAppData is always set before the adapter is created, so this never sees
            // null.
            return installedAppData.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView labelView;
            public ICheckBox checkBox;
            public TextView descView;


            public AppViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon_iv);
                labelView = itemView.findViewById(R.id.label_tv);
                checkBox = itemView.findViewById(R.id.check_box);
                descView = itemView.findViewById(R.id.des_tv);
            }

            private void onCheckChanged(ICheckBox view, boolean isChecked) {
                // The tag is the position stored by bind, so it follows the holder when it is
                // recycled to another row.
                AppListAdapter.this.onItemChecked((Integer)view.getTag(), isChecked);
            }

            private void onItemClick(View view) {
                // A tap anywhere on the row toggles the box.
                checkBox.toggle();
            }

            public void bind(int position) {
                //获取app对象
                Pair<AppInfo, Boolean> data = installedAppData.get(position);
                AppInfo appInfo = data.first;
                //检查对象是否有效
                if (appInfo == null) {
                    return;
                }
                // If loading the icon fails, the error is only logged, and the row still gets its
                // label and size.
                try {
                    //设置图标
                    iconView.setImageDrawable(appInfo.getApplicationInfo().loadIcon(packageManager));
                } catch (Throwable e) {
                    Log.w("ERROR_TAG", "error loadIcon info= " + appInfo + " " + Log.getStackTraceString(e));
                }
                //设置标题
                labelView.setText(appInfo.getApplicationInfo().loadLabel(packageManager).toString());
                //设置体积大小
                descView.setText(FileSizeUtils.formatFileSizeDefault(appInfo.getSize()));
                //是否被勾选了
                boolean checked = data.second == null ? false : data.second;
                checkBox.setChecked(checked);
                // The tag is set again on every bind because holders are recycled across
                // positions.
                checkBox.setTag(position);
                //为checkbox设置监听器
                checkBox.setOnCheckedChangeListener((view, isChecked) -> onCheckChanged(view, isChecked));
                itemView.setOnClickListener(view -> onItemClick(view));

            }
        }
    }

    public final boolean hasData() {
        // False both before loading finishes and when the loaded list was empty.
        return (installedAppData != null &&
                installedAppData.size() > 0);
    }

    //刷新按钮状态
    public final void refreshUninstallBtn() {
        // Called after every change to checkedList, so the button tracks whether anything is
        // picked.
        if (checkedList.size() > 0) {
            uninstallButton.setEnabled(true);
        } else {
            uninstallButton.setEnabled(false);
        }
    }

    //卸载
    private void onUninstallClick(View view) {
        uninstallSelected();
    }

    //执行卸载
    public final void uninstallSelected() {
        // Only checkedList.get(0) is uninstalled per click. After check-all, each click takes the
        // first pick that remains, because checkUninstalled removes a confirmed app from
        // checkedList.
        if (!isValid()) {
            return;
        }
        //未选择需要卸载的应用
        if (checkedList.size() <= 0) {
            ToastUtils.showToast(getActivity(), "请勾选应用");
            return;
        }

        //获取待卸载应用列表的第一个元素
        pendingUninstallApp = checkedList.get(0);

        startUninstall(pendingUninstallApp);

    }

    //卸载某个应用
    public void startUninstall(Pair<AppInfo, Boolean> uninstallApp) {
        //应用Pkg
        String pkg = uninstallApp.first.getPackageName();

        // ACTION_DELETE with a package: Uri opens the platform's uninstall confirmation for that
        // package.
        Intent intent = new Intent();
        //设置卸载动作
        intent.setAction(Intent.ACTION_DELETE);
        //设置应用URI
        intent.setData(Uri.parse("package:" + pkg));
        //启动卸载
        this.startActivityForResult(intent, 4096);

    }

    //卸载页面返回后，延时检查应用是否已卸载
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored; checkUninstalled asks the package manager directly whether
        // the app is still installed.
        if (requestCode == 4096) {
            // A no-argument Handler posts to the calling thread's looper, which here is the main
            // thread that delivers activity results.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    checkUninstalled();
                }
            }, 500);
        }
    }

    /**
     * The guards cover a detached fragment and a list that never loaded. pendingUninstallApp is
     * cleared first, so a repeated call does nothing.
     */
    public final void checkUninstalled() {
        if (!isValid() || adapter == null || installedAppData == null) {
            return;
        }
        //获取待卸载应用对象
        Pair<AppInfo, Boolean> info = pendingUninstallApp;
        //清空
        pendingUninstallApp = null;
        if (info != null && info.first != null) {
            //获取包名信息
            String pkg = info.first.getPackageName();
            boolean installed = PackageUtils.isAppInstalled(requireContext(), pkg);
            // If the app is still installed, for example because the uninstall was cancelled, the
            // list and selection stay unchanged.
            if (!installed) {
                boolean remove = installedAppData.remove(info);
                // Only a pair that was still in the list is dropped from checkedList and triggers
                // a rebind and the MessageEvent with 4 on the default EventBus.
                if (remove) {
                    checkedList.remove(info);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new MessageEvent(info, 4));
                }
                refreshUninstallBtn();
                updateSummary();
            }
        }
    }

    //点击全选/全不选的回调
    public void onClickSelectView() {
        // Before setupAdapter has run, or after it found no apps, this only shows the "cannot
        // select now" toast.
        if (installedAppData == null || adapter == null) {
            Toast.makeText(requireContext(), "当前无法选择", Toast.LENGTH_SHORT).show();
            return;
        }
        //取反
        checkAll = !checkAll;
        // checkedList is rebuilt from scratch: it ends up holding every entry when checkAll turns
        // true and stays empty when it turns false.
        checkedList.clear();

        //遍历
        for (Pair<AppInfo, Boolean> info : installedAppData) {
            //更新勾选状态
            info.second = checkAll;
            if (checkAll) {
                checkedList.add(info);
            }
        }
        refreshUninstallBtn();
        // A full rebind is needed because every row's flag may have changed.
        adapter.notifyDataSetChanged();

    }

    public void onPageSelected(boolean sel) {
       // The sel argument is ignored; this always passes false, so the host is told to hide or
       // disable its check-all control.
       resetAllCheckUi(false,"");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the true set in onViewCreated, so the flag is only on while this view exists.
        AppFlags.enabled = false;
    }


    public final void resetAllCheckUi(boolean isAllChecked, String selectText) {
        // Does nothing when the host does not implement CheckAllListener.
        if (getActivity() instanceof CheckAllListener) {
            boolean hasData = hasData();
            // The control is shown only when it is asked for and there are apps to select.
            boolean show = isAllChecked && hasData;
            ((CheckAllListener)requireActivity()).updateCheckAllUi(show, selectText);
        }
    }

    public String getText(boolean checkAll) {
        // The label names the action the next tap will perform: "uncheck all" while checkAll is
        // true, "check all" otherwise.
        return getString(checkAll ? R.string.uncheck_all_txt : R.string.check_all_txt);
    }
}
