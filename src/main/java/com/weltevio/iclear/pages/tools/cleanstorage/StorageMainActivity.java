/*
 * Builds one row per category into the list and starts each ScanModel loading at once. Each row
 * shows a loading text until its load reports back, then the size. Tapping a row whose model has
 * loaded adds that category's StorageManageFragment over the list on the back stack. Every
 * back-stack change rewrites all loaded sizes. TITLES, PAGES, models and sizeViews are parallel
 * arrays, and one index is used throughout: as row id, as model id and as the id getScanModel
 * takes.
 */
package com.weltevio.iclear.pages.tools.cleanstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseActivity;
import app.storage.media.AudioListFragment;
import app.storage.media.DocListFragment;
import app.storage.media.PhotoGridFragment;
import app.storage.media.VideoGridFragment;
import media.scan.AudioModel;
import media.scan.DocModel;
import media.scan.PhotoModel;
import media.scan.ScanModel;
import media.scan.VideoModel;

import com.weltevio.iclear.R;

/**
 * Space clean: photos, videos, audio and documents with their sizes; a tapped category opens its
 * StorageManageFragment, which reads its files from getScanModel(id).
 */
public class StorageMainActivity extends BaseActivity {
    /**
     * Index i of TITLES, PAGES and models describes the same category, so the three must stay in
     * the same order.
     */
    private static final String[] TITLES = {"图片", "视频", "音频", "文档"};
    private static final Class[] PAGES = {PhotoGridFragment.class, VideoGridFragment.class,
            AudioListFragment.class, DocListFragment.class};

    /**
     * Each model is built with its own array index as id.
     */
    private final ScanModel[] models = {new PhotoModel(0), new VideoModel(1), new AudioModel(2), new DocModel(3)};
    private final TextView[] sizeViews = new TextView[models.length];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_main_activity);
        ViewGroup list = findViewById(R.id.storage_category_list);
        for (int id = 0; id < models.length; id++) {
            View row = LayoutInflater.from(this).inflate(R.layout.storage_main_item, list, false);
            ((TextView) row.findViewById(R.id.title_tv)).setText(TITLES[id]);
            sizeViews[id] = row.findViewById(R.id.size_tv);
            // Placeholder until the model has loaded; showSize leaves it alone while isLoaded is
            // false.
            sizeViews[id].setText(R.string.loading_msg_running);
            // A copy per row, because the click lambda needs a value the loop doesn't change
            // afterwards.
            final int modelId = id;
            row.setOnClickListener(v -> openCategory(modelId));
            list.addView(row);
            // sizeViews[id] is already set when this load starts. The callback's type goes
            // straight to showSize, which uses it as an index, so it must be one of the ids 0 to
            // 3.
            models[id].startLoad(this, (type, items) -> showSize(type));
        }
        // Back from a category shows the sizes left after its deletes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The listener isn't told which category was open, so all rows are refreshed; showSize
            // skips any still loading.
            for (int id = 0; id < models.length; id++) {
                showSize(id);
            }
        });
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    @Nullable
    public ScanModel getScanModel(int id) {
        // Any id outside 0..3 gives null rather than an exception.
        return id >= 0 && id < models.length ? models[id] : null;
    }

    private void showSize(int id) {
        // Only a loaded model has a size to show; until then the text set in onCreate stays.
        if (models[id].isLoaded()) {
            sizeViews[id].setText(models[id].getSizeText());
        }
    }

    /**
     * PAGES holds raw Class values, so handing one to newInstance is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    private void openCategory(int id) {
        // Taps on a category still loading do nothing, so a fragment opened here always finds its
        // model loaded.
        if (!models[id].isLoaded()) {
            return;
        }
        // add keeps the list underneath, and addToBackStack lets back remove the fragment, which
        // fires the size refresh registered in onCreate.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.storage_fragment_container, StorageManageFragment.newInstance(id, TITLES[id], PAGES[id]))
                .addToBackStack(null)
                .commit();
    }
}
