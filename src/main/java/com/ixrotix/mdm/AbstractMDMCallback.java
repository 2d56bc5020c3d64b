/*
 * Abstract Handler.Callback that subclasses extend with start, success and fail hooks.
 */
package com.ixrotix.mdm;

import android.os.Handler;

public abstract class AbstractMDMCallback implements Handler.Callback {

	public abstract void onStart();
	public abstract void onSuccess();
	public abstract void onFail(); 
	
}
