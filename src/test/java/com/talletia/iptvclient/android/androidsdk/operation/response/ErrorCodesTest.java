package com.talletia.iptvclient.android.androidsdk.operation.response;

import static org.junit.Assert.assertEquals;

import com.talletia.iptvclient.android.androidsdk.uiframe.AppCodes;

import org.junit.Test;

public class ErrorCodesTest
{
    @Test
    public void codesAreComposedFromModuleAndSubCode()
    {
        assertEquals(1700002005, ErrorCodes.composeCode(2, ErrorCodes.SUB_CODE_5));
        assertEquals(1700000009, ErrorCodes.composeCodeWithModule(170, 0, 9));
        assertEquals(1800012005, AppCodes.composeCode(12, 5));
    }
}
