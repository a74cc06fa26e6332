/*
 * Checks under Robolectric that the settings screen reads the flash and vibrate choices from
 * SharedPrefs when it opens. It also checks that each ImageView toggle and its Switch write "on"
 * or "off" back and keep each other in step. Flash is stored as "on" before the activity is built,
 * so the screen's first read sees it. Vibrate is not stored in this test, and the test expects it
 * to start off.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.Switch;

import com.velrora.screentheme.constants.ScreenKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesAndSwitchesStartFromStoredValuesAndStayInStep() {
        TestSupport.prefs().putString(ScreenKeys.flashKey, "on");
        CCOptionActivity activity = Robolectric.buildActivity(CCOptionActivity.class).setup().get();
        ImageView flashToggle = activity.findViewById(R.id.flasToggle);
        Switch flashSwitch = activity.findViewById(R.id.lightingSwitch);
        ImageView vibrateToggle = activity.findViewById(R.id.vibrateToggel);
        Switch vibrateSwitch = activity.findViewById(R.id.vibrateSwitch);

        assertTrue(flashSwitch.isChecked());
        assertEquals(R.drawable.toggle_on, TestSupport.imageResource(flashToggle));
        assertFalse(vibrateSwitch.isChecked());
        assertEquals(R.drawable.toggle_off, TestSupport.imageResource(vibrateToggle));

        // Clicking the toggle should store "off", uncheck the switch and change the image. All
        // three are checked, so the toggle must keep the switch and the stored value in step.
        flashToggle.performClick();
        assertEquals("off", TestSupport.prefs().getString(ScreenKeys.flashKey, null));
        assertFalse(flashSwitch.isChecked());
        assertEquals(R.drawable.toggle_off, TestSupport.imageResource(flashToggle));

        // This starts from the switch side to test the other direction: the stored value and the
        // toggle image follow the switch.
        vibrateSwitch.performClick();
        assertEquals("on", TestSupport.prefs().getString(ScreenKeys.vibrateKey, null));
        assertEquals(R.drawable.toggle_on, TestSupport.imageResource(vibrateToggle));

        // This goes back through the toggle to check that the switch is unchecked again, closing
        // the loop in both directions.
        vibrateToggle.performClick();
        assertEquals("off", TestSupport.prefs().getString(ScreenKeys.vibrateKey, null));
        assertFalse(vibrateSwitch.isChecked());
    }
}
