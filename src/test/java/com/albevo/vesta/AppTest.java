package com.albevo.vesta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.albevo.vesta.device.mvp.presenter.DataManager;
import com.albevo.vesta.user.YJUserLoginActivity;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.RecipeBackend;

/**
 * Base of the app's tests: the backend stand-in on an ephemeral port with the app pointed at it,
 * the app's singletons (and the SDK stand-in's accounts and devices) fresh for each test, and the
 * SDK started as MyApplication starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static RecipeBackend backend;
    private static final AtomicInteger users = new AtomicInteger();

    protected MyApplication app;

    @Before
    public void setUpApp() throws Exception {
        if (backend == null) {
            backend = RecipeBackend.start(0);
        }
        System.setProperty("vesta.baseUrl", backend.baseUrl());
        System.setProperty("vesta.gizwitsCloudUrl", backend.baseUrl() + "/app/users");
        clear(DataManager.class, "shareManager");
        clear(AppManager.class, "instance");
        clear(MessageCenter.class, "instance");
        clear(GizWifiSDK.class, "instance");
        app = MyApplication.getINSTANCE();
        MessageCenter.getInstance(app);
        idle();
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (HTTP replies come from other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent of the next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app started last, as Android would. */
    protected static Activity follow() throws ClassNotFoundException {
        Intent intent = nextStarted();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return launch(cls, intent);
    }

    protected static String newEmail() {
        return "cook" + users.incrementAndGet() + "@example.com";
    }

    /** Registers an account with the SDK stand-in. */
    protected static void register(String email, String password) {
        GizWifiSDK.sharedInstance().registerUser(email, password, null, GizUserAccountType.GizUserEmail);
        idle();
    }

    /** A new user signs in on the login screen; returns the screen the app opens (MainActivity). */
    protected Activity signIn() throws ClassNotFoundException {
        String email = newEmail();
        register(email, "secret1");
        YJUserLoginActivity login = launch(YJUserLoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("secret1");
        login.findViewById(R.id.btn_user_login).performClick();
        idle();
        return follow();
    }
}
