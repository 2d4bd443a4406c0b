/*
 * Implements the scan listener with empty callbacks, so found garbage files and normal files are
 * ignored.
 */
package app.garbage.scan;

import java.io.File;

public class DefaultCallback implements GarbageScanner.ScanListener {

    public DefaultCallback() {
    }

    @Override
    public void onGarbageFileFound(GarbageFile file) {

    }

    @Override
    public void onNormalFileFound(File file) {

    }
}
