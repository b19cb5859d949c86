/*
 * Tests of SDKManager's static entry points under Robolectric. Each test first calls Sdk.init,
 * which starts the account server replacement once per JVM, points MD5.SERVER_URL at it and calls
 * Init on the shared SDKManager instance, and then builds a plain game Activity. The tests then
 * call Login, Suspension_window, loginback or LoginCallback, and check which screens were started,
 * which services were stopped and what the listener got.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Must run before the game activity and before any Login call, because it sets the server
        // URL and initialises the SDK; later calls reuse the server started the first time.
        Sdk.init();
        game = Sdk.game();
    }

    @Test
    public void agreementLinkShowsThePolicyAndBackCloses() {
        // Login with "0" must start JLMainActivity; Sdk.opened fails the test if the next started
        // activity is anything else, and otherwise builds it from that intent.
        SDKManager.Login(game, "0", new Sdk.Listener());
        JLMainActivity main = Sdk.opened(game, JLMainActivity.class);
        main.findViewById(R.id.tv_agreement).performClick();
        DetailedFragment agreement = Sdk.opened(main, DetailedFragment.class);
        WebView page = agreement.findViewById(R.id.webview);
        // Robolectric's WebView fetches nothing and only records the last URL asked for, so this
        // checks which page the agreement screen chose.
        assertEquals("http://sdk.publisher.example/policy.txt", shadowOf(page).getLastLoadedUrl());
        agreement.findViewById(R.id.imback).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void suspensionWindowStopsTheFloatingButton() {
        SDKManager.Suspension_window(game);
        DetailedFragment screen = Sdk.opened(game, DetailedFragment.class);
        // The screen that Suspension_window opens must ask Android to stop FxService and then
        // finish itself, with no tap needed.
        assertEquals(FxService.class.getName(),
                shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginbackReportsMinusOne() {
        Sdk.Listener listener = new Sdk.Listener();
        SDKManager.Login(game, "0", listener);
        // No server answer is involved: loginback reports -1 to the listener given to Login, with
        // an account whose uid is null.
        SDKManager.getInstance().loginback();
        assertEquals(-1, (int) listener.code);
        assertNull(listener.account.getUid());
    }

    @Test
    public void anAnswerMissingAnAccountFieldStillReachesTheListener() throws Exception {
        Sdk.Listener listener = new Sdk.Listener();
        SDKManager.Login(game, "0", listener);
        // Content carries only Uid, yet the listener must still be called, and it gets -1.
        SDKManager.getInstance().LoginCallback(new JSONObject("{\"HResult\":0,\"Content\":{\"Uid\":\"7\"}}"), "");
        assertEquals(-1, (int) listener.code);
    }
}
