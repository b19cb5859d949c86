/*
 * Opens the profile screen, the one the floating button starts with the "Personal" extra, for an
 * account logged in through the account login screen. The tests check what the screen shows and
 * saves. Saving writes the nickname, birth and sex into FxService.ui and closes the screen, while
 * an empty nickname is refused.
 */
package com.jaldedex.jlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        Sdk.init();
    }

    /** Logs the account in through the account login screen, then opens the profile as the floating button does. */
    private static DetailedFragment profileOf(String name) throws Exception {
        Sdk.register(name, "pass123");
        Sdk.Listener listener = new Sdk.Listener();
        SDKManager.Login(Sdk.game(), "0", listener);
        Sdk.logIn(name, "pass123");
        Sdk.await(() -> listener.code != null);
        // Sdk.detailed opens DetailedFragment with this extra, the same one the floating button's
        // tap sends.
        return Sdk.detailed("Personal", DetailedFragment.class);
    }

    private static int icon(DetailedFragment screen, int id) {
        // Identifies an icon by the drawable resource it was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String birth(DetailedFragment screen) {
        DatePicker picker = screen.findViewById(R.id.dp_personaldata);
        // DatePicker months count from 0, so 1990/0/1 is 1 January 1990.
        return picker.getYear() + "/" + picker.getMonth() + "/" + picker.getDayOfMonth();
    }

    @Test
    public void profileShowsTheUserAndSavesBirthAndSex() throws Exception {
        DetailedFragment screen = profileOf("profile@example.com");
        assertEquals("profile@example.com", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        EditText nickname = screen.findViewById(R.id.ed_personaldata_username);
        assertEquals("profile@example.com", nickname.getText().toString());
        assertEquals("1990/0/1", birth(screen));
        // sex1 marks the chosen sex and sex2 the other, so a new account shows male as chosen;
        // tapping the female row swaps the two icons.
        assertEquals(R.drawable.sex1, icon(screen, R.id.iv_personaldata_man));
        assertEquals(R.drawable.sex2, icon(screen, R.id.iv_personaldata_girl));

        screen.findViewById(R.id.llt_personaldata_girl).performClick();
        assertEquals(R.drawable.sex2, icon(screen, R.id.iv_personaldata_man));
        assertEquals(R.drawable.sex1, icon(screen, R.id.iv_personaldata_girl));
        nickname.setText("Newbie");
        ((DatePicker) screen.findViewById(R.id.dp_personaldata)).updateDate(1985, 4, 3);
        screen.findViewById(R.id.btn_personaldata_ok).performClick();
        Sdk.await(screen::isFinishing);
        assertEquals("成功", Sdk.toast());
        assertEquals("Newbie", FxService.ui.getNickName());
        assertEquals("1985-5-3", FxService.ui.getBirth());
        // The female choice is saved as sex "0".
        assertEquals("0", FxService.ui.getSex());

        DetailedFragment again = Sdk.detailed("Personal", DetailedFragment.class);
        // Reopening reads the saved birth back into the picker with its month counted from 0
        // again.
        assertEquals("1985/4/3", birth(again));
        assertEquals(R.drawable.sex1, icon(again, R.id.iv_personaldata_girl));
        again.findViewById(R.id.personaldata_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        DetailedFragment screen = profileOf("nameless@example.com");
        ((EditText) screen.findViewById(R.id.ed_personaldata_username)).setText("");
        screen.findViewById(R.id.btn_personaldata_ok).performClick();
        Sdk.await(() -> Sdk.text(R.string.NICKNAME_CANNOT_BE_EMPTY).equals(Sdk.toast()));
        assertFalse(screen.isFinishing());
        // The refused save leaves the stored nickname as it was.
        assertEquals("nameless@example.com", FxService.ui.getNickName());
    }

    @Test
    public void profileOpensForAnAccountWithoutABirthDate() throws Exception {
        profileOf("unborn@example.com").finish();
        // Blanks the stored birth after the first profile screen closes, so the second opening
        // must cope with no date.
        FxService.ui.setBirth("");
        DetailedFragment screen = Sdk.detailed("Personal", DetailedFragment.class);
        assertEquals("unborn@example.com",
                ((EditText) screen.findViewById(R.id.ed_personaldata_username)).getText().toString());
    }
}
