/*
 * Lists the two kinds of in-app item that InAppTypeConverter turns into strings.
 */
package com.ralvalor.sdk.accountkit;

public enum InAppType {
    Product,
    Subscription
}
