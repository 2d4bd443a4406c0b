package c.h.a.a.v;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.h.a.a.JobRequest;
import c.h.a.a.u.JobProxy24;

/**
 * Adds API 26 features: metered networks, battery and storage constraints, and transient extras
 * carried by JobInfo itself.
 */
@TargetApi(26)
public class JobProxy26 extends JobProxy24 {
    public JobProxy26(Context context) {
        super(context, "JobProxy26");
    }

    @Override // c.h.a.a.u.JobProxy24, c.h.a.a.t.JobProxy
    public int mapNetworkType(@NonNull JobRequest.NetworkType networkType) {
        switch (networkType) {
            case METERED:
                // 4 is JobInfo.NETWORK_TYPE_METERED; other types fall back to JobProxy24, then to
                // the base.
                return 4;
            default:
                return super.mapNetworkType(networkType);
        }
    }

    @Override // c.h.a.a.t.JobProxy
    public JobInfo.Builder createBuilder(JobRequest request, boolean exact) {
        return super.createBuilder(request, exact).setRequiresBatteryNotLow(request.isRequiresBatteryNotLow()).setRequiresStorageNotLow(request.isRequiresStorageNotLow());
    }

    @Override // c.h.a.a.t.JobProxy
    public boolean matchesJob(@Nullable JobInfo jobInfo, @NonNull JobRequest request) {
        // Only the id is compared; a null JobInfo never matches.
        return jobInfo != null && jobInfo.getId() == request.getJobId();
    }

    @Override // c.h.a.a.t.JobProxy
    public JobInfo.Builder applyTransientExtras(JobRequest request, JobInfo.Builder builder) {
        // At this level transient extras travel with the JobInfo.
        return builder.setTransientExtras(request.getTransientExtras());
    }
}
