/*
 * Packages one numbered batch of work so it can run on a thread: run passes the stored index,
 * source and target lists and shared CountDownLatch to the scanner's dispatchUninstallTask. The
 * lists are kept as given, not copied.
 */
package app.garbage.scan;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class BatchTask implements Runnable {

    public final GarbageScanner runner;
    public final List sources;
    public final List targets;
    public final CountDownLatch latch;
    public final int index;

    public BatchTask(GarbageScanner runner, int index, List sources, List targets, CountDownLatch latch) {
        this.runner = runner;
        this.index = index;
        this.sources = sources;
        this.targets = targets;
        this.latch = latch;
    }

    @Override
    public final void run() {
        runner.dispatchUninstallTask(index, sources, targets, latch);
    }
}
