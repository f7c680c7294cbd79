/*
 * Exposes the gplay_pubkey string resource id as a static int constant.
 */
package com.valdaren.android.cards.common;

public class ResourceStrings {
	public static final int gplay_pubkey = R.string.gplay_pubkey;
}
