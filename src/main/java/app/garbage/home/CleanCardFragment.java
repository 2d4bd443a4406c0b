/*
 * Drives the home-screen clean card through a five-state cycle: scan waiting, scanning, counting,
 * clean waiting and clean completed. A scan either runs through GarbageScanManager with a listener
 * or, when scanning is disabled or storage write permission is missing, is replaced by a random
 * size estimate. Both paths end by filling the shared GarbageScanResultWrapper and starting the
 * Lottie scan animation. The animator listener moves the card to counting once the wrapper reports
 * the scan done, counts the size up while the animation plays, then settles on clean waiting.
 * Clicks and activity results move the card on, and the last clean time in CleanPref decides on
 * resume whether to scan again.
 */
package app.garbage.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.theme.ThemeColors;
import app.prefs.CleanPref;
import app.util.ToastUtils;
import app.util.RandomUtils;
import app.util.FileSizeUtils;
import app.util.StorageStats;
import app.util.thread.ThreadPools;
import app.base.BaseFragment;
import app.garbage.scan.ScanPrecheck;
import app.garbage.scan.GarbageScanManager;
import app.garbage.scan.GarbageScanner;
import app.runtime.AppContextHolder;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.util.ColorUtils;
import app.util.TextFormatter;

import com.airbnb.lottie.LottieAnimationView;
import com.weltevio.iclear.R;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.pages.clean.CleanOneKeyCleanActivity;
import com.weltevio.iclear.pages.home.HomeTop;

import java.io.File;

public class CleanCardFragment extends BaseFragment {

    public TextView cleanSizeText;
    public TextView sizeSignText;
    public TextView cleanClickText;
    public TextView feedbackText;
    public LottieAnimationView scanAnimationView;
    public ConstraintLayout rootView;
    /**
     * Value of the wrapper's completion flag as seen at the last animation start or repeat; a
     * repeat that finds it already true cancels the animation, so after the scan finishes one more
     * loop, the counting loop, plays before the cancel.
     */
    public volatile boolean isScanningCompleted;
    /**
     * Shared between the scan callbacks, which fill it, and the animator listener and click
     * handlers, which read it; reset at the start of every scan and after each clean.
     */
    public final GarbageScanResultWrapper scanResultWrapper = new GarbageScanResultWrapper();
    /**
     * Current step of the card; updateUi and the click and feedback handlers all branch on it, and
     * checkAndStartScanAnim compares its ordinal, so the enum order matters.
     */
    public CleanScanState cleanScanState;

    /**
     * Fixed when the fragment is constructed; while true every scan is replaced by the random
     * estimate from computeScanSize.
     */
    public final boolean scanDisabled = ScanPrecheck.isBelowLollipop();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in rootView because onViewCreated looks up all child views through it.
        rootView = (ConstraintLayout) inflater.inflate(R.layout.home_fragment_lottie_item, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isTimeOut = isTimeOut();
        // Runs after onViewCreated has set the initial state: a completed clean older than the
        // timeout is treated as stale and rescanned, and a card still waiting to scan starts
        // scanning, so the first resume of a fresh card scans.
        if (cleanScanState == CleanScanState.CLEAN_COMPLETED && isTimeOut) {
            setCleanScanState(CleanScanState.SCAN_WAITING);
            startScan();
        } else if (cleanScanState == CleanScanState.SCAN_WAITING) {
            startScan();
        }
        // Starts the scan animation for any state before clean waiting, including a scan just
        // started above.
        checkAndStartScanAnim();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cleanSizeText = rootView.findViewById(R.id.clean_size_tv);

        sizeSignText = rootView.findViewById(R.id.size_sign);
        feedbackText = findViewById(R.id.clean_size_feedback);
        scanAnimationView = rootView.findViewById(R.id.anim_view_scan);
        LottieAnimationView animationView = rootView.findViewById(R.id.anim_view_normal);
        cleanClickText = rootView.findViewById(R.id.clean_click_tv);
        cleanClickText.setOnClickListener(this::onCleanTextClick);

        cleanSizeText.setOnClickListener(this::onCleanSizeTextClick);
        View cleanSizeParent = rootView.findViewById(R.id.clean_size_parent);
        cleanSizeParent.setOnClickListener(this::onSizeParentClick);
        feedbackText.setOnClickListener(this::onFeedbackClick);
        // Hidden until a scan starts; startScanAnim and onAnimationStart show it and
        // applyCleanWaitingState hides it again.
        scanAnimationView.setVisibility(View.INVISIBLE);
        // Chooses scan waiting or clean completed from the last clean time; the first updateUi
        // then draws that state with size 0, so a completed card shows the stored feedback line
        // rather than a cleaned amount.
        initScanState();
        // 初始化
        updateUi(cleanScanState, 0, null);
        setupScanAnimation();
    }

