/*
 * Static pass-through helpers that forward single platform calls on a SystemJobService or on
 * window layout parameters; the class holds no state and its methods need no call order.
 */
package androidx.tracing;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Application m(SystemJobService service) {
        return service.getApplication();
    }

    public static Context m_2(SystemJobService service) {
        return service.getApplicationContext();
    }

    /**
     * Writes the cutout mode into the given params only; the window changes once those params are
     * applied to it.
     */
    public static void m(
            WindowManager.LayoutParams layoutParams,
            int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    /**
     * Passing true for needsReschedule asks the job scheduler to run this job again later.
     */
    public static void m(
            SystemJobService service,
            JobParameters params,
            boolean needsReschedule) {
        service.jobFinished(params, needsReschedule);
    }
}
