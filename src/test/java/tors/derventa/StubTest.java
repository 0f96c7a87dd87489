package tors.derventa;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tors.derventa.stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stub server answers the app's requests (the JVM's http.proxyHost points
 * at it), and waitFor runs the main looper until the app's background work has shown its result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    @Before
    public void startStub() {
        StubServer.locked = false;
        StubServer.start();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
