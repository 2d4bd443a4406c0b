// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): ADSize in dp (-1 full width, -2 auto height).
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
