package com.dorvinor.dishanv3.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.standin.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for tests and the start example: starts the backend stand-in, launches the
 * manifest's launcher activity under Robolectric, follows the activities the app starts and waits
 * for the app's own threads (network, timers) by idling the main looper.
 */
public final class AppRun {
    public static final BackendServer SERVER = BackendServer.start();

    /**
     * The app's HTTP calls (ServiceRequest's client) wait while the host brings a screen up or runs the main
     * looper (hold/release): the app's screens ask in onCreate and listen (EventBus) from onStart, and on a
     * device the network is slower than a screen's start. The client is the app's own, with the default
     * settings, on a dispatcher whose threads start only when no hold is on.
     */
    private static final Gate GATE = new Gate();

    static {
        try {
            java.lang.reflect.Field field = com.dorvinor.dishanv3.service.ServiceRequest.class.getDeclaredField("client");
            field.setAccessible(true);
            field.set(null, new okhttp3.OkHttpClient.Builder().dispatcher(new okhttp3.Dispatcher(GATE)).build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Gate extends java.util.concurrent.AbstractExecutorService {
        private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-http");
            t.setDaemon(true);
            return t;
        });
        private final List<Runnable> waiting = new ArrayList<>();
        private int holds;

        synchronized void hold() {
            holds++;
        }

        void release() {
            List<Runnable> go;
            synchronized (this) {
                if (--holds > 0) return;
                go = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : go) pool.execute(r);
        }

        @Override public void execute(Runnable call) {
            synchronized (this) {
                if (holds > 0) {
                    waiting.add(call);
                    return;
                }
            }
            pool.execute(call);
        }

        @Override public void shutdown() { pool.shutdown(); }
        @Override public List<Runnable> shutdownNow() { return pool.shutdownNow(); }
        @Override public boolean isShutdown() { return pool.isShutdown(); }
        @Override public boolean isTerminated() { return pool.isTerminated(); }
        @Override public boolean awaitTermination(long t, java.util.concurrent.TimeUnit u) throws InterruptedException {
            return pool.awaitTermination(t, u);
        }
    }

    private AppRun() {}

    /** The launcher activity, resolved from the manifest as the host does. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        return start(launcher.asSubclass(Activity.class), main);
    }

    /** A later start (consent given, guide seen): the app runs from its launcher to the main screen. */
    public static MainActivity launchToMain() throws Exception {
        SPUtils.getInstance().put("privacy_protovol", "1", true);
        SPUtils.getInstance().put("first_time", "1", true);
        launch();
        return nextOf(MainActivity.class);
    }

    /** Opens the login screen from the main screen and logs in by password as a user would. */
    public static LoginActivity logIn(String phone, String password) throws Exception {
        Router.route2login();
        LoginActivity login = nextOf(LoginActivity.class);
        ((TextView) login.findViewById(R.id.phone_input)).setText(phone);
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.check_protocol).performClick();
        login.findViewById(R.id.login_btn_new).performClick();
        return login;
    }

    /** From the app's start to the main screen with the stand-in's seeded user logged in. */
    public static MainActivity loggedIn() throws Exception {
        return loggedIn(SEEDED_PHONE);
    }

    /** From the app's start, logged in as a seeded user (the seeded password). */
    public static MainActivity loggedIn(String phone) throws Exception {
        MainActivity main = launchToMain();
        LoginActivity login = logIn(phone, SEEDED_PASSWORD);
        // the user is set before the login screen hears of it; it then closes and goes back to the main screen,
        // finishing every screen above it: wait for that, or it closes the test's next screen
        await("login", () -> BaseApplication.getmUser() != null && phone.equals(BaseApplication.getmUser().getPhone())
                && login.isFinishing());
        return main;
    }

    public static final String SEEDED_PHONE = "13800000001";
    public static final String SEEDED_PASSWORD = "abc12345";

    /**
     * Brings an activity up (create to resume) with the app's calls held meanwhile (see GATE).
     */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        STARTED.add(controller);
        GATE.hold();
        try {
            controller.setup();
        } finally {
            GATE.release();
        }
        idle();
        return controller.get();
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> STARTED = new ArrayList<>();

    /** Closes the activities a test brought up (as the end of the app's process would), latest first. */
    static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).close();
        }
        STARTED.clear();
    }

    /**
     * Runs the main looper's queued tasks, with the app's calls held meanwhile: a screen or fragment the looper
     * brings up (a transaction, a dialog shown) asks and then listens in the same turn.
     */
    public static void idle() {
        GATE.hold();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            GATE.release();
        }
    }

    /**
     * Whether the toast was shown in this test: not only the latest, since the app's own toasts (the main
     * screen's location timeout, "尝试定位失败") may come at any time after it.
     */
    public static boolean toasted(String text) {
        idle();
        return ShadowToast.showedToast(text);
    }

    /**
     * Idles the main looper until the condition holds (the app's network and timer threads run meanwhile);
     * a condition that throws (a view the answer has not made yet) does not hold yet.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (RuntimeException e) {
                last = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Waits for the next activity the app starts and brings it up the way the host would. */
    public static Activity next() throws Exception {
        final Intent[] next = new Intent[1];
        // intents with no component (the system's permission request) are the host's, not the app's screens
        await("the next activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        Class<? extends Activity> target = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return start(target, next[0]);
    }

    /** Waits until the app starts an activity of the given class (skipping others) and brings it up. */
    public static <T extends Activity> T nextOf(Class<T> type) throws Exception {
        while (true) {
            Activity a = next();
            if (type.isInstance(a)) return type.cast(a);
        }
    }

    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The texts a user sees: the activity's window and the dialogs its fragments show. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) if (t.contains(text)) return true;
        return false;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Waits until no request of the app (ServiceRequest's client) is on its way, so that no answer
     * of one test (a 101 after a logout, say) reaches the next one; call it after a test.
     */
    public static void quiet() throws Exception {
        java.lang.reflect.Field field = com.dorvinor.dishanv3.service.ServiceRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
        await("the app's requests", () -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
    }

    /** Sends a request through the app's ServiceRequest and returns its answer, which must be a success. */
    public static JSONObject call(String request) throws Exception {
        AtomicReference<JSONObject> res = new AtomicReference<>();
        ServiceRequest.doRequest(request, JSONObject.class, new ServiceRequest.RequestCallback<JSONObject>() {
            @Override
            public void onFail() {
                res.set(new JSONObject().fluentPut("retcode", -1));
            }

            @Override
            public void onSuccess(JSONObject o) {
                res.set(o);
            }
        });
        await("answer", () -> res.get() != null);
        org.junit.Assert.assertEquals(res.get().toJSONString(), 0, res.get().getIntValue("retcode"));
        return res.get();
    }

    /** A lunch of one dish for today at T001, locked through the app's own call (M02-30); its order id. */
    public static String lockToday(String tccode, String price) throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        String list = "[{\"orderdate\":\"" + today + "\",\"mealtype\":\"02\",\"food_list\":[{\"tccode\":\"" + tccode + "\",\"cnt\":1}]}]";
        return call(com.dorvinor.dishanv3.service.ApiManager.putOrderLock("T001", "1", price, list, "0")).getString("orderid");
    }

    /** The stand-in's status of an order (0 to pay, 1 to take...). */
    public static String status(String orderid) {
        for (BackendServer.Order o : SERVER.orders()) {
            if (o.getOrderid().equals(orderid)) return o.getStatus();
        }
        return null;
    }
}
