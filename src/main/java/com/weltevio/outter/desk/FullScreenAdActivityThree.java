/*
 * Gives FullScreenAdActivity another separate launchable class. startSelf combines NEW_TASK with
 * CLEAR_TASK, which empties the target task first so this page starts as its only activity.
 */
package com.weltevio.outter.desk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import app.launch.ActivityStarter;

import app.ad.FullScreenAdActivity;

public class FullScreenAdActivityThree extends FullScreenAdActivity {
    @Keep
    public static boolean startSelf(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FullScreenAdActivityThree.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStarter.start(context, intent);
        return true;
    }
}
