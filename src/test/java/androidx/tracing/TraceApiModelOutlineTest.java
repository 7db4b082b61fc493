/*
 * Builds a SystemJobService under Robolectric, then calls m and m_2 of
 * Trace$$ExternalSyntheticApiModelOutline0 with the service, with layout params and a cutout mode,
 * and with the service plus a job result. The assertions expect the application back from the
 * first two calls, the mode written into the params, and the service's shadow marked finished with
 * a reschedule needed.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import androidx.work.impl.background.systemjob.SystemJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TraceApiModelOutlineTest {
	@Test
	public void reachesTheServiceWindowAndJobApis() {
		// get() returns the service instance the controller built, without running further
		// lifecycle steps.
		SystemJobService service = Robolectric.buildService(SystemJobService.class).get();
		assertSame(RuntimeEnvironment.getApplication(), Trace$$ExternalSyntheticApiModelOutline0.m(service));
		assertSame(RuntimeEnvironment.getApplication(), Trace$$ExternalSyntheticApiModelOutline0.m_2(service));

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Trace$$ExternalSyntheticApiModelOutline0.m(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);

		// With no job parameters and true as the last argument, the shadow must report both the
		// job finished and a reschedule needed.
		Trace$$ExternalSyntheticApiModelOutline0.m(service, null, true);
		assertTrue(shadowOf(service).getIsJobFinished());
		assertTrue(shadowOf(service).getIsRescheduleNeeded());
	}
}
