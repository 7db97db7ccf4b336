package com.fenvarix;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cybetor.models.LoginResponse;
import com.cybetor.models.login.LoginRequest;
import com.cybetor.ui.managers.ParseManager;
import com.cybetor.utils.Config;
import com.network.Request;
import com.network.RequestTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the backend stand-in, which it starts on the port of the app's
 * server_url setting.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /**
     * Loads the backend stand-in, and Gson that it shares with the tests, outside Robolectric's
     * sandboxes, so one server serves them all.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("backend").doNotAcquirePackage("com.google.gson").build();
        }
    }

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(URI.create(App.get().getString(R.string.server_url)).getPort());
        // As on a device, the public Pictures folder lies in external storage, and FileProvider
        // reads its roots afresh for this test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Signs in at the server as the launcher does and keeps the session the same way. */
    protected LoginResponse signIn(String email, String password, String salonCode) throws Exception {
        LoginRequest request = new LoginRequest(email, password, salonCode, "android", "");
        String body = RequestTask.processRequest(Request.postRawRequest(Config.url("login"), request.toSerializedData()));
        LoginResponse response = ParseManager.parse(body, LoginResponse.class);
        assertTrue(response.message, response.status);
        com.fenvarix.ui.screens.login.LoginActivity.saveSession(request, response);
        return response;
    }

    protected LoginResponse signInAsOwner() throws Exception {
        return signIn("owner@bella.test", "owner123", "BELLA");
    }

    /** Idles the main looper until condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
