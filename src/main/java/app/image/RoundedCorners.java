package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import c.e.a.o.p.a0.e_2;
import c.e.a.o.r.d.f_2;

import java.security.MessageDigest;

public class RoundedCorners extends f_2 {

    /**
     * Static, so every constructor overwrites it and the latest instance's radius applies to all
     * instances.
     */
    public static float radius = 0.0f;

    public RoundedCorners(Context context, int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density: 8 dp at density 2.75 gives 22 px.
        radius = dp * displayMetrics.density;
    }

    @Override
    public Bitmap c(e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    /**
     * The output keeps the input size, since the requested width and height are not used. Null
     * input gives null.
     */
    public static Bitmap roundCorners(e_2 pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = pool.c(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
    }
}
