package com.telverex.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks that the account, company and project forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class XCheckUtilsTest {

    @Test
    public void emptyAndNullTextCountAsMissing() {
        assertFalse(XCheckUtils.isNotNull(null));
        assertFalse(XCheckUtils.isNotNull("  "));
        assertFalse(XCheckUtils.isNotNull("null"));
        assertTrue(XCheckUtils.isNotNull("0"));
    }

    @Test
    public void phoneMailAndPostCodeFormats() {
        assertTrue(XCheckUtils.isMobileNO("13812345678"));
        assertFalse(XCheckUtils.isMobileNO("12812345678"));
        assertFalse(XCheckUtils.isMobileNO("1381234567"));
        assertTrue(XCheckUtils.isTelNO("010-12345678"));
        assertTrue(XCheckUtils.isTelNO("0571-1234567-123"));
        assertFalse(XCheckUtils.isTelNO("12-345"));
        assertTrue(XCheckUtils.isEmailAdd("zhang.san@mail.example.cn"));
        assertFalse(XCheckUtils.isEmailAdd("zhang.san@"));
        assertTrue(XCheckUtils.isPostCode("100080"));
        assertFalse(XCheckUtils.isPostCode("10008"));
    }

    @Test
    public void markupAndPasswordCharacters() {
        assertTrue(XCheckUtils.isHtmlHead("<script>alert(1)</script>"));
        assertTrue(XCheckUtils.isHtmlHead("项目</div>"));
        assertFalse(XCheckUtils.isHtmlHead("面积<100平米"));
        assertTrue(XCheckUtils.loginPas("Abc_123!"));
        assertFalse(XCheckUtils.loginPas("abc 123"));
        assertFalse(XCheckUtils.loginPas("密码123"));
        assertTrue(XCheckUtils.isSame(null, null));
        assertFalse(XCheckUtils.isSame("13812345678", "13812345679"));
    }
}
