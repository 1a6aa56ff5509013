/*
 * Stand-in for the Gizwits SDK's GizDeviceSharing (in-process, no network): shares a bound device
 * as a QR code image of a new share code, which GizWifiSDK.bindDeviceByQRCode takes back. The
 * result reaches the last listener set, later, on the main thread.
 */
package com.gizwits.gizwifisdk.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class GizDeviceSharing {

    /** Width and height of the QR code image in pixels. */
    public static final int QR_SIZE = 400;

    private static volatile GizDeviceSharingListener listener;

    public static void setListener(GizDeviceSharingListener listener) {
        GizDeviceSharing.listener = listener;
    }

    /**
     * The token's user shares a device bound to them. Only the QR code way exists, which names no
     * guest, so guestUser and guestUserType are not used.
     */
    public static void sharingDevice(String token, String did, GizDeviceSharingWay sharingWay, String guestUser,
                                     GizUserAccountType guestUserType) {
        GizWifiSDK.post(() -> {
            GizWifiSDK sdk = GizWifiSDK.sharedInstance();
            String uid = sdk.uidOf(token);
            GizWifiDevice device = sdk.device(did);
            GizWifiErrorCode result;
            Bitmap picture = null;
            if (uid == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
            } else if (device == null) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND;
            } else if (!device.boundUids.contains(uid)) {
                result = GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND;
            } else {
                picture = qrCode(sdk.newShareCode(did));
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
            GizDeviceSharingListener l = listener;
            if (l != null) {
                l.didSharingDevice(result, did, sharingWay.ordinal(), picture);
            }
        });
    }

    private static Bitmap qrCode(String text) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            throw new IllegalStateException(e); // a short share code always fits
        }
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
