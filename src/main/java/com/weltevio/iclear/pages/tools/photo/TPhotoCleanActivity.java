/*
 * Shows the photo clean layout with no logic of its own and returns true from the base activity's
 * isStatusTxtDark query.
 */
package com.weltevio.iclear.pages.tools.photo;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.R;

public class TPhotoCleanActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_photo_clean_activity);
    }

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }
}
