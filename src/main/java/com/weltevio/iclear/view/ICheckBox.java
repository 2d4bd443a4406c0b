/*
 * Draws a checkbox by painting one of two drawables, checked or unchecked, into a square of
 * iconSize inside the padding. The size, gravity, square shape and tap-to-toggle are read from XML
 * attributes when the view is built. onMeasure sets the size, onLayout places the icon rectangle
 * drawRect, and onDraw scales the current bitmap into it. setChecked changes the state without
 * telling anyone; toggle and taps notify the listener.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.Styleable;
import app.util.DisplayUtils;

import com.weltevio.iclear.R;

public class ICheckBox extends View {
    /**
     * A reused source rectangle, so onDraw does not allocate on every frame.
     */
    public final Rect srcRect = new Rect();
    public boolean checked;
    public boolean toggleOnClick;
    public OnCheckedChangeListener listener;
    public Drawable checkedImage;
    public Drawable unCheckedImage;
    public Drawable currentImage;
    public boolean square;

    /**
     * Edge length of the drawn icon in pixels. It defaults to 18dp.
     */
    public int iconSize;  //大小
    /**
     * A Gravity constant used to place the icon inside the padded area. It defaults to NO_GRAVITY.
     */
    public int gravity; //方位

    public final Rect paddedBounds = new Rect();

    public final Rect drawRect = new Rect();


    public ICheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isChecked() {
        return checked;
    }

    public ICheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();
        // The attributes come from the resources with no theme, so values set only through a style
        // or theme are not read here.
        TypedArray ta = res.obtainAttributes(attrs, Styleable.ICheckBox);

        iconSize = (int) ta.getDimension(R.styleable.ICheckBox_icbD_iconSize, DisplayUtils.dpToPx(context, 18));
        gravity = ta.getInt(R.styleable.ICheckBox_icbC_gravity, Gravity.NO_GRAVITY);
        toggleOnClick = ta.getBoolean(R.styleable.ICheckBox_icbB_toggleOnClick, false);
        square = ta.getBoolean(R.styleable.ICheckBox_icbA_square, true);
        ta.recycle();

        initImages();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    //初始化
    public final void initImages() {
        // The view always starts unchecked, whatever the attributes say.
        this.checkedImage = AppCompatResources.getDrawable(getContext(), R.drawable.ic_check_box_24);
        this.unCheckedImage = AppCompatResources.getDrawable(getContext(), R.drawable.ic_check_box_outline_24);
        this.checked = false;
        setCurrentImageDrawable(unCheckedImage);

        // The click listener is attached only when the attribute asks for it, so otherwise taps do
        // not change the state.
        if (toggleOnClick) {
            setOnClickListener(this::onIconClick);
        }
    }

    private void onIconClick(View v) {
        toggle();
    }

    public void setChecked(boolean checked) {
        applyChecked(checked, false);
    }

    /**
     * Returns early when the state is unchanged, so the listener never hears about a change that
     * did not happen. The listener is called only when notify is true.
     */
    public void applyChecked(boolean checked, boolean notify) {
        if (this.checked == checked) return;
        this.checked = checked;

        setCurrentImageDrawable(this.checked ? checkedImage : unCheckedImage);

        //通知变化
        if (notify && listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
    }

    public void toggle() {
        applyChecked(!checked, true);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

    }

    private void setCurrentImageDrawable(Drawable d) {
        currentImage = d;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //判断图片类型
        if (!(currentImage instanceof BitmapDrawable)) {
            return;
        }

        BitmapDrawable bd = (BitmapDrawable) currentImage;
        Bitmap bitmap = bd.getBitmap();

        if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, srcRect, drawRect, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // drawRect is recomputed only when the bounds change, and onDraw always uses the last
        // value. For example, a 100×100 view with 10 px padding, an iconSize of 40 and CENTER
        // gravity gets paddedBounds 10,10,90,90 and drawRect 30,30,70,70.
        if (changed) {
            // 计算图标绘制位置
            paddedBounds.set(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getMeasuredWidth() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
            Gravity.apply(gravity, iconSize, iconSize, paddedBounds, drawRect);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure-spec modes are ignored. The height is always the spec size, and when square
        // is true the width copies the height.
        int dimen = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(square ? dimen : MeasureSpec.getSize(widthMeasureSpec),
                dimen);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ICheckBox checkBox, boolean checked);
    }
}
