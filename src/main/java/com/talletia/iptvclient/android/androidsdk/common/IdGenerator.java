package com.talletia.iptvclient.android.androidsdk.common;

import java.util.UUID;

/**
 * This is a set of utility functions to generate unique ids.
 */
public class IdGenerator
{
    /**
     * Generates a unique uuid.
     *
     * @return The uuid generated
     */
    public static String generateUuid()
    {
        // This is a random version-4 UUID in the 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

}
