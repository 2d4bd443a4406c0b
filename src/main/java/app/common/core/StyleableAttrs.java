package app.common.core;

import com.weltevio.iclear.R;

public class StyleableAttrs {
    public static final int[] CommHeadBarLayout = R.styleable.CommHeadBarLayout;
    public static final int[] CustomTextView = R.styleable.CustomTextView;
    public static final int[] ArcLayout = R.styleable.ArcLayout;
}
