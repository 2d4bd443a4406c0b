/*
 * Shared thread pool that runs named background tasks, sized from the processor count and fed
 * through a bounded queue.
 */
package app.garbage.scan;

import androidx.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
  public static final int cpuCount;
  public static int poolSize;
  public static final BlockingQueue<Runnable> workQueue;

  static {
    cpuCount = Runtime.getRuntime().availableProcessors();
    // The core size is twice the processor count, with 10 used if that product is not positive; 4
    // processors give 8 core threads.
    if ((poolSize = cpuCount * 2) <= 0) {
      poolSize = 10;
    }
    workQueue = new ArrayBlockingQueue<>(1000);
  }

  /**
   * A ThreadPoolExecutor adds threads beyond the core only once the 1000-slot queue is full, up to
   * ten per processor, and those extra threads end after 5 idle seconds.
   */
  public static ExecutorService executor =
      new ThreadPoolExecutor(poolSize, cpuCount * 10, 5, TimeUnit.SECONDS, workQueue,
          new TaskThreadFactory());

  public static Future<?> submit(final String name, final Runnable task) {
    return executor.submit(new NamedTask(name, task));
  }

  public static final class NamedTask implements Runnable {
    public String taskName;
    public Runnable task;

    public NamedTask(String name, Runnable task) {
      this.taskName = name;
      this.task = task;
    }

    @Override
    public void run() {
      // The pool thread keeps this name until the next task it runs sets its own.
      Thread.currentThread().setName(taskName);
      task.run();
    }
  }

  public static final class TaskThreadFactory implements ThreadFactory {

    public TaskThreadFactory() {
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
      return new Thread(r);
    }
  }
}
