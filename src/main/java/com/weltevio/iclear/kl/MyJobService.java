/*
 * Reports the job as still working and never finishes it, so the job lasts until the system calls
 * onStopJob. jobRunning mirrors that span.
 */
package com.weltevio.iclear.kl;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job JobHelper schedules: it holds the process up while it runs, until the system stops it.
 * jobRunning tells JobHelper to cancel it before scheduling the next one.
 */
public class MyJobService extends JobService {
    public static volatile boolean jobRunning;

    @Override
    public boolean onStartJob(JobParameters params) {
        jobRunning = true;
        // True means work continues after return; with jobFinished never called, only onStopJob
        // ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        jobRunning = false;
        // False: the system is not asked to reschedule the stopped job.
        return false;
    }
}
