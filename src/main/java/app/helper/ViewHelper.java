package app.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image helper of the feed items: loads a picture URL into an ImageView, and hides the view when
 * there is none.
 */
public class ViewHelper {
    public final Context context;

    public ViewHelper(Context context) {
        this.context = context;
    }

    public void image(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).into(view);
    }
}
