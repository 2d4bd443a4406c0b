package app.ads.loader.policy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import app.ads.loader.toutiao.common.AdLog;
import ad.toutiao.util.AppUtil;
import ad.toutiao.util.AssetReader;
import ad.toutiao.util.OkHttpHelper;
import app.ads.loader.reflect.MainApiBridge;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Keeps the process-wide policy JSON and fills it from the copy stored under ad_policy_data, from
 * a bundled asset, or from a server response fetched at most once per six hours. loadPolicyData
 * fills policyData only while it is null. saveData picks the entry matching version 1.0.1 and the
 * device rules, then replaces the current data. Both paths go through setPolicyData, which takes
 * lock and, on one channel, defers changes until three hours after install. getPolicy then parses
 * one scene from whatever data is held.
 */
public class PolicyRequest {


    /**
     * Maps scene names to policy JSON; it is read and written under lock and stays null until a
     * load succeeds.
     */
    public static JSONObject policyData;

    public static final Object lock = new Object();

    public static long lastCheckTime = 0;

    /**
     * Created lazily by getHttpClient and then reused.
     */
    public static OkHttpClient httpClient;

    /**
     * Any "+" anywhere turns the list into an allow list, which returns true when some rule
     * matches; otherwise it is a deny list, which returns false when some rule matches. For
     * example, "+abc|de*" with "def" is true, and "-abc" with "abc" is false. An exception, such
     * as from a null list, gives false.
     */
    public static boolean matchRuleList(String ruleList, String value) {
        try {
            boolean allow = false;
            if (ruleList.contains("+")) {
                allow = true;
            }
            // Every "+" and "-" is removed, including any inside rule text, so "-a-b" becomes the
            // single rule "ab".
            ruleList = ruleList.replace("+", "").replace("-", "");
            String[] rules = ruleList.split("\\|");

            if (allow) {
                for (int i = 0; i < rules.length; i++) {
                    if (matchPattern(rules[i], value)) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < rules.length; i++) {
                    if (matchPattern(rules[i], value)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the stored name differs from the bundled name, the new name is stored and
     * ad_policy_data is blanked, so the next loadPolicyData skips the stored copy and reads the
     * asset.
     */
    public static void checkDefaultConfig(Context context) {
        String defConfName = "ad_local_config_20210123.json";
        String configName = MainApiBridge.getInstance().getString("ad_def_conf_name", "");
        AdLog.info("ad_def_conf_name=" + configName);
        if (defConfName.equals(configName)) {
            return;
        }
        MainApiBridge.getInstance().putString("ad_def_conf_name", defConfName);
        MainApiBridge.getInstance().putString("ad_policy_data", "");

    }

    /**
     * A null rules object passes. Each of bra, cid, sdk and mod that is present must pass
     * matchRuleList, and the first one that fails returns false.
     */
    public static boolean checkRules(JSONObject jsonObject) {
        if (jsonObject == null) {
            return true;
        }

        String bra = Build.BRAND.toLowerCase();

        String cid = MainApiBridge.getInstance().getChannelId();
        // The SDK level is compared as text, so the prefix rule "2*" matches levels 2 and 20 to
        // 29.
        String sdk = Build.VERSION.SDK_INT + "";
        String mod = Build.MODEL.toLowerCase();


        if (jsonObject.has("bra")) {
            String ruleList = jsonObject.optString("bra");
            boolean matched = matchRuleList(ruleList, bra);
            if (!matched) {
                AdLog.debug("check rules, do NOT match bra:", bra, ruleList);
                return false;
            }
        }
        if (jsonObject.has("cid")) {
            String ruleList = jsonObject.optString("cid");
            boolean matched = matchRuleList(ruleList, cid);
            if (!matched) {
                AdLog.debug("check rules, do NOT match cid:", cid, ruleList);
                return false;
            }
        }

        if (jsonObject.has("sdk")) {
            String ruleList = jsonObject.optString("sdk");
            boolean matched = matchRuleList(ruleList, sdk);
            if (!matched) {
                AdLog.debug("check rules, do NOT match sdk:", sdk, ruleList);
                return false;
            }
        }


        if (jsonObject.has("mod")) {
            String ruleList = jsonObject.optString("mod");
            boolean matched = matchRuleList(ruleList, mod);
            if (!matched) {
                AdLog.debug("check rules, do NOT match mod:", mod, ruleList);
                return false;
            }
        }

        return true;
    }


    /**
     * Loads data first if needed, takes a snapshot of the reference under lock, and parses the
     * scene outside the lock. It returns null, with a warning, when there is no data, no entry for
     * the scene, or parsing fails.
     */
    @WorkerThread
    public static Policy getPolicy(Context context, String scene,String argsJson) {
        AdLog.debug("try to get policy :", scene);

        loadPolicyData(context);
        JSONObject data;
        synchronized (lock) {
            data = policyData;
        }
        Policy policy = null;
        if (data != null) {
            JSONObject object = data.optJSONObject(scene);
            if (object != null) {
                policy = Policy.parse(scene,argsJson, object);
                if (policy != null) {
                    return policy;
                }
            }
        }

        AdLog.warn("bad result for ", scene);
        return policy;
    }


    /**
     * Connect and read timeouts are both three seconds.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpHelper.enableTls12OnPreJellyBean(builder);
        httpClient = builder.connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build();
        return httpClient;
    }

    /**
     * Tries the stored string first and then the bundled asset. If setPolicyData declines the
     * data, policyData stays null and the next call repeats the whole load.
     */
    @WorkerThread
    public static void loadPolicyData(Context context) {
        AdLog.warn("PolicyRequest init policy with sp is ui?=", AppUtil.isUi() + ",thread=" + Thread.currentThread().getName());
        // Returns early once data exists, so repeated calls from getPolicy cost only a lock.
        synchronized (lock) {
            if (policyData != null) {
                return;
            }
        }
        MainApiBridge api = MainApiBridge.getInstance();
        String cachePolicy = api.getString("ad_policy_data", null);
        JSONObject loaded = null;
        AdLog.warn("PolicyRequest init policy with sp ->", cachePolicy);

        // getString turns a null from the host into the text "null", so that value is treated as
        // absent, just like an empty string.
        if (!TextUtils.isEmpty(cachePolicy) && !"null".equals(cachePolicy)) {
            try {
                loaded = new JSONObject(cachePolicy);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (loaded == null) {
            String local = "ad_local_config_20210123.json";
            try {
                String assetJson = AssetReader.readString(local, context);
                AdLog.warn("PolicyRequest init policy with assets ->", assetJson);
                loaded = new JSONObject(assetJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AdLog.warn("PolicyRequest init loaded ->", loaded);
        if (loaded == null) {
            return;
        }
        // Checked again under lock because saveData or another thread may have filled policyData
        // while the storage or asset read ran; newer data is not overwritten.
        synchronized (lock) {
            if (policyData == null) {
                setPolicyData(loaded);
            }
        }

    }


    /**
     * True only when the channel id equals the single literal checked; shouldChangePolicyData uses
     * this result.
     */
    public static boolean isHuaweiRes() {
        String ver = MainApiBridge.getInstance().getChannelId();
        if ("B_huawei".equals(ver)) {
            return true;
        }
        return false;
    }

    /**
     * Supports "*" alone, a leading "*" for a suffix test, a trailing "*" for a prefix test, and
     * otherwise exact equality. Every "*" is removed first, so "*ab*" becomes a suffix test on
     * "ab".
     */
    public static boolean matchPattern(String rule, String value) {
        if (TextUtils.equals("*", rule)) {
            return true;
        }
        if (rule.startsWith("*")) {
            String part = rule.replace("*", "");
            return value.endsWith(part);
        }
        if (rule.endsWith("*")) {
            String part = rule.replace("*", "");
            return value.startsWith(part);
        }

        return TextUtils.equals(rule, value);
    }

    /**
     * Packs major.minor.patch into one int: for example, "1.0.1" becomes "1"+"000"+"0001", which
     * is 10000001. A version with fewer than three parts, or with a non-numeric part, throws.
     */
    public static int parseVersion(String version) {
        AdLog.debug("parse version to int", version);
        String[] array = version.split("\\.");
        int major = Integer.parseInt(array[0]);
        int minor = Integer.parseInt(array[1]);
        int patch = Integer.parseInt(array[2]);
        String digits = String.format("%d%03d%04d", major, minor, patch);

        AdLog.debug("parse version to int result str:", digits);
        // Throws once the packed digits exceed Integer.MAX_VALUE; for example, "215.0.0" gives
        // 2150000000.
        int versionCode = Integer.parseInt(digits);
        AdLog.info("parse version to int result:", versionCode);

        return versionCode;
    }

    /**
     * Throttled to one request per six hours (21,600,000 ms), with the last check time read from
     * storage.
     */
    public static void requestPolicy() {
        // The class lock makes the check and the update of the last check time atomic, so
        // concurrent callers can't both pass.
        synchronized (PolicyRequest.class) {
            lastCheckTime = MainApiBridge.getInstance().getLong("ad_policy_last_check_time", 0);
            AdLog.debug("policy request", "request " + lastCheckTime);
            long now = System.currentTimeMillis();
            long offsetLong = 6 * 60 * 60 * 1000;
            // abs also skips the request when the stored time lies up to six hours in the future.
            if (Math.abs(now - lastCheckTime) <= offsetLong) {
                AdLog.debug("policy request", "request return");
                return;
            }
            MainApiBridge.getInstance().logEvent("ad_policy_request");
            // Stored before the request is sent, so a failed request still waits a full six hours
            // before the next try.
            lastCheckTime = now;
            AdLog.debug("LogCnf", "getMainCnf set " + lastCheckTime);
            MainApiBridge.getInstance().putLong("ad_policy_last_check_time", lastCheckTime);
        }
        AdLog.debug("policy request", "request start");

        try {
            final OkHttpClient client = getHttpClient();
            if (client == null) {
                return;
            }
            String url = "https://m.adconfig.example/cc";
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            urlBuilder.addQueryParameter("type", "ads_policy");
            JSONObject args = new JSONObject();
            args.put("sver", "1.0.1");
            args.put("cver", MainApiBridge.getInstance().getVersionName());
            // Sends the sign that saveData stored with the last accepted response, or 0.
            args.put("sign", MainApiBridge.getInstance().getLong("ad_policy_sign", 0));
            args.put("cid", MainApiBridge.getInstance().getChannelId());
            args.put("bra", Build.BRAND.toLowerCase());
            args.put("mod", Build.MODEL.toLowerCase());
            args.put("man", Build.MANUFACTURER.toLowerCase());
            args.put("sdk", Build.VERSION.SDK_INT);

            // The request arguments are sent as URL-safe Base64 of the JSON text.
            String base64Str = new String(Base64.encode(args.toString().getBytes(), Base64.URL_SAFE));
            urlBuilder.addQueryParameter("args", base64Str);
            AdLog.debug("LogCnf", "args base64: " + base64Str);
            AdLog.debug("LogCnf", "url=" + urlBuilder.build());
            Request request = new Request.Builder().url(urlBuilder.build()).build();
            final Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdLog.warn("policy request", "onFailure: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    AdLog.debug("policy request", "onResponse: " + response);

                    if (response.isSuccessful()) {
                        String newPolicyData = response.body().string();
                        try {
                            JSONObject object = new JSONObject(newPolicyData);
                            long sign = object.optLong("sign");
                            long timestamp = object.optLong("time");
                            // Runs on the OkHttp callback thread, so policyData can change while
                            // getPolicy runs on the executor.
                            saveData(newPolicyData, true);
                        } catch (Exception e) {
                            AdLog.warn("policy request", "bad policy: " + e);
                        }
                    }
                    // Closes the response on every path that doesn't throw.
                    response.close();
                }
            };
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
        }
    }

    /**
     * Expects a JSON object shaped as data, then data again, mapping keys to objects with optional
     * rules and policies. A key is either a range "from-to" or an exact version.
     */
    public static void saveData(String newPolicyData, boolean triggerByAsync) {
        AdLog.debug("saveData ... ", newPolicyData);
        try {
            String majorVersion = "1.0.1";
            int myVersionCode = parseVersion(majorVersion);
            JSONObject object = new JSONObject(newPolicyData);
            long sign = object.optLong("sign");
            // Without "data" the method returns and nothing changes.
            if (!object.has("data")) {
                return;
            }
            JSONObject longObject = object.optJSONObject("data");
            longObject = longObject.optJSONObject("data");

            String foundEntryKey = null;

            Iterator<String> it = longObject.keys();
            while (it.hasNext()) {

                String keyInfo = it.next();

                AdLog.debug("key->", keyInfo);

                // For a range such as "1.0.0-1.2.0", the bounds become 10000000 and 10020000, and
                // 10000001 falls between them. Later matching ranges overwrite earlier ones, and
                // the loop continues.
                if (keyInfo.contains("-")) {
                    String[] versions = keyInfo.split("-");
                    String verFrom = versions[0];
                    String verTo = versions[1];
                    int codeFrom = parseVersion(verFrom);
                    int codeTo = parseVersion(verTo);

                    if (codeFrom <= myVersionCode && codeTo >= myVersionCode) {
                        // check rules if data need
                        JSONObject subObject = longObject.getJSONObject(keyInfo);
                        if (subObject.has("rules")) {
                            if (checkRules(subObject.optJSONObject("rules"))) {
                                foundEntryKey = keyInfo;
                            }
                        } else {
                            foundEntryKey = keyInfo;
                        }
                    }
                } else {
                    boolean ruleCheckPass = false;
                    // An exact key equal to "1.0.1" that passes its rules wins and ends the loop.
                    if (TextUtils.equals(keyInfo, majorVersion)) {
                        JSONObject subObject = longObject.getJSONObject(keyInfo);
                        if (subObject.has("rules")) {
                            if (checkRules(subObject.optJSONObject("rules"))) {
                                ruleCheckPass = true;
                            }
                        } else {
                            ruleCheckPass = true;
                        }
                        if (ruleCheckPass) {
                            foundEntryKey = keyInfo;
                            break;
                        }
                    }
                }

            }

            AdLog.debug("found data key is :", foundEntryKey);

            // When nothing matched, the key is null, getJSONObject throws, and the catch leaves
            // the current data unchanged.
            JSONObject targetPolicy = longObject.getJSONObject(foundEntryKey);

            JSONObject policy_data = targetPolicy.optJSONObject("policies");

            setPolicyData(policy_data);

            // The stored copy and sign are written even if setPolicyData declined the in-memory
            // change, so a later loadPolicyData can apply them.
            if (triggerByAsync && policy_data != null) {
                MainApiBridge.getInstance().putString("ad_policy_data", policy_data.toString());
                MainApiBridge.getInstance().putLong("ad_policy_sign", sign);
            }

        } catch (Exception e) {
            AdLog.warn("policy request", "bad policy: " + e);
        }
    }

    /**
     * A null argument is ignored, and shouldChangePolicyData is evaluated before the lock is
     * taken.
     */
    public static void setPolicyData(JSONObject policy_data) {
        if (policy_data != null && shouldChangePolicyData()) {
            synchronized (lock) {
                policyData = policy_data;
                AdLog.info("setPolicyData POLICY_DATA");
            }
        }
    }

    /**
     * Returns true for every other channel. On the checked channel it returns true only when at
     * least three hours (10,800,000 ms) lie between now and install time in either direction.
     */
    public static boolean shouldChangePolicyData() {
        boolean isRes = isHuaweiRes();
        AdLog.info("setPolicyData shouldChangePolicyData isRes=" + isRes);
        if (!isRes) {
            return true;
        }

        long chuanShanJiaInstallTime = MainApiBridge.getInstance().getInstallTime();
        // An install time of 0 or less becomes now, which makes zero time elapsed and so returns
        // false.
        if (chuanShanJiaInstallTime <= 0) {
            chuanShanJiaInstallTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        boolean escaped = Math.abs(now - chuanShanJiaInstallTime) >= 3 * 60 * 60 * 1000;
        AdLog.info("setPolicyData shouldChangePolicyData installTime =" + chuanShanJiaInstallTime + ",escaped=" + escaped);
        if (!escaped) {
            return false;
        }
        return true;
    }
}
