package com.weltevio.iclear.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.util.FileSizeUtils;

public class BowlWaterWaveProgressView extends View {

    public final Paint circlePaint;
    public final Paint maskPaint;
    public float waterBaseY;

    public ValueAnimator animator;

    public Path clipPath;
    public Path wavePath;
    public Paint wavePaint;

    public float waveSpeed = 3.0F;
    //周期
    public double frequency;
    //初相
    public float phase;
    //振幅
    public int amplitude;
    //基础高度
    public int baseOffset;

    public int primaryColor;
    public int secondaryColor;

    public int primaryTranslucentColor;
    public int secondaryTranslucentColor;
    public LinearGradient bottomGradient;
    public LinearGradient topGradient;
    public TextPaint percentPaint;
    public TextPaint descPaint;

    public final void init(final Context context, AttributeSet attrs) {

        amplitude = baseOffset = dpToPx(15);

        initPaints();

        clipPath = new Path();

        minValue = 1;
        updateProgress(0);

    }

    public final void initPaints() {
        wavePath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        primaryColor = Color.parseColor("#F64C33");
        secondaryColor = Color.parseColor("#FE9311");

        primaryTranslucentColor = Color.parseColor("#AAF64C33");
        secondaryTranslucentColor = Color.parseColor("#AAFE9311");

        percentPaint = new TextPaint();
        percentPaint.setAntiAlias(true);
        percentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        percentPaint.setTextSize(dpToPx(42));
        percentPaint.setColor(Color.WHITE);

        descPaint = new TextPaint();
        descPaint.setAntiAlias(true);
        descPaint.setTextSize(dpToPx(15));
        descPaint.setColor(Color.WHITE);

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
    }

    public final int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    public BowlWaterWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BowlWaterWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Color.parseColor("#AAFF7E37");
        circlePaint = new Paint();
        maskPaint = new Paint();
        RectF rectF = new RectF();
        init(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public final void startAnimation() {
        animator = ValueAnimator.ofInt(0, getWidth());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationTick);
        animator.start();
    }

    private void onAnimationTick(ValueAnimator animator) {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        clipWave(canvas);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawWave(canvas);
    }

    public final void clipWave(Canvas canvas) {
        clipPath.reset();
        clipPath.moveTo(0, 0);
        clipPath.quadTo(getWidth() / 2f, getHeight() * 2,
                getWidth(), 0);
        clipPath.lineTo(getWidth(), 0);
        clipPath.close();
        canvas.clipPath(clipPath);
    }

    public final void drawWave(Canvas canvas) {
        float phaseStep = waveSpeed / 100f;
        phase -= phaseStep;
        if (Double.compare(phase, -Math.PI * 2) == -1) {
            phase = 0;
        }
        float baseY = waterBaseY * (1 - progress / 100f);
        canvas.save();
        canvas.translate(0, baseY);
        wavePaint.setShader(topGradient);
        drawWaveLayer(canvas,0);
        wavePaint.setShader(bottomGradient);
        drawWaveLayer(canvas,1);
        canvas.restore();
        drawText(canvas);
    }

    public final void drawWaveLayer(Canvas canvas,float phaseOffset) {
        wavePath.reset();
        wavePath.moveTo(0, 0);

        for (float i = 0; i <= getWidth(); i += 20) {
            float y = (float) (amplitude * Math.sin(frequency * i + phase + Math.PI * phaseOffset) + baseOffset);

            wavePath.lineTo(i, y);
        }
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        frequency = 2 * Math.PI / getWidth();
        waterBaseY = getHeight() - amplitude;
        topGradient = new LinearGradient(0, 0, 0, getHeight(), secondaryColor, primaryColor, Shader.TileMode.CLAMP);
        bottomGradient = new LinearGradient(0, 0, 0, getHeight(), secondaryTranslucentColor, primaryTranslucentColor, Shader.TileMode.CLAMP);
    }

    public int progress;
    public String percentText;

    public int minValue;
    public long maxValue;
    public String descText;

    public final void drawText(Canvas canvas) {
        float radius = getWidth();
        float height = getHeight();
        float cy = height/2;
        float gap = dpToPx(8);
        float startY = cy - (textHeight(percentPaint) + textHeight(descPaint) + gap)/2;
        {
            canvas.save();
            StaticLayout contentStaticLayout = new StaticLayout(percentText,
                    percentPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            canvas.translate(0,startY);
            contentStaticLayout.draw(canvas);
            canvas.restore();
        }
        {
            canvas.save();
            StaticLayout contentStaticLayout = new StaticLayout(descText,
                    descPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            canvas.translate(0,startY + textHeight(percentPaint) + gap);
            contentStaticLayout.draw(canvas);
            canvas.restore();
        }
    }

    public final float textHeight(TextPaint textPaint){
        return textPaint.descent() - textPaint.ascent();
    }

    public void setMaxValue(long v){
        maxValue = v;
        updateProgress(progress);
        invalidate();
    }

    public void setProcess(int v){
        updateProgress(v);
        invalidate();
    }

    public final void updateProgress(int v){
        progress = Math.min(Math.max(minValue,v),100);
        percentText = FileSizeUtils.formatFileSizeDecimal((long)(maxValue * (progress * 1F/100)));
        if(progress == 100)
            descText = "清理完毕";
        else
            descText = "残留清理中...";
    }
}
