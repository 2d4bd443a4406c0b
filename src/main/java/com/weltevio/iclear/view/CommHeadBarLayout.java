/*
 * A header bar view that reads its title, back icon, colors, height and layout choice from XML
 * attributes in the constructor. It inflates one of two bar layouts as its single child and adds
 * the status bar height to its top padding when the window lays out under the status bar.
 * onFinishInflate then finds the back button, title and right container in that child and applies
 * the stored title style and back icon, so setTitle and addRightView work only after it has run. A
 * back tap calls the hosting Activity's onBackPressed and then the optional BackClickListener.
 */
package com.weltevio.iclear.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.common.core.StyleableAttrs;
import app.common.core.util.StatusBarUtils;

import com.weltevio.iclear.R;

/**
 * description : 一个通用的HeadBar 可以自定义样式、或直接使用内置样式
 */
public class CommHeadBarLayout extends FrameLayout {

    public String title;
    public Drawable backIcon;
    public int tintColor;
    public boolean tintEnabled;
    public boolean showBack;
    public final boolean centerTitle;
    public BackClickListener backClickListener;
    /**
     * Bar height in pixels; the constructor truncates it to int for the child's height, so 56.7
     * becomes 56.
     */
    public float barHeight;
    public final boolean titleOnLeft;
    public int titleColor;
    /**
     * A Typeface style constant; Typeface.BOLD when the attribute is absent.
     */
    public final int titleTypefaceStyle;
    /**
     * Title size in pixels, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    public final int titleTextSize;
    public ImageView backButton;
    public FrameLayout rightContainer;
    public TextView titleView;


    public CommHeadBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds the view aligned right, as wide as its content and as tall as the container;
     * rightContainer is set in onFinishInflate, so call this only after that.
     */
    public void addRightView(View view) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        rightContainer.addView(view, params);
    }

    public CommHeadBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setId(R.id.comm_head_bar_id);
        final TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.CommHeadBarLayout);
        title = ta.getString(R.styleable.CommHeadBarLayout_headTitle); // 显示标题
        backIcon = ta.getDrawable(R.styleable.CommHeadBarLayout_headBackIcon); // 返回图标
        // Without a headBackIcon attribute the built-in arrow vector is used.
        if (null == backIcon) {
            backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_24, null);
        }
        showBack = ta.getBoolean(R.styleable.CommHeadBarLayout_headBackShow, true); // 是否显示返回
        titleColor = ta.getColor(R.styleable.CommHeadBarLayout_headTitleColor, getResources().getColor(R.color.head_light_color));

        centerTitle = ta.getBoolean(R.styleable.CommHeadBarLayout_headCenterTitle, false);
        tintEnabled = ta.getBoolean(R.styleable.CommHeadBarLayout_headBackTintEnabled, false);
        // The tint color is read only when tinting is on; otherwise tintColor stays 0, which
        // tintDrawable never uses because it returns early.
        if (tintEnabled) {
            tintColor = ta.getColor(R.styleable.CommHeadBarLayout_headBackTint, getResources().getColor(R.color.head_dark_color));
        }
        titleOnLeft = ta.getBoolean(R.styleable.CommHeadBarLayout_headTitleOnLeft, true);
        barHeight = ta.getDimension(R.styleable.CommHeadBarLayout_headBarHeight, getResources().getDimension(R.dimen.comm_head_bar_height));
        titleTextSize = ta.getDimensionPixelSize(R.styleable.CommHeadBarLayout_headTitleSize, getResources().getDimensionPixelSize(R.dimen.comm_head_bar_title_txt_size));
        titleTypefaceStyle = ta.getInteger(R.styleable.CommHeadBarLayout_headTitleStyle, Typeface.BOLD);
        ta.recycle();
        // titleOnLeft, true by default, selects which of the two bar layouts is inflated.
        int barLayout = titleOnLeft ? R.layout.comm_hear_bar_title_left : R.layout.comm_hear_bar;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so it can be added below with explicit params: full
        // width and barHeight tall.
        final View view = inflater.inflate(barLayout, this, false);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) barHeight);
        addView(view, params);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.comm_head_bar_h_default_padding);
        // A centered title drops all horizontal padding, including any set in XML; otherwise the
        // default horizontal padding is added to the existing left and right padding. In both
        // cases the status bar height, or 0, is added to the top padding.
        if (centerTitle) {
            setPadding(0, this.getPaddingTop() + getPaddingTopForStatusBar(), 0, this.getPaddingBottom());
        } else {
            setPadding(
                    padding + this.getPaddingLeft(),
                    this.getPaddingTop() + getPaddingTopForStatusBar(),
                    padding + this.getPaddingRight(),
                    this.getPaddingBottom()
            );
        }
    }


    /**
     * Returns the status bar height when the hosting Activity's decor view has
     * SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN set, so the bar's content
     * starts below the status bar; otherwise, or when no Activity is found, returns 0. The flags
     * are read once, during construction, so later changes are not reflected.
     */
    private int getPaddingTopForStatusBar() {
        final Context context = getContext();
        if (null == context) return 0;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        if (null == activity) return 0;
        final View decorView = activity.getWindow().getDecorView();
        final int uiVisibility = decorView.getSystemUiVisibility();
        if (0 != (uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) || 0 != (uiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {
            return StatusBarUtils.getStatusBarHeight(getContext());
        }
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rightContainer = findViewById(R.id.head_bar_right_container);
        backButton = findViewById(R.id.head_bar_back);
        titleView = findViewById(R.id.head_bar_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTypeface(Typeface.defaultFromStyle(titleTypefaceStyle));
        titleView.setTextColor(titleColor);
        setTitle(title);
        // With showBack false the button is GONE and gets no click listener.
        if (showBack) {
            if (null != backIcon) {
                backButton.setImageDrawable(tintDrawable(backIcon));
            }
            backButton.setVisibility(VISIBLE);
            backButton.setOnClickListener(this::onBackClicked);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    private void onBackClicked(View v) {
        navigateBack();
    }

    public void setOnBackClickListener(BackClickListener listener) {
        backClickListener = listener;
    }

    /**
     * Calls onBackPressed on the context if it is an Activity, or on the base context of a
     * wrapping context, then notifies backClickListener. The listener runs after the back press
     * has been dispatched, and also when no Activity was found.
     */
    public final void navigateBack() {
        final Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        } else {
            final Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                ((Activity) baseContext).onBackPressed();
            }
        }
        if (null != backClickListener) {
            backClickListener.onBackClick();
        }
    }

    /**
     * Null or empty text hides the title view; other text sets and shows it. The field is updated
     * in both cases.
     */
    public void setTitle(String title) {
        this.title = title;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns the drawable untouched when tinting is off. Otherwise mutate gives it its own state
     * so the tint does not reach other drawables loaded from the same resource, and the
     * DrawableCompat wrapper applies tintColor across API levels.
     */
    public Drawable tintDrawable(Drawable drawable) {
        if (!tintEnabled) return drawable;
        drawable.mutate();
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, tintColor);
        return wrapped;
    }


    public ViewGroup getRightContainer() {
        return rightContainer;
    }

    public interface BackClickListener {
        void onBackClick();
    }

}
