/*
 * Converts between an int and a four-byte array with the lowest byte at index 0, so
 * bytesToInt(intToBytes(x)) gives back x.
 */
package com.talletia.iptvclient.android.androidsdk.common;

public class ByteUtils {

	public static byte[] intToBytes(int values) {
		byte[] buffer = new byte[4];
		
		buffer[3] = (byte)((values >> 24) & 0xFF);
		buffer[2] = (byte)((values >> 16) & 0xFF);
		buffer[1] = (byte)((values >> 8) & 0xFF);
		// Example: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		buffer[0] = (byte)((values >> 0) & 0xFF);
		
		return buffer;
	}
	
	public static int bytesToInt(byte[] bytes) {
		int values = 0;
		
		values |= ((bytes[3] & 0xFF) << 24);
		values |= ((bytes[2] & 0xFF) << 16);
		values |= ((bytes[1] & 0xFF) << 8);
		values |= ((bytes[0] & 0xFF) << 0);
		
		return values;
	}
}
