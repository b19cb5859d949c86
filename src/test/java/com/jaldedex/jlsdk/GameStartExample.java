/*
 * Runs the SDK's start sequence as a game would. It points the SDK at a local stub account server,
 * initialises it with an app id and key, and calls Login. It then taps the guest button on the
 * screen that Login opens and prints what the listener receives.
 */
package com.jaldedex.jlsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jaldedex.jlsdk.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountServer;

/**
 * The README's start: a game's part under Robolectric. Run it with
 * mvn -B test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {
    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start(0, "1001", "example-app-key");
        // Must be set before any request, since MD5 builds every request URL from this field.
        MD5.SERVER_URL = server.url();

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("example-device");
        JLAppInfo info = new JLAppInfo();
        info.setAppId("1001");
        info.setAppKey("example-app-key");
        // Init comes before Login and uses the same id and key that the stub server was started
        // with.
        SDKManager.getInstance().Init(game, info);

        final JLAccountInfo[] got = new JLAccountInfo[1];
        SDKManager.Login(game, "1", new SDKManager.OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int statusCode, JLAccountInfo account) {
                got[0] = account;
                System.out.println("HResult=" + statusCode + " Uid=" + account.getUid()
                        + " NickName=" + account.getNickName());
            }
        });
        ThirdpartyLoginActivity screen = Robolectric.buildActivity(ThirdpartyLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_fff_logon).performClick();

        // Runs main-looper work every 10 ms until the listener fires or 10 seconds pass. Nothing
        // is asserted, so a missing answer only ends the wait.
        long deadline = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }
}
