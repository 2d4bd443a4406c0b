package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import c.e.a.j;
import c.e.a.o.r.d.i;

public class ImageLoader {

    public static j<Drawable> load(Context context, String url) {
        return c.e.a.c_2.t(context)
                .s(normalizeUrl(url));
    }

    public static void loadRounded(Context context, String url, int dp, ImageView imageView) {
        // Loading goes through the application context; the given context reaches only the
        // RoundedCorners constructor.
        load(context.getApplicationContext(), url)
                .c0(new i(), new RoundedCorners(context, dp))
                .X(true)
                .p0(imageView);
    }


    public static void loadImage(Context context, String url, ImageView imageView) {
        // With a null context nothing is loaded into imageView.
        if (context == null) {
            return;
        }
        load(context, url).p0(imageView);
    }

    /**
     * 加载项目内资源图片
     * @param context Context
     * @param imageRes 图片id
     * @param dp 圆角半径，单位px
     */
    public static void loadRoundedResource(Context context, int imageRes, ImageView imageView, int dp) {
        // dp is passed unchanged as a pixel radius; only the two bottom corners are flagged.
        PartialRoundedCorners corners = new PartialRoundedCorners(context, dp);
        corners.setCorners(false,false,true,true);
        c.e.a.c_2.t(context).r(imageRes)
                .X(true)
                .f(c.e.a.o.p.j.a)
                .Y(corners)
                .p0(imageView);
    }

    /**
     * Returns the url unchanged.
     */
    public static String normalizeUrl(String url) {

        return url;
    }
}
