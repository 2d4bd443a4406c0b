package app.common.core;

import com.weltevio.iclear.R;

public class StyleableAttrs {
    public static final int[] CommHeadBarLayout = R.styleable.CommHeadBarLayout;
}
