// The README's start: opens the app from its launcher activity under Robolectric, with the stand-ins, and prints each screen it reaches.
package stubs;

import android.app.Activity;

import com.aldevel.ui.act_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		Activity screen = Robolectric.buildActivity(act_main.class).setup().get();
		System.out.println(AppHost.describe(screen));
		AppHost.waitFor(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		System.out.println(AppHost.describe(screen));
		for (Activity next = AppHost.follow(); next != null; next = AppHost.follow()) {
			AppHost.waitFor(() -> true);
			System.out.println(AppHost.describe(next));
		}
	}
}
