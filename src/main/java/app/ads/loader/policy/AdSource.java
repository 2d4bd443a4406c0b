package app.ads.loader.policy;

import org.json.JSONObject;

/**
 * Plain holder for one ad source within a layer, built by Layer from a JSON entry whose key
 * becomes adSrcName; toString prints every field for logging.
 */
public class AdSource {
    public String adSrcName;

    /**
     * Layer uses this as the SparseArray key, so two sources in one layer with the same priority
     * overwrite each other and only the later one survives.
     */
    public int adSrcPriority;

    /**
     * Read from "percent", defaulting to 0 when absent.
     */
    public int adSrcPercent;

    public String adSrcPosId;

    public String adSrcType;

    public JSONObject adSrcArgs;

    /**
     * The constructor leaves this null.
     */
    public String adUniqueId;

    public AdSource(String adSrcName, int adSrcPriority, int adSrcPercent, String adSrcPosId, String adSrcType, JSONObject adSrcArgs) {
        this.adSrcName = adSrcName;
        this.adSrcPriority = adSrcPriority;
        this.adSrcPercent = adSrcPercent;
        this.adSrcPosId = adSrcPosId;
        this.adSrcType = adSrcType;
        this.adSrcArgs = adSrcArgs;
    }

    @Override
    public String toString() {
        return "AdSrc{" +
                "adSrcName='" + adSrcName + '\'' +
                ", adSrcPriority=" + adSrcPriority +
                ", adSrcPercent=" + adSrcPercent +
                ", adSrcPosId='" + adSrcPosId + '\'' +
                ", adSrcType='" + adSrcType + '\'' +
                ", adSrcArgs='" + adSrcArgs + '\'' +
                ", adUniqueId='" + adUniqueId + '\'' +
                '}';
    }
}
