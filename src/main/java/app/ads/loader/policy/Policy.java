package app.ads.loader.policy;

import android.text.TextUtils;
import android.util.SparseArray;

import app.ads.loader.toutiao.common.AdLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Turns one scene's JSON into a timeout and a SparseArray of Layer objects keyed by layer number.
 * parse makes two passes over the keys. The first pass counts the digit-only keys and keeps the
 * last waiting_time it sees. The second pass builds the Layers. With fewer than two layers, the
 * waiting time and the timeout are both set to the larger of the two values. Any exception makes
 * parse return null.
 */
public class Policy {
    public String scene;

    public final String argsJson;

    public int timeout;

    /**
     * Keyed by the numeric layer key, so layers iterate in ascending layer order.
     */
    public SparseArray<Layer> layerList;


    public Policy(String scene, String argsJson, int timeout, SparseArray<Layer> array) {
        this.scene = scene;
        this.timeout = timeout;
        this.layerList = array;
        this.argsJson = argsJson;
    }


    public static Policy parse(String scene, String argsJson, JSONObject policyData) {
        Policy policy;
        try {
            // The scene timeout defaults to 6000 ms when the key is absent.
            int timeout = policyData.optInt("timeout", 6000);
            Iterator<String> keys = policyData.keys();

            SparseArray<Layer> layers = new SparseArray<Layer>(4);

            int waitingTime = 2000;

            int layerCount = 0;
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject layerData = policyData.optJSONObject(key);
                // Only digit-only keys count as layers; other keys, such as "timeout", are ignored
                // by both passes.
                if (TextUtils.isDigitsOnly(key)) {
                    // A digit-only key whose value isn't an object gives a null layerData here,
                    // and the exception that follows makes parse return null.
                    waitingTime = layerData.optInt("waiting_time", waitingTime);
                    layerCount++;
                }

            }
            // The first pass used up the iterator, so a fresh one is needed for the second pass.
            keys = policyData.keys();
            // With a single layer the two values are made equal: waiting_time 2000 and timeout
            // 6000 both become 6000, while waiting_time 8000 and timeout 6000 both become 8000.
            if (layerCount < 2) {
                if (waitingTime < timeout) {
                    waitingTime = timeout;
                } else if (waitingTime > timeout) {
                    timeout = waitingTime;
                }
            }
            AdLog.info(scene,layerCount,"waiting_time",waitingTime,"timeout",timeout);
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject layerData = policyData.optJSONObject(key);
                if (TextUtils.isDigitsOnly(key)) {
                    // With two or more layers, each layer uses its own waiting_time, defaulting to
                    // 2000 rather than the value carried over from the first pass.
                    int layerWaitingTime = layerData.optInt("waiting_time", 2000);

                    if (layerCount < 2) {
                        layerWaitingTime = waitingTime;
                    }

                    Layer layer = new Layer(Integer.parseInt(key), layerWaitingTime, layerData);
                    layers.put(Integer.parseInt(key), layer);
                }
            }

            policy = new Policy(scene, argsJson, timeout, layers);
        } catch (Exception e) {
            policy = null;
        }

        return policy;
    }


    @Override
    public String toString() {
        return "Policy{" +
                "scene='" + scene + '\'' +
                ", timeout=" + timeout +
                "'argsJson='" + argsJson + '\'' +
                ", layerList=" + layerList +
                '}';
    }
}
