/*
 * Stand-in for the Google Play licensing library's Policy, which no registry serves: the reason code that it answers.
 */
package com.google.android.vending.licensing;

public interface Policy {

    int NOT_LICENSED = 0x0231;
}
