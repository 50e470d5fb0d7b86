/*
 * Lets the user edit six linked values (two ratio parts, a concentration, a volume typed in
 * microlitres and two weights shown multiplied by 1000) and keeps them consistent through shared
 * float fields. Editing a ratio, the concentration or the volume splits the total Cf × Vf between
 * the two weights in the proportion RDf : RAf. Editing either weight works the other way: it
 * solves for the volume that gives that weight, then recomputes the other weight. Each watcher
 * detaches the watchers of the fields it writes and reattaches them afterwards, so writing a
 * result does not start another recalculation; the reset button restores the starting values in
 * the same way.
 */
package com.ZALTEREL.NF.OPV_WeightCalculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityDA extends AppCompatActivity {

    /**
     * The six input fields; any one may be edited, and the watchers below rewrite some of the
     * others to match it.
     */
    private EditText RD;
    private EditText RA;
    private EditText C;
    private EditText V;
    private EditText WD;
    private EditText WA;

    private Button D_A_ResetBT;
    /**
     * Each flag turns true after the first edit handled by WD_Watcher or WA_Watcher, so each hint
     * toast appears only on that first edit; the reset button does not clear them.
     */
    private boolean flag_toast_complete_1 = false;
    private boolean flag_toast_complete_2 = false;

    // Initialize values
    float RDf = 1f;
    float RAf = 2.5f;
    float Cf = 25f;
    /**
     * Volume is held internally as the typed microlitre value divided by 1,000,000, so 500 in the
     * field is 0.0005 here.
     */
    float Vf = 0.0005f;
    /**
     * Field initializers run top to bottom, so RDf, RAf, Cf and Vf are already set here: 1 × 25 ×
     * 0.0005 / 3.5 ≈ 0.0035714 for WDf and 2.5 × 25 × 0.0005 / 3.5 ≈ 0.0089286 for WAf.
     */
    float WDf = (RDf * Cf * Vf) / (RDf + RAf);
    float WAf = (RAf * Cf * Vf) / (RDf + RAf);

    /**
     * String.format uses the default locale, so the decimal separator can be a comma; every
     * watcher turns commas into dots before Float.parseFloat, which accepts only dots.
     */
    String RDstr = String.format("%.02f", RDf);
    String RAstr = String.format("%.02f", RAf);
    String Cstr = String.format("%.02f", Cf);
    /**
     * The volume is shown back in microlitres with three decimals ("500.000"), while the weight
     * watchers later write it with four.
     */
    String Vstr = String.format("%.03f", (Vf*1000000));
    String WDstr = String.format("%.04f", (WDf * 1000));
    String WAstr = String.format("%.04f", (WAf * 1000));

    // TextWatchers
    private final TextWatcher RD_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RD.setVisibility(View.VISIBLE);
        }
        // Calculates Donor and Acceptor Weight based on Ratio, Concentration and Volume and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            // Writing "1" into an empty field re-enters this watcher, which is still attached; the
            // inner call computes with 1, and this outer call then reads the same "1" and repeats
            // the same computation.
            if (s.length() == 0) RD.setText("1");
            RDstr = RD.getText().toString();
            RDstr = RDstr.replace(",",".");
            // A lone "." or "-" is how a number starts: it counts as 0 until the rest is typed.
            try { RDf = Float.parseFloat(RDstr); } catch (NumberFormatException e) { RDf = 0; }
            // Shares the total Cf × Vf between donor and acceptor by ratio. Changing RD from 1 to
            // 2 with the other values at their defaults gives 0.025 / 4.5 ≈ 0.0055556 and 0.03125
            // / 4.5 ≈ 0.0069444. If RDf + RAf is 0, the float division gives NaN or Infinity
            // instead of throwing.
            WDf = (RDf * Cf * Vf) / (RDf + RAf);
            WAf = (RAf * Cf * Vf) / (RDf + RAf);

            WDstr = Float.toString(WDf);
            WAstr = Float.toString(WAf);

            // Weights are shown multiplied by 1000 with four decimals, so the example above shows
            // "5.5556" and "6.9444".
            WDstr = String.format("%.04f", (WDf * 1000));
            WAstr = String.format("%.04f", (WAf * 1000));

            // Without this, writing WD and WA would run their watchers, which would show the hint
            // toast and recompute and rewrite V from the rounded text.
            WD.removeTextChangedListener(WD_Watcher);
            WA.removeTextChangedListener(WA_Watcher);
            WD.setText(WDstr);
            WA.setText(WAstr);
            WD.addTextChangedListener(WD_Watcher);
            WA.addTextChangedListener(WA_Watcher);
        }
    };

    private final TextWatcher RA_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RA.setVisibility(View.VISIBLE);
        }
        // Calculates Donor and Acceptor Weight based on Ratio, Concentration and Volume and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) RA.setText("1");
            RAstr = RA.getText().toString();
            RAstr = RAstr.replace(",",".");
            try { RAf = Float.parseFloat(RAstr); } catch (NumberFormatException e) { RAf = 0; }
            // A ratio of 0 (typed as 0, not left empty, since empty becomes "1") gives the whole
            // amount to the donor: WDf = 25 × 0.0005 = 0.0125, shown as "12.5000", and WAf = 0.
            WDf = (RDf * Cf * Vf) / (RDf + RAf);
            WAf = (RAf * Cf * Vf) / (RDf + RAf);

            WDstr = Float.toString(WDf);
            WAstr = Float.toString(WAf);

            WDstr = String.format("%.04f", (WDf * 1000));
            WAstr = String.format("%.04f", (WAf * 1000));

            WD.removeTextChangedListener(WD_Watcher);
            WA.removeTextChangedListener(WA_Watcher);
            WD.setText(WDstr);
            WA.setText(WAstr);
            WD.addTextChangedListener(WD_Watcher);
            WA.addTextChangedListener(WA_Watcher);
        }
    };

    private final TextWatcher C_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            C.setVisibility(View.VISIBLE);
        }
        // Calculates Donor and Acceptor Weight based on Ratio, Concentration and Volume and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            // As with the ratios, an empty concentration becomes "1" and re-enters this watcher
            // once before this call finishes.
            if (s.length() == 0) C.setText("1");
            Cstr = C.getText().toString();
            Cstr = Cstr.replace(",",".");
            try { Cf = Float.parseFloat(Cstr); } catch (NumberFormatException e) { Cf = 0; }
            // Both weights scale linearly with Cf; at 50 instead of 25 they double to "7.1429" and
            // "17.8571".
            WDf = (RDf * Cf * Vf) / (RDf + RAf);
            WAf = (RAf * Cf * Vf) / (RDf + RAf);

            WDstr = Float.toString(WDf);
            WAstr = Float.toString(WAf);

            WDstr = String.format("%.04f", (WDf * 1000));
            WAstr = String.format("%.04f", (WAf * 1000));

            WD.removeTextChangedListener(WD_Watcher);
            WA.removeTextChangedListener(WA_Watcher);
            WD.setText(WDstr);
            WA.setText(WAstr);
            WD.addTextChangedListener(WD_Watcher);
            WA.addTextChangedListener(WA_Watcher);
        }
    };

    private final TextWatcher V_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            V.setVisibility(View.VISIBLE);
        }
        // Calculates Donor and Acceptor Weight based on Ratio, Concentration and Volume and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            // An empty volume is reset to the starting value of 500 rather than to 1.
            if (s.length() == 0) V.setText("500");
            Vstr = V.getText().toString();
            Vstr = Vstr.replace(",",".");
            try { Vf = Float.parseFloat(Vstr); } catch (NumberFormatException e) { Vf = 0; } // Volume in uL
            Vf = (Vf/1000000); // microL to Litres
            // A volume of 1000 gives Vf = 0.001, and the weights become "7.1429" and "17.8571".
            WDf = (RDf * Cf * Vf) / (RDf + RAf);
            WAf = (RAf * Cf * Vf) / (RDf + RAf);

            WDstr = Float.toString(WDf);
            WAstr = Float.toString(WAf);

            WDstr = String.format("%.04f", (WDf * 1000));
            WAstr = String.format("%.04f", (WAf * 1000));

            WD.removeTextChangedListener(WD_Watcher);
            WA.removeTextChangedListener(WA_Watcher);
            WD.setText(WDstr);
            WA.setText(WAstr);
            WD.addTextChangedListener(WD_Watcher);
            WA.addTextChangedListener(WA_Watcher);
        }
    };

    private final TextWatcher WD_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WD.setVisibility(View.VISIBLE);
        }

        // Calculates Solvent Volume and Acceptor Weight from the inputted Donor Weight and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) WD.setText("1");

            // The loop queues the same long toast twice (x = 1 and 2); setting the flag afterwards
            // stops it from showing on later edits.
            if (!flag_toast_complete_1) {
                for (int x = 1; x < 3; x++) {
                    Toast.makeText(ActivityDA.this, "Enter measured Donor Weight to update Acceptor Weight and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_1 = true;
            }
            // V_Watcher would recompute both weights and write WD while this watcher is still
            // attached on WD, which would re-enter this method; removing it first prevents that
            // loop.
            V.removeTextChangedListener(V_Watcher);
            WA.removeTextChangedListener(WA_Watcher);
            WDstr = WD.getText().toString();
            WDstr = WDstr.replace(",", ".");
            try { WDf = Float.parseFloat(WDstr); } catch (NumberFormatException e) { WDf = 0; }
            // The field shows the weight multiplied by 1000, so it is scaled back before use.
            WDf = (WDf / 1000);
            // Solves the donor-weight formula for volume. Typing 5 with the defaults gives 0.005 ×
            // 3.5 / 1 / 25 = 0.0007, shown as "700.0000", and WAf = 0.0125, shown as "12.5000". If
            // RDf or Cf is 0, the float division yields Infinity or NaN.
            Vf = (((WDf * (RDf + RAf)) / RDf) / Cf);
            WAf = (RAf * Cf * Vf) / (RDf + RAf);

            // Only V and WA are written, so WD keeps exactly what the user typed.
            Vstr = (String.format("%.04f", (Vf * 1000000)));
            WAstr = String.format("%.04f", (WAf * 1000));
            V.setText(Vstr);
            WA.setText(WAstr);
            V.addTextChangedListener(V_Watcher);
            WA.addTextChangedListener(WA_Watcher);
        }
    };

    private final TextWatcher WA_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // When text changes, keep EditText visible
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WA.setVisibility(View.VISIBLE);
        }

        // Calculates Solvent Volume and Donor Weight from the inputted Acceptor Weight and updates those EditText values
        @Override
        public void afterTextChanged(Editable s) {
            // An empty acceptor weight becomes "1", and this watcher runs once for that text
            // before this call continues.
            if (s.length() == 0) WA.setText("1");

            if (!flag_toast_complete_2) {
                for (int y = 1; y < 3; y++) {
                    Toast.makeText(ActivityDA.this, "Enter measured Acceptor Weight to update Donor Weight and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_2 = true;
            }

            WAstr = WA.getText().toString();
            WAstr = WAstr.replace(",", ".");
            try { WAf = Float.parseFloat(WAstr); } catch (NumberFormatException e) { WAf = 0; }
            WAf = (WAf / 1000);
            // Parsing above does not write any field, so the watchers only need to be detached
            // here, before V and WD are written.
            V.removeTextChangedListener(V_Watcher);
            WD.removeTextChangedListener(WD_Watcher);
            // Mirrors the donor case using RAf. Typing 12.5 with the defaults gives 0.0125 × 3.5 /
            // 2.5 / 25 = 0.0007, so V shows "700.0000" and WD shows "5.0000". The two weight edits
            // agree.
            Vf = (((WAf * (RDf + RAf)) / RAf) / Cf);
            WDf = (RDf * Cf * Vf) / (RDf + RAf);

            Vstr = (String.format("%.04f", (Vf * 1000000)));
            WDstr = String.format("%.04f", (WDf * 1000));

            V.setText(Vstr);
            WD.setText(WDstr);
            V.addTextChangedListener(V_Watcher);
            WD.addTextChangedListener(WD_Watcher);
        }
    };


    @Override

    protected void onCreate ( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState); //Initialize
        // The fields are filled from the precomputed strings before any watcher is attached below,
        // so loading them triggers no recalculation and no toast.
        setContentView(R.layout.activity_d);

        //Set up EditText and ResetButton views by id
        RD = findViewById(R.id.DA_RatioDonor);
        RA = findViewById(R.id.DA_RatioAcceptor);
        C = findViewById(R.id.DA_Concentration);
        V = findViewById(R.id.DA_SolventVolume);
        WD = findViewById(R.id.DA_WeightDonor);
        WA = findViewById(R.id.DA_WeightAcceptor);
        D_A_ResetBT = findViewById(R.id.reset_da);

        // Input Initialized Values
        RD.setText(RDstr);
        RA.setText(RAstr);
        C.setText(Cstr);
        V.setText(Vstr);
        WD.setText(WDstr);
        WA.setText(WAstr);

        // Add TextWatcher Listeners
        RD.addTextChangedListener(RD_Watcher);
        RA.addTextChangedListener(RA_Watcher);
        C.addTextChangedListener(C_Watcher);
        V.addTextChangedListener(V_Watcher);
        WD.addTextChangedListener(WD_Watcher);
        WA.addTextChangedListener(WA_Watcher);

        // Reset Button - Calculates and Initializes ALL values to starting default values
        D_A_ResetBT.setOnClickListener(new View.OnClickListener() {
            // Sets the activity's values back to the same constants as the field initializers
            // (keep both in step) and writes their text into all six fields. The order remove,
            // set, re-add keeps every watcher from firing during the rewrite.
            @Override
            public void onClick(View v) {

                // Default Values

                RDf = 1f;
                RAf = 2.5f;
                Cf = 25f;
                Vf = 0.0005f;
                // These repeat the derivation in the field initializers, giving "3.5714" and
                // "8.9286" once formatted.
                WDf = (RDf * Cf * Vf) / (RDf + RAf);
                WAf = (RAf * Cf * Vf) / (RDf + RAf);

                RDstr = String.format("%.02f", RDf);
                RAstr = String.format("%.02f", RAf);
                Cstr = String.format("%.02f", Cf);
                Vstr = String.format("%.03f", (Vf * 1000000));
                WDstr = String.format("%.04f", (WDf * 1000));
                WAstr = String.format("%.04f", (WAf * 1000));

                // Remove TextWatcher Listeners

                RD.removeTextChangedListener(RD_Watcher);
                RA.removeTextChangedListener(RA_Watcher);
                C.removeTextChangedListener(C_Watcher);
                V.removeTextChangedListener(V_Watcher);
                WD.removeTextChangedListener(WD_Watcher);
                WA.removeTextChangedListener(WA_Watcher);

                // Set Default values for each EditText

                RD.setText(RDstr);
                RA.setText(RAstr);
                C.setText(Cstr);
                V.setText(Vstr);
                WD.setText(WDstr);
                WA.setText(WAstr);

                // Add TextWatcher Listeners

                RD.addTextChangedListener(RD_Watcher);
                RA.addTextChangedListener(RA_Watcher);
                C.addTextChangedListener(C_Watcher);
                V.addTextChangedListener(V_Watcher);
                WD.addTextChangedListener(WD_Watcher);
                WA.addTextChangedListener(WA_Watcher);
            }
        });
    }
}
