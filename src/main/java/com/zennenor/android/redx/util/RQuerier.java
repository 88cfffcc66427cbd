/*
 * Static wrapper around one native name lookup. The name goes in as an RString, and the native
 * side builds the returned RQueryResult.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * Asks the DVRNS name server (set with RCore.setDvrnsServer) where a named recorder is. Blocks
 * until the server answers.
 */
@JNIimplement
public class RQuerier {
	
	static {
		REDFramework.load();
	}
	
	@JNIimplement
	private native static RQueryResult nativeQuery(RString name);
	
	public static RQueryResult query(RString name) {
		return nativeQuery(name);
	}
}
