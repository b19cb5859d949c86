/*
 * Drives ThirdpartyLoginActivity through its VK and Facebook sign-in rows. signIn taps a row,
 * takes the activity-for-result request that the tap started, and hands back a chosen result code
 * and intent, playing the part of the sign-in screen. A successful sign-in gets its answer on a
 * background thread, so the tests poll with Sdk.await until the listener has a code. They then
 * check the account's nickname and partner, that the screen finished and, for VK, that the
 * floating-button service started. The failure tests check the toasts, the cookies and that the
 * listener stays empty.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.facebook.login.LoginManager;
import com.vk.sdk.VKSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private Context app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The context is kept for the connectivity shadow that the offline test changes.
        app = Sdk.init();
        game = Sdk.game();
    }

    private ThirdpartyLoginActivity open(Sdk.Listener listener) {
        // Each call builds a fresh screen from the game's next started intent, so calling open
        // twice gives two separate screens.
        SDKManager.Login(game, "1", listener);
        return Sdk.opened(game, ThirdpartyLoginActivity.class);
    }

    /** Taps the sign-in row and hands back what the sign-in screen would. */
    private static void signIn(ThirdpartyLoginActivity screen, int row, int resultCode, Intent data) {
        screen.findViewById(row).performClick();
        // The tap must have started an activity for result; receiveResult replies with that
        // request's own code, so the screen routes the reply as it would the real sign-in
        // screen's.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, resultCode, data);
    }

    private static Intent vkUser(String id) {
        // These are what a successful VK sign-in hands back. The nickname check expects last name
        // then first name, run together with the blanks dropped: "Van Petrov" and "Ivan" give
        // "VanPetrovIvan".
        return new Intent().putExtra(VKSdk.EXTRA_USER_ID, id).putExtra(VKSdk.EXTRA_ACCESS_TOKEN, "vk-token")
                .putExtra(VKSdk.EXTRA_FIRST_NAME, "Ivan").putExtra(VKSdk.EXTRA_LAST_NAME, "Van Petrov");
    }

    @Test
    public void vkLoginReachesTheListenerAndKeepsTheUid() throws Exception {
        Sdk.Listener listener = new Sdk.Listener();
        ThirdpartyLoginActivity screen = open(listener);
        signIn(screen, R.id.rlt_thirdparty_vk, Activity.RESULT_OK, vkUser("4242"));
        // The login answer arrives on a background thread, so the test waits for the listener
        // instead of asserting straight away.
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        assertEquals("VanPetrovIvan", listener.account.getNickName());
        assertEquals("VK", listener.account.getPartnerId());
        assertTrue(screen.isFinishing());
        Sdk.assertFxServiceStarted(screen);

        // A second sign-in with the same VK id must come back with the same uid, so the server
        // replacement keeps the account that the first login made.
        Sdk.Listener again = new Sdk.Listener();
        signIn(open(again), R.id.rlt_thirdparty_vk, Activity.RESULT_OK, vkUser("4242"));
        Sdk.await(() -> again.code != null);
        assertEquals(listener.account.getUid(), again.account.getUid());
    }

    @Test
    public void vkSignInWithoutAUserToastsTheError() {
        Sdk.Listener listener = new Sdk.Listener();
        ThirdpartyLoginActivity screen = open(listener);
        // With no extras there is no user id, so the screen shows a toast starting with "error:"
        // and never calls the listener.
        signIn(screen, R.id.rlt_thirdparty_vk, Activity.RESULT_OK, new Intent());
        assertTrue(Sdk.toast().startsWith("error:"));
        assertNull(listener.code);
    }

    @Test
    public void facebookLoginReachesTheListener() throws Exception {
        Sdk.Listener listener = new Sdk.Listener();
        ThirdpartyLoginActivity screen = open(listener);
        signIn(screen, R.id.rlt_thirdparty_facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "100077").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Mary").putExtra(LoginManager.EXTRA_MIDDLE_NAME, "Ann")
                .putExtra(LoginManager.EXTRA_LAST_NAME, "Smith"));
        Sdk.await(() -> listener.code != null);

        assertEquals(0, (int) listener.code);
        // The Facebook names are joined first, middle, last with no blanks: "Mary", "Ann" and
        // "Smith" give "MaryAnnSmith", an order unlike VK's.
        assertEquals("MaryAnnSmith", listener.account.getNickName());
        assertEquals("Facebook", listener.account.getPartnerId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookCancelClearsCookiesAndNoNetworkToasts() {
        ThirdpartyLoginActivity screen = open(new Sdk.Listener());
        // A Facebook cookie is seeded so that the cancel path can be seen to clear every cookie.
        CookieManager.getInstance().setCookie("https://www.facebook.com", "c_user=1");
        // A cancelled sign-in with no data must clear the cookies but leave the screen open for
        // another try.
        signIn(screen, R.id.rlt_thirdparty_facebook, Activity.RESULT_CANCELED, null);
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(screen.isFinishing());

        // With no active network, the next tap must toast the network message instead of starting
        // the Facebook sign-in.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        screen.findViewById(R.id.rlt_thirdparty_facebook).performClick();
        assertEquals(Sdk.text(R.string.PLEASE_CHECK_YOUR_NETWORK), Sdk.toast());
        // Whatever the offline tap started for result must not be the Facebook login request; if
        // nothing was started, this line throws and the test fails.
        Intent last = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertFalse(LoginManager.ACTION_LOGIN.equals(last.getAction()));
    }
}
