/*
 * Stand-in for the MDM service app (package com.ixrotix.divideinstaller), which is another program
 * and can't be had here. It is not that app: it keeps its state in memory and answers each call
 * through the kept IMDMCallbacks with MDMConstants codes, so that MDMServiceHelper can run against
 * it under Robolectric. Test code only; it is not part of the library's jar.
 */
package com.ixrotix.divideinstaller;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixrotix.mdm.IMDMCallback;
import com.ixrotix.mdm.IMDMService;
import com.ixrotix.mdm.MDMConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MDMService extends IMDMService.Stub {

	private static final String SERVER_TYPE_EXCHANGE = "Exchange";
	private static final String SERVER_TYPE_LN = "LN";

	private final RemoteCallbackList<IMDMCallback> mCallbacks = new RemoteCallbackList<>();
	private final List<String> mInvokedActions = new ArrayList<>();
	private boolean mClientRegistered = false;
	private boolean mUserActivationEnabled = false;
	private boolean mActivated = false;
	private String mUUID = "";
	private String mEmailAddress = "";
	private String mServerAddress = "";
	private int mServerPort = -1;
	private String mServerType = "";

	@Override
	public boolean registerMDMServiceCallback(IMDMCallback pCallback) {
		return mCallbacks.register(pCallback);
	}

	@Override
	public boolean unregisterMDMServiceCallback(IMDMCallback pCallback) {
		return mCallbacks.unregister(pCallback);
	}

	@Override
	public void registerMDMClient() throws RemoteException {
		if (mClientRegistered) {
			report(MDMConstants.ERROR_MDM_IS_REG);
			return;
		}
		mClientRegistered = true;
		report(MDMConstants.MDM_REGISTRATION_OK);
	}

	@Override
	public void unregisterMDMClient() throws RemoteException {
		if (isClientRegistered()) {
			mClientRegistered = false;
			report(MDMConstants.MDM_UNREGISTRATION_OK);
		}
	}

	@Override
	public void enableUserActivation() throws RemoteException {
		setUserActivation(true, MDMConstants.MDM_ENABLE_USER_OK);
	}

	@Override
	public void disableUserActivation() throws RemoteException {
		setUserActivation(false, MDMConstants.MDM_DISABLE_USER_OK);
	}

	@Override
	public void activateDivideClientExchange(String pEmailAddress, String pPassword, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag) throws RemoteException {
		activate(pEmailAddress, pPassword, pMailServerAddress, pServerPort, SERVER_TYPE_EXCHANGE);
	}

	@Override
	public void setActivationDataExchange(String pEmailAddress, String pPassword, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag) throws RemoteException {
		switchAccount(pEmailAddress, pMailServerAddress, pServerPort, SERVER_TYPE_EXCHANGE, MDMConstants.MDM_SET_DATA_EXCHANGE_OK);
	}

	@Override
	public void activateDivideClientLN(String pEmailAddress, String pPassword, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag) throws RemoteException {
		activate(pEmailAddress, pPassword, pMailServerAddress, pServerPort, SERVER_TYPE_LN);
	}

	@Override
	public void setActivationDataLN(String pEmailAddress, String pPassword, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, boolean pFixedFlag) throws RemoteException {
		switchAccount(pEmailAddress, pMailServerAddress, pServerPort, SERVER_TYPE_LN, MDMConstants.MDM_SET_DATA_LN_OK);
	}

	@Override
	public boolean isActivated() throws RemoteException {
		return answer(MDMConstants.MDM_IS_ACTIVATED_OK, mActivated, false);
	}

	@Override
	public String getUUID() throws RemoteException {
		return answer(MDMConstants.MDM_GET_UUID_OK, mUUID, "");
	}

	@Override
	public String getActivatedEmail() throws RemoteException {
		return answer(MDMConstants.MDM_GET_EMAIL_OK, mEmailAddress, "");
	}

	@Override
	public String getActivatedServerAddress() throws RemoteException {
		return answer(MDMConstants.MDM_GET_SERVER_ADDRESS_OK, mServerAddress, "");
	}

	@Override
	public int getActivatedServerPort() throws RemoteException {
		return answer(MDMConstants.MDM_GET_SERVER_PORT_OK, mServerPort, -1);
	}

	@Override
	public String getActivatedServerType() throws RemoteException {
		return answer(MDMConstants.MDM_GET_SERVER_TYPE_OK, mServerType, "");
	}

	@Override
	public void invokeAction(String pAction) throws RemoteException {
		if (isClientRegistered()) {
			mInvokedActions.add(pAction);
			report(MDMConstants.MDM_INVOKE_ACTION_OK);
		}
	}

	/**
	 * The actions carried out so far, in the order they were invoked.
	 */
	public List<String> getInvokedActions() {
		return Collections.unmodifiableList(mInvokedActions);
	}

	/**
	 * How many service callbacks are kept.
	 */
	public int getCallbackCount() {
		return mCallbacks.getRegisteredCallbackCount();
	}

	private void activate(String pEmailAddress, String pPassword, String pMailServerAddress, int pServerPort, String pServerType) throws RemoteException {
		if (!isClientRegistered()) {
			return;
		}
		if (TextUtils.isEmpty(pEmailAddress) || TextUtils.isEmpty(pPassword) || TextUtils.isEmpty(pMailServerAddress)) {
			report(MDMConstants.ERROR_PROGRESS_FAIL);
			return;
		}
		keepAccount(pEmailAddress, pMailServerAddress, pServerPort, pServerType);
		if (mUUID.isEmpty()) {
			mUUID = UUID.randomUUID().toString();
		}
		mActivated = true;
		report(MDMConstants.PROGRESS_FINISH);
	}

	private void setUserActivation(boolean pEnabled, int pOkCode) throws RemoteException {
		if (isClientRegistered()) {
			mUserActivationEnabled = pEnabled;
			report(pOkCode);
		}
	}

	private void switchAccount(String pEmailAddress, String pMailServerAddress, int pServerPort, String pServerType, int pOkCode) throws RemoteException {
		if (isClientRegistered()) {
			keepAccount(pEmailAddress, pMailServerAddress, pServerPort, pServerType);
			report(pOkCode);
		}
	}

	private void keepAccount(String pEmailAddress, String pMailServerAddress, int pServerPort, String pServerType) {
		mEmailAddress = pEmailAddress;
		mServerAddress = pMailServerAddress;
		mServerPort = pServerPort;
		mServerType = pServerType;
	}

	/**
	 * A query: the kept value and its OK code for a registered client, else the empty value and
	 * ERROR_MDM_NOT_REG.
	 */
	private <T> T answer(int pOkCode, T pValue, T pEmptyValue) throws RemoteException {
		if (!isClientRegistered()) {
			return pEmptyValue;
		}
		report(pOkCode);
		return pValue;
	}

	/**
	 * Reports ERROR_MDM_NOT_REG when no client is registered.
	 */
	private boolean isClientRegistered() throws RemoteException {
		if (!mClientRegistered) {
			report(MDMConstants.ERROR_MDM_NOT_REG);
		}
		return mClientRegistered;
	}

	private void report(int pCode) throws RemoteException {
		int count = mCallbacks.beginBroadcast();
		try {
			for (int i = 0; i < count; i++) {
				mCallbacks.getBroadcastItem(i).onProcess(pCode);
			}
		} finally {
			mCallbacks.finishBroadcast();
		}
	}
}
