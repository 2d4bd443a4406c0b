package app.lib.core;

import com.weltevio.iclear.R;

public class Styleable {
    public static final int[] BottomNavLayout = R.styleable.BottomNavLayout;
}
