// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): AdData, what NativeExpressADView.getBoundData() returns.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
