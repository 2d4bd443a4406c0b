/*
 * One eagerly built instance owns three executors, and the many getters are aliases returning the
 * same three objects, so any name may be used. CPU work goes to the fixed pool, blocking I/O to
 * the growing cached pool, and results are posted back to the main looper. No executor is ever
 * shut down; daemon threads never keep the process alive.
 */
package app.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide executors: the main (UI) thread, a worker pool for short background jobs and an
 * I/O pool for file and database work. Callbacks to listeners run on the main thread.
 */
public class ThreadPools {
    private static final ThreadPools INSTANCE = new ThreadPools();

    private final Executor mainExecutor = new MainThreadExecutor();
    /**
     * The pool size is the core count but at least 2: 8 cores give 8 threads, and further jobs
     * wait in an unbounded queue.
     */
    private final ExecutorService workExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "pool-work");
                t.setDaemon(true);
                return t;
            });
    /**
     * The cached pool makes a thread whenever none is idle and drops threads idle for 60 s, so
     * many blocking reads can run at once.
     */
    private final ExecutorService ioExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "pool-io");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    public static ThreadPools get() {
        return INSTANCE;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor mainExecutor() {
        return mainExecutor;
    }

    public Executor mainThread() {
        return mainExecutor;
    }

    public Executor main() {
        return mainExecutor;
    }

    public Executor callbackExecutor() {
        return mainExecutor;
    }

    /** Hands scan results back to their listeners, which update views. */
    public Executor getResultExecutor() {
        return mainExecutor;
    }

    public Executor getWorkExecutor() {
        return workExecutor;
    }

    public Executor workerExecutor() {
        return workExecutor;
    }

    public Executor workThread() {
        return workExecutor;
    }

    public Executor getExecutor() {
        return workExecutor;
    }

    public Executor getBackgroundExecutor() {
        return workExecutor;
    }

    public Executor backgroundExecutor() {
        return workExecutor;
    }

    public Executor background() {
        return workExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor ioThread() {
        return ioExecutor;
    }

    public Executor io() {
        return ioExecutor;
    }

    private static final class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // Always posts, even from the main thread, so the command runs later, in post order,
            // never inline.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
