/*
 * Stand-in for the Gizwits SDK's GizWifiErrorCode (in-process, no network): the result codes the
 * app names and the ones this stand-in reports. Each failure's name is also a string resource, so
 * the app can show its text.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_START_SUCCESS,
    /** startWithAppID without an app id. */
    GIZ_SDK_APPID_IS_EMPTY,
    /** Device configuration before startWithAppID gave a product key. */
    GIZ_SDK_SDK_NOT_INITIALIZED,
    /** An empty name, password, Wi-Fi name or product secret, or a timeout below 1 s. */
    GIZ_SDK_PARAM_INVALID,
    /** A device configuration is asked for while another one runs. */
    GIZ_SDK_DEVICE_CONFIG_IS_RUNNING,
    /** The configuration timeout ran out before the device joined the Wi-Fi. */
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT,
    /** Reading or writing a device that is not subscribed. */
    GIZ_SDK_DEVICE_NOT_SUBSCRIBED,
    /** A written data point the device does not have or that is read only. */
    GIZ_SDK_DEVICE_CONTROL_NOT_WRITABLE_COMMAND,
    /** A written value that is neither a number nor a boolean. */
    GIZ_SDK_DEVICE_CONTROL_VALUE_TYPE_ERROR,
    /** A written value outside the data point's range. */
    GIZ_SDK_DEVICE_CONTROL_VALUE_OUT_OF_RANGE,
    /** Registering an email that already has an account. */
    GIZ_OPENAPI_EMAIL_UNAVALIABLE,
    GIZ_OPENAPI_USER_NOT_EXIST,
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR,
    /** A token no login or registration handed out, or no logged-in user. */
    GIZ_OPENAPI_TOKEN_INVALID,
    GIZ_OPENAPI_DEVICE_NOT_FOUND,
    /** The device is not bound to the user asking. */
    GIZ_OPENAPI_DEVICE_NOT_BOUND,
    /** Binding with a product key that is not the device's. */
    GIZ_OPENAPI_PRODUCT_KEY_INVALID,
    /** A QR code text that is no share code. */
    GIZ_OPENAPI_BAD_QRCODE_CONTENT
}
