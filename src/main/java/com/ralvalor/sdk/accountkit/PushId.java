/*
 * Holds the push id string passed as the body of pushId.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class PushId {
    @k_2(name = "push_id") public String pushId;

    public PushId(String pushId) {
        this.pushId = pushId;
    }
}
