package c.h.a.a.u;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;

import androidx.annotation.NonNull;

import c.h.a.a.JobRequest;
import c.h.a.a.t.JobProxy;

/**
 * Uses JobScheduler features that need API 24: getPendingJob, two-argument setPeriodic and the
 * not-roaming network type.
 */
@TargetApi(24)
public class JobProxy24 extends JobProxy {
    public JobProxy24(Context context) {
        this(context, "JobProxy24");
    }

    public JobProxy24(Context context, String tag) {
        super(context, tag);
    }

    @Override // c.h.a.a.t.JobProxy
    public boolean isPlanted(JobRequest request) {
        // Any lookup failure counts as not planted.
        try {
            JobInfo jobInfo = getJobScheduler().getPendingJob(request.getJobId());
            return matchesJob(jobInfo, request);
        } catch (Exception e) {
            this.logger.e(e);
            return false;
        }
    }

    @Override // c.h.a.a.t.JobProxy
    public void plantPeriodicFlexSupport(JobRequest request) {
        // This level has native flex, so reaching this logs a warning but still falls back to the
        // base emulation.
        this.logger.w("plantPeriodicFlexSupport called although flex is supported");
        super.plantPeriodicFlexSupport(request);
    }

    @Override // c.h.a.a.t.JobProxy
    public int mapNetworkType(@NonNull JobRequest.NetworkType networkType) {
        switch (networkType) {
            case NOT_ROAMING:
                // 3 is JobInfo.NETWORK_TYPE_NOT_ROAMING; other types fall back to the base
                // mapping.
                return 3;
            default:
                return super.mapNetworkType(networkType);
        }
    }

    @Override // c.h.a.a.t.JobProxy
    public JobInfo.Builder applyPeriodic(JobInfo.Builder builder, long intervalMs, long flexMs) {
        // The flex window is passed straight to the platform.
        return builder.setPeriodic(intervalMs, flexMs);
    }
}
