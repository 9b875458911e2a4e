/*
 * Derives numeric codes from an error group and a sequence within that group, offset from
 * BASE_CODE2.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;

public class AppCodes extends ErrorCodes
{
    public static int BASE_CODE2 = 1800000000;
    
    public static int composeCode(int errorGroup, int errorGroupSeq)
    {
        // Group 5, sequence 7 gives 1800000000 + 5000 + 7 = 1800005007; a sequence of 1000 or more
        // runs into the next group's range.
        return (BASE_CODE2 + errorGroup * 1000 + errorGroupSeq); 
    }
}
