package app.ads.loader.policy;

import android.util.SparseArray;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Parses one waterfall layer from JSON: each key whose value is an object becomes an AdSource. The
 * sources are kept in a SparseArray keyed by priority. Policy.parse builds each Layer with the
 * layer number and an already resolved waiting time.
 */
public class Layer {
    public int layer;

    public int waitingTime;

    public SparseArray<AdSource> adSrcList;

    public Layer(int layer, int waitingTime, JSONObject layerData) {

        try {
            this.layer = layer;
            this.waitingTime = waitingTime;
            Iterator<String> keys = layerData.keys();
            // Being a SparseArray keyed by priority, it keeps sources in ascending priority order
            // whatever order the JSON keys arrive in.
            SparseArray<AdSource> sources = new SparseArray<AdSource>(4);
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject data = layerData.optJSONObject(key);
                // Non-object values, such as plain numbers or strings, are skipped rather than
                // failing the layer.
                if (data == null) {
                    continue;
                }
                // Missing pos_id or ad_type give empty strings, and a missing ext gives a null
                // adSrcArgs.
                AdSource source = new AdSource(key, data.optInt("priority", 0), data.optInt("percent", 0)
                        , data.optString("pos_id"), data.optString("ad_type"), data.optJSONObject("ext"));
                sources.put(source.adSrcPriority, source);
            }
            // Assigned only after the loop ends, so an exception, such as a null layerData, leaves
            // adSrcList null while layer and waitingTime are already set.
            adSrcList = sources;

        } catch (Exception ignore) {
        }
    }

    @Override
    public String toString() {
        return "Layer{" +
                "layer=" + layer +
                ", adSrcList=" + adSrcList +
                '}';
    }
}
