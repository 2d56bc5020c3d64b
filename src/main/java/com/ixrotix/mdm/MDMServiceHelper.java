/*
 * Binds to a remote AIDL service exported by the package in DIVIDE_PACKAGE_NAME and wraps its
 * calls for a client app. Each public request first runs initService, which starts a bind when no
 * proxy is held. The proxy arrives later in onServiceConnected, which also registers mMDMCallBack
 * with the service. Request methods store the caller's callback in a per-operation field, call
 * onStart and forward the call; results come back later as integer codes through
 * mMDMCallBack.onProcess, which fires onSuccess or onFail on the stored callbacks and clears them.
 * releaseService unregisters and unbinds, and a later request binds again.
 */
package com.ixrotix.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * MDM SDK entry point.
 * It is responsible for the connection between your application
 * and the Divide application.
 */
public class MDMServiceHelper {

    private static final String TAG = "MDM - MDMServiceHelper";
    /**
     * Action of the Intent used to bind. initService pairs it with DIVIDE_PACKAGE_NAME so the
     * intent is explicit, which bindService requires for service intents from Android 5.0 on.
     */
    private static final String DIVIDE_MDM_SERVICE_NAME = "com.ixrotix.mdm.IMDMService";
    private static final String DIVIDE_PACKAGE_NAME = "com.ixrotix.divideinstaller";
    /**
     * Result of the last bindService call. It is false until a bind succeeds, and together with a
     * null proxy it makes initService try to bind again. Despite the s prefix it is an instance
     * field.
     */
    private boolean sInitialized = false;
    /**
     * Created lazily by createConnection and reused for every bind. Only releaseService sets it
     * back to null, so the next initService builds a fresh one.
     */
    private ServiceConnection smEtpMDMConnection;
    /**
     * Binder proxy to the remote service. It is set in onServiceConnected and nulled on
     * disconnect, on a failed callback registration and on release. Every request method refuses
     * to run while it is null.
     */
    private IMDMService mServiceSingleton;
    /**
     * Static, so all instances of this class share it. It guards proxy setup and teardown in the
     * connection callbacks, while initService synchronizes on the instance instead.
     */
    private static final Object mServiceLock = new Object();
    private Context mMDMClientContext;
    /**
     * Return value of initService. Each call resets it to true, and it drops to false only when
     * bindService returns false or throws.
     */
    private boolean connectionOK = true;
    /**
     * Pending callback for both activateDivideClientExchange and activateDivideClientLN. Starting
     * one while the other is pending replaces the first caller's callback.
     */
    private AbstractMDMCallback mActivationCallback;
    /**
     * Told about connect, disconnect and registration failure in the connection callbacks. Only
     * the two-argument constructor sets it.
     */
    private AbstractMDMCallback mConnectionCallback;
    /**
     * This field and the ones below each hold the callback of the most recent call to the matching
     * request method. onProcess fires it once and sets it to null. A second call made before the
     * result arrives overwrites the first callback, which is then never notified.
     */
    private AbstractMDMCallback mRegisterCallback;
    private AbstractMDMCallback mUnregisterCallback;

    private AbstractMDMCallback mEnableActivationCallback;
    private AbstractMDMCallback mDisableActivationCallback;
    private AbstractMDMCallback mSetActivationDataExchangeCallback;
    private AbstractMDMCallback mSetActivationDataLNCallback;
    private AbstractMDMCallback mIsActivatedCallback;
    private AbstractMDMCallback mGetUUIDCallback;
    private AbstractMDMCallback mGetEmailCallback;
    private AbstractMDMCallback mGetServerAddressCallback;
    private AbstractMDMCallback mGetServerPortCallback;
    private AbstractMDMCallback mGetServerTypeCallback;
    private AbstractMDMCallback mInvokeActionCallback;


    /**
     * Returned by isConnected. It is true only between a successful onServiceConnected and the
     * next disconnect, failed registration or releaseService.
     */
    private boolean mConnectionStatus = false;

