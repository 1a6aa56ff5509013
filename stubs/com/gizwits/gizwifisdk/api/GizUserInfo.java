/*
 * Stand-in for the Gizwits SDK's GizUserInfo (in-process, no network): a user's profile, the type
 * GizWifiSDKListener.didGetUserInfo names. The app never asks for a profile, so this stand-in
 * never reports one.
 */
package com.gizwits.gizwifisdk.api;

public class GizUserInfo {
}
