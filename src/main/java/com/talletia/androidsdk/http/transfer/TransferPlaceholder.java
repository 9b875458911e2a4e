package com.talletia.androidsdk.http.transfer;

/**
 * Holds no members or behaviour in the code shown.
 */
public class TransferPlaceholder {
}
