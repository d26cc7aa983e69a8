/*
 * Keeps MyService running through the job scheduler. On creation and on each job run it checks, by
 * class name, whether MyService is running and starts it if not, using a foreground start on API
 * 26+. onDestroy starts MyService without checking. startJobSheduler replaces job 10021452 with a
 * persisted periodic job aimed at this class, so the scheduler keeps creating this service and
 * repeats the check.
 */
package com.talbetro.callerscreen.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.Utils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScheduleService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();

        //安全检测，防止service被杀
        try {
            // The catch also covers NoClassDefFoundError, so a failed check or start still lets
            // the job be rescheduled below.
            boolean isMyService = Utils.isServiceWork(this, "com.talbetro.callerscreen.service.MyService");
            if (!isMyService) {
                if (LogE.isLog)
                    Log.e("wjj", "MyService alive");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    startForegroundService(new Intent(getApplicationContext(), MyService.class));
                } else {
                    startService(new Intent(getApplicationContext(), MyService.class));
                }

            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }

        // Every creation of this service cancels and reschedules the job.
        startJobSheduler(getApplicationContext());

    }

    public static void startJobSheduler(Context context) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (LogE.isLog)
                    Log.e("wjjj", "开启 JobService 定时");

                JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (tm != null) {
                    // Cancelling first leaves at most one pending job under this id before the new
                    // one is scheduled.
                    tm.cancel(10021452);
                }
                JobInfo.Builder builder = new JobInfo.Builder(10021452, new ComponentName(context.getPackageName(), ScheduleService.class.getName()));
                // 设置JobScheduler事件触发的时间条件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Both branches ask for 15000 ms. On API 24 and later the builder raises any
                    // shorter period to the platform minimum of 15 minutes.
                    builder.setPeriodic(15000L);
                } else {
                    builder.setPeriodic(15000L);
                }

                // A persisted job needs the RECEIVE_BOOT_COMPLETED permission; otherwise
                // scheduling throws, and the outer catch swallows it.
                builder.setPersisted(true); // 设置设备重启时，执行该任务

                // The job runs only while some network connection is available.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value at or
                // below 0 means the job was not accepted.
                if (tm != null && tm.schedule(builder.build()) <= 0) {
                    if (LogE.isLog)
                        Log.e("wjjj", "schedule error！");
                }
                if (LogE.isLog)
                    Log.e("wjjj", "11111111111");

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onStartJob(JobParameters params) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // 安全起见，service被杀时，重启MyService
            boolean isLocalServiceWork = Utils.isServiceWork(this, "com.talbetro.callerscreen.service.MyService");
            if (!isLocalServiceWork) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    startForegroundService(new Intent(getApplicationContext(), MyService.class));
                } else {
                    startService(new Intent(getApplicationContext(), MyService.class));
                }
            }
        }
        // Returning false marks the work as finished synchronously, so jobFinished is not needed;
        // the periodic schedule still triggers the next run.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (LogE.isLog)
            Log.e("wjj", "onStopJob alive");

        // false tells the scheduler not to retry this interrupted run; the periodic job itself
        // stays scheduled.
        return false;
    }

    @Override
    public void onDestroy() {
        if (LogE.isLog)
            Log.e("wjj", "onDestroy");
        // MyService is started here without the running check used elsewhere; on API 26+ it must
        // then call startForeground, which it does in its onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
           startForegroundService(new Intent(getApplicationContext(), MyService.class));
        } else {
            startService(new Intent(getApplicationContext(), MyService.class));
        }
        super.onDestroy();
    }

}
