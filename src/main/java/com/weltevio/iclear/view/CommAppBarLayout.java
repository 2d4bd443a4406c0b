package com.weltevio.iclear.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class CommAppBarLayout extends AppBarLayout {
    public CommAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
