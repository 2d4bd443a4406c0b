/*
 * Base for the per-SDK ad loaders. Subclasses implement loadAd, and loaded containers are kept in
 * one static cache that every provider shares. Lookups and inserts lock that map. Inserts keep at
 * most 16 entries by releasing and dropping the oldest ones.
 */
package ad.toutiao;

import android.content.Context;

import app.ads.loader.toutiao.common.AdHost;
import app.ads.loader.toutiao.common.AdLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AdProvider {
    /**
     * Insertion-ordered, so iteration starts at the oldest entry; putting an existing id again
     * keeps its original place.
     */
    public static final LinkedHashMap<String, AdContainer> containers = new LinkedHashMap<>(16);

    public abstract void loadAd(Context context, AdHost host, String adType, String posId, String ext, String reqArgs, AdLoadCallback callback);

    /**
     * Returns null for an unknown id. Lookups and caching lock the map, which every provider shares.
     */
    public AdContainer getContainer(String containerId) {
        synchronized (containers) {
            if (containers.containsKey(containerId)) {
                return containers.get(containerId);
            } else {
                return null;
            }
        }
    }

    public void cacheContainer(String containerId, AdContainer container) {
        synchronized (containers) {
            containers.put(containerId, container);

            // The iterator is created after the put; creating it earlier would make the removals
            // below fail on concurrent modification.
            Iterator<Map.Entry<String, AdContainer>> it = containers.entrySet().iterator();

            // Xoá bớt container cũ nhất nếu hồ chứa đầy
            while (containers.size() > 16) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry<String, AdContainer> entry = it.next();

                AdLog.debug("put ad container", entry.getKey(), entry.getValue());

                try {
                    // A failing release is logged, and the entry is still removed below.
                    entry.getValue().release();
                } catch (Exception e) {
                    AdLog.error(e);
                }


                it.remove();
            }
        }
    }
}
