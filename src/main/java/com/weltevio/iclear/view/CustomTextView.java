/*
 * A text view with centered text whose background is built in code from XML attributes: a gradient
 * or flat fill with stroke, dashes and per-corner radii, plus optional pressed and disabled
 * variants combined in a StateListDrawable. init reads the attributes, resolveBackgroundColors
 * turns them into color stops, and applyBackground builds the drawables through createGradient.
 * Pressed and enabled changes also swap the text color between the default, pressed and disabled
 * colors. With fullyRounded set, draw recomputes all corner radii from the current height before
 * each draw.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.core.StyleableAttrs;
import app.common.core.graphics.DrawableUtils;

import com.weltevio.iclear.R;

public class CustomTextView extends AppCompatTextView {

    public boolean hasPressedState;
    public boolean hasDisabledState;
    public boolean fullyRounded;
    public int startColor = 0;
    public int strokeColor = 0;
    public int pressedColor = 0;
    public int pressedStrokeColor = 0;
    public int pressedTextColor = 0;
    public int defaultTextColor = 0;
    /**
     * Color stops of the normal background, set by resolveBackgroundColors; always two or three
     * entries.
     */
    public int[] backgroundColors;
    public int solidColor = 0;
    public int secondColor = 0;
    public int thirdColor = 0;
    public int strokeWidth = 0;
    public float dashWidth = 0;
    public float dashGap = 0;
    public float cornerRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public int disabledColor;
    public int disabledStrokeColor;
    public int disabledTextColor;
    public GradientDrawable.Orientation gradientOrientation;
    public GradientDrawable pressedBackground;
    public GradientDrawable normalBackground;
    public GradientDrawable disabledBackground;
    /**
     * Reused buffer filled by setCornerRadii and handed to each existing background when
     * fullyRounded is set.
     */
    public final float[] cornerRadii = new float[8];

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the height turns the ends into semicircles; a 40 px tall view gets radius 20 on
        // every corner. Recomputed on each draw so a height change is picked up. The pressed and
        // disabled backgrounds exist only when their states are enabled, hence the null checks.
        if(fullyRounded) {
            float cornerRadius = this.getHeight() / 2f;
            setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            normalBackground.setCornerRadii(cornerRadii);
            if (pressedBackground != null) pressedBackground.setCornerRadii(cornerRadii);
            if (disabledBackground != null) disabledBackground.setCornerRadii(cornerRadii);
        }
        super.draw(canvas);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CustomTextView, 0, 0);
        // Read before this view's custom attributes are used, so it holds the color set by the
        // TextView attributes; setEnabled and setPressed restore it.
        defaultTextColor = getCurrentTextColor();
        hasPressedState = ta.getBoolean(R.styleable.CustomTextView_ctvB_hasPressedState, false);
        hasDisabledState = ta.getBoolean(R.styleable.CustomTextView_ctvA_hasDisabledState, false);
        fullyRounded = ta.getBoolean(R.styleable.CustomTextView_ctvE_fullyRounded, false);
        startColor = ta.getInteger(R.styleable.CustomTextView_ctvS_startColor, 0);
        strokeColor = ta.getInteger(R.styleable.CustomTextView_ctvT_strokeColor, 0);
        pressedColor = ta.getInteger(R.styleable.CustomTextView_ctvO_pressedColor, 0);
        pressedStrokeColor = ta.getInteger(R.styleable.CustomTextView_ctvP_pressedStrokeColor, 0);
        pressedTextColor = ta.getInteger(R.styleable.CustomTextView_ctvQ_pressedTextColor, 0);
        // A pressed text color of 0 counts as unset and falls back to the default text color; the
        // disabled text color below is handled the same way.
        if (pressedTextColor == 0) pressedTextColor = defaultTextColor;
        disabledColor = ta.getInteger(R.styleable.CustomTextView_ctvH_disabledColor, 0);
        disabledStrokeColor = ta.getInteger(R.styleable.CustomTextView_ctvI_disabledStrokeColor, 0);
        disabledTextColor = ta.getInteger(R.styleable.CustomTextView_ctvJ_disabledTextColor, 0);
        if (disabledTextColor == 0) disabledTextColor = defaultTextColor;
        solidColor = ta.getColor(R.styleable.CustomTextView_ctvN_solidColor, 0);
        secondColor = ta.getColor(R.styleable.CustomTextView_ctvK_secondColor, 0);
        thirdColor = ta.getColor(R.styleable.CustomTextView_ctvL_thirdColor, 0);
        // Values 0 to 7 map to the eight GradientDrawable orientations; -1 (attribute absent) or
        // any value outside that range gives LEFT_RIGHT, the same as 6.
        int orientation = ta.getInteger(R.styleable.CustomTextView_ctvM_orientation, -1);
        switch (orientation) {
            case 0:
                gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 1:
                gradientOrientation = GradientDrawable.Orientation.TR_BL;
                break;
            case 2:
                gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 3:
                gradientOrientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 4:
                gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 5:
                gradientOrientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 6:
                gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 7:
                gradientOrientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
        }
        // The stroke width is truncated to whole pixels, so 1.5 becomes 1.
        strokeWidth = (int) ta.getDimension(R.styleable.CustomTextView_ctvU_strokeWidth, 0);
        cornerRadius = ta.getDimension(R.styleable.CustomTextView_ctvR_cornerRadius, 0);
        // Each corner falls back to cornerRadius; with cornerRadius 8 and only topLeftRadius 0
        // set, the top-left corner is square and the other three have radius 8.
        topLeftRadius = ta.getDimension(R.styleable.CustomTextView_ctvV_topLeftRadius, cornerRadius);
        topRightRadius = ta.getDimension(R.styleable.CustomTextView_ctvW_topRightRadius, cornerRadius);
        bottomLeftRadius = ta.getDimension(R.styleable.CustomTextView_ctvC_bottomLeftRadius, cornerRadius);
        bottomRightRadius = ta.getDimension(R.styleable.CustomTextView_ctvD_bottomRightRadius, cornerRadius);
        dashGap = ta.getDimension(R.styleable.CustomTextView_ctvF_dashGap, 0);
        dashWidth = ta.getDimension(R.styleable.CustomTextView_ctvG_dashWidth, 0);
        ta.recycle();
        // Must run before applyBackground, because the normal background is built from backgroundColors.
        resolveBackgroundColors();
        applyBackground();

        // Forces centered text, overriding any gravity set in XML.
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds the color stops for the normal background. A solid color replaces startColor. With
     * the second and third colors set there are three stops; with only the third color, two stops;
     * otherwise two equal startColor stops, which gives a flat fill.
     */
    public final void resolveBackgroundColors() {
        if (solidColor != 0) startColor = solidColor;
        // Example: solidColor red with only secondColor set gives two red stops, because
        // secondColor is ignored unless thirdColor is also set.
        if (thirdColor != 0 && secondColor != 0) {
            backgroundColors = new int[]{startColor, secondColor, thirdColor};
            return;
        }
        if (thirdColor != 0) {
            backgroundColors = new int[]{startColor, thirdColor};
        } else {
            backgroundColors = new int[]{startColor, startColor};
        }
    }

    public final void applyBackground() {
        // 默认背景
        normalBackground = createNormalBackground();
        // Without pressed or disabled states the normal gradient is used directly. Otherwise
        // StateListDrawable uses the first state set that matches, so pressed is tested before
        // not-enabled, and the empty state set, which matches anything, must be added last as the
        // fallback.
        if (!hasPressedState && !hasDisabledState) {
            setBackground(normalBackground);
        } else {
            StateListDrawable bgStateDrawable = new StateListDrawable();
            if (hasPressedState) {
                pressedBackground = createPressedBackground();
                bgStateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
            }
            if (hasDisabledState) {
                disabledBackground = createDisabledBackground();
                bgStateDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledBackground);
            }
            bgStateDrawable.addState(new int[]{}, normalBackground);
            setBackground(bgStateDrawable);
        }
    }

    /**
     * Flat fill of disabledColor, with disabledStrokeColor used as the stroke color.
     */
    public final GradientDrawable createDisabledBackground() {
        // Radii go as x,y pairs per corner in GradientDrawable order: top-left, top-right,
        // bottom-right, bottom-left.
        float[] radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        return createGradient(radii, new int[]{disabledColor , disabledColor}, gradientOrientation, strokeWidth,disabledStrokeColor,dashWidth,dashGap
        );
    }

    public final GradientDrawable createNormalBackground() {
        float[] radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        // Stroke width, dash width and dash gap are shared by all three backgrounds; only the fill
        // colors and the stroke color differ.
        return createGradient(radii, backgroundColors, gradientOrientation, strokeWidth,strokeColor,dashWidth,dashGap
        );
    }

    public final GradientDrawable createPressedBackground() {
        float[] radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        // Flat fill of pressedColor, with pressedStrokeColor as the stroke color.
        return createGradient(radii, new int[]{pressedColor , pressedColor}, gradientOrientation, strokeWidth,pressedStrokeColor,dashWidth,dashGap);
    }

    /**
     * Every background is built through here; DrawableUtils creates the GradientDrawable from the
     * radii, colors, orientation, stroke and dash values.
     */
    public GradientDrawable createGradient(float[] cornerRadii, int[] colors, GradientDrawable.Orientation orientation, int strokeWidth, int strokeColor, float dashWidth, float dashGap
                                              ) {
        return DrawableUtils.createGradientDrawable(cornerRadii,colors,orientation,strokeWidth,strokeColor,dashWidth,dashGap);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the text color changes here; when hasDisabledState is set, the background follows
        // the enabled state through the state list.
        setTextColor(enabled ? defaultTextColor : disabledTextColor);
    }

    /**
     * Stores each corner's radius twice, as its x and y radius, in the same corner order as the
     * radii arrays above.
     */
    public final void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;
        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;
        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;
        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Releasing the press restores defaultTextColor.
        if (pressed) setTextColor(pressedTextColor);
        else setTextColor(defaultTextColor);
    }
}
