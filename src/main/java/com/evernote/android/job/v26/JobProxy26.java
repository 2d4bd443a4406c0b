/*
 * Adds the API 26 options on top of JobProxy24: the METERED network mapping, the battery-not-low
 * and storage-not-low constraints, and transient extras attached directly to the JobInfo. The
 * scheduled check compares only the pending job's id with the request's.
 */
package com.evernote.android.job.v26;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v24.JobProxy24;

@TargetApi(26)
public class JobProxy26 extends JobProxy24 {
    public JobProxy26(Context context) {
        super(context, "JobProxy26");
    }

    @Override
    public int convertNetworkType(@NonNull JobRequest.NetworkType networkType) {
        switch (networkType) {
            case METERED:
                // Other types fall back to JobProxy24, then to the base.
                return JobInfo.NETWORK_TYPE_METERED;
            default:
                return super.convertNetworkType(networkType);
        }
    }

    @Override
    public JobInfo.Builder createBaseBuilder(JobRequest request, boolean exact) {
        // Builds on the inherited builder, so both constraints are applied after every base
        // setting.
        return super.createBaseBuilder(request, exact).setRequiresBatteryNotLow(request.requiresBatteryNotLow()).setRequiresStorageNotLow(request.requiresStorageNotLow());
    }

    @Override
    public boolean isJobInfoScheduled(@Nullable JobInfo jobInfo, @NonNull JobRequest request) {
        // A null JobInfo means nothing is pending under that id, so the result is false.
        return jobInfo != null && jobInfo.getId() == request.getJobId();
    }

    @Override
    public JobInfo.Builder setTransientBundle(JobRequest request, JobInfo.Builder builder) {
        // At this level the extras travel inside the JobInfo itself rather than in a separately
        // held PendingIntent.
        return builder.setTransientExtras(request.getTransientExtras());
    }
}
