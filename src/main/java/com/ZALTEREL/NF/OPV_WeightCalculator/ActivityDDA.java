/*
 * Splits the product of a concentration C and a volume V among two donors and an acceptor in
 * proportion to three ratios, and keeps eight text fields consistent in both directions. Each
 * field has its own TextWatcher. Editing a ratio, C or V recomputes all three weights from C·V.
 * Editing a weight back-solves V from that weight's ratio share and then recomputes the other two
 * weights. All watchers read and write the same float and string fields, so each update uses the
 * latest value of every input, and a watcher detaches the watchers of the fields it writes so its
 * output is not handled as a new user edit.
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

/**
 * The instance fields are the only state. The views are assigned in onCreate, and the watchers
 * reach them only from callbacks that run after that.
 */
public class ActivityDDA extends AppCompatActivity {

    //Global UI variables
    private EditText RD1, RD2, RA, C, V, WD1, WD2, WA;
    private Button DD_A_ResetBT;

    /**
     * Each flag lets the hint toast of one weight field appear only on that field's first edit in
     * this activity instance. The reset button does not clear them.
     */
    private boolean flag_toast_complete_1 = false;
    private boolean flag_toast_complete_2 = false;
    private boolean flag_toast_complete_3 = false;

    //Global float variables
    float RD1f = 0.6f;
    float RD2f = 0.4f;
    float RAf = 1f;
    float Cf = 25f;
    /**
     * Vf holds the volume internally, and the V field shows it multiplied by 1,000,000, so 0.0005f
     * appears as 500.000.
     */
    float Vf = 0.0005f;
    /**
     * Each weight is its ratio's share of C·V. With the defaults the ratio sum is 2 and C·V is
     * 0.0125, giving 0.00375, 0.0025 and 0.00625. These initializers run in declaration order,
     * after the ratio, C and V fields above have their values.
     */
    float WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
    float WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
    float WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

    //Global string variables
    String RD1str = String.format("%.02f", RD1f);
    String RD2str = String.format("%.02f", RD2f);
    String RAstr = String.format("%.02f", RAf);
    String Cstr = String.format("%.02f", Cf);
    String Vstr = String.format("%.03f", Vf * 1000000);
    /**
     * Weights are shown multiplied by 1000 with four decimals, so the defaults read 3.7500, 2.5000
     * and 6.2500. String.format uses the default locale, which can produce a comma instead of a
     * dot, and every watcher turns commas back into dots before parsing.
     */
    String WD1str = String.format("%.04f", WD1f * 1000);
    String WD2str = String.format("%.04f", WD2f * 1000);
    String WAstr = String.format("%.04f", WAf * 1000);

    //TextWatchers
    private final TextWatcher DDA_RD1_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every change before afterTextChanged and has no effect on the computed
            // values.
            RD1.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An emptied field is set to "1". That setText runs this watcher again while it is
            // still attached, so the nested call completes the whole update with 1, and this outer
            // call then reads "1" and repeats it.
            if (s.length() == 0) {
                RD1.setText("1");

            }

            // Commas become dots so that a decimal comma, whether typed or produced by
            // String.format in a comma locale, still parses.
            RD1str = RD1.getText().toString();
            RD1str = RD1str.replace(",", ".");
            // A lone "." or "-" is how a number starts: it counts as 0 until the rest is typed.
            try { RD1f = Float.parseFloat(RD1str); } catch (NumberFormatException e) { RD1f = 0; }

            // All three weights are recomputed, not only the first donor's, because a new ratio
            // changes the sum in every denominator. Example: RD1 set to 1 with RD2 0.4, RA 1, C 25
            // and V 0.0005 gives a sum of 2.4 and weights shown as 5.2083, 2.0833 and 5.2083. If
            // the three ratios sum to 0, float division gives NaN instead of throwing.
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            WD1str = Float.toString(WD1f);
            WD2str = Float.toString(WD2f);
            WAstr = Float.toString(WAf);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            // The weight watchers are detached while their fields are written. Otherwise each
            // setText would run that weight's watcher, which would back-solve V from the rounded
            // text and show its hint toast. V is not written here, so its watcher stays attached.
            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            WD1.setText(WD1str);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            // Reattaches the same instances so that later user edits of the weights are handled
            // again.
            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

