/*
 * Shows a white, centred panel with an icon and a message while content loads, then hides itself
 * on success or shows an error icon on failure. The constructor inflates the panel and sets the
 * "running" message. Attaching to a window starts a shake animation on the icon. updateState
 * records the result, stops the shake and redraws. The optional shiftOnError attribute lifts the
 * panel on error.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.Styleable;
import app.util.DisplayUtils;

import com.weltevio.iclear.R;

/*
 * 加载状态提示
 */
public class LoadingStateLayout extends LinearLayout {
    /**
     * Read from the loadingShiftOnError attribute, false by default. When true, an error moves the
     * content up by a quarter of the screen height.
     */
    public boolean shiftOnError;
    public ImageView actionIcon;
    public TextView stateText;
    public View contentView;
    public View shadowView;

    public String message;
    public boolean loaded;
    public boolean error;

    public Animation shakeAnimation;


    public LoadingStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.loadingStyle);

        shiftOnError = typedArray.getBoolean(R.styleable.loadingStyle_loadingShiftOnError, false
        );

        typedArray.recycle();

        initViews(context);
    }

    public final void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without attaching and then added with addView, so the panel's own layout params
        // are used.
        contentView = inflater.inflate(R.layout.loading_state_layout, this, false);
        addView(contentView);

        actionIcon = contentView.findViewById(R.id.loading_action);
        stateText = contentView.findViewById(R.id.loaded_state_tv);
        shadowView = contentView.findViewById(R.id.loading_shadow);

        message = getResources().getString(R.string.loading_msg_running);
    }

    public final void moveContentUp() {
        // A screen height of 2400 px gives a translation of -600. The value is set rather than
        // added to, so repeated calls do not push the content higher.
        int downLen = DisplayUtils.getScreenHeight(getContext()) / 4;
        contentView.setTranslationY(-downLen);
    }

    /**
     * The layout stays visible only on error; on success it is set to GONE. The shake animation is
     * cancelled only if it has started, since onAttachedToWindow may not have run yet.
     */
    public void updateState(boolean error, String message) {
        this.loaded = true;
        this.error = error;
        this.message = message;

        if (shakeAnimation != null && shakeAnimation.hasStarted()) {
            shakeAnimation.cancel();
        }

        refreshViews();
        setVisibility(error ? VISIBLE : GONE);
    }

    /**
     * Before the first updateState only the message text is refreshed; the shadow and the icon
     * stay as inflated.
     */
    public final void refreshViews() {
        if (loaded) {
            shadowView.setVisibility(GONE);
            if (error) {
                actionIcon.setImageResource(R.drawable.loading_error_ic);
                if (shiftOnError) {
                    moveContentUp();
                }
            } else {
                actionIcon.setImageResource(R.drawable.loading_action_ic);
            }
        }
        stateText.setText(message);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        shakeAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading_shake);
        actionIcon.startAnimation(shakeAnimation);

        refreshViews();
    }
}
