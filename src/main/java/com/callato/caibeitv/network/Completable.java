/*
 * Single no-argument callback that signals that some piece of work has finished.
 */
package com.callato.caibeitv.network;

public interface Completable {

	public void onComplete(); 
}
