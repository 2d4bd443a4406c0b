/*
 * Keeps one shared helper around the system JobScheduler and uses it to queue or cancel a single
 * job, with the fixed id 11101, that runs MyJobService after at least 15 seconds.
 */
package app.scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.log.LogUtil;

import com.weltevio.iclear.kl.MyJobService;

/**
 * 使用Job Scheduler在手机上起一个后台job
 *
 */
public class JobHelper {

    public static JobScheduler scheduler;

    public static JobHelper instance;
    public static Context appContext;

    /**
     * get或者new,单例模式
     *
     * @param context 上下文
     * @return JobHelper
     */
    public static JobHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            // Below API 21, or when fetching the service throws, instance stays null and null is
            // returned; a later call tries again.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    appContext = context;
                    instance = new JobHelper();
                }
            } catch (Exception e) {
                //忽略异常
            }
        }
        return instance;
    }

    /**
     * schedule a new Job with a minimum latency of 15 seconds
     */
    public void schedule() {
        LogUtil.verbose("start job");
        // Also returns at API 21 itself, so scheduling only happens from API 22 on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (MyJobService.jobRunning) {
            cancel();
        }
        // The id is shared with cancel, and scheduling with an id already in use replaces the
        // pending job.
        JobInfo.Builder builder = new JobInfo.Builder(
                11101, new ComponentName(appContext, MyJobService.class));
        builder.setMinimumLatency(15 * 1000);
        LogUtil.verbose("schedule new job");
        scheduler.schedule(builder.build());
    }

    /**
     * cancel the scheduled Job
     */
    public void cancel() {
        LogUtil.verbose("stop job");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduler.cancel(11101);
        }
    }
}
