/*
 * Lets a provider report that no ad was found, or the cache id of the loaded container.
 */
package ad.toutiao;

public interface AdLoadCallback {
    void onNoAd();
    void onAdLoad(String containerId);
}
