/*
 * A home card showing up to three thumbnails and the total size of images or videos loaded through
 * PhotoModel or VideoModel. loadFileType sets the type and starts a load; its callback stores the
 * list in files, then either shows the empty view or loads thumbnails and sums sizes on a worker
 * thread, posting the size text to the main thread. updateAfterDelete removes deleted items from
 * files and totalSize on a worker thread, then refreshes thumbnails and size on the main thread,
 * so files and totalSize are shared across threads. The clean button opens the clean screen for
 * the card's type.
 */
package com.weltevio.iclear.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics2.EventReporter;
import media.scan.MediaBean;
import media.scan.PhotoModel;
import media.scan.VideoModel;
import app.image.ImageLoader;
import app.util.DisplayUtils;
import app.util.FileSizeUtils;
import app.util.thread.ThreadPools;

import com.weltevio.iclear.R;
import com.weltevio.iclear.appclear.dy.DyCleanActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HomeFileCardLayout extends ConstraintLayout {
    public ImageView videoThumbOne;
    public ImageView videoThumbTwo;
    public ImageView videoThumbThree;
    public TextView cleanButton;
    public String fileType;
    public TextView emptyView;
    public TextView titleView;
    public TextView sizeView;
    public List<MediaBean> files;
    public long totalSize;

    public HomeFileCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private void setSizeText(String size) {
        sizeView.setText(size);
    }

    /**
     * Sums sizes on the worker thread; a total of 0 or less leaves totalSize and the size text
     * unchanged. Only the text update is posted to the main thread.
     */
    private void computeTotalSize(List<MediaBean> media) {
        long size = 0;
        for (MediaBean bean : media) {
            size += bean.getSize();
        }
        if (size <= 0) return;
        totalSize = size;
        final String formatSize = FileSizeUtils.formatFileSizeDefault(totalSize);
        ThreadPools.getInstance().mainThread().execute(() -> setSizeText(formatSize));
    }

    private void onImagesLoaded(int loadId, List<MediaBean> images) {
        this.files = images;
        // Null or empty results show the empty view and hide the clean button; thumbnails and size
        // keep what they showed.
        if (null == images || images.size() <= 0) {
            emptyView.setVisibility(VISIBLE);
            cleanButton.setVisibility(GONE);
        } else {
            setData(images);
            updateSize(images);
        }
    }

    private void setData(List<MediaBean> list) {
        // Treats the context as an Activity and returns without touching the views once it is
        // destroyed or finishing.
        final Activity activity = (Activity) getContext();
        if (activity.isDestroyed() || activity.isFinishing()) return;
        if (null != list && !list.isEmpty()) {
            cleanButton.setOnClickListener(this::onCleanClicked);
            final int radius = DisplayUtils.dpToPx(getContext(), 3);
            String path = list.get(0).getPath();
            ImageLoader.loadRounded(getContext(), path, radius, videoThumbOne);
            // Thumbnails follow list order; with two items only the first two views are loaded and
            // the third keeps its previous image.
            if (list.size() > 1) {
                path = list.get(1).getPath();
                ImageLoader.loadRounded(getContext(), path, radius, videoThumbTwo);
            }
            if (list.size() > 2) {
                path = list.get(2).getPath();
                ImageLoader.loadRounded(getContext(), path, radius, videoThumbThree);
            }
        } else {
            // Reached from refreshData once every file was removed: all three thumbnails are
            // loaded with an empty path and zero radius.
            ImageLoader.loadRounded(getContext(), "", 0, videoThumbOne);
            ImageLoader.loadRounded(getContext(), "", 0, videoThumbTwo);
            ImageLoader.loadRounded(getContext(), "", 0, videoThumbThree);
        }
    }

    private void onVideosLoaded(int loadId, List<MediaBean> videos) {
        this.files = videos;
        if (null == videos || videos.size() <= 0) {
            emptyView.setVisibility(VISIBLE);
            cleanButton.setVisibility(GONE);
        } else {
            setData(videos);
            updateSize(videos);
        }
    }

    private void onCleanClicked(View v) {
        openDetail();
    }

    /**
     * Runs on the main thread after removeFiles and shows totalSize even when it is 0, unlike
     * computeTotalSize.
     */
    private void refreshData() {
        setData(files);
        String size = FileSizeUtils.formatFileSizeDefault(totalSize);
        sizeView.setText(size);
    }

    private void removeFiles(List<MediaBean> beans) {
        if (null == files || files.isEmpty()) return;
        // The set difference uses MediaBean equals and hashCode; the rebuilt list is a new
        // ArrayList in HashSet order, so the previous order is not kept.
        HashSet<MediaBean> fixedSet = new HashSet<>();
        fixedSet.addAll(files);
        fixedSet.removeAll(beans);
        files = new ArrayList<>();
        files.addAll(fixedSet);
        fixedSet.clear();
        // Every passed bean's size is subtracted and the result clamped at 0: a total of 100 minus
        // 30 and 80 would be -10 and is stored as 0.
        for (MediaBean file : beans) {
            totalSize -= file.getSize();
        }
        if (totalSize < 0) totalSize = 0;
        ThreadPools.getInstance().mainThread().execute(this::refreshData);
    }

    /**
     * Only "image" and "video" start a load; any other type leaves the title and thumbnails
     * untouched. titleView must already exist, so call this after onFinishInflate.
     */
    public void loadFileType(String type) {
        this.fileType = type;
        if (isImageType()) {
            titleView.setText("图片文件");
            PhotoModel model = new PhotoModel(0);
            model.startLoad(getContext(), this::onImagesLoaded);
        } else if (isVideoType()) {
            titleView.setText("视频文件");
            VideoModel model = new VideoModel(1);
            model.startLoad(getContext(), this::onVideosLoaded);
        }
    }

    public void updateAfterDelete(List<MediaBean> beans) {
        // Skipped before the views are found, for empty input, or before any files have loaded;
        // the removal itself runs on the work thread.
        if (null == sizeView || null == beans || beans.isEmpty()) return;
        if (null == files || files.isEmpty()) return;
        ThreadPools.getInstance().workThread().execute(() -> removeFiles(beans));
    }

    public final void updateSize(List<MediaBean> media) {
        ThreadPools.getInstance().workThread().execute(() -> computeTotalSize(media));
    }

    public final boolean isImageType() {
        return "image".equals(fileType);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        videoThumbOne = findViewById(R.id.home_video_one);
        videoThumbTwo = findViewById(R.id.home_video_two);
        videoThumbThree = findViewById(R.id.home_video_three);
        cleanButton = findViewById(R.id.home_video_clean);
        emptyView = findViewById(R.id.empty_view);
        titleView = findViewById(R.id.home_video_title);
        sizeView = findViewById(R.id.home_video_size);
    }

    public final boolean isVideoType() {
        return "video".equals(fileType);
    }

    /**
     * Both types open DyCleanActivity, told apart by the from extra: 3 for images, 2 for videos.
     * Other types do nothing.
     */
    public final void openDetail() {
        if (isImageType()) {
            Intent intent = new Intent(getContext(), DyCleanActivity.class);
            intent.putExtra("from", 3);
            getContext().startActivity(intent);
            EventReporter.reportEvent("photo_card_click");
        } else if (isVideoType()) {
            EventReporter.reportEvent("video_card_click");
            Intent intent = new Intent(getContext(), DyCleanActivity.class);
            intent.putExtra("from", 2);
            getContext().startActivity(intent);
        }
    }
}
