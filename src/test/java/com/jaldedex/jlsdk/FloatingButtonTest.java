/*
 * Drives the floating button that a successful login starts. A guest login on the main screen
 * yields the start intent, and the service is built from it. The tests then feed touch events
 * straight to the static float view and read the button's position from the service's layout
 * params. They check the first position, that a short tap opens the profile, that a longer move
 * slides the button to the nearer edge, and that an empty user makes the service stop itself.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaldedex.jlsdk.base.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    private Context app;
    private WindowManager windowManager;

    @Before
    public void setUp() throws Exception {
        app = Sdk.init();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    /** A guest login through the main screen, then the floating button service that it starts. */
    private FxService loggedInService() throws Exception {
        Activity game = Sdk.game();
        Sdk.Listener listener = new Sdk.Listener();
        SDKManager.Login(game, "0", listener);
        JLMainActivity main = Sdk.opened(game, JLMainActivity.class);
        main.findViewById(R.id.btn_quick_logon).performClick();
        // The login answers later, so the started service is read only once the listener has its
        // code.
        Sdk.await(() -> listener.code != null);
        Intent started = shadowOf(main).getNextStartedService();
        return Robolectric.buildService(FxService.class, started).create().get();
    }

    private java.util.List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static void touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        FxService.mFloatView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void afterALoginTheButtonIsDrawnAndTapOpensTheProfile() throws Exception {
        FxService service = loggedInService();
        assertTrue(windowViews().contains(FxService.mFloatLayout));
        assertEquals(10, service.wmParams.x);
        assertEquals(100, service.wmParams.y);

        touch(MotionEvent.ACTION_DOWN, 100, 300);
        // A move of 19 pixels between down and up still counts as a tap; the other test shows that
        // 20 pixels is treated as a drag.
        touch(MotionEvent.ACTION_UP, 100, 319);
        shadowOf(Looper.getMainLooper()).idle();
        Intent personal = shadowOf(service).getNextStartedActivity();
        assertEquals("Personal", personal.getStringExtra("demo"));

        ActivityController<DetailedFragment> profile =
                Robolectric.buildActivity(DetailedFragment.class, personal).setup();
        // Leaving the profile and coming back hides the button; reopening the main screen and
        // tapping its back control shows it again.
        profile.pause().stop().restart();
        assertEquals(View.GONE, FxService.mFloatLayout.getVisibility());
        SDKManager.Login(Sdk.game(), "0", new Sdk.Listener());
        JLMainActivity main = Sdk.opened(Sdk.game(), JLMainActivity.class);
        main.findViewById(R.id.loginback).performClick();
        assertEquals(View.VISIBLE, FxService.mFloatLayout.getVisibility());
    }

    @Test
    public void withNoUserTheServiceStopsItselfAndTheViewGoes() {
        // Passing an empty UserInfo to UInfo before the service is created makes the service stop
        // itself at once, and destroying it removes its layout from the window.
        new FxService(app).UInfo(new UserInfo());
        ServiceController<FxService> controller = Robolectric.buildService(FxService.class).create();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertFalse(windowViews().contains(FxService.mFloatLayout));
    }

    @Test
    public void aDragIsNoTapAndTheButtonSlidesToTheNearerEdge() throws Exception {
        FxService service = loggedInService();
        int width = windowManager.getDefaultDisplay().getWidth();
        int half = FxService.mFloatView.getMeasuredWidth() / 2;
        int right = width * 3 / 4;

        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_MOVE, right, 200);
        // While dragging, x is the raw x less half the view width, and y is the raw y less half
        // the view height and a further 50, so the finger stays on the button's centre.
        assertEquals(right - half, service.wmParams.x);
        assertEquals(200 - FxService.mFloatView.getMeasuredHeight() / 2 - 50, service.wmParams.y);
        touch(MotionEvent.ACTION_UP, right, 200);
        // Two seconds of looper time lets the slide to the edge finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Dropped right of centre, the button moves right in steps of 30 pixels until x reaches
        // the screen width. It therefore ends at most 29 pixels past that width, a whole number of
        // steps from the drop point.
        assertTrue(service.wmParams.x >= width && service.wmParams.x < width + 30);
        assertEquals(0, (service.wmParams.x - (right - half)) % 30);

        touch(MotionEvent.ACTION_DOWN, 100, 300);
        // A down and an up 20 pixels apart, with no move between them, is a drag. The up alone
        // places the button at x 100 less half its width, left of centre, so it slides left in
        // steps of 30 to end between -29 and 0.
        touch(MotionEvent.ACTION_UP, 100, 320);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(service.wmParams.x <= 0 && service.wmParams.x > -30);
        assertEquals(0, (100 - half - service.wmParams.x) % 30);
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
