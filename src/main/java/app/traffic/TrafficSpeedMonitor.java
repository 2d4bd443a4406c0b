package app.traffic;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the received-data speed to a handler once per second.
 */
public class TrafficSpeedMonitor {
    public long lastRxKb = 0L;
    public long lastTime = 0L;
    public boolean running;
    public Context context;
    public Handler handler;

    public Timer timer;
    public TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (running) {
                publishSpeed();
            }
        }
    };

    public TrafficSpeedMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public final long getTotalRxKb() {
        int uid = context.getApplicationInfo().uid;
        long bytes = TrafficStats.getUidRxBytes(uid);
        // UNSUPPORTED 说明不支持
        if (bytes == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return TrafficStats.getTotalRxBytes() / 1024;
    }

    public final void publishSpeed() {
        long curKb = getTotalRxKb();
        long curTime = System.currentTimeMillis();
        long speedKb;
        long fraction;
        long timeDelta = curTime - lastTime;
        long bytesDelta = curKb - lastRxKb;

        // Guards the division below when two samples share the same millisecond.
        if (timeDelta == 0) {
            speedKb = 0;
        } else {
            // Example: 300 KB over 1500 ms gives 300 * 1000 / 1500 = 200.
            speedKb = bytesDelta * 1000 / timeDelta;  // kb/s
        }

        if (timeDelta == 0) {
            fraction = 0;
        } else {
            // The tenths of the same division, shown after the dot. Example: 250 KB over 1200 ms
            // gives 208 with remainder 400, 4000 / 1200 = 3 tenths, shown as "208.3".
            fraction = bytesDelta * 1000 % timeDelta * 10 / timeDelta;
        }

        lastTime = curTime;
        lastRxKb = curKb;
        Message message = handler.obtainMessage();
        message.what = 100; // 100 flag
        // The cast to int drops any bits above 32.
        message.arg1 = (int) speedKb;
        message.obj = speedKb + "." + fraction + " kb/s";

        handler.sendMessage(message);
    }

    public void start() {
        timer = new Timer();
        // The baseline is taken before running is set, so the first sample measures from start.
        lastRxKb = getTotalRxKb();
        lastTime = System.currentTimeMillis();
        running = true;
        // The first run comes after 1 s, then every 1 s. A TimerTask can be scheduled only once,
        // so each start schedules a new one that runs task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 1000, 1000);
    }

    public void release() {
        handler.removeCallbacks(task);
        // An already running task sees false and skips publishing.
        running = false;
        if (timer != null) {
            timer.cancel();
        }
    }

}
