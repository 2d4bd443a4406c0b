// Stand-in for the Baidu Mobads content (CPU) feed SDK (vendor AAR, not served by any registry): one feed item (news or ad).
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    /** "news" for content, "ad" for an ad item. */
    String getType();

    String getTitle();

    /** The source shown under the title. */
    String getAuthor();

    /** The first image, or "" when the item has none. */
    String getThumbUrl();

    void onImpression(View view);

    void handleClick(View view);
}
