package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import testing.AppDriver;

/**
 * The README's start command: runs the manifest's launcher under Robolectric against the backend
 * server's replacement, follows the activities that start, and shows where the program arrives.
 * Set -Dstart.token=<api token> (and -Dstart.uid) to start as a logged-in owner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        String token = System.getProperty("start.token", "");
        if (!token.isEmpty()) {
            AppDriver.logInAs(token, System.getProperty("start.uid", ""), "");
        }
        AppDriver driver = new AppDriver();
        Activity arrived = driver.launch(Long.getLong("start.millis", 6000));
        File shot = new File("target/start/screen.png");
        AppDriver.screenshot(arrived, shot);
        System.out.println("Arrived at: " + arrived.getClass().getName());
        System.out.println("Visible texts: " + AppDriver.visibleTexts(arrived));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
