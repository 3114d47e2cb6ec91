/*
 * Single-callback interface for reporting an HTTP error code.
 */
package com.callato.caibeitv.network;

public interface HttpErrorListener {
	void onHttpErrorListener(int errorcode);
}