    private final TextWatcher DDA_RD2_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            RD2.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0) {
                RD2.setText("1");

            }

            RD2str = RD2.getText().toString();
            RD2str = RD2str.replace(",", ".");
            try { RD2f = Float.parseFloat(RD2str); } catch (NumberFormatException e) { RD2f = 0; }

            // Changing the second donor's ratio alters the shared sum, so the other two weights
            // change too even though C and V stay fixed.
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            WD1str = Float.toString(WD1f);
            WD2str = Float.toString(WD2f);
            WAstr = Float.toString(WAf);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            WD1.setText(WD1str);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

    private final TextWatcher DDA_RA_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            RA.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0) {
                RA.setText("1");

            }

            RAstr = RA.getText().toString();
            RAstr = RAstr.replace(",", ".");
            try { RAf = Float.parseFloat(RAstr); } catch (NumberFormatException e) { RAf = 0; }

            // Example: RA set to 2 with the other defaults gives a sum of 3, so C·V of 0.0125
            // splits into 0.0025, about 0.001667 and about 0.008333.
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            WD1str = Float.toString(WD1f);
            WD2str = Float.toString(WD2f);
            WAstr = Float.toString(WAf);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            WD1.setText(WD1str);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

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

            // An emptied concentration falls back to 1, not to the initial 25.
            if (s.length() == 0) {
                C.setText("1");

            }

            Cstr = C.getText().toString();
            Cstr = Cstr.replace(",", ".");
            try { Cf = Float.parseFloat(Cstr); } catch (NumberFormatException e) { Cf = 0; }

            // Every weight scales linearly with C. Doubling C from 25 to 50 doubles each weight,
            // while their proportions stay the same.
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            WD1str = Float.toString(WD1f);
            WD2str = Float.toString(WD2f);
            WAstr = Float.toString(WAf);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            WD1.setText(WD1str);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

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

            // An emptied volume falls back to 500, which the division below turns into the initial
            // 0.0005.
            if (s.length() == 0) {
                V.setText("500");

            }

            Vstr = V.getText().toString();
            Vstr = Vstr.replace(",", ".");
            try { Vf = Float.parseFloat(Vstr); } catch (NumberFormatException e) { Vf = 0; }
            // Converts the shown value to the internal volume by dividing by 1,000,000. Typing
            // 1000 gives 0.001, which doubles the default weights to 7.5000, 5.0000 and 12.5000.
            Vf = Vf / 1E6f;

            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            WD1str = Float.toString(WD1f);
            WD2str = Float.toString(WD2f);
            WAstr = Float.toString(WAf);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            // V's own watcher stays attached, since only the weight fields are written.
            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            WD1.setText(WD1str);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

    private final TextWatcher WD1_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            WD1.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0) {
                WD1.setText("1");

            }

            // Shown only on the first pass through this field's watcher. The loop runs twice, so
            // the same long toast is queued two times in a row.
            if (!flag_toast_complete_1) {
                for (int i = 1; i < 3; i++) {
                    Toast.makeText(ActivityDDA.this, "Enter measured Donor1 Weight to update Donor2/Acceptor Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_1 = true;
            }

            WD1str = WD1.getText().toString();
            WD1str = WD1str.replace(",", ".");
            try { WD1f = Float.parseFloat(WD1str); } catch (NumberFormatException e) { WD1f = 0; }
            // Divides the shown weight by 1000 to get the internal value, the inverse of the
            // multiplication used when weights are displayed.
            WD1f = WD1f / 1000f;

            // V and the other two weights are detached because all three are rewritten below. The
            // first donor's field itself is not written, so it keeps exactly what the user typed.
            V.removeTextChangedListener(V_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            // Inverts WD1 = RD1·C·V/sum to find V. With the default ratios and C, typing 7.5 gives
            // WD1f 0.0075 and V = 0.0075·2/0.6/25 = 0.001, shown as 1000.0000, and the other
            // weights become 5.0000 and 12.5000. A first-donor ratio or a C of 0 makes the float
            // division yield infinity or NaN rather than an exception.
            Vf = WD1f * (RD1f + RD2f + RAf) / RD1f / Cf;
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            // V is written here with four decimals, while onCreate and reset use three.
            Vstr = String.format("%.04f", Vf * 1000000);
            WD2str = String.format("%.04f", WD2f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            V.setText(Vstr);
            WD2.setText(WD2str);
            WA.setText(WAstr);

            V.addTextChangedListener(V_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

    private final TextWatcher WD2_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            WD2.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0) {
                WD2.setText("1");

            }

            if (!flag_toast_complete_2) {
                for (int i = 1; i < 3; i++) {
                    Toast.makeText(ActivityDDA.this, "Enter measured Donor2 Weight to update Donor1/Acceptor Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_2 = true;
            }

            WD2str = WD2.getText().toString();
            WD2str = WD2str.replace(",", ".");
            try { WD2f = Float.parseFloat(WD2str); } catch (NumberFormatException e) { WD2f = 0; }
            WD2f = WD2f / 1000f;

            // Detaches every field written below. The second donor's own watcher stays attached
            // because its field is not rewritten.
            V.removeTextChangedListener(V_Watcher);
            WD1.removeTextChangedListener(WD1_Watcher);
            WA.removeTextChangedListener(WA_Watcher);

            // The same back-solve from the second donor's share. With the defaults, typing 5 gives
            // WD2f 0.005 and V = 0.005·2/0.4/25 = 0.001, so the first donor and the acceptor
            // become 7.5000 and 12.5000.
            Vf = WD2f * (RD1f + RD2f + RAf) / RD2f / Cf;
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

            Vstr = String.format("%.04f", Vf * 1000000);
            WD1str = String.format("%.04f", WD1f * 1000);
            WAstr = String.format("%.04f", WAf * 1000);

            V.setText(Vstr);
            WD1.setText(WD1str);
            WA.setText(WAstr);

            V.addTextChangedListener(V_Watcher);
            WD1.addTextChangedListener(WD1_Watcher);
            WA.addTextChangedListener(WA_Watcher);

        }


    };

    private final TextWatcher WA_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            WA.setVisibility(View.VISIBLE);

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.length() == 0) {
                WA.setText("1");

            }

            // Each weight field has its own flag, so each of the three hints can appear once.
            if (!flag_toast_complete_3) {
                for (int i = 1; i < 3; i++) {
                    Toast.makeText(ActivityDDA.this, "Enter measured Acceptor Weight to update Donor1/Donor2 Weights and Solvent Volume", Toast.LENGTH_LONG).show();
                }
                flag_toast_complete_3 = true;
            }

            WAstr = WA.getText().toString();
            WAstr = WAstr.replace(",", ".");
            try { WAf = Float.parseFloat(WAstr); } catch (NumberFormatException e) { WAf = 0; }
            WAf = WAf / 1000f;

            V.removeTextChangedListener(V_Watcher);
            WD1.removeTextChangedListener(WD1_Watcher);
            WD2.removeTextChangedListener(WD2_Watcher);

            // Back-solves V from the acceptor's share. With the defaults, typing 12.5 gives WAf
            // 0.0125 and V = 0.0125·2/1/25 = 0.001, and the donors become 7.5000 and 5.0000.
            Vf = WAf * (RD1f + RD2f + RAf) / RAf / Cf;
            WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
            WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));

            Vstr = String.format("%.04f", Vf * 1000000);
            WD1str = String.format("%.04f", WD1f * 1000);
            WD2str = String.format("%.04f", WD2f * 1000);

            V.setText(Vstr);
            WD1.setText(WD1str);
            WD2.setText(WD2str);

            V.addTextChangedListener(V_Watcher);
            WD1.addTextChangedListener(WD1_Watcher);
            WD2.addTextChangedListener(WD2_Watcher);

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd);

        //Look up UI variables
        RD1 = findViewById(R.id.DDA_RatioDonor1);
        RD2 = findViewById(R.id.DDA_RatioDonor2);
        RA = findViewById(R.id.DDA_RatioAcceptor);
        C = findViewById(R.id.DDA_Concentration);
        V = findViewById(R.id.DDA_SolventVolume);
        WD1 = findViewById(R.id.DDA_WeightDonor1);
        WD2 = findViewById(R.id.DDA_WeightDonor2);
        WA = findViewById(R.id.DDA_WeightAcceptor);
        DD_A_ResetBT = findViewById(R.id.reset_dda);

        //Set Text
        RD1.setText(RD1str);
        // The text is set before any watcher is attached, so filling the fields runs no
        // recomputation and shows no hint toast.
        RD2.setText(RD2str);
        RA.setText(RAstr);
        C.setText(Cstr);
        V.setText(Vstr);
        WD1.setText(WD1str);
        WD2.setText(WD2str);
        WA.setText(WAstr);

        //Add TextChangedListeners
        RD1.addTextChangedListener(DDA_RD1_Watcher);
        // Each field gets the watcher that reads it. removeTextChangedListener only detaches a
        // watcher when given the same instance, which is why the watchers are kept in final fields
        // and shared by every detach and reattach.
        RD2.addTextChangedListener(DDA_RD2_Watcher);
        RA.addTextChangedListener(DDA_RA_Watcher);
        C.addTextChangedListener(C_Watcher);
        V.addTextChangedListener(V_Watcher);
        WD1.addTextChangedListener(WD1_Watcher);
        WD2.addTextChangedListener(WD2_Watcher);
        WA.addTextChangedListener(WA_Watcher);

        DD_A_ResetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity's values go back to the field defaults and give the same text as
                // onCreate.
                RD1f = 0.6f;
                RD2f = 0.4f;
                RAf = 1f;
                Cf = 25f;
                Vf = 0.0005f;
                // Weights are derived from the restored defaults in the same way as the field
                // initializers, giving 0.00375, 0.0025 and 0.00625.
                WD1f = (RD1f*Cf*Vf / (RD1f + RD2f + RAf));
                WD2f = (RD2f*Cf*Vf / (RD1f + RD2f + RAf));
                WAf = (RAf*Cf*Vf / (RD1f + RD2f + RAf));

                RD1str = String.format("%.02f", RD1f);
                RD2str = String.format("%.02f", RD2f);
                RAstr = String.format("%.02f", RAf);
                Cstr = String.format("%.02f", Cf);
                // Uses three decimals, so V reads 500.000 as it does after onCreate.
                Vstr = String.format("%.03f", Vf * 1000000);
                WD1str = String.format("%.04f", WD1f * 1000);
                WD2str = String.format("%.04f", WD2f * 1000);
                WAstr = String.format("%.04f", WAf * 1000);

                // All eight watchers are detached so that writing the defaults runs no
                // recomputation. Otherwise, for example, writing V would recompute the weights,
                // and writing a weight would back-solve V and could show that field's hint toast.
                RD1.removeTextChangedListener(DDA_RD1_Watcher);
                RD2.removeTextChangedListener(DDA_RD2_Watcher);
                RA.removeTextChangedListener(DDA_RA_Watcher);
                C.removeTextChangedListener(C_Watcher);
                V.removeTextChangedListener(V_Watcher);
                WD1.removeTextChangedListener(WD1_Watcher);
                WD2.removeTextChangedListener(WD2_Watcher);
                WA.removeTextChangedListener(WA_Watcher);

                RD1.setText(RD1str);
                RD2.setText(RD2str);
                RA.setText(RAstr);
                C.setText(Cstr);
                V.setText(Vstr);
                WD1.setText(WD1str);
                WD2.setText(WD2str);
                WA.setText(WAstr);

                // Reattaches every watcher so that user edits are handled again. The hint flags
                // keep their values, so hints already shown stay hidden.
                RD1.addTextChangedListener(DDA_RD1_Watcher);
                RD2.addTextChangedListener(DDA_RD2_Watcher);
                RA.addTextChangedListener(DDA_RA_Watcher);
                C.addTextChangedListener(C_Watcher);
                V.addTextChangedListener(V_Watcher);
                WD1.addTextChangedListener(WD1_Watcher);
                WD2.addTextChangedListener(WD2_Watcher);
                WA.addTextChangedListener(WA_Watcher);

            }
        });

    }
}
