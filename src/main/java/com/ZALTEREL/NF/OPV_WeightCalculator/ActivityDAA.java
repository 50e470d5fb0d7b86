/*
 * Keeps a three-part mix in balance. One donor ratio, two acceptor ratios, a concentration and a
 * volume determine three weights, and typing a weight works the other way round to give the volume
 * and the other two weights. All numbers live in float fields shared by eight TextWatchers, one
 * per box. A ratio, concentration or volume edit recomputes each weight as ratio × concentration ×
 * volume ÷ ratio sum, while a weight edit first solves that formula for the volume. Before a
 * watcher writes into other boxes it detaches their watchers and reattaches them afterwards, and
 * the reset button restores the defaults the field initializers set.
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

public class ActivityDAA extends AppCompatActivity {

    private EditText RD, RA1, RA2, C, V, WD, WA1, WA2; //Text boxes for ratios, concentration, volume and weights
    private Button D_AA_ResetBT; //Reset Button

    //These flags aim at restricting number of toasts
    private boolean flag_toast_complete_1 = false;
    private boolean flag_toast_complete_2 = false;
    private boolean flag_toast_complete_3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da);

        RD = findViewById(R.id.DDA_RatioDonor1);
        RA1 = findViewById(R.id.DDA_RatioDonor2);
        RA2 = findViewById(R.id.DAA_RatioAcceptor2);
        C = findViewById(R.id.DAA_Concentration);
        V = findViewById(R.id.DAA_SolventVolume);
        WD = findViewById(R.id.DAA_WeightDonor);
        WA1 = findViewById(R.id.DAA_WeightAcceptor1);
        WA2 = findViewById(R.id.DAA_WeightAcceptor2);

        D_AA_ResetBT = findViewById(R.id.reset_daa);

        // The boxes are filled before any watcher is attached, so the starting text causes no
        // recalculation; the strings already hold their values because field initializers run when
        // the activity is constructed, before onCreate.
        RD.setText(RDstr);
        RA1.setText(RA1str);
        RA2.setText(RA2str);
        C.setText(Cstr);
        V.setText(Vstr);
        WD.setText(WDstr);
        WA1.setText(WA1str);
        WA2.setText(WA2str);

        RD.addTextChangedListener(DAA_RD_Watcher);
        RA1.addTextChangedListener(RA1_Watcher);
        RA2.addTextChangedListener(RA2_Watcher);
        C.addTextChangedListener(C_Watcher);
        V.addTextChangedListener(V_Watcher);
        WD.addTextChangedListener(WD_Watcher);
        WA1.addTextChangedListener(WA1_Watcher);
        WA2.addTextChangedListener(WA2_Watcher);

        D_AA_ResetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's values go back to the defaults of the field initializers further
                // down, and their text is written to all eight boxes.
                RDf = 1.0f;
                RA1f = 0.4f;
                RA2f = 0.6f;
                Cf = 25.0f;
                Vf = 0.5f/1000;
                // With the defaults the ratio sum is 2, so WDf = 1 × 25 × 0.0005 ÷ 2 = 0.00625,
                // WA1f = 0.0025 and WA2f = 0.00375.
                WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
                WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
                WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

                RDstr = String.format("%.02f", RDf);
                RA1str = String.format("%.02f", RA1f);
                RA2str = String.format("%.02f", RA2f);
                Cstr = String.format("%.02f", Cf);
                // The volume box shows Vf scaled by 1e6 with three decimals, here 500.000, and
                // each weight box shows its weight scaled by 1e3, here 6.2500, 2.5000 and 3.7500.
                // String.format follows the default locale, which may write a comma as the decimal
                // separator; the watchers turn commas back into dots before parsing.
                Vstr = String.format("%.03f", Vf*1e6f);
                WDstr = String.format("%.04f", WDf*1e3f);
                WA1str = String.format("%.04f", WA1f*1e3f);
                WA2str = String.format("%.04f", WA2f*1e3f);

                //Detach all watchers so resetting the fields does not trigger recalculation
                RD.removeTextChangedListener(DAA_RD_Watcher);
                RA1.removeTextChangedListener(RA1_Watcher);
                RA2.removeTextChangedListener(RA2_Watcher);
                C.removeTextChangedListener(C_Watcher);
                V.removeTextChangedListener(V_Watcher);
                WD.removeTextChangedListener(WD_Watcher);
                WA1.removeTextChangedListener(WA1_Watcher);
                WA2.removeTextChangedListener(WA2_Watcher);

                // Without the detach above, each setText would run its watcher: setting WD, for
                // instance, would recompute the volume and acceptor weights from the rounded text
                // and could show the first-edit toast.
                RD.setText(RDstr);
                RA1.setText(RA1str);
                RA2.setText(RA2str);
                C.setText(Cstr);
                V.setText(Vstr);
                WD.setText(WDstr);
                WA1.setText(WA1str);
                WA2.setText(WA2str);

                RD.addTextChangedListener(DAA_RD_Watcher);
                RA1.addTextChangedListener(RA1_Watcher);
                RA2.addTextChangedListener(RA2_Watcher);
                C.addTextChangedListener(C_Watcher);
                V.addTextChangedListener(V_Watcher);
                WD.addTextChangedListener(WD_Watcher);
                WA1.addTextChangedListener(WA1_Watcher);
                WA2.addTextChangedListener(WA2_Watcher);
            }
        });

    }

    /**
     * Shared state for all watchers: ratios and concentration as typed, Vf as the volume box value
     * divided by 1e6, and each weight as its box value divided by 1e3. Initializers run in textual
     * order, so each weight can use the ratios, concentration and volume declared above it.
     */
    float RDf = 1;
    float RA1f = 0.4f;
    float RA2f = 0.6f;
    float Cf = 25;
    float Vf = 0.5f/1000;
    float WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
    float WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
    float WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

    /**
     * Box text for the initial values, placed by onCreate; the volume uses three decimals here,
     * while the weight watchers later write it with four.
     */
    String RDstr = String.format("%.02f", RDf);
    String RA1str = String.format("%.02f", RA1f);
    String RA2str = String.format("%.02f", RA2f);
    String Cstr = String.format("%.02f", Cf);
    String Vstr = String.format("%.03f", Vf*1e6f);
    String WDstr = String.format("%.04f", WDf*1e3f);
    String WA1str = String.format("%.04f", WA1f*1e3f);
    String WA2str = String.format("%.04f", WA2f*1e3f);

    /**
     * Donor ratio box: a change reparses RDf and rewrites the three weight boxes from the current
     * concentration and volume; the volume box is left as it is.
     */
    private final TextWatcher DAA_RD_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only shows the box being edited; nothing is computed before the text is final.
            RD.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An emptied box is refilled with "1". This watcher is still attached to RD, so that
            // setText runs afterTextChanged again for the new text, and this outer call then also
            // reads "1" and repeats the work below.
            if (s.length() == 0) RD.setText("1");
            RDstr = RD.getText().toString();
            // Float.parseFloat does not accept a comma, so commas from locale formatting or from
            // typing become dots first.
            RDstr = RDstr.replace(",", ".");
            // A lone "." or "-" is how a number starts: it counts as 0 until the rest is typed.
            try { RDf = Float.parseFloat(RDstr); } catch (NumberFormatException e) { RDf = 0; }
            // Each weight is its ratio's share of the total. With RD set to 2 and the other
            // defaults, the sum is 3 and WDf = 2 × 25 × 0.0005 ÷ 3 ≈ 0.008333, shown as 8.3333. If
            // the three ratios sum to 0, the float divisions do not throw; they give NaN or an
            // infinity, and String.format writes that as text.
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            //Automatic convert to string
            WDstr = Float.toString(WDf);
            WA1str = Float.toString(WA1f);
            WA2str = Float.toString(WA2f);

            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);

            // Detached while their boxes are written; otherwise each setText would run that
            // weight's watcher, which solves for the volume and rewrites the other weights from
            // the rounded text.
            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }
    };

    /**
     * Same steps as the donor ratio watcher, for the first acceptor ratio; an emptied box falls
     * back to "1", not to the 0.4 default.
     */
    private final TextWatcher RA1_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RA1.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) RA1.setText("1");
            RA1str = RA1.getText().toString();
            RA1str = RA1str.replace(",", ".");
            try { RA1f = Float.parseFloat(RA1str); } catch (NumberFormatException e) { RA1f = 0; }
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            // Every weight depends on the ratio sum, so changing RA1 also moves WD and WA2. With
            // RA1 at 1 and the other defaults the sum is 2.6, so WDf = 1 × 25 × 0.0005 ÷ 2.6 ≈
            // 0.004808, shown as 4.8077.
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            //Automatic convert to string
            WDstr = Float.toString(WDf);
            WA1str = Float.toString(WA1f);
            WA2str = Float.toString(WA2f);

            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);

            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }
    };

    /**
     * Same steps again for the second acceptor ratio, also falling back to "1" rather than the 0.6
     * default.
     */
    private final TextWatcher RA2_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RA2.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) RA2.setText("1");
            RA2str = RA2.getText().toString();
            RA2str = RA2str.replace(",", ".");
            try { RA2f = Float.parseFloat(RA2str); } catch (NumberFormatException e) { RA2f = 0; }
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            //Automatic convert to string
            WDstr = Float.toString(WDf);
            WA1str = Float.toString(WA1f);
            WA2str = Float.toString(WA2f);

            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);

            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }
    };

    /**
     * Concentration scales every weight linearly: raising C from 25 to 50 with the other defaults
     * takes WD from 6.2500 to 12.5000.
     */
    private final TextWatcher C_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            C.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) C.setText("1");
            Cstr = C.getText().toString();
            Cstr = Cstr.replace(",", ".");
            // A concentration of 0 sets every weight to 0 here, and the weight watchers divide by
            // Cf, so they would then get an infinite or NaN volume.
            try { Cf = Float.parseFloat(Cstr); } catch (NumberFormatException e) { Cf = 0; }
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            //Automatic convert to string
            WDstr = Float.toString(WDf);
            WA1str = Float.toString(WA1f);
            WA2str = Float.toString(WA2f);

            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);

            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }


    };

    /**
     * Volume box: an empty box falls back to "500", the default value it shows.
     */
    private final TextWatcher V_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            V.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) V.setText("500");
            Vstr = V.getText().toString();
            Vstr = Vstr.replace(",", ".");
            try { Vf = Float.parseFloat(Vstr); } catch (NumberFormatException e) { Vf = 0; }
            // The box holds the volume scaled by 1e6, so 500 becomes Vf = 0.0005, the same value
            // the initializers use.
            Vf = Vf/1e6f;
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            //Automatic convert to string
            WDstr = Float.toString(WDf);
            WA1str = Float.toString(WA1f);
            WA2str = Float.toString(WA2f);

            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);

            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }

    };


    /**
     * Reverse direction: the typed donor weight fixes the volume, and that volume gives both
     * acceptor weights; ratios and concentration stay as they are.
     */
    private final TextWatcher WD_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WD.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) WD.setText("1");


            // The flag limits this hint to the first donor weight edit of this activity instance;
            // reset does not clear it. The loop runs for t = 1 and t = 2, so the same toast is
            // queued twice.
            if (!flag_toast_complete_1) {
                for (int t=1; t<3; t++) {
                    Toast.makeText(ActivityDAA.this, "Enter measured Donor Weight to update Acceptor1/Acceptor2 Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_1 = true;
            }

            // Detached before anything is written, so setting V, WA1 and WA2 below does not call
            // their formulas back; WD's own watcher stays attached.
            V.removeTextChangedListener(V_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);

            WDstr = WD.getText().toString();
            WDstr = WDstr.replace(",", ".");
            try { WDf = Float.parseFloat(WDstr); } catch (NumberFormatException e) { WDf = 0; }
            WDf = WDf/1e3f;
            // Solves WDf = RDf × Cf × Vf ÷ sum for Vf. Typing 6.25 gives WDf = 0.00625 and, with
            // the defaults, Vf = 0.00625 × 2 ÷ 1 ÷ 25 = 0.0005, so V shows 500.0000 and WA1 shows
            // 2.5000. A donor ratio or concentration of 0 makes this an infinity or NaN.
            Vf = WDf * (RDf + RA1f + RA2f) / RDf / Cf;
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            // The volume is written with four decimals here, while onCreate and reset use three.
            Vstr = String.format("%.04f", Vf*1e6f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);
            V.setText(Vstr);
            WA1.setText(WA1str);
            WA2.setText(WA2str);
            V.addTextChangedListener(V_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }
    };

    /**
     * Same reverse calculation, keyed on the first acceptor weight: it sets the volume, and the
     * volume gives the donor and second acceptor weights.
     */
    private final TextWatcher WA1_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WA1.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) WA1.setText("1");

            if (!flag_toast_complete_2) {
                for (int t=1; t<3; t++) {
                    Toast.makeText(ActivityDAA.this, "Enter measured Acceptor1 Weight to update Donor/Acceptor2 Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_2 = true;
            }

            WA1str = WA1.getText().toString();
            WA1str = WA1str.replace(",", ".");
            try { WA1f = Float.parseFloat(WA1str); } catch (NumberFormatException e) { WA1f = 0; }
            // Scaled back from the box value, so 2.5 becomes 0.0025 before the volume is solved.
            WA1f = WA1f/1e3f;

            // Detached after parsing instead of before; the order does not matter, because parsing
            // writes no box.
            V.removeTextChangedListener(V_Watcher);
            WD.removeTextChangedListener(WD_Watcher);
            WA2.removeTextChangedListener(WA2_Watcher);

            // With the defaults, WA1 = 2.5 gives Vf = 0.0025 × 2 ÷ 0.4 ÷ 25 = 0.0005. An RA1f of
            // 0, as after typing "0" or a lone ".", turns this into an infinity or NaN.
            Vf = WA1f * (RDf + RA1f + RA2f) / RA1f / Cf;
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA2f = RA2f * Cf * Vf / (RDf + RA1f + RA2f);

            Vstr = String.format("%.04f", Vf*1e6f);
            WDstr = String.format("%.04f", WDf*1e3f);
            WA2str = String.format("%.04f", WA2f*1e3f);
            V.setText(Vstr);
            WD.setText(WDstr);
            WA2.setText(WA2str);
            V.addTextChangedListener(V_Watcher);
            WD.addTextChangedListener(WD_Watcher);
            WA2.addTextChangedListener(WA2_Watcher);
        }

    };

    /**
     * Mirror of the first acceptor weight watcher, dividing by RA2f instead of RA1f.
     */
    private final TextWatcher WA2_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WA2.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) WA2.setText("1");

            if (!flag_toast_complete_3) {
                for (int t=1; t<3; t++) {
                    Toast.makeText(ActivityDAA.this, "Enter measured Acceptor2 Weight to update Donor/Acceptor1 Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_3 = true;
            }

            WA2str = WA2.getText().toString();
            WA2str = WA2str.replace(",", ".");
            try { WA2f = Float.parseFloat(WA2str); } catch (NumberFormatException e) { WA2f = 0; }
            WA2f = WA2f / 1e3f;

            V.removeTextChangedListener(V_Watcher);
            WD.removeTextChangedListener(WD_Watcher);
            WA1.removeTextChangedListener(WA1_Watcher);

            // With the defaults, WA2 = 3.75 gives Vf = 0.00375 × 2 ÷ 0.6 ÷ 25 = 0.0005, so WD
            // returns to 6.2500 and WA1 to 2.5000.
            Vf = WA2f * (RDf + RA1f + RA2f) / RA2f / Cf;
            WDf = RDf * Cf * Vf / (RDf + RA1f + RA2f);
            WA1f = RA1f * Cf * Vf / (RDf + RA1f + RA2f);

            Vstr = String.format("%.04f", Vf*1e6f);
            WDstr = String.format("%.04f", WDf*1e3f);
            WA1str = String.format("%.04f", WA1f*1e3f);
            V.setText(Vstr);
            WD.setText(WDstr);
            WA1.setText(WA1str);
            // Reattached only after all three boxes hold the new text, so later typing in any of
            // them recalculates again.
            V.addTextChangedListener(V_Watcher);
            WD.addTextChangedListener(WD_Watcher);
            WA1.addTextChangedListener(WA1_Watcher);
        }
    };

}
