package com.weltevio.iclear.trans;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.base.BaseActivity;

import com.weltevio.iclear.CleanLaunchActivity;

public class CleanTransferActivity extends BaseActivity{
    public static String dstActivityClzKey = "dst_activity_clz";
    public static String dstActivityPkgKey = "dst_activity_pkg";
    public static String dstIntentKey = "dst_intent";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //过渡activity
        String activityClz = getIntent().getStringExtra(dstActivityClzKey);
        String activityPkg = getIntent().getStringExtra(dstActivityPkgKey);
        if(TextUtils.isEmpty(activityPkg))
            activityPkg = getPackageName();
        if(TextUtils.isEmpty(activityClz))
            activityClz = CleanLaunchActivity.class.getName();
        Intent intent = getIntent().getParcelableExtra(dstIntentKey);
        if(intent != null){
            startActivity(intent);
        }
        else{
            intent = new Intent();
            intent.setClassName(activityPkg, activityClz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