    public final void setupScanAnimation() {
        // Turns the looping scan animation into a finish sequence: when the scan completes during
        // a loop, the next repeat switches to counting and records the flag, and the repeat after
        // that sees the recorded true and cancels, landing in applyCleanWaitingState. If the scan
        // is already done when the animation starts, counting begins at once and the first repeat
        // cancels.
        scanAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (scanResultWrapper.isScanCompleted) {
                    setCleanScanState(CleanScanState.SCAN_STATISTICS_RUNNING);
                }
                if (isScanningCompleted) {
                    animation.cancel();
                }

                // Updated after the checks so the cancel decision uses the value from the previous
                // start or repeat, not the one just read.
                isScanningCompleted = scanResultWrapper.isScanCompleted;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                scanAnimationView.setVisibility(View.VISIBLE);
                isScanningCompleted = scanResultWrapper.isScanCompleted;
                if (scanResultWrapper.isScanCompleted) {
                    setCleanScanState(CleanScanState.SCAN_STATISTICS_RUNNING);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyCleanWaitingState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                applyCleanWaitingState();
            }
        });
        // Drives the count-up and the icon colour change while the state is counting.
        scanAnimationView.addAnimatorUpdateListener(this::onScanAnimationUpdate);
    }

    /**
     * Ends a scan: hides the animation, shows the full total in the clean waiting layout and picks
     * the parent icon by the same 200 MB threshold the count-up uses.
     */
    public final void applyCleanWaitingState() {
        scanAnimationView.setVisibility(View.INVISIBLE);
        setCleanScanState(CleanScanState.CLEAN_WAITING);
        updateUi(cleanScanState, scanResultWrapper.getTotalSize(), null);
        // 200 MB or more turns the arc red.
        if (scanResultWrapper.getTotalSize() >= 200 * 1048576L) {
            updateParentIcon(HomeTop.createGradientDrawable(ThemeColors.alertRed, ThemeColors.warmOrange));
        } else {
            updateParentIcon(HomeTop.getDefaultDrawable());
        }
    }

    /**
     * An ordinal below CLEAN_WAITING covers scan waiting, scanning and counting; the isAnimating
     * check keeps a running animation from being restarted.
     */
    public final void checkAndStartScanAnim() {
        if (!scanAnimationView.isAnimating()) {
            if (cleanScanState.ordinal() < CleanScanState.CLEAN_WAITING.ordinal()) {
                startScanAnim();
            }
        }
    }

    /**
     * Called from onViewCreated before the first updateUi; onResume may change the state again.
     */
    public final void initScanState() {
        if (isTimeOut()) {
            setCleanScanState(CleanScanState.SCAN_WAITING);
        } else {
            setCleanScanState(CleanScanState.CLEAN_COMPLETED);
        }
    }

    // 距上次清理已超过15分钟
    public static boolean isTimeOut() {
        // Compares the absolute gap, so a stored time 16 minutes away from now, 960000 ms, is
        // timed out while 10 minutes, 600000 ms, is not.
        return Math.abs(System.currentTimeMillis() - CleanPref.getLastCleanTime()) > 900000L;
    }

    /**
     * Runs on the work executor via scheduleFeedbackRefresh: the stored cleaned size is read and
     * formatted there, and only the setText is posted to the main executor.
     */
    private void refreshFeedbackText() {
        if (!isValid()) {
            return;
        }
        String formatFeedbackText = formatFeedbackText(requireActivity().getApplicationContext());
        ThreadPools.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateFeedbackText(formatFeedbackText);
            }
        });
    }

    /**
     * Applies the text only in the waiting and completed states, so a refresh that lands while
     * scanning or counting leaves the progress text in place.
     */
    private void updateFeedbackText(String text) {
        if (cleanScanState == CleanScanState.SCAN_WAITING || cleanScanState == CleanScanState.CLEAN_COMPLETED) {
            feedbackText.setText(text);
        } else if (cleanScanState == CleanScanState.CLEAN_WAITING) {
            feedbackText.setText(text);
        }
    }

    /**
     * TextFormatter turns the size kept in CleanPref into the feedback line; startScan stores 0
     * there, so text formatted after a scan starts is based on 0.
     */
    public final String formatFeedbackText(Context context) {
        long lastCleanedSize = getLastCleanedSize();
        return TextFormatter.format(context, lastCleanedSize);
    }

    /**
     * Runs 5 seconds after the cleaned amount is shown; if the card has moved to another state
     * since, that state's own text is left alone.
     */
    private void resetAfterCleanMessage() {
        if (cleanScanState == CleanScanState.CLEAN_COMPLETED) {
            scheduleFeedbackRefresh();
        }
    }

    public final long getLastCleanedSize() {
        return CleanPref.getLastCleanedSize();
    }

    /**
     * The action text, the size and its parent all open the same state-dependent action in
     * onCleanCheckClick.
     */
    private void onCleanTextClick(View view) {
        onCleanCheckClick();
    }

    private void onCleanSizeTextClick(View view) {
        onCleanCheckClick();
    }

    private void onSizeParentClick(View view) {
        onCleanCheckClick();
    }

    private void onFeedbackClick(View view) {
        onGarbageDetailClick();
    }

    public final void onGarbageDetailClick() {
        // 只有在清理的状态中，才有可见的垃圾
        if (cleanScanState == CleanScanState.CLEAN_WAITING && scanResultWrapper.isRealScanResult()) {
            // Request code 4097 brings the result back to onActivityResult, where only result code
            // 257 is acted on.
            startCommActivity(GarbageDetailListActivity.class, 4097);
            EventReporter.reportEvent(EventId.home_tab_garbage_detail_click);
        }
    }

    public final void onCleanCheckClick() {

        // Counting (SCAN_STATISTICS_RUNNING) falls to default, so clicks are ignored until the
        // count-up ends.
        switch (cleanScanState) {
            case CLEAN_WAITING:
                startCleanActivity();
                break;
            case CLEAN_COMPLETED:
                // A completed card opens the clean screen with size 0 instead of rescanning; its
                // result under 4098 only notifies the parent.
                openCleanActivity();
                break;
            case SCAN_WAITING:
                startScan();
                break;
            case SCAN_RUNNING:
                ToastUtils.showToast(requireActivity(), "正在扫描。。。");
                break;
            default:
                break;
        }
    }

    public final void openCleanActivity() {
        CleanOneKeyCleanActivity.showFragmentResult(this, 0L, 4098);
    }

    /**
     * Shared end of a clean: records now as the last clean time so isTimeOut restarts its window,
     * shows totalSize as the cleaned amount, restores the default icon and clears the scan result.
     * Passing false starts a fresh scan at once, whose updateUi replaces the cleaned-amount text.
     */
    public void onCleanCompleted(boolean isCleanCompleted, long totalSize) {
        setCleanScanState(CleanScanState.CLEAN_COMPLETED);
        CleanPref.setLastCleanTime(System.currentTimeMillis());
        updateUi(cleanScanState, totalSize, null);
        updateParentIcon(HomeTop.getDefaultDrawable());
        scanResultWrapper.reset();
        if (!isCleanCompleted) {
            startScan();
        }
    }

    public final void persistCleanSize(long cleanedSize) {
        CleanPref.setLastCleanedSize(cleanedSize);
    }

    /**
     * Hands the scanned total and whether it came from a real scan to the clean screen; whatever
     * it returns under 4096 is treated as a finished clean of that total.
     */
    public final void startCleanActivity() {
        Intent intent = new Intent(requireActivity(), CleanOneKeyCleanActivity.class);
        intent.putExtra("size_key", scanResultWrapper.getTotalSize());
        intent.putExtra("is_really", scanResultWrapper.hasRealScanResult);
        this.startActivityForResult(intent, 4096);
    }

    public final void setCleanScanState(CleanScanState cleanScanState) {
        this.cleanScanState = cleanScanState;
    }

    /**
     * Draws one state. Clean waiting and counting show fileTotalSize split into number and unit by
     * FileSizeUtils; the other states show the one-key-clean title at the smaller size with the
     * unit hidden. trimFilePath is used only while scanning, and a null or empty one keeps the
     * previous feedback text.
     */
    public final void updateUi(CleanScanState state, long fileTotalSize, String trimFilePath) {
        switch (state) {
            case CLEAN_WAITING:
                FileSizeUtils.FileSize fileSize = FileSizeUtils.toFileSizeDefault(fileTotalSize);
                cleanSizeText.setText(fileSize.value);
                cleanSizeText.setTextSize(44f);
                sizeSignText.setVisibility(View.VISIBLE);
                sizeSignText.setText(fileSize.unit);

                cleanClickText.setText("点击清理");

                // Only a real scan offers the details link; an estimated size falls back to the
                // stored feedback line.
                if(scanResultWrapper.hasRealScanResult) {
                    feedbackText.setText("显示详情>");
                } else {
                    scheduleFeedbackRefresh();
                }
                break;
            case SCAN_STATISTICS_RUNNING:
                FileSizeUtils.FileSize fileSize1 = FileSizeUtils.toFileSizeDefault(fileTotalSize);
                cleanSizeText.setText(fileSize1.value);
                cleanSizeText.setTextSize(44f);
                sizeSignText.setVisibility(View.VISIBLE);
                sizeSignText.setText(fileSize1.unit);

                cleanClickText.setText("正在扫描");

                feedbackText.setText("正在统计垃圾...");

                break;
            case SCAN_RUNNING:

                cleanSizeText.setText("一键清理");
                cleanSizeText.setTextSize(30f);
                sizeSignText.setVisibility(View.GONE);

                cleanClickText.setText("正在扫描");

                if (!TextUtils.isEmpty(trimFilePath)) {
                    feedbackText.setText(trimFilePath);
                }
                break;
            case CLEAN_COMPLETED:
                cleanSizeText.setText("一键清理");
                cleanSizeText.setTextSize(30f);
                sizeSignText.setVisibility(View.GONE);

                cleanClickText.setText("点击扫描");

                // A positive size shows the cleaned amount for 5 seconds; 0, as from the first
                // draw in onViewCreated, goes straight to the stored feedback line.
                if (fileTotalSize > 0) {
                    feedbackText.setText(String.format("已清理%s垃圾", FileSizeUtils.formatFileSizeDefault(fileTotalSize)));
                    feedbackText.postDelayed(this::resetAfterCleanMessage, 5000);
                } else {
                    scheduleFeedbackRefresh();
                }
                break;
            case SCAN_WAITING:
                cleanSizeText.setText("一键清理");
                cleanSizeText.setTextSize(30f);
                sizeSignText.setVisibility(View.GONE);

                cleanClickText.setText("点击扫描");

                scheduleFeedbackRefresh();
                break;
        }
    }

    /**
     * Hops to the work executor so CleanPref is read off the main thread; refreshFeedbackText
     * posts the result back.
     */
    public final void scheduleFeedbackRefresh() {
        ThreadPools.getInstance().getWorkExecutor().execute(this::refreshFeedbackText);
    }

    /**
     * Does nothing unless the parent fragment implements CleanCardListener.
     */
    public final void updateParentIcon(Drawable drawable) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CleanCardListener) {
            ((CleanCardListener) parentFragment).setParentIcon(drawable);
        }
    }

    /**
     * Implemented by the parent fragment to mirror the card's icon and to learn that a clean
     * screen has returned.
     */
    public interface CleanCardListener {
        void setParentIcon(Drawable drawable);
        void onCleanDataChanged();
    }

    /**
     * checkAndStartScanAnim relies on this declaration order: every state before CLEAN_WAITING
     * keeps the scan animation running.
     */
    public enum CleanScanState {
        /**
         * 等待扫描
         */
        SCAN_WAITING,
        /**
         * 扫描中
         */
        SCAN_RUNNING,
        /**
         * 统计中
         */
        SCAN_STATISTICS_RUNNING,
        /**
         * 等待清理
         */
        CLEAN_WAITING,
        /**
         * 清理完成
         */
        CLEAN_COMPLETED,
    }

    // 无法真实扫描时，按已用存储空间（MB）在100~2048之间随机估算垃圾大小
    public final long computeScanSize() {
        long[] stats = StorageStats.getStats(AppContextHolder.getAppContext());
        int lowerSize = 100;
        int totalSize = 2048;
        // Without exactly two stats, or with no positive used size, the defaults of 100 to 2048 MB
        // stand.
        if (stats != null && stats.length == 2) {
            int useM = (int) ((stats[0] - stats[1]) / 1048576L);
            if (useM > 0) {
                // For example 1500 MB used gives 100 to 1500, 5000 MB gives 100 to 2048 and 50 MB
                // gives 50 to 50, so the lower bound never exceeds the upper.
                totalSize = Math.min(2048, useM);
                lowerSize = Math.min(100, totalSize);
            }
        }

        // Converted from MB to bytes, e.g. 300 gives 314572800.
        return RandomUtils.randomInt(lowerSize, totalSize) * 1048576L;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the clean screen started by startCleanActivity counts as a full clean of
        // the scanned total, whatever resultCode says.
        if (4096 == requestCode) {
            onCleanCompleted(true, scanResultWrapper.getTotalSize());
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof CleanCardListener) {
                ((CleanCardListener) parentFragment).onCleanDataChanged();
            }
        } else if (4098 == requestCode) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof CleanCardListener) {
                ((CleanCardListener) parentFragment).onCleanDataChanged();
            }
        } else if (4097 == requestCode) {
            // From the details screen only result code 257 counts; its extras give whether
            // everything was deleted and how many bytes went, and onCleanCompleted rescans when
            // not everything was deleted.
            if (resultCode == 257) {
                boolean isCleanCompleted = data.getBooleanExtra("is_deleted_all", false);
                long deletedFilesSize = data.getLongExtra("deleted_file_size", 0L);
                onCleanCompleted(isCleanCompleted, deletedFilesSize);
            }
        }
    }

    /**
     * Called from every scan path once a result is ready; if the animation is already looping, the
     * listener picks up the completion flag at its next repeat instead.
     */
    public final void startScanAnim() {
        boolean running = scanAnimationView.isAnimating();
        if (!running) {
            // Lottie plays only a view that is shown; it is hidden between scans.
            scanAnimationView.setVisibility(View.VISIBLE);
            scanAnimationView.playAnimation();
        }
    }

    /**
     * Clears the wrapper and the stored cleaned size first so the listener and feedback text see
     * no old result, then switches the UI to scanning before any work is queued.
     */
    public final void startScan() {
        setCleanScanState(CleanScanState.SCAN_RUNNING);
        scanResultWrapper.reset();
        persistCleanSize(0);

        // Without storage write permission the real scanner is skipped and a random estimate is
        // used.
        final boolean permissionGranted = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        updateUi(cleanScanState, 0, null);
        if (scanDisabled) {
            ThreadPools.getInstance().getWorkExecutor().execute(this::scheduleFakeScan);
        } else {
            if (permissionGranted) {
                GarbageScanner.ScanListener scanListener = new GarbageScanner.ScanListener() {
                    @Override
                    public void onScanning(File scanningFile, long totalSize) {
                        if (!isValid()) {
                            return;
                        }
                        String path = scanningFile.getAbsolutePath();
                        // Keeps only the last 20 characters, e.g. a 35-character path is shown
                        // from index 15; shorter paths are kept whole.
                        int start = Math.max(0, path.length() - 20);
                        path = path.substring(start);
                        // While scanning, updateUi ignores totalSize and shows only the trimmed
                        // path.
                        updateUiForState(CleanCardFragment.this, getState(CleanCardFragment.this), totalSize, path);
                    }

                    @Override
                    public void onCompleted(GarbageScanner.GarbageScanResult result) {
                        long totalSize;
                        if (result == null) {
                            totalSize = 0;
                        } else {
                            totalSize = result.totalSize();
                        }
                        // Only a positive total counts as a real result; a null or empty result
                        // falls through to the random estimate, as an error does.
                        if (totalSize > 0) {
                            scanResultWrapper.setScanResult(result);
                            scanResultWrapper.setRealScanResult(true);
                            scanResultWrapper.setTotalSize(totalSize);
                            // Set before the isValid check, so the wrapper holds the result even
                            // when the animation is not started here.
                            scanResultWrapper.isScanCompleted = true;
                            if (!isValid()) {
                                return;
                            }
                            startScanAnimationOn(CleanCardFragment.this);
                        } else {
                            // The estimate is computed on the work executor and applied on the
                            // main executor.
                            ThreadPools.getInstance().getWorkExecutor().execute(this::postApplyScanResult);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isValid()) {
                            return;
                        }
                        ThreadPools.getInstance().getWorkExecutor().execute(this::postApplyFallbackSize);
                    }

                    private void postApplyScanResult() {
                        long totalSize = computeScanSizeOf(CleanCardFragment.this);
                        ThreadPools.getInstance().getMainExecutor().execute(() -> applyScanResultSize(totalSize));
                    }

                    private void postApplyFallbackSize() {
                        long totalSize = computeScanSizeOf(CleanCardFragment.this);
                        ThreadPools.getInstance().getMainExecutor().execute(() -> applyFallbackScanSize(totalSize));
                    }

                    // Stores the estimate as not real, marks the scan done and starts the
                    // animation, but only while the fragment is still valid; applyFallbackScanSize
                    // does the same for the error path.
                    private void applyScanResultSize(long totalSize) {
                        if (isValid()) {
                            getScanResultWrapper(CleanCardFragment.this).setScanResult(null);
                            getScanResultWrapper(CleanCardFragment.this).setTotalSize(totalSize);
                            getScanResultWrapper(CleanCardFragment.this).setRealScanResult(false);
                            getScanResultWrapper(CleanCardFragment.this).isScanCompleted = true;
                            startScanAnimationOn(CleanCardFragment.this);
                        }
                    }

                    private void applyFallbackScanSize(long totalSize) {
                        if (isValid()) {
                            getScanResultWrapper(CleanCardFragment.this).setScanResult(null);
                            getScanResultWrapper(CleanCardFragment.this).setTotalSize(totalSize);
                            getScanResultWrapper(CleanCardFragment.this).setRealScanResult(false);
                            getScanResultWrapper(CleanCardFragment.this).isScanCompleted = true;
                            startScanAnimationOn(CleanCardFragment.this);
                        }
                    }
                };
                GarbageScanManager.getInstance().startScan(AppContextHolder.getAppContext(), scanListener);
            } else {
                ThreadPools.getInstance().getWorkExecutor().execute(this::scheduleFakeScan);
            }
        }
    }

    /**
     * Fake-scan path: the estimate is computed off the main thread, then stored on the main
     * thread.
     */
    private void scheduleFakeScan() {
        long fakeScanSize = computeScanSize();
        ThreadPools.getInstance().getMainExecutor().execute(() -> finishFakeScan(fakeScanSize));
    }

    /**
     * Marks an estimated, non-real result as complete so the animation listener moves to counting;
     * the details screen stays unavailable for it.
     */
    private void finishFakeScan(long fakeScanSize) {
        if (isValid()) {
            scanResultWrapper.setTotalSize(fakeScanSize);
            scanResultWrapper.setRealScanResult(false);
            scanResultWrapper.isScanCompleted = true;
            startScanAnim();
        }
    }

    /**
     * Static accessors the scan listener uses to reach the fragment; each forwards to the matching
     * field or method of the given fragment.
     */
    public static void updateUiForState(CleanCardFragment fragment, CleanScanState state, long totalSize, String filePath) {
        fragment.updateUi(state, totalSize, filePath);
    }

    public static CleanScanState getState(CleanCardFragment fragment) {
        return fragment.cleanScanState;
    }

    public static long computeScanSizeOf(CleanCardFragment fragment) {
        return fragment.computeScanSize();
    }

    public static GarbageScanResultWrapper getScanResultWrapper(CleanCardFragment fragment) {
        return fragment.scanResultWrapper;
    }

    public static void startScanAnimationOn(CleanCardFragment fragment) {
        fragment.startScanAnim();
    }

    public static LottieAnimationView getScanAnimationView(CleanCardFragment fragment) {
        return fragment.scanAnimationView;
    }

    public static boolean isScanningCompleted(CleanCardFragment fragment) {
        return fragment.isScanningCompleted;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setScanningCompleted(CleanCardFragment fragment, boolean isCompleted) {
        fragment.isScanningCompleted = isCompleted;
        return isCompleted;
    }

    public static void setCleanStateOf(CleanCardFragment fragment, CleanScanState state) {
        fragment.setCleanScanState(state);
    }

    public static void applyCleanWaitingStateOf(CleanCardFragment fragment) {
        fragment.applyCleanWaitingState();
    }

    /**
     * Only acts while counting. The shown size is the animator's Float value times the total, e.g.
     * 0.5 of 300 MB shows 150 MB.
     */
    private void onScanAnimationUpdate(ValueAnimator animator) {
        if (cleanScanState != CleanScanState.SCAN_STATISTICS_RUNNING) {
            return;
        }
        if (!(animator.getAnimatedValue() instanceof Float)) {
            return;
        }
        long total = scanResultWrapper.getTotalSize();
        long step = (long) ((Float) animator.getAnimatedValue() * total);
        // From 200 MB on the parent icon blends from the blues toward red and orange as the
        // animation advances.
        if (total >= 200 * 1048576L) {
            // The fraction moves both gradient stops together, e.g. at 0.5 each colour lies
            // halfway between its blue and its red or orange; below 200 MB the icon is left
            // unchanged.
            float fraction = animator.getAnimatedFraction();
            int color0 = ColorUtils.blendColors(fraction, ThemeColors.primaryBlue, ThemeColors.alertRed);
            int color1 = ColorUtils.blendColors(fraction, ThemeColors.secondaryBlue, ThemeColors.warmOrange);
            updateParentIcon(HomeTop.createGradientDrawable(color0, color1));
        }
        updateUi(cleanScanState, step, null);
    }

}
