/*
 * Stand-in for the Gizwits SDK's Utils (in-process, no network): byte helpers.
 */
package com.gizwits.gizwifisdk.api;

public class Utils {

    /** Two upper-case hex digits a byte, joined by separator: {0x0A, 0xFF} and ":" give "0A:FF". */
    public static String bytesToHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
