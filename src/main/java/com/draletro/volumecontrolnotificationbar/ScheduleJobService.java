/*
 * Keeps the volume notification refreshed through a daily JobScheduler job. schedulePeriodicJob
 * registers the job under id 1, so repeated calls replace that job instead of adding more. Each
 * run just calls VolumeNotifier.refreshNotification.
 */
package com.draletro.volumecontrolnotificationbar;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.ui.VolumeNotifier;

public class ScheduleJobService extends JobService {


    @Override
    public final boolean onStartJob(JobParameters params) {
        VolumeNotifier.refreshNotification(getApplicationContext());
        // False means the work finished synchronously here, so jobFinished never has to be called.
        return false;
    }

    public static void schedulePeriodicJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            ComponentName serviceName = new ComponentName(context, ScheduleJobService.class);
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(1, serviceName);
            // Period of one day: 1000 × 60 × 60 × 24 = 86,400,000 ms; the job is also persisted so
            // it survives reboots.
            jobInfoBuilder.setPeriodic(1000*60*60*24);
            jobInfoBuilder.setPersisted(true);
            jobScheduler.schedule(jobInfoBuilder.build());
        }
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // False means a run stopped early is not rescheduled; the next periodic run covers it.
        return false;
    }
}
