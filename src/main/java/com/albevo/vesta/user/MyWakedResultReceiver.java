/*
 * Declares an empty class with no fields or methods.
 */
package com.albevo.vesta.user;

public class MyWakedResultReceiver {
}
