package com.talletia.androidsdk.http.transfer;

/**
 * Holds no members or behaviour.
 */
public class TransferPlaceholder {
}
