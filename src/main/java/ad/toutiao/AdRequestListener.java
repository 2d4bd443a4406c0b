/*
 * Tells the requestAd caller whether a container became ready or failed.
 */
package ad.toutiao;

public interface AdRequestListener {
    void onAdReady(AdContainer adContainer);
    void onFailed();
}
