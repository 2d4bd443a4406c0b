/*
 * Plays a one-key clean animation that counts a size down to zero over a shifting background
 * gradient. When asked, it also deletes the files from the last garbage scan in the background,
 * and then opens the completed ad page. onCreate reads the size and the really-clean flag either
 * from a nested Bundle under "arg_data" or directly from the intent extras. The Lottie view plays
 * only when the size is positive. Each frame rewrites the remaining size and blends the
 * background, and the end of the animation sets RESULT_OK and calls finishPage. With no size,
 * finishPage runs at once. showResult and showFragmentResult build the same completed texts for an
 * activity caller and for a fragment caller.
 */
package com.weltevio.iclear.pages.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ad.AdLauncher;
import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;
import app.common.core.graphics.DrawableUtils;
import app.garbage.scan.GarbageScanManager;
import app.garbage.scan.GarbageScanner;
import garbage.model.GarbageFile;
import garbage.model.GarbageFileGroup;
import garbage.model.GarbageSet;
import garbage.model.SingleGarbageFile;
import app.prefs.CleanPref;
import app.util.ColorUtils;
import app.util.FileSizeUtils;
import app.util.thread.ThreadPools;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.weltevio.iclear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanOneKeyCleanActivity extends BaseActivity {
    private static final String ARG_KEY_DATA = "arg_data";
    private static final String KEY_SIZE = "size_key";
    private static final String KEY_REALLY = "is_really";
    /**
     * Size passed in; FileSizeUtils splits it into a shown value and unit.
     */
    public long totalSize;
    public TextView cleanSizeText;
    public TextView unitText;
    public View rootView;
    /**
     * When true, the scan result's files are deleted and the size is not written to CleanPref.
     */
    public boolean reallyClean;
    /**
     * Running sum of lengths of deleted files, added to on the executor thread.
     */
    public long deletedSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_one_key_clean_activity);
        rootView = findViewById(R.id.root_view);
        cleanSizeText = findViewById(R.id.clean_size_tv);
        unitText = findViewById(R.id.size_sign);
        // The nested Bundle wins; only when it is absent are the same keys read from the intent
        // itself.
        Bundle data = getIntent().getBundleExtra(ARG_KEY_DATA);
        if (data == null) {
            totalSize = getIntent().getLongExtra(KEY_SIZE, 0);
            reallyClean = getIntent().getBooleanExtra(KEY_REALLY, false);
        } else {
            totalSize = data.getLong(KEY_SIZE, 0L);
            reallyClean = data.getBoolean(KEY_REALLY, false);
        }
        LottieAnimationView view = findViewById(R.id.anim_view);
        long duration = view.getDuration();
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result is set first: finishPage already finishes, and a later result is lost.
                setResult(RESULT_OK);
                finishClean(CleanOneKeyCleanActivity.this);
                finish();
            }
        });
        view.addAnimatorUpdateListener(this::updateAnimation);
        // Playback waits until the composition has loaded.
        view.addLottieOnCompositionLoadedListener(composition -> playAnimation(view, composition));
        // A size of 0 or less skips the animation and goes straight to finishPage, which opens the
        // result page and finishes.
        if (totalSize <= 0L) {
            finishPage();
        } else {
            FileSizeUtils.FileSize fileSize = FileSizeUtils.toFileSizeDefault(totalSize);
            cleanSizeText.setText(fileSize.value);
            unitText.setText(fileSize.unit);
        }
        if (reallyClean) {
            startDeleting();
        }
        // Loads the completed-page ads ahead of time, so they can be ready when showResult starts
        // that page.
        AdLauncher.loadCompletedAds(CleanOneKeyCleanActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored for the whole page, so the animation always runs to its end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The animated value is the Lottie progress from 0 to 1. Example: totalSize 1000 at progress
     * 0.25 shows 750 (the long cast truncates) and reaches 0 at progress 1.
     */
    private void updateAnimation(ValueAnimator animation) {
        Object val = animation.getAnimatedValue();
        if (!(val instanceof Float)) {
            return;
        }
        long remainingSize = (long) (totalSize * (1f - (Float) val));
        FileSizeUtils.FileSize size = FileSizeUtils.toFileSizeDefault(remainingSize);
        cleanSizeText.setText(size.value);
        unitText.setText(size.unit);


        // At fraction 0 the gradient uses the first color of each pair and at 1 the second; values
        // between are blended by ColorUtils.
        float fraction = animation.getAnimatedFraction();
        Drawable bg = gradientOf(blendColor(fraction, Color.parseColor("#FF5151"),
                Color.parseColor("#1B60FF")),
                blendColor(fraction, Color.parseColor("#FFB25E"),
                        Color.parseColor("#4B87FD")));

        rootView.setBackground(bg);
    }

    private void playAnimation(LottieAnimationView animationView, LottieComposition composition) {
        // Without this check, a zero-size run that already went through finishPage would still
        // start the animation.
        if (totalSize > 0) {
            animationView.playAnimation();
        }
    }

    /**
     * Reached both from the zero-size path in onCreate and from the animation's end listener.
     */
    public final void finishPage() {
        // The last cleaned size is stored only when reallyClean is false.
        if (!reallyClean) {
            CleanPref.setLastCleanedSize(totalSize);
        }
        // The preference is written even if the activity is already destroyed; only the result
        // page and finish are skipped.
        if (isDestroyed()) {
            return;
        }
        showResult(this, totalSize);
        finish();
    }

    public int blendColor(float fraction, int color1, int color2) {
        return ColorUtils.blendColors(fraction, color1, color2);
    }


    public final Drawable gradientOf(int startColor, int centerColor) {
        return DrawableUtils.makeGradient(new int[]{startColor, centerColor}, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    private static void finishClean(CleanOneKeyCleanActivity activity) {
        activity.finishPage();
    }

    /**
     * A positive size is formatted into the concrete description, and zero or less uses the
     * generic one; then the completed ad page opens and the show event is reported.
     */
    public static void showResult(Activity activity, long cleanedSize) {
        String title = activity.getString(R.string.one_key_clean_title);
        String subTitle = activity.getString(R.string.one_key_clean_result_title);
        String des;
        if (cleanedSize > 0L) {
            String size = FileSizeUtils.formatFileSizeDefault(cleanedSize);
            des = activity.getString(R.string.garbage_clean_completed_des_concrete, size);
        } else {
            des = activity.getString(R.string.one_key_clean_result_des);
        }
        AdLauncher.startCompletedAd(activity, title, subTitle, des);
        EventReporter.reportEvent(EventId.finish_page_fast_clean_show);
    }
    /**
     * Same texts as showResult, but launched from a fragment with requestCode so the fragment can
     * receive the result.
     */
    public static void showFragmentResult(Fragment fragment, long cleanedSize,int requestCode) {
        String title = fragment.getString(R.string.one_key_clean_title);
        String subTitle = fragment.getString(R.string.one_key_clean_result_title);
        String des;
        if (cleanedSize > 0L) {
            String size = FileSizeUtils.formatFileSizeDefault(cleanedSize);
            des = fragment.getString(R.string.garbage_clean_completed_des_concrete, size);
        } else {
            des = fragment.getString(R.string.one_key_clean_result_des);
        }
        AdLauncher.startCompletedAdFromFragment(fragment, title, subTitle, des,requestCode);
        EventReporter.reportEvent(EventId.finish_page_fast_clean_show);
    }

    public final void startDeleting() {
        // The result is taken and then cleared, so a later call finds nothing to delete; with no
        // stored result the method returns without deleting.
        GarbageScanner.GarbageScanResult result = GarbageScanManager.getInstance().getScanResult();
        GarbageScanManager.getInstance().clearScanResult();
        if (null == result) {
            return;
        }

        // Deletion runs on the pool thread and is not awaited; the animation and finishPage go
        // ahead independently.
        ThreadPools.getInstance().getExecutor().execute(() -> deleteGroups(result));
    }

    private void deleteGroups(GarbageScanner.GarbageScanResult result) {
        // Copies the result lists, so the loops walk their own snapshots.
        List<GarbageSet> installedApps = new ArrayList<>(result.installedApps);
        List<GarbageSet> uninstalledApps = new ArrayList<>(result.uninstalledApps);
        List<SingleGarbageFile> residualApks = new ArrayList<>(result.apkFiles);
        List<GarbageFile> ads = new ArrayList<>(result.adFolders);


        // Deletes in this order: installed-app sets, uninstalled-app sets, residual APKs, then ad
        // folders.
        for (GarbageSet set : installedApps) {
            deleteGroup(set);
        }

        for (GarbageSet set : uninstalledApps) {
            deleteGroup(set);
        }

        for (SingleGarbageFile apk : residualApks) {
            deleteItem(apk);
        }

        for (GarbageFile ad : ads) {
            deleteItem(ad);
        }

    }

    /**
     * Groups recurse into their files, so only SingleGarbageFile paths reach deleteGarbageFile;
     * null and other types are ignored.
     */
    public final void deleteItem(GarbageFile item) {
        if (null == item) {
            return;
        }

        if (item instanceof GarbageFileGroup) {
            for (SingleGarbageFile file : ((GarbageFileGroup) item).getFiles()) {
                deleteItem(file);
            }
        } else if (item instanceof SingleGarbageFile) {
            deleteGarbageFile(item.getPath());
        }
    }

    public final void deleteGroup(GarbageSet set) {
        if (null == set) {
            return;
        }
        List<GarbageFile> files = set.getFiles();
        for (GarbageFile file : files) {
            deleteItem(file);
        }
    }

    public final void deleteGarbageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Directories and paths that do not exist are skipped, so only regular files add to
        // deletedSize.
        if (file.exists() && file.isFile()) {
            // read the length first, a deleted file reports 0
            long length = file.length();
            file.delete();
            deletedSize += length;
        }
    }

}
