/*
 * On creation, sets the content view from the layout id that the private setLayout method returns.
 */
package com.telverex.app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivitys extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
    }

    private int setLayout() {
        return 0;
    }
}
