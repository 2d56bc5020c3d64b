/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package com.ixrotix.mdm;

public class MDMServiceDisconnectedException extends Exception {
	private static final long serialVersionUID = 91656629049447513L;

	public MDMServiceDisconnectedException () {
		super();
	}
}
