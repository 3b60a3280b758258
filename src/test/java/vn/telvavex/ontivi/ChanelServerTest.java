package vn.telvavex.ontivi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import tvdata.ChanelServer;
import vn.telvavex.ontivi.services.ChanelServices;

/**
 * Starts the channel server stand-in where the JVM's http.proxyPort points the app, and gives
 * each test a new ChanelServices, as a new start of the app has.
 */
public abstract class ChanelServerTest {
    protected ChanelServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChanelServer(Integer.getInteger("http.proxyPort"), Paths.get("stubs/server/tvdata"));
        newStart();
    }

    /** The app's services as a new start of its process finds them. */
    protected static void newStart() {
        ReflectionHelpers.setStaticField(ChanelServices.class, "sInstance",
                ReflectionHelpers.callConstructor(ChanelServices.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }
}
