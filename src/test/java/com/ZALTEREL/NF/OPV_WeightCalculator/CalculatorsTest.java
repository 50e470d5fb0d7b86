/*
 * Checks the three calculator screens against hand-worked figures by driving their text fields the
 * way a user would. Each test opens a screen through the selection screen with open, stores it in
 * screen, then alternates type and assertShown. Every edit is checked across all fields at once,
 * so a test catches a wrong result and also any field that should have stayed as typed. The weight
 * figures divide by 1000, which turns C times V in uL into mg: with C 25 and V 500 uL, C * V gives
 * 12.5 mg to split by ratio. Volumes worked out from a measured weight show four decimals, while
 * the default volume shows three.
 */
package com.ZALTEREL.NF.OPV_WeightCalculator;

import static com.ZALTEREL.NF.OPV_WeightCalculator.SelectionActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each calculator, opened from the selection screen: ratio, C and V edits, measured weights and
 * Reset. Expected figures are worked out by hand from the formulas: weight = ratio * C * V / sum
 * of the ratios, with V shown in uL and weights in mg.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Field order is ratios, concentration, volume, then weights, and every expected list passed
     * to assertShown for this screen follows that order.
     */
    private static final int[] DA = {R.id.DA_RatioDonor, R.id.DA_RatioAcceptor,
            R.id.DA_Concentration, R.id.DA_SolventVolume, R.id.DA_WeightDonor,
            R.id.DA_WeightAcceptor};
    private static final int[] DDA = {R.id.DDA_RatioDonor1, R.id.DDA_RatioDonor2,
            R.id.DDA_RatioAcceptor, R.id.DDA_Concentration, R.id.DDA_SolventVolume,
            R.id.DDA_WeightDonor1, R.id.DDA_WeightDonor2, R.id.DDA_WeightAcceptor};
    /**
     * Reuses the DDA donor ratio ids for the D:A:A screen; the tests on that screen type into
     * these same ids.
     */
    private static final int[] DAA = {R.id.DDA_RatioDonor1, R.id.DDA_RatioDonor2,
            R.id.DAA_RatioAcceptor2, R.id.DAA_Concentration, R.id.DAA_SolventVolume,
            R.id.DAA_WeightDonor, R.id.DAA_WeightAcceptor1, R.id.DAA_WeightAcceptor2};

    /**
     * Set by each test before any type or assertShown call, since both look up their views on it.
     */
    private Activity screen;

    /**
     * Results are asserted straight after this call, so the screen must recompute as soon as
     * setText fires.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Compares whole arrays, so a failure message shows every field; the number of expected
     * strings must equal ids.length.
     */
    private void assertShown(int[] ids, String... expected) {
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((EditText) screen.findViewById(ids[i])).getText().toString();
        }
        assertArrayEquals(expected, shown);
    }

    @Test
    public void daRatiosConcentrationAndVolumeSplitTheWeights() throws Exception {
        screen = open(R.id.buttonDA);
        // Defaults 1.00:2.50 give a sum of 3.5; the donor gets 1 * 25 * 500 / 1000 / 3.5 = 3.5714
        // and the acceptor gets 2.5 * 12.5 / 3.5 = 8.9286.
        assertShown(DA, "1.00", "2.50", "25.00", "500.000", "3.5714", "8.9286");

        type(R.id.DA_RatioDonor, "2");
        // The typed field keeps its raw text "2"; the donor gets 2 * 12.5 / 4.5 = 5.5556.
        assertShown(DA, "2", "2.50", "25.00", "500.000", "5.5556", "6.9444");
        type(R.id.DA_RatioAcceptor, "3");
        assertShown(DA, "2", "3", "25.00", "500.000", "5.0000", "7.5000");
        type(R.id.DA_Concentration, "50");
        assertShown(DA, "2", "3", "50", "500.000", "10.0000", "15.0000");
        type(R.id.DA_SolventVolume, "200");
        // 2 * 50 * 200 / 1000 / 5 = 4.0000, and the volume stays "200" as typed.
        assertShown(DA, "2", "3", "50", "200", "4.0000", "6.0000");
    }

    @Test
    public void daMeasuredWeightGivesVolumeAndOtherWeightWithOneHint() throws Exception {
        screen = open(R.id.buttonDA);

        type(R.id.DA_WeightDonor, "5");
        // A measured weight solves for the volume: 5 * 3.5 / (1 * 25) = 0.7 mL, shown as 700.0000
        // uL, and the acceptor gets 5 * 2.5 / 1 = 12.5.
        assertShown(DA, "1.00", "2.50", "25.00", "700.0000", "5", "12.5000");
        assertEquals("Enter measured Donor Weight to update Acceptor Weight and Solvent Volume",
                ShadowToast.getTextOfLatestToast());
        // A second edit of the same measured field must not show the hint toast again.
        int hints = ShadowToast.shownToastCount();
        type(R.id.DA_WeightDonor, "2.5");
        assertEquals(hints, ShadowToast.shownToastCount());
        assertShown(DA, "1.00", "2.50", "25.00", "350.0000", "2.5", "6.2500");

        type(R.id.DA_WeightAcceptor, "10");
        // 10 * 3.5 / (2.5 * 25) = 0.56 mL, which is 560 uL, and the donor gets 10 * 1 / 2.5 = 4.
        assertShown(DA, "1.00", "2.50", "25.00", "560.0000", "4.0000", "10");
        assertEquals("Enter measured Acceptor Weight to update Donor Weight and Solvent Volume",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void daResetRestoresFieldsAndValues() throws Exception {
        screen = open(R.id.buttonDA);
        type(R.id.DA_RatioDonor, "2");
        type(R.id.DA_WeightDonor, "5");

        // Reset must restore the defaults and clear the measured donor weight typed before.
        screen.findViewById(R.id.reset_da).performClick();
        assertShown(DA, "1.00", "2.50", "25.00", "500.000", "3.5714", "8.9286");
        type(R.id.DA_Concentration, "50");
        // After Reset the edits still drive the results from the restored ratios: 1 * 50 * 0.5 /
        // 3.5 = 7.1429.
        assertShown(DA, "1.00", "2.50", "50", "500.000", "7.1429", "17.8571");
    }

    @Test
    public void emptiedFieldsAreRefilledAndResultsFollow() throws Exception {
        screen = open(R.id.buttonDA);

        type(R.id.DA_RatioAcceptor, "");
        // An emptied ratio is refilled with "1", so the sum becomes 2 and both weights are 12.5 /
        // 2 = 6.25.
        assertShown(DA, "1.00", "1", "25.00", "500.000", "6.2500", "6.2500");
        type(R.id.DA_SolventVolume, "100");
        type(R.id.DA_SolventVolume, "");
        // An emptied volume comes back as "500", not as the 100 typed before it, and the weights
        // use 500.
        assertShown(DA, "1.00", "1", "25.00", "500", "6.2500", "6.2500");
        type(R.id.DA_WeightDonor, "");
        // An emptied weight is refilled with "1" and counts as measured: the volume becomes 1 * 2
        // / 25 = 0.08 mL, which is 80 uL.
        assertShown(DA, "1.00", "1", "25.00", "80.0000", "1", "1.0000");
    }

    @Test
    public void aLonePointCountsAsZero() throws Exception {
        screen = open(R.id.buttonDA);
        type(R.id.DA_RatioDonor, ".");
        // "." is kept on screen but counts as 0, so the sum is 2.5 and the acceptor takes all 12.5
        // mg.
        assertShown(DA, ".", "2.50", "25.00", "500.000", "0.0000", "12.5000");

        screen = open(R.id.buttonDDA);
        type(R.id.DDA_SolventVolume, ".");
        // A volume of 0 gives zero weights, and "." stays on screen.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", ".", "0.0000", "0.0000", "0.0000");
        type(R.id.DDA_SolventVolume, "500");
        type(R.id.DDA_WeightDonor1, ".");
        // A measured weight of 0 solves to a volume of 0, and so every other weight is 0 too.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "0.0000", ".", "0.0000", "0.0000");

        screen = open(R.id.buttonDAA);
        type(R.id.DDA_RatioDonor1, ".");
        // The sum drops to 0.4 + 0.6 = 1, so the acceptors get 0.4 * 12.5 = 5 and 0.6 * 12.5 =
        // 7.5.
        assertShown(DAA, ".", "0.40", "0.60", "25.00", "500.000", "0.0000", "5.0000", "7.5000");
    }

    @Test
    public void ddaRatiosConcentrationAndVolumeSplitTheWeights() throws Exception {
        screen = open(R.id.buttonDDA);
        // The sum is 2, so each ratio unit is worth 12.5 / 2 = 6.25 mg.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "500.000", "3.7500", "2.5000", "6.2500");

        type(R.id.DDA_RatioDonor1, "1.6");
        // The sum becomes 3, so donor 1 gets 1.6 * 12.5 / 3 = 6.6667.
        assertShown(DDA, "1.6", "0.40", "1.00", "25.00", "500.000", "6.6667", "1.6667", "4.1667");
        type(R.id.DDA_RatioDonor2, "1.4");
        assertShown(DDA, "1.6", "1.4", "1.00", "25.00", "500.000", "5.0000", "4.3750", "3.1250");
        type(R.id.DDA_RatioAcceptor, "2");
        assertShown(DDA, "1.6", "1.4", "2", "25.00", "500.000", "4.0000", "3.5000", "5.0000");
        type(R.id.DDA_Concentration, "50");
        assertShown(DDA, "1.6", "1.4", "2", "50", "500.000", "8.0000", "7.0000", "10.0000");
        type(R.id.DDA_SolventVolume, "200");
        assertShown(DDA, "1.6", "1.4", "2", "50", "200", "3.2000", "2.8000", "4.0000");
    }

    @Test
    public void ddaMeasuredWeightGivesVolumeAndOtherWeights() throws Exception {
        screen = open(R.id.buttonDDA);

        type(R.id.DDA_WeightDonor1, "6");
        // 6 * 2 / (0.6 * 25) = 0.8 mL, which is 800 uL; donor 2 gets 6 * 0.4 / 0.6 = 4.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "800.0000", "6", "4.0000", "10.0000");
        assertEquals("Enter measured Donor1 Weight to update Donor2/Acceptor Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
        type(R.id.DDA_WeightDonor2, "2");
        // Typing donor 2 discards the earlier measured donor 1: 2 * 2 / (0.4 * 25) = 0.4 mL, and
        // donor 1 gets 2 * 0.6 / 0.4 = 3.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "400.0000", "3.0000", "2", "5.0000");
        assertEquals("Enter measured Donor2 Weight to update Donor1/Acceptor Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
        type(R.id.DDA_WeightAcceptor, "15");
        // 15 * 2 / (1 * 25) = 1.2 mL, which is 1200 uL.
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "1200.0000", "9.0000", "6.0000", "15");
        assertEquals("Enter measured Acceptor Weight to update Donor1/Donor2 Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ddaResetRestoresFieldsAndValues() throws Exception {
        screen = open(R.id.buttonDDA);
        type(R.id.DDA_RatioDonor1, "1.6");
        type(R.id.DDA_WeightDonor1, "6");

        screen.findViewById(R.id.reset_dda).performClick();
        assertShown(DDA, "0.60", "0.40", "1.00", "25.00", "500.000", "3.7500", "2.5000", "6.2500");
        type(R.id.DDA_Concentration, "50");
        assertShown(DDA, "0.60", "0.40", "1.00", "50", "500.000", "7.5000", "5.0000", "12.5000");
    }

    @Test
    public void daaRatiosConcentrationAndVolumeSplitTheWeights() throws Exception {
        screen = open(R.id.buttonDAA);
        // The sum is 2, giving 6.25 for the donor, then 0.4 * 6.25 = 2.5 and 0.6 * 6.25 = 3.75 for
        // the acceptors.
        assertShown(DAA, "1.00", "0.40", "0.60", "25.00", "500.000", "6.2500", "2.5000", "3.7500");

        type(R.id.DDA_RatioDonor1, "2");
        assertShown(DAA, "2", "0.40", "0.60", "25.00", "500.000", "8.3333", "1.6667", "2.5000");
        type(R.id.DDA_RatioDonor2, "1.4");
        assertShown(DAA, "2", "1.4", "0.60", "25.00", "500.000", "6.2500", "4.3750", "1.8750");
        type(R.id.DAA_RatioAcceptor2, "1.6");
        assertShown(DAA, "2", "1.4", "1.6", "25.00", "500.000", "5.0000", "3.5000", "4.0000");
        type(R.id.DAA_Concentration, "50");
        assertShown(DAA, "2", "1.4", "1.6", "50", "500.000", "10.0000", "7.0000", "8.0000");
        type(R.id.DAA_SolventVolume, "200");
        assertShown(DAA, "2", "1.4", "1.6", "50", "200", "4.0000", "2.8000", "3.2000");
    }

    @Test
    public void daaMeasuredWeightGivesVolumeAndOtherWeights() throws Exception {
        screen = open(R.id.buttonDAA);

        type(R.id.DAA_WeightDonor, "5");
        // 5 * 2 / (1 * 25) = 0.4 mL, which is 400 uL; the acceptors get 5 * 0.4 = 2 and 5 * 0.6 =
        // 3.
        assertShown(DAA, "1.00", "0.40", "0.60", "25.00", "400.0000", "5", "2.0000", "3.0000");
        assertEquals("Enter measured Donor Weight to update Acceptor1/Acceptor2 Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
        type(R.id.DAA_WeightAcceptor1, "3");
        // 3 * 2 / (0.4 * 25) = 0.6 mL, which is 600 uL; the donor gets 3 / 0.4 = 7.5.
        assertShown(DAA, "1.00", "0.40", "0.60", "25.00", "600.0000", "7.5000", "3", "4.5000");
        assertEquals("Enter measured Acceptor1 Weight to update Donor/Acceptor2 Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
        type(R.id.DAA_WeightAcceptor2, "1.5");
        // 1.5 * 2 / (0.6 * 25) = 0.2 mL, which is 200 uL; acceptor 1 gets 1.5 * 0.4 / 0.6 = 1.
        assertShown(DAA, "1.00", "0.40", "0.60", "25.00", "200.0000", "2.5000", "1.0000", "1.5");
        assertEquals("Enter measured Acceptor2 Weight to update Donor/Acceptor1 Weights and Solvent"
                + " Volume", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void daaResetRestoresFieldsAndValues() throws Exception {
        screen = open(R.id.buttonDAA);
        type(R.id.DDA_RatioDonor1, "2");
        type(R.id.DAA_WeightDonor, "5");

        screen.findViewById(R.id.reset_daa).performClick();
        assertShown(DAA, "1.00", "0.40", "0.60", "25.00", "500.000", "6.2500", "2.5000", "3.7500");
        type(R.id.DAA_Concentration, "50");
        assertShown(DAA, "1.00", "0.40", "0.60", "50", "500.000", "12.5000", "5.0000", "7.5000");
    }
}
