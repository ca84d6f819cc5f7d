/*
 * The start command's entry (see README): runs the app under Robolectric from its launcher
 * against the server stand-in, with the device stand-in reading typed commands from standard
 * input. Run by JUnitCore, not by Surefire (its name matches no test pattern).
 */
package stubdevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Device device = Device.start();
        try {
            device.run(new BufferedReader(new InputStreamReader(System.in)), System.out);
        } finally {
            device.stop();
        }
    }
}
