package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.jaldedex.jlsdk.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AccountServer;

/** Shared by the tests: the account server replacement, the game's side, and waiting for callbacks. */
final class Sdk {
    static final String GID = "7001";
    static final String KEY = "test-app-key";
    static final String DEVICE = "356938035643809";
    private static AccountServer server;
    /** What this JVM printed: the server replacement prints its verification codes. */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                PRINTED.write(b);
            }
        }, true));
    }

    /** What the game's login listener got. */
    static final class Listener implements SDKManager.OnLoginProcessListener {
        Integer code;
        JLAccountInfo account;

        @Override
        public void finishLoginProcess(int statusCode, JLAccountInfo info) {
            code = statusCode;
            account = info;
        }
    }

    /** Starts the server replacement once, points the SDK at it and calls Init as the game does. */
    static Context init() throws IOException {
        if (server == null) {
            server = AccountServer.start(0, GID, KEY);
        }
        MD5.SERVER_URL = server.url();
        JLAppInfo info = new JLAppInfo();
        info.setAppId(GID);
        info.setAppKey(KEY);
        Context app = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().Init(app, info);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        return app;
    }

    /** The game's activity. */
    static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen that the given activity started last, as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T detailed(String demo, Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("demo", demo);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the account login screen, types the name and password and taps log in. */
    static DetailedFragment logIn(String name, String password) {
        return logIn(detailed("login", DetailedFragment.class), name, password);
    }

    static DetailedFragment logIn(DetailedFragment screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.ed_mobileLogin_user)).setText(name);
        ((EditText) screen.findViewById(R.id.ed_mobileLogin_lock)).setText(password);
        screen.findViewById(R.id.btn_mobileLogin_logon).performClick();
        return screen;
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < deadline);
            Thread.sleep(5);
        }
    }

    /** The last verification code that the server printed for the name. */
    static String printedCode(String name) {
        Matcher found = Pattern.compile("code for " + Pattern.quote(name) + ": (\\d{6})")
                .matcher(PRINTED.toString());
        String code = null;
        while (found.find()) {
            code = found.group(1);
        }
        return code;
    }

    static void assertFxServiceStarted(Activity screen) {
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(FxService.class.getName(), service.getComponent().getClassName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Registers an account straight with the server replacement, with the code that it sends. */
    static String register(String name, String password) throws IOException {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("gid", GID);
        fields.put("cmd", "BI.SDKApi.SendCode");
        fields.put("username", name);
        fields.put("local", "1");
        get(fields);
        fields.remove("local");
        fields.put("cmd", "BI.SDKApi.Regist");
        fields.put("password", password);
        fields.put("code", printedCode(name));
        return get(fields);
    }

    private static String get(HashMap<String, String> fields) throws IOException {
        try (InputStream in = new URL(MD5.createSign(fields)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
