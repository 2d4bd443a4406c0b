/*
 * Shows the equipment detail screen by inflating tools_equipment_detail_activity on creation; it
 * adds no behavior of its own.
 */
package com.weltevio.iclear.pages.tools.equpment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.R;

public class TEquipmentDetailActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_equipment_detail_activity);
    }
}
