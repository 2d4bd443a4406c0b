package app.ads.loader.toutiao.callback;

/**
 * Events of a shown ad, passed from the caller through AdManager to the ad's container.
 */
public interface AdCallback {
    void onClicked();

    void onShow();

    void onClose();
}
