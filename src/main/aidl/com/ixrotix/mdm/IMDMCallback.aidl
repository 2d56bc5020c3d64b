package com.ixrotix.mdm;

/**
 * Handed by MDMServiceHelper to the MDM service app, which reports each result code
 * (MDMConstants) through it.
 */
interface IMDMCallback {
	void onProcess(int pCode);
}
