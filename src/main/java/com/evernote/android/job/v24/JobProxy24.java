/*
 * Extends the API 21 JobScheduler proxy for API 24. It reads a single pending job directly by id,
 * maps NOT_ROAMING to the platform constant, and passes a flex window straight to setPeriodic.
 * Other network types and the remaining builder steps fall through to JobProxy21.
 */
package com.evernote.android.job.v24;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.JobProxy21;

@TargetApi(24)
public class JobProxy24 extends JobProxy21 {
    public JobProxy24(Context context) {
        // Subclasses use the two-argument constructor to pass their own log tag up to JobProxy21.
        this(context, "JobProxy24");
    }

    public JobProxy24(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public boolean isPlatformJobScheduled(JobRequest request) {
        // Any exception from getPendingJob is logged and treated as not scheduled; a null JobInfo
        // is passed on to isJobInfoScheduled to decide.
        try {
            JobInfo jobInfo = getJobScheduler().getPendingJob(request.getJobId());
            return isJobInfoScheduled(jobInfo, request);
        } catch (Exception e) {
            this.mCat.e(e);
            return false;
        }
    }

    @Override
    public void plantPeriodicFlexSupport(JobRequest request) {
        // Flex is handled natively because createBuilderPeriodic passes flexMs, so reaching this
        // only warns and then still delegates.
        this.mCat.w("plantPeriodicFlexSupport called although flex is supported");
        super.plantPeriodicFlexSupport(request);
    }

    @Override
    public int convertNetworkType(@NonNull JobRequest.NetworkType networkType) {
        switch (networkType) {
            case NOT_ROAMING:
                // Other types fall back to the base mapping.
                return JobInfo.NETWORK_TYPE_NOT_ROAMING;
            default:
                return super.convertNetworkType(networkType);
        }
    }

    @Override
    public JobInfo.Builder createBuilderPeriodic(JobInfo.Builder builder, long intervalMs, long flexMs) {
        return builder.setPeriodic(intervalMs, flexMs);
    }
}
