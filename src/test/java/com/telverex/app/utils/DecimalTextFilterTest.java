package com.telverex.app.utils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fraction-digit limit of the approval forms' number columns. */
@RunWith(RobolectricTestRunner.class)
public class DecimalTextFilterTest {

    @Test
    public void onlyDigitsAfterThePointCountAgainstTheLimit() {
        EditText price = new EditText(ApplicationProvider.getApplicationContext());
        price.setFilters(new InputFilter[]{new DecimalTextFilter(2)});
        price.setText("3.14");
        price.getText().insert(0, "1");
        assertEquals("13.14", price.getText().toString());
        price.getText().append("5");
        assertEquals("13.14", price.getText().toString());
    }
}
