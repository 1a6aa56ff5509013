/*
 * Stand-in for the Gizwits SDK's ProtocolBase (in-process, no network): byte helpers for the
 * protocol parsers such as BleConfigParse.
 */
package com.gizwits.gizwifisdk.protocol;

import com.gizwits.gizwifisdk.api.Utils;

public class ProtocolBase {

    /** The arrays one after another in a new array. */
    public static byte[] byteMergerAll(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }

    public static String bytesToHexString(byte[] bytes, String separator) {
        return Utils.bytesToHexString(bytes, separator);
    }
}
