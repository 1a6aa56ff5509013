/*
 * Inflates activity_test and then finishes inside onCreate, so the screen closes as soon as it
 * opens.
 */
package com.albevo.vesta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
