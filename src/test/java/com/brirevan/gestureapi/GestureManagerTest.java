/*
 * Checks GestureManager's two uses of the settings content provider: reading whether the gesture
 * scene switch is on, and telling it to open or close the gesture algorithm. Tests that need the
 * provider register GestureCommandsProvider under its authority with Robolectric, then set that
 * class's static fields to choose what a query returns and read lastAlgorithmPath to see which
 * path the last notification used.
 */
package com.brirevan.gestureapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.setting.GestureCommandsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchIsOnOnlyWhenColumnAndExtraAreOn() {
        Robolectric.setupContentProvider(GestureCommandsProvider.class, "com.brirevan.setting.GestureCommandsProvider");
        // The switch counts as on only when configDefault is SWITCH_ON and gestureSceneSwitch is
        // true; each later case flips one of them.
        GestureCommandsProvider.configDefault = GestureManager.SWITCH_ON;
        GestureCommandsProvider.gestureSceneSwitch = true;
        assertTrue(GestureManager.isGestureSceneSwitchOn(context, "1"));
        GestureCommandsProvider.gestureSceneSwitch = false;
        assertFalse(GestureManager.isGestureSceneSwitchOn(context, "1"));
        GestureCommandsProvider.gestureSceneSwitch = true;
        GestureCommandsProvider.configDefault = GestureManager.SWITCH_OFF;
        assertFalse(GestureManager.isGestureSceneSwitchOn(context, "1"));
    }

    @Test
    public void switchIsOffWithoutProvider() {
        // No provider is registered in this test, so GestureManager finds nothing at the authority
        // and must report off rather than fail.
        assertFalse(GestureManager.isGestureSceneSwitchOn(context, "1"));
    }

    @Test
    public void notifyAlgorithmSwitchSendsOpenOrClosePath() {
        Robolectric.setupContentProvider(GestureCommandsProvider.class, "com.brirevan.setting.GestureCommandsProvider");
        GestureManager.notifyAlgorithmSwitch(context, GestureManager.SWITCH_ON);
        assertEquals(GestureManager.ALGORITHM_SWITCH_OPEN_PATH, GestureCommandsProvider.lastAlgorithmPath);
        GestureManager.notifyAlgorithmSwitch(context, GestureManager.SWITCH_OFF);
        assertEquals(GestureManager.ALGORITHM_SWITCH_CLOSE_PATH, GestureCommandsProvider.lastAlgorithmPath);
    }
}
