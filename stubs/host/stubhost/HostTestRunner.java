// The host's part under Robolectric: before any sandbox starts the app, it starts the replacement server and
// installs the device key store stand-in, as a device would have both ready; in each sandbox it then creates the
// start-up provider (WorkManager's initializer) that Android creates with the app's process, with the device's
// external storage mounted.
package stubhost;

import android.os.Environment;

import androidx.startup.InitializationProvider;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

import stubserver.StubServer;

public class HostTestRunner extends RobolectricTestRunner {
    static {
        StubServer.start();
        AndroidKeyStoreProvider.install();
    }

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(ProcessStart.class).getMethod("run").invoke(null);
    }

    public static final class ProcessStart {
        public static void run() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(InitializationProvider.class, "com.evtario.syncedtool.androidx-startup");
        }
    }
}
