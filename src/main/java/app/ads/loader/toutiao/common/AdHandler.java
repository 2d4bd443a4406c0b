package app.ads.loader.toutiao.common;

import android.os.Message;

/**
 * Receives the messages of an AdHost on the main thread.
 */
public interface AdHandler {
    void handleMessage(Message msg);
}
