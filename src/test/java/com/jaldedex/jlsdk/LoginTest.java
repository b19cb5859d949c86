/*
 * Covers the login paths under Robolectric. Login with "0" opens the main screen and Login with
 * "1" opens the third-party screen; each can log in as a guest or continue a login saved in the
 * SDK's preferences. The account login screen logs in by name and password. Each test checks what
 * reaches the shared listener, what is saved, which toast a refusal shows, and that a screen
 * finishes only after a success.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaldedex.jlsdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Context app;
    private Activity game;
    /**
     * Keeps a null code until the SDK calls it, which the tests use both to await an answer and to
     * show that no answer came.
     */
    private final Sdk.Listener listener = new Sdk.Listener();

    @Before
    public void setUp() throws Exception {
        app = Sdk.init();
        game = Sdk.game();
    }

    @Test
    public void mainScreenGuestLoginReachesTheListener() throws Exception {
        SDKManager.Login(game, "0", listener);
        JLMainActivity main = Sdk.opened(game, JLMainActivity.class);
        main.findViewById(R.id.btn_quick_logon).performClick();
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        assertTrue(listener.account.getNickName().startsWith("guest"));
        // The floating button service's static user is set from the same login.
        assertEquals(listener.account.getNickName(), FxService.ui.getNickName());
        Sdk.assertFxServiceStarted(main);
        assertTrue(main.isFinishing());
    }

    /** Registers the name with "secret1", saves it as the last account login with the given password and opens the main screen. */
    private JLMainActivity mainScreenWithSavedLogin(String name, String savedPassword) throws Exception {
        Sdk.register(name, "secret1");
        // The saved keys are the login kind "user", the nickname shown on screen, and the name and
        // password that the screen sends when continuing.
        SPUtils.put(app, "login", "user");
        SPUtils.put(app, "NickName", "Saved One");
        SPUtils.put(app, "name", name);
        SPUtils.put(app, "pwd", savedPassword);
        SDKManager.Login(game, "0", listener);
        return Sdk.opened(game, JLMainActivity.class);
    }

    @Test
    public void mainScreenContinuesTheSavedAccount() throws Exception {
        JLMainActivity main = mainScreenWithSavedLogin("saved@example.com", "secret1");
        // The main screen shows the saved nickname and relabels its guest button to continue.
        assertEquals("Saved One", ((TextView) main.findViewById(R.id.tv_logtext)).getText().toString());
        Button proceed = main.findViewById(R.id.btn_quick_logon);
        assertEquals(Sdk.text(R.string.BUTTON_LOGIN_CONTINUE), proceed.getText().toString());
        proceed.performClick();
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        // The nickname reported comes from the server's answer, not from the "Saved One" text
        // shown on screen.
        assertEquals("saved@example.com", listener.account.getNickName());
        Sdk.assertFxServiceStarted(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenToastsARefusedSavedPassword() throws Exception {
        JLMainActivity main = mainScreenWithSavedLogin("refused@example.com", "changed");
        main.findViewById(R.id.btn_quick_logon).performClick();
        // On this path the toast shows the text "wrong password" rather than a resource string.
        Sdk.await(() -> "wrong password".equals(Sdk.toast()));

        assertNull(listener.code);
        assertFalse(main.isFinishing());
    }

    @Test
    public void thirdpartyScreenGuestLoginIsSavedAndContinued() throws Exception {
        SDKManager.Login(game, "1", listener);
        ThirdpartyLoginActivity first = Sdk.opened(game, ThirdpartyLoginActivity.class);
        first.findViewById(R.id.btn_fff_logon).performClick();
        Sdk.await(() -> listener.code != null);
        // A guest login is remembered as login kind "kuaijie", and on the second visit the button
        // reads continue and gives back the same uid.
        assertEquals("kuaijie", SPUtils.getAll(app).get("login"));
        assertTrue(first.isFinishing());
        String uid = listener.account.getUid();

        Sdk.Listener again = new Sdk.Listener();
        SDKManager.Login(game, "1", again);
        ThirdpartyLoginActivity second = Sdk.opened(game, ThirdpartyLoginActivity.class);
        Button proceed = second.findViewById(R.id.btn_fff_logon);
        assertEquals(Sdk.text(R.string.BUTTON_LOGIN_CONTINUE), proceed.getText().toString());
        proceed.performClick();
        Sdk.await(() -> again.code != null);
        assertEquals(0, (int) again.code);
        assertEquals(uid, again.account.getUid());
    }

    @Test
    public void thirdpartyScreenContinuesASavedUser() throws Exception {
        // A phone number works as a name too, and it comes back as the nickname.
        Sdk.register("+4915112345678", "secret2");
        SPUtils.put(app, "login", "user");
        SPUtils.put(app, "name", "+4915112345678");
        SPUtils.put(app, "pwd", "secret2");

        SDKManager.Login(game, "1", listener);
        ThirdpartyLoginActivity screen = Sdk.opened(game, ThirdpartyLoginActivity.class);
        screen.findViewById(R.id.btn_fff_logon).performClick();
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        assertEquals("+4915112345678", listener.account.getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountLoginScreenLogsInAndSavesTheLogin() throws Exception {
        Sdk.register("player@example.com", "hunter22");
        SDKManager.Login(game, "1", listener);
        ThirdpartyLoginActivity third = Sdk.opened(game, ThirdpartyLoginActivity.class);

        // Sdk.logIn opens the account login screen over the third-party screen; a success finishes
        // both and saves the login for the continue paths.
        DetailedFragment screen = Sdk.logIn("player@example.com", "hunter22");
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        assertEquals("player@example.com", listener.account.getNickName());
        assertEquals("user", SPUtils.getAll(app).get("login"));
        assertEquals("player@example.com", SPUtils.getAll(app).get("NickName"));
        assertEquals("player@example.com", SPUtils.getAll(app).get("name"));
        assertEquals("hunter22", SPUtils.getAll(app).get("pwd"));
        assertTrue(screen.isFinishing());
        assertTrue(third.isFinishing());
    }

    @Test
    public void accountLoginScreenToastsEachRefusal() throws Exception {
        Sdk.register("refused@example.com", "right-one");
        SDKManager.Login(game, "0", listener);

        // The two server refusals, wrong password and unknown name, map to different resource
        // toasts. Each toast must be awaited because the answer arrives later.
        Sdk.logIn("refused@example.com", "wrong-one");
        Sdk.await(() -> Sdk.text(R.string.USER_PASSWORD_IS_INCORRECT).equals(Sdk.toast()));
        Sdk.logIn("nobody@example.com", "right-one");
        Sdk.await(() -> Sdk.text(R.string.USER_NAME_DOES_NOT_EXIST).equals(Sdk.toast()));

        // An empty password is refused before any request, so the toast is already there without
        // waiting.
        DetailedFragment empty = Sdk.logIn("refused@example.com", "");
        assertEquals(Sdk.text(R.string.USERNAME_AND_PASSWORD), Sdk.toast());
        assertFalse(empty.isFinishing());

        // With no active network, NetworkUtils reports offline and the screen toasts at once, so
        // the listener is never called.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Sdk.logIn("refused@example.com", "right-one");
        assertEquals(Sdk.text(R.string.PLEASE_CHECK_YOUR_NETWORK), Sdk.toast());
        assertNull(listener.code);
    }

    @Test
    public void leavingTheAccountLoginScreenBeforeTheAnswerIsNoCrash() throws Exception {
        Sdk.register("leaver@example.com", "pass123");
        SDKManager.Login(game, "0", listener);
        // Built with a controller so the test can pause, stop and destroy the screen itself; the
        // "login" extra picks the account login form.
        ActivityController<DetailedFragment> screen = Robolectric.buildActivity(DetailedFragment.class,
                new Intent(app, DetailedFragment.class).putExtra("demo", "login")).setup();
        Sdk.logIn(screen.get(), "leaver@example.com", "pass123");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back and destroy happen while the request is still out. The test succeeds when the
        // dialog is later dismissed and no exception is thrown.
        screen.get().findViewById(R.id.loginback).performClick();
        screen.pause().stop().destroy();
        Sdk.await(() -> !progress.isShowing());
    }
}
