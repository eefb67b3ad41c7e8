/*
 * The three authentication states a user can be in: none, anonymous or registered.
 */
package com.ralvalor.sdk.accountkit;

public enum AuthType {
	None,
	Anonymous,
	Registered
}
