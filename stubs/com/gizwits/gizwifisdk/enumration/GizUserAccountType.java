/*
 * Stand-in for the Gizwits SDK's GizUserAccountType (in-process, no network):
 * the kind of name an account is registered under.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserEmail
}
