/*
 * Holds the outcome of one home-card scan: its total size, whether it came from a real scan or an
 * estimate, and whether it has finished, which the card's animation listener polls.
 */
package app.garbage.home;

import app.garbage.scan.GarbageScanner;

public class GarbageScanResultWrapper {
    public boolean hasRealScanResult;
    public long totalSize;
    public boolean isScanCompleted;


    public long getTotalSize() {
        return totalSize;
    }

    public boolean isRealScanResult() {
        return hasRealScanResult;
    }

    /**
     * Called before each scan and after each clean, so a new scan never starts from an old total.
     */
    public void reset() {
        hasRealScanResult = false;
        totalSize = 0;
        isScanCompleted = false;
    }

    public void setRealScanResult(boolean hasRealScanResult) {
        this.hasRealScanResult = hasRealScanResult;
    }

    // 扫描结果本身不保存
    public void setScanResult(GarbageScanner.GarbageScanResult info) {
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "GarbageScanResultWrapper{" +
                "isRealScanResult=" + hasRealScanResult +
                ", totalSize=" + totalSize +
                '}';
    }
}
