package com.ixrotix.mdm;

import com.ixrotix.mdm.IMDMCallback;

/**
 * The MDM service app's interface, bound by MDMServiceHelper; its descriptor is the helper's
 * DIVIDE_MDM_SERVICE_NAME.
 */
interface IMDMService {
	boolean registerMDMServiceCallback(IMDMCallback pCallback);
	boolean unregisterMDMServiceCallback(IMDMCallback pCallback);

	void registerMDMClient();
	void unregisterMDMClient();
	void enableUserActivation();
	void disableUserActivation();

	void activateDivideClientExchange(String pEmailAddress, String pPassword, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag);
	void setActivationDataExchange(String pEmailAddress, String pPassword, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag);
	void activateDivideClientLN(String pEmailAddress, String pPassword, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag);
	void setActivationDataLN(String pEmailAddress, String pPassword, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag);

	boolean isActivated();
	String getUUID();
	String getActivatedEmail();
	String getActivatedServerAddress();
	int getActivatedServerPort();
	String getActivatedServerType();
	void invokeAction(String pAction);
}
