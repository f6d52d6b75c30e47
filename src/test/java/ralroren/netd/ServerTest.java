package ralroren.netd;

import android.os.Handler;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import stubserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app under Robolectric against the stand-in content server, which
 * starts before the application does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This runs once per test class, not before each test, so every test in a class uses the
        // same server.
        ContentServer.start(ContentServer.settingsPort());
    }

    /**
     * Server responses arrive on the main looper: idles it until the condition holds, for at most
     * ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition, so a condition that already holds
        // returns at once; on timeout, fail throws AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // While this thread sleeps, the OkHttp threads post their replies to the main looper,
            // which the next pass drains.
            Thread.sleep(20);
        }
    }

    /** An interceptor that leaves requests and answers as they are. */
    public static final Interceptor UNCHANGED = chain -> chain.proceed(chain.request());

    /** A service as the application builds it, on baseUrl, whose requests and answers go through edit. */
    public static <T> T service(Class<T> kind, String baseUrl, Interceptor edit) {
        // Callbacks are posted to the main looper as in the app, so they run only when a test
        // idles it, as waitFor does.
        return service(kind, baseUrl, edit, new Handler(Looper.getMainLooper())::post);
    }

    /** The same, with its answers handed to callbacks instead of the main looper. */
    public static <T> T service(Class<T> kind, String baseUrl, Interceptor edit, Executor callbacks) {
        // Scalars comes before Gson so String bodies stay raw text; the Gson converter accepts
        // every type, so it must be added last.
        return new Retrofit.Builder().baseUrl(baseUrl).client(new OkHttpClient.Builder().addInterceptor(edit).build())
                .callbackExecutor(callbacks).addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(kind);
    }
}
