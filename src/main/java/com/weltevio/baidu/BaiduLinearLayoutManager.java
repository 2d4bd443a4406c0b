/*
 * Adds nothing to LinearLayoutManager: its one constructor passes context, orientation and
 * reverseLayout straight to the superclass.
 */
package com.weltevio.baidu;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager of the Baidu feed list.
 */
public class BaiduLinearLayoutManager extends LinearLayoutManager {

    public BaiduLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
