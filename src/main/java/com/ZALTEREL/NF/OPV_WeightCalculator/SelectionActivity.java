/*
 * Shows a menu screen of three buttons. Each button starts one calculator activity (ActivityDA,
 * ActivityDDA or ActivityDAA) through an explicit Intent, leaving this screen beneath it.
 */
package com.ZALTEREL.NF.OPV_WeightCalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class SelectionActivity extends AppCompatActivity {

    Button buttonDA;
    Button buttonDAA;
    Button buttonDDA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they search it;
        // called earlier, they would return null.
        setContentView(R.layout.activity_selection);


        //We need to get the instances for each button from the actual layout file
        buttonDA = findViewById(R.id.buttonDA);
        buttonDDA = findViewById(R.id.buttonDDA);
        buttonDAA = findViewById(R.id.buttonDAA);

        // The three listeners differ only in the activity class passed to the Intent.
        buttonDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentDA = new Intent(SelectionActivity.this, ActivityDA.class);
                SelectionActivity.this.startActivity(IntentDA);
            }
        });

        buttonDDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentDDA = new Intent(SelectionActivity.this, ActivityDDA.class);
                SelectionActivity.this.startActivity(IntentDDA);
            }
        });

        buttonDAA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentDAA = new Intent(SelectionActivity.this, ActivityDAA.class);
                SelectionActivity.this.startActivity(IntentDAA);
            }
        });
    }
}
