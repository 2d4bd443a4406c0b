package app;

import com.weltevio.iclear.R;

public class Styleable {
    public static final int[] ICheckBox = R.styleable.ICheckBox;
    public static final int[] loadingStyle = R.styleable.loadingStyle;
    public static final int[] RdImageView = R.styleable.RdImageView;
}
