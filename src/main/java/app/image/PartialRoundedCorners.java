/*
 * Glide transformation that center-crops a bitmap to the aspect ratio of the requested output and
 * rounds only the corners whose flags are set. The crop size comes from the output ratio, the
 * source is drawn through a translated shader into a pooled or new bitmap, and each corner whose
 * flag is false is painted square again. Callers set the flags with setCorners before the
 * transformation runs; all four default to false, which leaves every corner square.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 只会对四角中的部分进行圆角操作
 */
public class PartialRoundedCorners implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;
    /**
     * Corner radius in pixels, also the side of each square painted back over a corner that is not
     * rounded.
     */
    public float radius;

    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;

    public PartialRoundedCorners(Context context, float px) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = px;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int dh;
        int dw;
        // Picks the largest region with the output's aspect ratio that fits in the bitmap: a
        // 400x300 bitmap for a 200x100 output gives dw 400 and dh 200; if that first guess is
        // taller than the bitmap, the height is fitted instead.
        if (outWidth > outHeight) {
            dw = w;
            dh = (int) (w * ((float) outHeight / (float) outWidth));
            if (dh > h) {
                dh = h;
                dw = (int) (h * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            // Tall output fits the height first: a 400x300 bitmap for a 100x200 output gives dh
            // 300 and dw 150.
            dh = h;
            dw = (int) (h * ((float) outWidth / (float) outHeight));
            if (dw > w) {
                dw = w;
                dh = (int) (w * ((float) outHeight / (float) outWidth));
            }
        } else {
            // Square output uses the bitmap's shorter side for both sides.
            dh = Math.min(w, h);
            dw = dh;
        }

        // When bitmapPool.get returns null, a new bitmap of the same size is created.
        Bitmap result = bitmapPool.get(dw, dh, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Offsets that center the crop; for 400x300 cropped to 400x200, dx is 0 and dy is 50, so
        // the shader is shifted up 50 pixels.
        int dx = (bitmap.getWidth() - dw) / 2;
        int dy = (bitmap.getHeight() - dh) / 2;
        if (dx != 0 || dy !=0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // 先画所有的四个角
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radius, radius, paint);
        // 擦除不用圆角的
        if (!roundTopLeft) {
            // Drawing the corner square with the same shader fills in the area the rounded
            // rectangle left unpainted, so that corner comes out square.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!roundTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wraps the result with the pool so Glide can return the bitmap to it when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    public final String getId() {
        return PartialRoundedCorners.class.getName();
    }

    public void setCorners(boolean topLeft, boolean topRight,
                           boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getId().hashCode(), Util.hashCode(radius));
    }
}
