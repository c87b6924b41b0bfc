package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartJobTest extends JobTest {

	private SplashActivity startSplash() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	@Test
	public void splashOpensMainMenu() {
		SplashActivity splash = startSplash();
		waitFor(() -> splash.connected && !shadowOf(Looper.getMainLooper()).isIdle() || splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = waitForStart(splash);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}
}
