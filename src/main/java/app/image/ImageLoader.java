/*
 * Static helpers that build Glide requests: load passes the URL through normalizeUrl, which
 * returns it unchanged, and the other methods add transforms and caching choices before binding to
 * an ImageView.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ImageLoader {

    public static RequestBuilder<Drawable> load(Context context, String url) {
        return Glide.with(context)
                .load(normalizeUrl(url));
    }

    public static void loadRounded(Context context, String url, int dp, ImageView imageView) {
        // Uses the application context so the request follows the application's lifecycle rather
        // than the caller's; center-crop runs before rounding so the corners land on the cropped
        // image, and the memory cache is skipped.
        load(context.getApplicationContext(), url)
                .transform(new CenterCrop(), new RoundedCorners(context, dp))
                .skipMemoryCache(true)
                .into(imageView);
    }


    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context == null) {
            return;
        }
        load(context, url).into(imageView);
    }

    /**
     * 加载项目内资源图片
     * @param context Context
     * @param imageRes 图片id
     * @param dp 圆角半径，单位px
     */
    public static void loadRound(Context context, int imageRes, ImageView imageView, int dp) {
        PartialRoundedCorners corners = new PartialRoundedCorners(context, dp);
        // Only the two bottom corners are rounded, and dp is passed straight through as a pixel
        // radius.
        corners.setCorners(false,false,true,true);
        Glide.with(context).load(imageRes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(corners)
                .into(imageView);
    }

    public static String normalizeUrl(String url) {

        return url;
    }
}
