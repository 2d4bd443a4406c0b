package com.weltevio.outter.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.ad.interstitial.InterstitialAdLoader;
import app.analytics2.EventReporter;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import app.util.UsageAccessUtil;
import app.scenes.trigger.SceneTrigger;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/*
 * 1. 有号码，且有权限： 点击 直接拨打电话
 * 2. 有号码，无权限： 点击 申请拨号权限，申请结果返回后拨打
 * 3. 无号码，有权限： 点击 提示 错误号码
 * 4. 无号码，无权限： 点击 申请拨号权限
 **/
public class OPhoneActivity
        extends BaseActivity
{
    public TextView phoneNumTv;
    public TextView desTv;
    public View lineView;

    public String contactName;
    public String contactId;

    public String phoneNumber;
    public long   startTime;
    public long   endTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        EventReporter.reportEvent("s_phone_show_suc");

        setContentView(R.layout.o_phone_activity);

        phoneNumTv = findViewById(R.id.phone_num);
        desTv = findViewById(R.id.des_tv);
        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.GONE);

        phoneNumber = SceneTrigger.phoneNumber;
        startTime = SceneTrigger.callStartTime;
        endTime = SceneTrigger.callEndTime;

        // 置空
        SceneTrigger.callStartTime = 0;
        SceneTrigger.callEndTime = 0;
        SceneTrigger.phoneNumber = null;

        // 有号码
        boolean isPhoneNumberValid = !TextUtils.isEmpty(phoneNumber);
        if (isPhoneNumberValid)
        {
            lookupContact(phoneNumber);
            if (TextUtils.isEmpty(contactName))
            {
                phoneNumTv.setText(phoneNumber);
            }
            else
            {
                phoneNumTv.setText(contactName);
            }
        }
        else
        {
            phoneNumTv.setText("未知来电");
        }

        // 通话时长
        String desStr = getCallSummary();
        desTv.setText(desStr);

        findViewById(R.id.phone_call_btn_paren)
                .setOnClickListener(this::onCallClick);
        findViewById(R.id.phone_add_btn_paren)
                .setOnClickListener(this::onAddContactClick);
        findViewById(R.id.close_iv).setOnClickListener(this::onCloseClick);

        ImageView contactIconView = findViewById(R.id.contact_iv);
        TextView contactTextView = findViewById(R.id.contact_tv);
        if (TextUtils.isEmpty(contactId))
        {
            contactIconView.setImageResource(R.drawable.o_phone_contact_insert);
            contactTextView.setText("添加联系人");
        }
        else
        {
            contactIconView.setImageResource(R.drawable.o_phone_contact_edit);
            contactTextView.setText("编辑联系人");
        }

        if (UsageAccessUtil.isAllowed(getApplicationContext()))
        {
            loadAd((LinearLayout) findViewById(R.id.ad_container));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == 4097)
        {
            if (!TextUtils.isEmpty(phoneNumber))
            {
                if (hasCallPermission())
                {
                    callNumber(phoneNumber);
                }
                else
                {
                    dialNumber(phoneNumber);
                }
            }
        }
        else if (requestCode == 4098)
        {
            if (!TextUtils.isEmpty(phoneNumber))
            {
                lookupContact(phoneNumber);
                if (TextUtils.isEmpty(contactId))
                {
                    insertContact();
                }
                else
                {
                    editContact();
                }
            }
        }
    }

    public final void loadAd(LinearLayout container)
    {
        int scrWidth = DisplayUtils.getScreenWidthDp(this);

        String reqStr = NGReqArgs.toJsonReqArgs(scrWidth - 40 - 10);

        InterstitialAdLoader interstitialAdLoader =
                InterstitialAdLoader.create(this);
        interstitialAdLoader.setScene("scene_phone");
        interstitialAdLoader.setReqArgs(reqStr);
        interstitialAdLoader.setContainer(container);
        interstitialAdLoader.setReadyCallback(this::showAdLine);
        interstitialAdLoader.setCloseCallback(() ->
                hideAdContainer(container));
        interstitialAdLoader.load();
    }

    private void showAdLine()
    {
        lineView.setVisibility(View.VISIBLE);
        EventReporter.reportEvent("s_phone_show_ad_suc");
    }

    private void hideAdContainer(LinearLayout container)
    {
        container.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    public final boolean hasCallPermission()
    {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasContactsPermission()
    {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasCallLogPermission()
    {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void onCallClick(View v)
    {
        handleCallClick();
    }

    private void onAddContactClick(View v)
    {
        handleAddContactClick();
    }

    private void onCloseClick(View v)
    {
        close();
    }

    @SuppressLint("MissingPermission")
    public void callNumber(@NonNull String phoneNumber)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.showToast(this, "拨号错误！");
            dialNumber(phoneNumber);
        }
    }

    /**
     * 默认使用默认程序拨打电话
     */
    public void dialNumber(String phoneNumber)
    {

        if (TextUtils.isEmpty(phoneNumber))
        {
            ToastUtils.showToast(this, "无效电话号码！");
            return;
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.showToast(this, "拨号错误2！");
        }
    }

    /**
     * 生成本次通话的时间与时长描述
     */
    public String getCallSummary()
    {
        StringBuilder stringBuilder = new StringBuilder();
        long durationMillis = (endTime - startTime);
        if (startTime == 0 || endTime == 0 || durationMillis <= 0)
        {
            stringBuilder.append("本次通话 已结束");
        }
        else
        {
            // 显示本次通话的时间和时长
            String durationReadable = formatDuration(durationMillis);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(startTime);
            boolean isAm = (calendar.get(GregorianCalendar.AM_PM) ==
                    GregorianCalendar.AM);
            String amOrPm = (isAm ? "上午" : "下午");
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
            stringBuilder.append(amOrPm)
                    .append(formatter.format(new Date(startTime)))
                    .append(" 通话")
                    .append(durationReadable);
        }
        return stringBuilder.toString();
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long durationMillis)
    {
        int seconds = (int) (durationMillis / 1000);
        int secs = seconds % 60;
        int mins = seconds / 60 % 60;
        int hours = seconds / 3600;
        if (hours > 0)
        {
            return String.format("%d小时%d分钟%d秒", hours, mins, secs);
        }
        if (mins > 0)
        {
            return String.format("%d分钟%d秒", mins, secs);
        }
        return String.format("%d秒", secs);
    }

    public final void handleCallClick()
    {
        EventReporter.reportEventWithValue("s_phone_show_click", "call");
        if (hasCallPermission())
        {
            if (TextUtils.isEmpty(phoneNumber))
            {
                if (hasCallLogPermission())
                {
                    ToastUtils.showToast(this, "无效电话号码！");
                }
                else
                {
                    ToastUtils.showToast(this, "无效电话号码！,请打开读取电话日志权限！");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 4099);
                }
            }
            else
            {
                callNumber(phoneNumber);
            }
        }
        else
        {
            ToastUtils.showToast(this, "请打开拨号权限！");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 4097);
        }
    }

    public final void handleAddContactClick()
    {
        EventReporter.reportEventWithValue("s_phone_show_click", "contact");
        // 保存号码 : 只有电话号码 ,有权限，有号码，有id 编辑，有权限，有号码，无id 添加联系人
        if (!hasContactsPermission())
        {
            ToastUtils.showToast(this, "请打开读取联系人权限！");
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_CONTACTS}, 4098);
            return;
        }
        // 无号码
        if (TextUtils.isEmpty(phoneNumber))
        {
            if (hasCallLogPermission())
            {
                ToastUtils.showToast(this, "无效电话号码！");
            }
            else
            {
                ToastUtils.showToast(this, "无效电话号码！,请打开读取电话日志权限！");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 4099);
            }
            return;
        }
        if (TextUtils.isEmpty(contactId))
        { // 无联系人ID，添加
            insertContact();
        }
        else
        { // 编辑
            editContact();
        }
    }

    /**
     * 编辑联系人
     */
    public final void editContact()
    {
        if (TextUtils.isEmpty(phoneNumber))
        {
            ToastUtils.showToast(this, "无效电话号码！");
            return;
        }
        if (TextUtils.isEmpty(contactId))
        {
            ToastUtils.showToast(this, "无效联系人ID");
        }
        try
        {
            Intent intent = new Intent(
                    Intent.ACTION_EDIT,
                    Uri.parse("content://com.android.contacts/contacts/" +
                            contactId));
            startActivity(intent);
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.showToast(this, "编辑联系人错误！");
        }
    }

    public final void insertContact()
    {
        if (TextUtils.isEmpty(phoneNumber))
        {
            ToastUtils.showToast(this, "无效电话号码！");
            return;
        }
        try
        {
            Uri uri = Uri.withAppendedPath(
                    Uri.parse("content://com.android.contacts"), "contacts");
            Intent intent = new Intent(Intent.ACTION_INSERT, uri);
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra("phone", phoneNumber);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.showToast(this, "添加联系人错误！");
        }
    }

    public final void lookupContact(String phoneNumber)
    {
        ContentResolver contentResolver = getContentResolver();
        Cursor contactLookupCursor = null;
        try
        {
            Uri uriNumber2Contacts =
                    Uri.withAppendedPath(ContactsContract.PhoneLookup
                                    .CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber));
            contactLookupCursor = contentResolver.query(
                    uriNumber2Contacts,
                    new String[]
                            {ContactsContract.PhoneLookup.DISPLAY_NAME,
                                    ContactsContract.PhoneLookup._ID},
                    null,
                    null,
                    null);

            while (contactLookupCursor.moveToNext())
            {
                contactName = contactLookupCursor.getString(contactLookupCursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup
                                .DISPLAY_NAME));
                contactId = contactLookupCursor.getString(contactLookupCursor
                        .getColumnIndexOrThrow
                                (ContactsContract.PhoneLookup._ID));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (contactLookupCursor != null)
            {
                contactLookupCursor.close();
            }
        }
    }

}
