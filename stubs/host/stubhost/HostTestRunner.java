// The host's part under Robolectric: before any sandbox starts the app, it starts the replacement server and
// installs the device key store stand-in, as a device would have both ready; in each sandbox it then creates the
// start-up provider (WorkManager's initializer) that Android creates with the app's process, with the device's
// external storage mounted, its MediaStore (MediaStoreStandIn) and its download service (DownloadManagerStandIn),
// and no work, download watcher or process-wide state left over from the sandbox's previous test.
package stubhost;

import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.evtario.syncedtool.workers.DownloadWorker;
import com.evtario.syncedtool.workers.MultipleUploadsWorker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        return new Class<?>[]{DownloadManagerStandIn.class};
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(ProcessStart.class).getMethod("run").invoke(null);
    }

    public static final class ProcessStart {
        public static void run() throws Exception {
            // The previous test's process ends here: its work is cancelled and what still runs is let finish, so none
            // of it writes through Robolectric's process-wide content providers into this test's app.
            WorkManagerImpl previous = WorkManagerImpl.getInstance();
            if (previous != null) {
                try {
                    previous.cancelAllWork().getResult().get(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Its database went with its test; nothing of it is left to cancel.
                }
                if (previous.getConfiguration().getExecutor() instanceof ThreadPoolExecutor running) {
                    long end = System.currentTimeMillis() + 5000;
                    while (running.getActiveCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
                }
            }
            // The previous test's download watchers (DownloadWorker's polling threads) end within a poll once the
            // download service has dropped its downloads; the app's own download bookkeeping (with its receiver, which
            // was registered on that test's application) starts empty, as in a new process, so a row id that test left
            // queued doesn't keep this test's file from being fetched.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                    Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(DownloadWorker.class.getName())))) {
                Thread.sleep(20);
            }
            clear(DownloadWorker.class, "pinIds", "pinnedFolders", "downloadRequests", "registeredWorker");
            // A new process holds none of the libraries' process-wide singletons: drop those the sandbox's
            // previous test left bound to its application (WorkManager, its start-up, the view model factory,
            // the file provider's paths).
            clear(WorkManagerImpl.class, "sDelegatedInstance", "sDefaultInstance");
            clear(AppInitializer.class, "sInstance");
            clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
            clear(FileProvider.class, "sCache");
            // Nor the auto-backup controls' receiver, registered on the previous test's application.
            clear(MultipleUploadsWorker.class, "sAutoBackupReceiver");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(InitializationProvider.class, "com.evtario.syncedtool.androidx-startup");
            Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        }

        private static void clear(Class<?> type, String... fields) throws ReflectiveOperationException {
            for (String name : fields) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                if (field.get(null) instanceof Map) ((Map<?, ?>) field.get(null)).clear();
                else if (field.get(null) instanceof Collection) ((Collection<?>) field.get(null)).clear();
                else field.set(null, null);
            }
        }
    }
}
