/*
 * Drives MainActivity under Robolectric against the API server started in setUp, covering the
 * privacy dialog, the bottom tabs, the back key and the Pdf tab. Each test launches a fresh
 * activity through Host. Dialogs are read from the platform fragment manager under the tag of
 * MainActivity's simple name. The privacy_dialog preference decides whether the privacy dialog
 * appears on launch.
 */
package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.googleplay.module.main.dialog.ExitInsertAdDialog;
import com.evtaro.googleplay.module.main.dialog.GooglePlayPrivacyDialog;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.home.HomeFragment;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.evtaro.znqsy.module.main.pdf.PdfHomeFragment;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Jobs 5, 6, 7 and 26: the privacy dialog, the tabs, the back key and the Pdf tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    /**
     * Returns null when no dialog carries that tag, which the second launch in
     * acceptedPrivacyIsNotAskedAgain relies on. The cast fits android.app.DialogFragment, not the
     * androidx one that MineTest looks up.
     */
    private static DialogFragment dialog(MainActivity main) {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(MainActivity.class.getSimpleName());
    }

    /**
     * Presses one of the AlertDialog's buttons by its BUTTON_ constant; the Host.idle after it
     * lets the caller see the click's effects.
     */
    private static void click(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void acceptedPrivacyIsNotAskedAgain() {
        MainActivity main = Host.launch(MainActivity.class);
        assertTrue(dialog(main) instanceof GooglePlayPrivacyDialog);
        click(dialog(main), AlertDialog.BUTTON_POSITIVE);
        // The default false passed to SPUtil.get makes this fail if accepting wrote nothing.
        assertEquals(true, SPUtil.get(main, "privacy_dialog", false));
        // A second launch finds the stored flag and shows no dialog.
        assertNull(dialog(Host.launch(MainActivity.class)));
    }

    @Test
    public void declinedPrivacyEndsTheApp() {
        MainActivity main = Host.launch(MainActivity.class);
        // System.exit would end the JVM running the tests, so this manager turns an exit into a
        // SecurityException that carries the status. checkPermission is emptied so every other
        // permission check, including the reset to null in finally, still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            click(dialog(main), AlertDialog.BUTTON_NEGATIVE);
            // Reached only if the negative button returned without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run without the throwing manager.
            System.setSecurityManager(null);
        }
        // Declining writes nothing, so the read gives back the default false.
        assertEquals(false, SPUtil.get(main, "privacy_dialog", false));
    }

    /**
     * Samples one pixel, 24,24, of the icon's bitmap to read the tint that the tab applied.
     */
    private static int iconColor(MainActivity main, int id) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void tabsSwitchTheFragmentIconsAndColours() {
        MainActivity main = Host.launch(MainActivity.class);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        main.findViewById(R.id.main_btn_mine_layout).performClick();
        Host.idle();
        assertTrue(main.getCurrentFragment() instanceof MineFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        assertTrue(main.getHomeFragment().isHidden());
        // Selected tab text is 0xFF28282B and unselected 0xFFB9B9B9; the icon pixels are checked
        // against the same two colours.
        assertEquals(0xFF28282B, ((TextView) main.findViewById(R.id.text_mine)).getCurrentTextColor());
        assertEquals(0xFFB9B9B9, ((TextView) main.findViewById(R.id.text_home)).getCurrentTextColor());
        assertEquals(Color.rgb(0x28, 0x28, 0x2B), iconColor(main, R.id.main_mine_icon));
        assertEquals(Color.rgb(0xB9, 0xB9, 0xB9), iconColor(main, R.id.main_home_icon));
        // The Pdf button is hidden, so the Pdf tab is chosen by tag rather than by a click.
        assertEquals(View.GONE, main.findViewById(R.id.main_btn_pdf_layout).getVisibility());
        main.onSelectFragment(MainActivity.FRAGMENT_PDF_TAG);
        Host.idle();
        assertTrue(main.getCurrentFragment() instanceof PdfHomeFragment);
        assertEquals(Color.rgb(0x28, 0x28, 0x2B), iconColor(main, R.id.main_pdf_icon));
    }

    @Test
    public void backShowsTheExitDialogThenASecondPressLeaves() {
        SPUtil.set(Host.app(), "privacy_dialog", true);
        MainActivity main = Host.launch(MainActivity.class);
        // Waits for LoadconfUtils.showAd to report true before pressing back, since the first
        // press is expected to bring up the ad dialog.
        Host.waitFor(() -> LoadconfUtils.showAd(main));
        main.onBackPressed();
        Host.idle();
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(main) instanceof ExitInsertAdDialog);
        // After the first press: a toast, the exit dialog and a running activity; the second press
        // below finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pdfTabWritesThePickedPicturesIntoOnePdf() throws Exception {
        MainActivity main = Host.launch(MainActivity.class);
        main.onSelectFragment(MainActivity.FRAGMENT_PDF_TAG);
        Host.idle();
        main.findViewById(R.id.btn_pdf_pick).performClick();
        // Two pictures, 40 x 30 then 30 x 40, so two pages and a first page 40 wide show that the
        // count, order and size were kept.
        Host.pickInAlbum(main, Host.picture("a", 40, 30, Color.RED, Color.BLUE), Host.picture("b", 30, 40, Color.GREEN, Color.RED));
        // The written file's path is read from the text view that the Pdf tab fills.
        File pdf = new File(((TextView) main.findViewById(R.id.txt_pdf_path)).getText().toString());
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            // A delta of 0 requires the media box to be exactly the first picture's width of 40.
            assertEquals(40, document.getPage(0).getMediaBox().getWidth(), 0);
        }
    }
}
