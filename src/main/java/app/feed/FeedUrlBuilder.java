/*
 * Builds the content-feed URL by appending RSA-encrypted device identifiers to a fixed base path.
 * An IMEI and its hash are sent when available. The OAID and its MD5 are added only when there is
 * no IMEI or when both IMEI values encrypt to empty. The Android ID is added whenever it and its
 * encryption are non-empty.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.CommonPref;
import app.util.DeviceIdUtils;
import app.util.Md5Utils;

public class FeedUrlBuilder {

    public static void logImeiPair(String imeiIn, String imeiMd5In) {
    }

    public static void logOaidPair(String oaidIn, String oaidMd5In) {
    }

    public static String buildLockScreenUrl(Context context) {

        boolean shouldUseOaid = false;
        StringBuilder urlSb = new StringBuilder();
        urlSb.append("https://cpu.baidu.com").append("/1022/YOUR_APP_SID?scid=YOUR_SCID");

        // 获取 imei
        String imei = DeviceIdUtils.getImei(context);

        // The OAID fallback is chosen here when no IMEI is available, and again below if IMEI
        // encryption yields nothing usable.
        shouldUseOaid = TextUtils.isEmpty(imei);

        if (!shouldUseOaid) {
            String imeiMd5 = DeviceIdUtils.getHashedImei(imei);
            String rsaImei = RsaUtils.encrypt(context, imei);
            String rsaImeiMd5 = RsaUtils.encrypt(context, imeiMd5);

            if (!TextUtils.isEmpty(rsaImei)) {
                urlSb.append("&im=").append(rsaImei);
            }

            if (!TextUtils.isEmpty(rsaImeiMd5)) {
                urlSb.append("&imMd5=").append(rsaImeiMd5);
            }

            logImeiPair(rsaImei, rsaImeiMd5);

            // If only one of the two IMEI values encrypted, that one is still sent and the OAID is
            // not added.
            if (TextUtils.isEmpty(rsaImei) && TextUtils.isEmpty(rsaImeiMd5)) {
                shouldUseOaid = true;
            }
        }

        // 获取 androidId, 可以使用任何有效 ID
        String androidId = DeviceIdUtils.getAndroidId(context);

        // This is independent of the IMEI or OAID choice, so the URL can carry aid alongside
        // either.
        if (!TextUtils.isEmpty(androidId)) {
            String rsaAndroidId = RsaUtils.encrypt(context, androidId);
            if (!TextUtils.isEmpty(rsaAndroidId)) {
                urlSb.append("&aid=").append(rsaAndroidId);
            }
        }

        if (shouldUseOaid) {
            String oaid = CommonPref.getOaid();

            if (!TextUtils.isEmpty(oaid)) {
                String rsaOaid = RsaUtils.encrypt(context, oaid);
                if (!TextUtils.isEmpty(rsaOaid)) {
                    urlSb.append("&oaid=").append(rsaOaid);
                }

                // oaid并未md5
                String oaidMd5 = Md5Utils.md5(oaid);
                String rsaOaidMd5 = RsaUtils.encrypt(context, oaidMd5);
                if (!TextUtils.isEmpty(rsaOaidMd5)) {
                    urlSb.append("&oaidMd5=").append(rsaOaidMd5);
                }

                logOaidPair(rsaOaid, rsaOaidMd5);
            }
        }

        // Each parameter is appended only when non-empty, so with no usable identifiers the result
        // is just the base path.
        return urlSb.toString();

    }
}
