package com.talletia.iptvclient.android.androidsdk.operation.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletia.iptvclient.android.androidsdk.uiframe.AppCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest
{
    @Test
    public void codesAreComposedFromModuleAndSubCode()
    {
        // Layout: three prefix digits, four module digits, three sub-code digits. For example,
        // 170, then 0002, then 005 gives 1700002005, and AppCodes uses prefix 180.
        assertEquals(1700002005, ErrorCodes.composeCode(2, ErrorCodes.SUB_CODE_5));
        assertEquals(1700000009, ErrorCodes.composeCodeWithModule(170, 0, 9));
        assertEquals(1800012005, AppCodes.composeCode(12, 5));
    }

    @Test
    public void codesCompareByFirstAndLastThreeDigits()
    {
        // Only the first three and last three digits count, so different module digits still
        // match.
        assertTrue(ErrorCodes.isSameErrorCode(1700000099, 1701234099));
        assertFalse(ErrorCodes.isSameErrorCode(1700000099, 1710000099));
        // A code too short for the composed form matches nothing, not even itself.
        assertFalse(ErrorCodes.isSameErrorCode(99, 99));

        assertTrue(ErrorCodes.isNetworkErrorCode(1100555008));
        assertTrue(ErrorCodes.isNetworkErrorCodeString("1239999021"));
        assertFalse(ErrorCodes.isNetworkErrorCodeString(null));
        assertTrue(ErrorCodes.isTimeoutErrorCode(ErrorCodes.composeCode(7, ErrorCodes.SUB_CODE_3)));
        assertTrue(ErrorCodes.isTimeoutErrorCode(1210000009));

        // retryable: general (..099), system (..009) and network errors, not timeouts
        assertTrue(ErrorCodes.isRetryableErrorCode(ErrorCodes.composeCode(5, ErrorCodes.CODE_99)));
        assertTrue(ErrorCodes.isRetryableErrorCode(ErrorCodes.composeCode(5, ErrorCodes.SUB_CODE_9)));
        assertTrue(ErrorCodes.isRetryableErrorCode(1160000013));
        // A timeout sub code is not retryable, although it is composed the same way.
        assertFalse(ErrorCodes.isRetryableErrorCode(ErrorCodes.composeCode(5, ErrorCodes.SUB_CODE_3)));
    }
}
