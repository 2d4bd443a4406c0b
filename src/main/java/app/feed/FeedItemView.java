package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.ViewHelper;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.weltevio.iclear.R;

/**
 * One row of the Baidu feed: title, source and the first picture, if any.
 */
public class FeedItemView extends LinearLayout {
    public final TextView titleView;
    public final TextView sourceView;
    public final ImageView imageView;

    public FeedItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.baidu_feed_item_view, this, true);
        titleView = findViewById(R.id.feed_item_title);
        sourceView = findViewById(R.id.feed_item_source);
        imageView = findViewById(R.id.feed_item_image);
    }

    public void setItemData(IBasicCPUData data, ViewHelper helper) {
        titleView.setText(data.getTitle());
        sourceView.setText(data.getAuthor());
        helper.image(imageView, data.getThumbUrl());
    }
}
