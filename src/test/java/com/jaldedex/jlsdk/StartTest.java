/*
 * Smoke tests that the app runs as MyApplication, that both Login modes open their screens with
 * the expected buttons, and that DetailedFragment puts a fragment in its container for each demo
 * name.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.cocos2dx.testcpp.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void gameStartsTheSdkAndOpensTheLoginScreens() throws Exception {
        // Robolectric builds the application class named in the manifest, so this shows that the
        // tests run with the game's application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Sdk.init();
        Activity game = Sdk.game();

        SDKManager.Login(game, "0", new Sdk.Listener());
        JLMainActivity main = Sdk.opened(game, JLMainActivity.class);
        assertNotNull(main.findViewById(R.id.btn_quick_logon));
        assertNotNull(main.findViewById(R.id.btn_mobile_logins));

        // Mode "1" opens the third-party screen instead, and by then Constant.Idstr must hold the
        // device id that Sdk.init gave the shadow TelephonyManager.
        SDKManager.Login(game, "1", new Sdk.Listener());
        ThirdpartyLoginActivity third = Sdk.opened(game, ThirdpartyLoginActivity.class);
        assertEquals(Sdk.DEVICE, Constant.Idstr);
        assertNotNull((Button) third.findViewById(R.id.btn_fff_logon));
    }

    @Test
    public void detailedFragmentOpensEachScreen() {
        // Each demo extra must fill R.id.container; the name is the assertion message, so a
        // failure tells which screen broke.
        for (String demo : new String[] {"login", "register", "RetrievePWDFragment", "UserAgreement"}) {
            DetailedFragment screen = Sdk.detailed(demo, DetailedFragment.class);
            assertNotNull(demo, screen.getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }
}
