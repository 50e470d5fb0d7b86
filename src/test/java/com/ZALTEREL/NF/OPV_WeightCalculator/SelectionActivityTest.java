/*
 * Starts activities the way the system would, from the launcher intent or from an intent the
 * selection screen sends. It then checks that the selection screen offers three buttons and that
 * each one starts its calculator. Robolectric only records a started intent, so open reads it back
 * and builds that activity itself. The calculator tests rely on open for this.
 */
package com.ZALTEREL.NF.OPV_WeightCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does: the activity that the manifest marks MAIN/LAUNCHER.
 * The calculator tests open their screens through it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    /**
     * Builds whichever activity the intent's component names; setup carries it through creation
     * and resume, so its views and listeners are live when it is returned.
     */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Uses the package manager's launch intent for this package, so the test follows whatever
     * activity the manifest marks as the entry point.
     */
    static Activity launchApp() throws ClassNotFoundException {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(app));
    }

    /** Clicks a button of the selection screen and starts the activity that it asks for. */
    static Activity open(int button) throws ClassNotFoundException {
        Activity selection = launchApp();
        selection.findViewById(button).performClick();
        // The click only records the intent on the selection activity's shadow; launching that
        // recorded intent is what yields the calculator.
        return launch(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void launcherStartsSelectionWithThreeButtons() throws Exception {
        Activity selection = launchApp();

        assertTrue(selection instanceof SelectionActivity);
        assertEquals("D:A", ((Button) selection.findViewById(R.id.buttonDA)).getText().toString());
        assertEquals("D:D:A", ((Button) selection.findViewById(R.id.buttonDDA)).getText().toString());
        assertEquals("D:A:A", ((Button) selection.findViewById(R.id.buttonDAA)).getText().toString());
    }

    @Test
    public void eachButtonOpensItsCalculatorWithoutFlags() throws Exception {
        int[] buttons = {R.id.buttonDA, R.id.buttonDDA, R.id.buttonDAA};
        Class<?>[] calculators = {ActivityDA.class, ActivityDDA.class, ActivityDAA.class};
        Activity selection = launchApp();
        for (int i = 0; i < buttons.length; i++) {
            selection.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(selection).getNextStartedActivity();
            assertEquals(calculators[i].getName(), started.getComponent().getClassName());
            // The started intent must carry no flags at all.
            assertEquals(0, started.getFlags());
        }
    }
}