    /**
     * Constructor
     * @param pMDMClientContext is your application context
     */
    public MDMServiceHelper(Context pMDMClientContext)
    {
        mMDMClientContext = pMDMClientContext;
        // The bind result is ignored here. A failure only shows when a request method runs
        // initService again and throws.
        initService();
    }

    /**
     * Constructor
     * @param pMDMClientContext is your application context
     * @param pConnectionCallback receives the connection success/failure
     */
    public MDMServiceHelper(Context pMDMClientContext, AbstractMDMCallback pConnectionCallback)
    {
        mMDMClientContext = pMDMClientContext;
        mConnectionCallback = pConnectionCallback;
        // bindService can fail synchronously, for example when no matching service is installed,
        // so that failure is reported right away. Success is reported later from
        // onServiceConnected. pConnectionCallback must be non-null for this branch.
        if(!initService()){
            mConnectionCallback.onFail();
        }
    }

    /**
     * Builds the ServiceConnection whose callbacks the framework delivers on the main thread after
     * bindService. It is created once and reused across rebinds.
     */
    private void createConnection(){
        smEtpMDMConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    // Holds the static lock so that setting the proxy and registering mMDMCallBack
                    // form one step relative to onServiceDisconnected.
                    synchronized (mServiceLock) {
                        // A proxy kept from an earlier connection is reused, so the callback is
                        // registered only once per proxy.
                        if (mServiceSingleton == null) {
                            mServiceSingleton = IMDMService.Stub.asInterface(iBinder);
                            //Register for MDM service callbacks; on failure the proxy is dropped so
                            //the next connection registers again
                            if (!registerMDMServiceActivationCallback()) {
                                mServiceSingleton = null;
                                // Thrown so that the catch block below runs the common failure
                                // path: status false, then onFail.
                                throw new RemoteException("registerMDMServiceCallback failed");
                            }
                        }
                        // Set only after registration succeeded, so isConnected does not report
                        // true while results cannot be delivered.
                        mConnectionStatus = true;
                        Log.d(TAG, "onServiceConnected() connected");
                        if (mConnectionCallback != null)
                            mConnectionCallback.onSuccess();
                    }
                }
                catch(Exception ex) {
                    // Any exception inside the block ends here, so the connection callback sees
                    // onFail and isConnected returns false.
                    Log.d(TAG, "onServiceConnected() connect failed");
                    mConnectionStatus = false;
                    if (mConnectionCallback != null)
                        mConnectionCallback.onFail();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                synchronized (mServiceLock) {
                    //Unregister MDM service callback
                    unregisterMDMServiceActivationCallback();
                    mServiceSingleton = null;
                    mConnectionStatus = false;
                    Log.d(TAG, "onServiceDisconnected() disconnected");
                    if (mConnectionCallback != null)
                        mConnectionCallback.onFail();
                    // The proxy was just cleared, so initService issues a new bindService with the
                    // same connection object. The connection is restored when the service comes
                    // back.
                    initService();
                }
            }
        };
    }
    /**
     * you must call it whenever you are done using the service, e.g. in your activity's onDestroy() method.
     */
    public void releaseService()
    {
        // Unregisters first, while the proxy still exists, because the helper skips the remote
        // call once the proxy is null.
        unregisterMDMServiceActivationCallback();

        // Guards against a second release or a release before any bind. unbindService on a
        // connection that is not bound throws IllegalArgumentException.
        if(smEtpMDMConnection != null){
            mMDMClientContext.unbindService(smEtpMDMConnection);
            // Clearing the connection makes the next initService create a new one, so request
            // methods still work after release by binding again.
            smEtpMDMConnection = null;
            mServiceSingleton = null;
            mConnectionStatus = false;
        }
    }

    /**
     * Use this method in order to register your application as an MDM client.
     * @param pRegisterCallback gives you a success/failure callback
     * @throws MDMServiceDisconnectedException if the service cannot be bound
     */
    public void registerMDMClient(AbstractMDMCallback pRegisterCallback) throws MDMServiceDisconnectedException
    {
        // Stored before the connection check, so the field keeps the new callback even when this
        // method throws, until onProcess clears it.
        mRegisterCallback = pRegisterCallback;
        try
        {
            // bindService is asynchronous. Right after construction initService returns true but
            // the proxy stays null until onServiceConnected runs, so an early call throws
            // MDMServiceDisconnectedException and has to be retried later.
            if (!initService() || mServiceSingleton == null)
            {
                Log.d(TAG, "initService fail");
                throw new MDMServiceDisconnectedException();
            }
            Log.d(TAG, "initService success");
            // The result arrives later in onProcess as MDM_REGISTRATION_OK or as one of the shared
            // error codes, and then pRegisterCallback is called.
            mServiceSingleton.registerMDMClient();
        }
        catch (RemoteException e)
        {
            // A RemoteException is only logged. The stored callback is not told and stays set
            // until a later code from the service clears it.
            Log.i(TAG, "registerMDMClient: RemoteException");
        }
    }

    /**
     * Same flow as registerMDMClient. Completion is signalled by MDM_UNREGISTRATION_OK or by an
     * error code in onProcess.
     */
    public void unregisterMDMClient(AbstractMDMCallback pUnregisterCallback) throws MDMServiceDisconnectedException{
        mUnregisterCallback = pUnregisterCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }

            mServiceSingleton.unregisterMDMClient();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "registerMDMClient: RemoteException");
        }
    }

    /**
     * call this method to enable the user to activate Divide
     */
    public void enableUserActivation(AbstractMDMCallback pEnableActivationCallback) throws MDMServiceDisconnectedException {
        mEnableActivationCallback = pEnableActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            // Completion arrives as MDM_ENABLE_USER_OK. Unlike the activation and query methods,
            // this method does not call onStart.
            mServiceSingleton.enableUserActivation();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "enableUserActivation: RemoteException");
        }
    }

    /**
     * disables Divide activation from user interface, you can still call activateDivideClientExchange()
     * or activateDivideClientLN()
     */
    public void disableUserActivation(AbstractMDMCallback pDisableActivationCallback) throws MDMServiceDisconnectedException{
        mDisableActivationCallback = pDisableActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            // Answered in onProcess by MDM_DISABLE_USER_OK or by one of the shared error codes.
            mServiceSingleton.disableUserActivation();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "disableUserActivation: RemoteException");
        }
    }

    /**
     * Activates Divide with the user's Exchange account credentials, meaning email address,
     * password, server address etc.
     */
    public void activateDivideClientExchange(String pEmailAddress, String pPassword, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, AbstractMDMCallback pActivationCallback) throws MDMServiceDisconnectedException {
        mActivationCallback = pActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }

            // onStart runs before the remote call, so it is invoked even when that call then
            // throws RemoteException.
            if(mActivationCallback != null)
                mActivationCallback.onStart();

            // This wrapper always passes false as the last argument. PROGRESS_FINISH or
            // PROGRESS_LOCK_PATTERN_VERIFICATION signals success; ERROR_PROGRESS_FAIL or one of
            // the shared error codes signals failure.
            mServiceSingleton.activateDivideClientExchange(pEmailAddress, pPassword, pMailServerAddress, pExchangeDomain, pServerPort, pUserName, pUseSSL, pAcceptAllSSL,false);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "activateDivideClientExchange: RemoteException");
        }
    }

    /**
     * Switch to exchange account without password
     */
    public void setActivationDataExchange(String pEmailAddress, String pMailServerAddress, String pExchangeDomain, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, AbstractMDMCallback pActivationCallback) throws MDMServiceDisconnectedException {
        // Has its own callback field, so it can be pending alongside an activation started by
        // activateDivideClientExchange.
        mSetActivationDataExchangeCallback = pActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }

            if(mSetActivationDataExchangeCallback != null)
                mSetActivationDataExchangeCallback.onStart();

            // The password position is always filled with an empty string, since this method takes
            // no password parameter. Completion comes as MDM_SET_DATA_EXCHANGE_OK.
            mServiceSingleton.setActivationDataExchange(pEmailAddress, "", pMailServerAddress, pExchangeDomain, pServerPort, pUserName, pUseSSL, pAcceptAllSSL,false);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "setActivationDataExchange: RemoteException");
        }
    }

    /**
     * Use this if you are using activate divide with IBM notes
     */
    public void activateDivideClientLN(String pEmailAddress, String pPassword, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, AbstractMDMCallback pActivationCallback) throws MDMServiceDisconnectedException {
        // Shares mActivationCallback with activateDivideClientExchange, so the same completion
        // codes answer both methods.
        mActivationCallback = pActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }

            if(mActivationCallback != null)
                mActivationCallback.onStart();

            // As in the other activate method, the last argument is fixed to false and the outcome
            // arrives only through onProcess.
            mServiceSingleton.activateDivideClientLN(pEmailAddress, pPassword, pMailServerAddress, pServerPath, pServerPort, pUserName, pUseSSL, pAcceptAllSSL,false);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "activateDivideClientLN: RemoteException");
        }
    }

    /**
     * Switch to IBM notes account without password
     */
    public void setActivationDataLN(String pEmailAddress, String pMailServerAddress, String pServerPath, int pServerPort, String pUserName, boolean pUseSSL, boolean pAcceptAllSSL, AbstractMDMCallback pActivationCallback) throws MDMServiceDisconnectedException {
        mSetActivationDataLNCallback = pActivationCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }

            if(mSetActivationDataLNCallback != null)
                mSetActivationDataLNCallback.onStart();

            // Same pattern as setActivationDataExchange, with an empty password position. It is
            // answered by MDM_SET_DATA_LN_OK.
            mServiceSingleton.setActivationDataLN(pEmailAddress, "", pMailServerAddress, pServerPath, pServerPort, pUserName, pUseSSL, pAcceptAllSSL,false);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "setActivationDataLN: RemoteException");
        }
    }

    /**
     * Works without a bound service. getApplicationInfo throws NameNotFoundException when the
     * package is absent, and that becomes false.
     */
    public boolean isDivideInstalled(){
        try {
            // The full installed-package list is fetched and logged only; the result does not
            // depend on it. On Android 11 and later, both lookups see only packages visible to the
            // app under package visibility rules.
            List<ApplicationInfo> packages = mMDMClientContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                Log.d(TAG, "Installed package :" + packageInfo.packageName);
            }
            // Flags 0 asks for no extra data, because only whether the lookup succeeds matters.
            mMDMClientContext.getPackageManager().getApplicationInfo(DIVIDE_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * call this to check if Divide has been activated in the user's device
     */
    public boolean isActivated(AbstractMDMCallback pIsActivatedCallback) throws MDMServiceDisconnectedException{
        mIsActivatedCallback = pIsActivatedCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mIsActivatedCallback != null)
                mIsActivatedCallback.onStart();
            // The boolean comes straight from the remote call. The callback is fired separately
            // when MDM_IS_ACTIVATED_OK arrives, so callers can use either.
            return mServiceSingleton.isActivated();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "isActivated: RemoteException");
            // A RemoteException is reported as not activated, which callers cannot tell apart from
            // a real false.
            return false;
        }
    }

    /**
     * Returns the UUID reported by the Divide service
     */
    public String getUUID(AbstractMDMCallback pGetUUIDCallback) throws MDMServiceDisconnectedException{
        // Stays as the returned value when the remote call throws. The callback only hears about
        // MDM_GET_UUID_OK or the shared error codes.
        String retval = "";
        mGetUUIDCallback = pGetUUIDCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mGetUUIDCallback != null)
                mGetUUIDCallback.onStart();
            retval = mServiceSingleton.getUUID();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "getUUID: RemoteException");
        }
        return retval;
    }

    /**
     * gets you the activated email of the user
     */
    public String getActivatedEmail(AbstractMDMCallback pGetEmailCallback) throws MDMServiceDisconnectedException{
        mGetEmailCallback = pGetEmailCallback;
        String retval = "";
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mGetEmailCallback != null)
                mGetEmailCallback.onStart();

            // The callback is completed separately by MDM_GET_EMAIL_OK. The string itself is
            // returned directly from the remote call.
            retval = mServiceSingleton.getActivatedEmail();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "getActivatedEmail: RemoteException");
        }
        return retval;
    }

    public String getActivatedServerAddress(AbstractMDMCallback pGetServerAddressCallback) throws MDMServiceDisconnectedException{
        String retval = "";
        mGetServerAddressCallback = pGetServerAddressCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mGetServerAddressCallback != null)
                mGetServerAddressCallback.onStart();

            // Same pattern as getActivatedEmail, answered by MDM_GET_SERVER_ADDRESS_OK.
            retval = mServiceSingleton.getActivatedServerAddress();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "getActivatedServerAddress: RemoteException");
        }
        return retval;
    }

    public int getActivatedServerPort(AbstractMDMCallback pGetServerPortCallback) throws MDMServiceDisconnectedException{
        // -1 is returned when the remote call throws. Callers can tell it apart from any valid TCP
        // port, since those range from 0 to 65535.
        int retval = -1;
        mGetServerPortCallback = pGetServerPortCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mGetServerPortCallback != null)
                mGetServerPortCallback.onStart();

            retval = mServiceSingleton.getActivatedServerPort();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "getActivatedServerPort: RemoteException");
        }
        return retval;
    }

    public String getActivatedServerType(AbstractMDMCallback pGetServerTypeCallback) throws MDMServiceDisconnectedException{
        String retval = "";
        mGetServerTypeCallback = pGetServerTypeCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mGetServerTypeCallback != null)
                mGetServerTypeCallback.onStart();
            // Same pattern as the other getters, answered by MDM_GET_SERVER_TYPE_OK.
            retval = mServiceSingleton.getActivatedServerType();
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "getActivatedServerType: RemoteException");
        }
        return retval;
    }

    /**
     * Asks the Divide service to invoke the given action.
     */
    public void invokeAction(String pAction, AbstractMDMCallback pInvokeActionCallback) throws MDMServiceDisconnectedException{
        mInvokeActionCallback = pInvokeActionCallback;
        try
        {
            if (!initService() || mServiceSingleton == null)
            {
                throw new MDMServiceDisconnectedException();
            }
            if(mInvokeActionCallback != null)
                mInvokeActionCallback.onStart();
            // pAction is passed through unchanged. MDM_INVOKE_ACTION_OK or a shared error code
            // completes the request.
            mServiceSingleton.invokeAction(pAction);
        }
        catch (RemoteException e)
        {
            Log.i(TAG, "invokeAction: RemoteException");
        }
    }

    /**
     * Synchronized on the instance so that concurrent requests do not both create a connection
     * object. A result of true means the bind was accepted, not that the proxy is ready.
     */
    private synchronized boolean initService() {
        connectionOK = true;

        // Example: after construction sInitialized is true but the proxy is null until
        // onServiceConnected. Every request in that window therefore calls bindService again with
        // the same connection object.
        if (!sInitialized || (mServiceSingleton == null))
        {
            try
            {
                // Explicit intent, built from the action plus setPackage, because the platform
                // rejects implicit intents in bindService from Android 5.0 on.
                Intent i = new Intent(DIVIDE_MDM_SERVICE_NAME);
                i.setPackage(DIVIDE_PACKAGE_NAME);

                //create the connection
                if (smEtpMDMConnection==null) createConnection();
                // BIND_AUTO_CREATE makes the system start the service if it is not running.
                // bindService returns false when no matching service exists or the bind is not
                // allowed.
                sInitialized = mMDMClientContext.bindService(i, smEtpMDMConnection, Context.BIND_AUTO_CREATE);
                connectionOK = sInitialized;
            }
            catch (Exception e)
            {
                // Binding can throw, for example a SecurityException when the service requires a
                // permission the app lacks. The exception is logged and reported as false.
                connectionOK = false;
                Log.i(TAG, "init error: " + e.toString());
                e.printStackTrace();
            }
        }
        return connectionOK;
    }

    /**
     * Called only from onServiceConnected after the proxy is set. The boolean the service returns
     * decides whether the connection is accepted.
     */
    private boolean registerMDMServiceActivationCallback()
    {
        try
        {
            return mServiceSingleton.registerMDMServiceCallback(mMDMCallBack);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false without a remote call when no proxy is held, which is why callers run it
     * before clearing the proxy.
     */
    private boolean unregisterMDMServiceActivationCallback()
    {
        try
        {
            if (mServiceSingleton == null)
            {
                return false;
            }
            return mServiceSingleton.unregisterMDMServiceCallback(mMDMCallBack);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A single stub instance is passed to both register and unregister, so the service receives
     * the same binder both times. Calls arriving from another process run onProcess on a binder
     * thread, so the callbacks are invoked off the main thread.
     */
    private final IMDMCallback.Stub mMDMCallBack = new IMDMCallback.Stub()
    {
        @Override
        public void onProcess(int pCode)
        {
            // ERROR_PROGRESS_FAIL fails only the activation request. Because that field is nulled
            // here, the later success check for activation cannot fire for the same code.
            if (MDMConstants.ERROR_PROGRESS_FAIL == pCode)
            {
                if (mActivationCallback != null)
                {
                    mActivationCallback.onFail();
                    mActivationCallback = null;
                }
            }
            // These three codes fail every pending request at once, because the code does not say
            // which call it belongs to. Each callback is nulled after onFail so it cannot fire a
            // second time.
            if ((MDMConstants.ERROR_MDM_IS_REG == pCode) || (MDMConstants.ERROR_MDM_NOT_AUTH == pCode) || (MDMConstants.ERROR_MDM_NOT_REG == pCode)){
                if (mActivationCallback != null)
                {
                    mActivationCallback.onFail();
                    mActivationCallback = null;
                }
                if (mRegisterCallback != null)
                {
                    mRegisterCallback.onFail();
                    mRegisterCallback = null;
                }
                if (mDisableActivationCallback != null)
                {
                    mDisableActivationCallback.onFail();
                    mDisableActivationCallback = null;
                }
                if (mEnableActivationCallback != null)
                {
                    mEnableActivationCallback.onFail();
                    mEnableActivationCallback = null;
                }
                if (mSetActivationDataExchangeCallback != null)
                {
                    mSetActivationDataExchangeCallback.onFail();
                    mSetActivationDataExchangeCallback = null;
                }
                if (mSetActivationDataLNCallback != null)
                {
                    mSetActivationDataLNCallback.onFail();
                    mSetActivationDataLNCallback = null;
                }
                if (mUnregisterCallback != null)
                {
                    mUnregisterCallback.onFail();
                    mUnregisterCallback = null;
                }
                if (mIsActivatedCallback != null)
                {
                    mIsActivatedCallback.onFail();
                    mIsActivatedCallback = null;
                }
                if (mGetUUIDCallback != null)
                {
                    mGetUUIDCallback.onFail();
                    mGetUUIDCallback = null;
                }
                if (mGetEmailCallback != null)
                {
                    mGetEmailCallback.onFail();
                    mGetEmailCallback = null;
                }
                if (mGetServerAddressCallback != null)
                {
                    mGetServerAddressCallback.onFail();
                    mGetServerAddressCallback = null;
                }
                if (mGetServerPortCallback != null)
                {
                    mGetServerPortCallback.onFail();
                    mGetServerPortCallback = null;
                }
                if (mGetServerTypeCallback != null)
                {
                    mGetServerTypeCallback.onFail();
                    mGetServerTypeCallback = null;
                }
                if (mInvokeActionCallback != null)
                {
                    mInvokeActionCallback.onFail();
                    mInvokeActionCallback = null;
                }
            }
            // Each success check below is mapped to one callback field. The checks are separate
            // ifs, so every incoming code is tested against all of them.
            if (MDMConstants.MDM_REGISTRATION_OK == pCode)
            {
                if (mRegisterCallback != null)
                {
                    mRegisterCallback.onSuccess();
                    mRegisterCallback = null;
                }
            }
            if (MDMConstants.MDM_DISABLE_USER_OK == pCode)
            {
                if (mDisableActivationCallback != null)
                {
                    mDisableActivationCallback.onSuccess();
                    mDisableActivationCallback = null;
                }
            }
            if (MDMConstants.MDM_ENABLE_USER_OK == pCode)
            {
                if (mEnableActivationCallback != null)
                {
                    mEnableActivationCallback.onSuccess();
                    mEnableActivationCallback = null;
                }
            }
            if (MDMConstants.MDM_SET_DATA_EXCHANGE_OK == pCode)
            {
                if (mSetActivationDataExchangeCallback != null)
                {
                    mSetActivationDataExchangeCallback.onSuccess();
                    mSetActivationDataExchangeCallback = null;
                }
            }
            if (MDMConstants.MDM_SET_DATA_LN_OK == pCode)
            {
                if (mSetActivationDataLNCallback != null)
                {
                    mSetActivationDataLNCallback.onSuccess();
                    mSetActivationDataLNCallback = null;
                }
            }
            if (MDMConstants.MDM_UNREGISTRATION_OK == pCode)
            {
                if (mUnregisterCallback != null)
                {
                    mUnregisterCallback.onSuccess();
                    mUnregisterCallback = null;
                }
            }
            if (MDMConstants.MDM_IS_ACTIVATED_OK == pCode)
            {
                if (mIsActivatedCallback != null)
                {
                    mIsActivatedCallback.onSuccess();
                    mIsActivatedCallback = null;
                }
            }
            if (MDMConstants.MDM_GET_UUID_OK == pCode)
            {
                if (mGetUUIDCallback != null)
                {
                    mGetUUIDCallback.onSuccess();
                    mGetUUIDCallback = null;
                }
            }
            if (MDMConstants.MDM_GET_EMAIL_OK == pCode)
            {
                if (mGetEmailCallback != null)
                {
                    mGetEmailCallback.onSuccess();
                    mGetEmailCallback = null;
                }
            }
            if (MDMConstants.MDM_GET_SERVER_ADDRESS_OK == pCode)
            {
                if (mGetServerAddressCallback != null)
                {
                    mGetServerAddressCallback.onSuccess();
                    mGetServerAddressCallback = null;
                }
            }
            if (MDMConstants.MDM_GET_SERVER_PORT_OK == pCode)
            {
                if (mGetServerPortCallback != null)
                {
                    mGetServerPortCallback.onSuccess();
                    mGetServerPortCallback = null;
                }
            }
            if (MDMConstants.MDM_GET_SERVER_TYPE_OK == pCode)
            {
                if (mGetServerTypeCallback != null)
                {
                    mGetServerTypeCallback.onSuccess();
                    mGetServerTypeCallback = null;
                }
            }
            if (MDMConstants.MDM_INVOKE_ACTION_OK == pCode)
            {
                if (mInvokeActionCallback != null)
                {
                    mInvokeActionCallback.onSuccess();
                    mInvokeActionCallback = null;
                }
            }
            // Either code completes an activation started by either activate method. The
            // setActivationData methods use their own codes instead.
            if ((MDMConstants.PROGRESS_FINISH == pCode) || (MDMConstants.PROGRESS_LOCK_PATTERN_VERIFICATION == pCode))
            {
                if (mActivationCallback != null)
                {
                    mActivationCallback.onSuccess();
                    mActivationCallback = null;
                }
            }
        }
    };

    /**
     * Reflects only the latest connection callback or releaseService. It does not show whether
     * initService is currently waiting on a bind.
     */
    public boolean isConnected() {
        return mConnectionStatus;
    }

}
