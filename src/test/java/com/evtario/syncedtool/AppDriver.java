package com.evtario.syncedtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.di.SyncedToolComponent;
import com.evtario.syncedtool.workers.SyncPinnedItems;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.inject.Provider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: launches activities, follows the ones they start, waits for results. */
public final class AppDriver {
    public static final String SERVER = "http://localhost";
    public static final String EMAIL = "user@example.com";
    public static final String PASSWORD = "secret";

    private AppDriver() {
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the next activity that {@code from} asked for, or returns null. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, while the app's executors work on other threads, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /**
     * Waits, as a user waits for the spinner, until the app's network and disk threads have done what it handed
     * them, so that a step taken next doesn't race a load still on its way.
     */
    public static void settle(Context context) {
        AppExecutors executors;
        try {
            SyncedToolComponent component = SyncedToolApplication.get(context).getSyncedToolComponent();
            Field field = component.getClass().getDeclaredField("executorProvider");
            field.setAccessible(true);
            executors = (AppExecutors) ((Provider<?>) field.get(component)).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ThreadPoolExecutor network = (ThreadPoolExecutor) executors.networkIO();
        ExecutorService disk = (ExecutorService) executors.diskIO();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            if (network.getActiveCount() > 0 || !network.getQueue().isEmpty()) return false;
            try {
                disk.submit(() -> { }).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new AssertionError(e);
            }
            return network.getActiveCount() == 0 && network.getQueue().isEmpty();
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the account fetches that follow sign-in (the pinned-items sync's first run and the list's) have
     * stored theirs, so that a step that edits the stored account isn't undone by one still on its way.
     */
    public static void settleAccount(Activity activity) {
        WorkManagerImpl work = WorkManagerImpl.getInstance(activity);
        waitUntil(() -> {
            try {
                for (WorkInfo info : work.getWorkInfosForUniqueWork(SyncPinnedItems.TAG).get()) {
                    WorkSpec spec = CompletableFuture.supplyAsync(() ->
                            work.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
                    if (spec.periodStartTime == 0 || spec.state == WorkInfo.State.RUNNING) return false;
                }
                return true;
            } catch (InterruptedException | ExecutionException e) {
                throw new AssertionError(e);
            }
        });
        settle(activity);
    }

    /** Lets delayed main-thread work (splash redirects, dialogs) run. */
    public static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void type(EditText field, String text) {
        field.setText(text);
    }

    /** From the launcher, signed out: the welcome screen, then the sign-in form filled and submitted. */
    public static Activity submitLogin(String server, String email, String password) {
        Activity welcome = next(launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        welcome.findViewById(R.id.welcome_sign_in).performClick();
        Activity login = next(welcome);
        type(login.findViewById(R.id.ethost), server);
        type(login.findViewById(R.id.email), email);
        type(login.findViewById(R.id.password), password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /** Signs in through the sign-in screen and follows the app to the signed-in file list. */
    public static Activity signIn() {
        Activity login = submitLogin(SERVER, EMAIL, PASSWORD);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        Activity activity = launch(MainActivity.class, started[0]);
        Activity splash = next(activity);
        advance(Duration.ofSeconds(5));
        return next(splash);
    }
}
