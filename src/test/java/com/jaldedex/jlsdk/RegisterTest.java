/*
 * Drives the register, bind and password-retrieval forms of DetailedFragment, each opened over the
 * third-party login screen that setUp starts. Each verification code sent is printed, and the
 * tests type that code back. A send starts a 60-second countdown on its button. The refusal tests
 * pin down the order in which each form checks its fields before sending a request.
 * RegisterFragment's bind mode is static, so it is reset after every test.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Receives the login made at the end of the register and retrieve flows.
     */
    private final Sdk.Listener listener = new Sdk.Listener();

    @Before
    public void setUp() throws Exception {
        Sdk.init();
        Activity game = Sdk.game();
        SDKManager.Login(game, "1", listener);
        // Login with "1" leaves the third-party screen open beneath the forms that each test
        // opens.
        Sdk.opened(game, ThirdpartyLoginActivity.class);
    }

    @After
    public void leaveBindMode() {
        // initpwd("1") turns bind mode on and keeps it in static state, so without this reset it
        // would carry into the next test.
        RegisterFragment.initpwd("");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitToast(int text) throws InterruptedException {
        Sdk.await(() -> Sdk.text(text).equals(Sdk.toast()));
    }

    /** Taps send code and types the code that the server printed for the name. */
    private static void typePrintedCode(Activity screen, String name) throws InterruptedException {
        screen.findViewById(R.id.btn_register_code).performClick();
        // The code exists only after the server answers, so the test waits for it before typing.
        Sdk.await(() -> Sdk.printedCode(name) != null);
        type(screen, R.id.ed_register_code, Sdk.printedCode(name));
    }

    private static void awaitCountdown(Activity screen, int button) throws InterruptedException {
        // After a send, the button reads 60s and is disabled, and it counts down one each second.
        // After 60 seconds it reads the resend text and is clickable again.
        Sdk.await(() -> label(screen, button).equals("60s"));
        assertFalse(screen.findViewById(button).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", label(screen, button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(Sdk.text(R.string.RE_SEND), label(screen, button));
        assertTrue(screen.findViewById(button).isClickable());
    }

    @Test
    public void sendCodeCountsDownThenAllowsResending() throws Exception {
        DetailedFragment screen = Sdk.detailed("register", DetailedFragment.class);
        // A phone number is accepted as a register name.
        type(screen, R.id.ed_register_user, "79161234567");
        screen.findViewById(R.id.btn_register_code).performClick();
        awaitCountdown(screen, R.id.btn_register_code);
        assertNotNull(Sdk.printedCode("79161234567"));
    }

    @Test
    public void registeringOpensTheLoginScreenWhereTheAccountLogsIn() throws Exception {
        DetailedFragment screen = Sdk.detailed("register", DetailedFragment.class);
        assertEquals(Sdk.text(R.string.BUTTON_REGISTER), label(screen, R.id.ed_register_ok));
        type(screen, R.id.ed_register_user, "new.player@example.com");
        type(screen, R.id.ed_register_lock, "pass123");
        typePrintedCode(screen, "new.player@example.com");
        screen.findViewById(R.id.ed_register_ok).performClick();
        Sdk.await(screen::isFinishing);

        // A successful register finishes the form and opens the account login form, on which the
        // new account then logs in.
        DetailedFragment login = Sdk.opened(screen, DetailedFragment.class);
        assertNotNull(login.findViewById(R.id.btn_mobileLogin_logon));
        Sdk.logIn(login, "new.player@example.com", "pass123");
        Sdk.await(() -> listener.code != null);
        assertEquals(0, (int) listener.code);
    }

    @Test
    public void registerScreenRefusals() throws Exception {
        Sdk.register("taken@example.com", "pass123");
        Sdk.register("79160000001", "pass123");
        DetailedFragment screen = Sdk.detailed("register", DetailedFragment.class);
        screen.findViewById(R.id.btn_register_code).performClick();
        // With no name typed, send code is refused at once, before any request.
        assertEquals(Sdk.text(R.string.LABEL_ALERT_MESSAGE_ACCOUNT_NULL), Sdk.toast());

        type(screen, R.id.ed_register_user, "taken@example.com");
        screen.findViewById(R.id.btn_register_code).performClick();
        awaitToast(R.string.EMAIL_HAS_BEEN_REGISTERED);
        type(screen, R.id.ed_register_user, "79160000001");
        // A second of looper time passes before the next tap on the same button.
        // ButtontimeUtil.isFastDoubleClick reports any call less than 1000 ms after the last
        // accepted one as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_register_code).performClick();
        awaitToast(R.string.THE_PHONE_NUMBER_IS_REGISTERD);

        // The checks run in order. An empty code gives the account-empty toast even with a name
        // typed, and then a 5-character password is refused. Only a 6-character password reaches
        // the server, which refuses the registered phone number and then the registered email.
        type(screen, R.id.ed_register_lock, "12345");
        screen.findViewById(R.id.ed_register_ok).performClick();
        assertEquals(Sdk.text(R.string.LABEL_ALERT_MESSAGE_ACCOUNT_NULL), Sdk.toast());
        type(screen, R.id.ed_register_code, "123456");
        screen.findViewById(R.id.ed_register_ok).performClick();
        assertEquals(Sdk.text(R.string.LABEL_ALERT_MESSAGE_PASSWORD_NULL), Sdk.toast());
        type(screen, R.id.ed_register_lock, "123456");
        screen.findViewById(R.id.ed_register_ok).performClick();
        awaitToast(R.string.THE_PHONE_NUMBER_IS_REGISTERD);
        type(screen, R.id.ed_register_user, "taken@example.com");
        screen.findViewById(R.id.ed_register_ok).performClick();
        awaitToast(R.string.EMAIL_HAS_BEEN_REGISTERED);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void bindModeClosesWithoutOpeningTheLoginScreen() throws Exception {
        // Bind mode relabels the header and the submit button, and a success closes the form
        // without opening the login form.
        RegisterFragment.initpwd("1");
        DetailedFragment screen = Sdk.detailed("register", DetailedFragment.class);
        assertEquals(Sdk.text(R.string.LABEL_SUBTITLE_BIND), label(screen, R.id.tv_regidter_herd));
        assertEquals(Sdk.text(R.string.LABEL_SUBTITLE_BIND), label(screen, R.id.ed_register_ok));
        type(screen, R.id.ed_register_user, "bound@example.com");
        type(screen, R.id.ed_register_lock, "pass123");
        typePrintedCode(screen, "bound@example.com");
        screen.findViewById(R.id.ed_register_ok).performClick();
        Sdk.await(screen::isFinishing);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void retrievingChangesThePasswordWithThePrintedCode() throws Exception {
        Sdk.register("forgot@example.com", "old-pass");
        DetailedFragment screen = Sdk.detailed("RetrievePWDFragment", DetailedFragment.class);
        type(screen, R.id.ed_registerpwd_user, "forgot@example.com");
        screen.findViewById(R.id.btn_registerpwd_code).performClick();
        // Retrieval sends its code for an email name and counts down in the same way.
        awaitCountdown(screen, R.id.btn_registerpwd_code);
        String code = Sdk.printedCode("forgot@example.com");

        type(screen, R.id.ed_registerpwd_lock, "new-pass");
        // Picks a code that cannot equal the printed one: 111111 when the printed code is 000000,
        // and 000000 otherwise.
        type(screen, R.id.ed_registerpwd_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.ed_registerpwd_ok).performClick();
        awaitToast(R.string.VERIFICATION_CODE_IS_NOT_CORRECT);
        type(screen, R.id.ed_registerpwd_code, code);
        screen.findViewById(R.id.ed_registerpwd_ok).performClick();
        Sdk.await(screen::isFinishing);

        DetailedFragment login = Sdk.opened(screen, DetailedFragment.class);
        // The login form opened after the change refuses the old password and accepts the new one.
        Sdk.logIn(login, "forgot@example.com", "old-pass");
        awaitToast(R.string.USER_PASSWORD_IS_INCORRECT);
        Sdk.logIn(login, "forgot@example.com", "new-pass");
        Sdk.await(() -> listener.code != null);
        assertEquals(0, (int) listener.code);
    }

    @Test
    public void retrieveScreenRefusals() throws Exception {
        DetailedFragment screen = Sdk.detailed("RetrievePWDFragment", DetailedFragment.class);
        Button sendCode = screen.findViewById(R.id.btn_registerpwd_code);
        type(screen, R.id.ed_registerpwd_user, "79161234567");
        // Retrieval takes only an email, so a phone number is refused before any request.
        sendCode.performClick();
        assertEquals(Sdk.text(R.string.PLEASE_NETER_A_VALID_EMAIL), Sdk.toast());
        type(screen, R.id.ed_registerpwd_user, "unknown@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sendCode.performClick();
        // An email with no account behind it is refused by the server.
        awaitToast(R.string.USER_NAME_DOES_NOT_EXIST);

        // Submitting checks the email first, then the password, refusing 5 characters and passing
        // 6, and then that a code was typed.
        type(screen, R.id.ed_registerpwd_user, "");
        screen.findViewById(R.id.ed_registerpwd_ok).performClick();
        assertEquals(Sdk.text(R.string.PLEASE_NETER_A_VALID_EMAIL), Sdk.toast());
        type(screen, R.id.ed_registerpwd_user, "unknown@example.com");
        type(screen, R.id.ed_registerpwd_lock, "12345");
        screen.findViewById(R.id.ed_registerpwd_ok).performClick();
        assertEquals(Sdk.text(R.string.TEXT_INPUT_PASSWORD_NEW), Sdk.toast());
        type(screen, R.id.ed_registerpwd_lock, "123456");
        screen.findViewById(R.id.ed_registerpwd_ok).performClick();
        assertEquals(Sdk.text(R.string.TEXT_INPUT_CODE), Sdk.toast());
    }
}
