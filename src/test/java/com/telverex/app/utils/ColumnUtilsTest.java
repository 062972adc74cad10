package com.telverex.app.utils;

import static org.junit.Assert.assertEquals;

import com.telverex.model.RelatedColumnListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** How a form's linked columns learn which columns feed them. */
@RunWith(RobolectricTestRunner.class)
public class ColumnUtilsTest {

    @Test
    public void parentLabelIsAddedOnceEvenWhenAnotherIdContainsIt() {
        RelatedColumnListBean column = new RelatedColumnListBean();
        column.setLabelId("7");
        column.setReceiverIds("11");
        ColumnUtils.formatColumnReceiver(Collections.singletonList(column), null, "7", "1");
        ColumnUtils.formatColumnReceiver(Collections.singletonList(column), null, "7", "1");
        assertEquals("11,1", column.getReceiverIds());
    }
}
