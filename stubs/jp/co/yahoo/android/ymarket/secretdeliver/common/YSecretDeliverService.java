/*
 * Stand-in for the Yahoo market's licence service (part of its SDK, which no registry serves).
 */
package jp.co.yahoo.android.ymarket.secretdeliver.common;

public class YSecretDeliverService {

    // The service's state: how often it has been asked.
    public static int a = 0;
}
