// Stand-in for the Baidu Mobads content (CPU) feed SDK (vendor AAR, not served by any registry): landing-page font size.
package com.baidu.mobads.nativecpu;

public enum CpuLpFontSize {
    SMALL, REGULAR, LARGE, EXTRA_LARGE, XX_LARGE
}
