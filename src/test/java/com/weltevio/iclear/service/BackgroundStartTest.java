package com.weltevio.iclear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.Intent;

import com.marswin89.marsdaemon.demo.Service1;
import com.marswin89.marsdaemon.demo.Service2;
import com.weltevio.iclear.kl.FakeForeGroundService;
import com.weltevio.iclear.kl.MyJobService;

import org.junit.Test;

import app.scheduling.JobHelper;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void appStartKeepsTheBackgroundServicesAndTheJobGoing() {
        // The Application has run: BackService is started and job 11101 waits 15 s for MyJobService.
        assertTrue(startedServices().contains(BackService.class.getName()));
        // JobHelper is a process-wide singleton: the scheduler it holds is the one the Application used.
        JobInfo job = JobHelper.scheduler.getPendingJob(11101);
        assertNotNull(job);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        assertEquals(15_000, job.getMinLatencyMillis());

        // BackService starts the foreground service and the two daemon services.
        Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        List<String> started = startedServices();
        assertTrue(started.contains(FakeForeGroundService.class.getName()));
        assertTrue(started.contains(Service1.class.getName()));
        assertTrue(started.contains(Service2.class.getName()));
        FakeForeGroundService foreground = Robolectric.buildService(FakeForeGroundService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(foreground).getLastForegroundNotification());

        // The job marks itself running until the system stops it.
        MyJobService jobService = Robolectric.buildService(MyJobService.class).create().get();
        assertTrue(jobService.onStartJob(null));
        assertTrue(MyJobService.jobRunning);
        jobService.onStopJob(null);
        assertFalse(MyJobService.jobRunning);
    }

    @Test
    public void meizuPushBroadcastsReachThePushReceiver() {
        assertTrue(shadowOf(app).hasReceiverForIntent(
                new Intent("com.meizu.flyme.push.intent.MESSAGE").addCategory(app.getPackageName())));
    }
}
