/*
 * Runs at most one garbage scan at a time, caches its result and passes the scanner's callbacks on
 * to every caller waiting for it. startScan checks storage permission first. It then either
 * answers at once from the cached result, or registers the caller and starts a scan if none is
 * running. internalListener relays the events, and after completion or an error it drops all
 * waiters and clears the scanning flag.
 */
package app.garbage.scan;

import android.content.Context;

import androidx.annotation.UiThread;

import app.garbage.scan.GarbageScanner.GarbageScanResult;
import app.garbage.scan.GarbageScanner.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GarbageScanManager {
    public static final GarbageScanManager INSTANCE = new GarbageScanManager();
    public List<ScanListener> listeners = new ArrayList<>();
    public boolean scanning;
    public GarbageScanResult scanResult;

    public ScanListener internalListener = new ScanListener() {
        @Override
        public void onScanning(File scanningFile, long scannedFileSize) {
            for (ScanListener listener : listeners) {
                listener.onScanning(scanningFile, scannedFileSize);
            }
        }

        @Override
        public void onCompleted(GarbageScanResult result) {
            scanResult = result;
            for (ScanListener listener : listeners) {
                listener.onCompleted(result);
            }
            // Clearing after the fan-out means each waiter hears one terminal event, and later
            // startScan calls get the cached result until clearScanResult.
            listeners.clear();
            scanning = false;
        }

        @Override
        public void onError(Throwable error) {
            for (ScanListener listener : listeners) {
                listener.onError(error);
            }
            // No result is cached on error, so the next startScan scans again.
            listeners.clear();
            scanning = false;
        }
    };

    public static GarbageScanManager getInstance() {
        return INSTANCE;
    }

    public void clearScanResult() {
        scanResult = null;
    }

    public GarbageScanResult getScanResult() {
        return scanResult;
    }

    @UiThread
    public void startScan(Context context, ScanListener listener) {
            if (!ScanPrecheck.hasStoragePermission(context)) {
                if (listener != null) {
                    listener.onError(new Throwable("no sdk permission"));
                }
                return;
            }
        if (scanResult != null) {
            if (listener != null) {
                listener.onCompleted(scanResult);
            }
            return;
        }
        // A listener already waiting is not added twice, and a null listener still starts a scan
        // whose result gets cached.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!scanning) {
            scanning = true;
            new GarbageScanner(context).scan(internalListener);
        }
    }
}
