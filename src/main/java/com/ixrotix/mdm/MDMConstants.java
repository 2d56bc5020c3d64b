/*
 * Integer codes for the MDM package fall into four ranges that never overlap: 1 for disconnection,
 * 2 through 33 for operation results, -101 through -104 for errors, and 100 through 115 for
 * progress steps. Because the ranges are disjoint, a single int field or message code can carry
 * any of these values and still be told apart by value alone.
 */
package com.ixrotix.mdm;

/**
 * Result codes pair up: each operation's OK value is even and its FAIL value is OK plus
 * one, from 2 through 33.
 */
public class MDMConstants {
	/**
	 * This value stands outside the OK/FAIL pairing, so an odd-means-failure test only holds from
	 * 2 upward; 1 is odd but is not a failure code.
	 */
	public static final int MDM_SERVICE_DISCONNECTED = 1;
	
	public static final int MDM_REGISTRATION_OK = 2;
	public static final int MDM_REGISTRATION_FAIL = 3;
	
	public static final int MDM_ENABLE_USER_OK = 4;
	public static final int MDM_ENABLE_USER_FAIL = 5;
	
	public static final int MDM_DISABLE_USER_OK = 6;
	public static final int MDM_DISABLE_USER_FAIL = 7;
	
	public static final int MDM_SET_DATA_EXCHANGE_OK = 8;
	public static final int MDM_SET_DATA_EXCHANGE_FAIL = 9;
	
	public static final int MDM_SET_DATA_LN_OK = 10;
	public static final int MDM_SET_DATA_LN_FAIL = 11;
	
	public static final int MDM_ACTIVATION_EXCHANGE_OK = 12;
	public static final int MDM_ACTIVATION_EXCHANGE_FAIL = 13;
	
	public static final int MDM_ACTIVATION_LN_OK = 14;
	public static final int MDM_ACTIVATION_LN_FAIL = 15;
	
	/**
	 * The connection results follow the same pairing: 16 is even and means connected, and 17 means
	 * the connection failed.
	 */
	public static final int MDM_SERVICE_CONNECTED_OK = 16;
	public static final int MDM_SERVICE_CONNECTED_FAIL = 17;
	
	public static final int MDM_UNREGISTRATION_OK = 18;
	public static final int MDM_UNREGISTRATION_FAIL = 19;
	
	public static final int MDM_IS_ACTIVATED_OK = 20;
	public static final int MDM_IS_ACTIVATED_FAIL = 21;
	
	public static final int MDM_GET_EMAIL_OK = 22;
	public static final int MDM_GET_EMAIL_FAIL = 23;
	
	public static final int MDM_GET_SERVER_TYPE_OK = 24;
	public static final int MDM_GET_SERVER_TYPE_FAIL = 25;
	
	public static final int MDM_GET_SERVER_ADDRESS_OK = 26;
	public static final int MDM_GET_SERVER_ADDRESS_FAIL = 27;
	
	public static final int MDM_GET_SERVER_PORT_OK = 28;
	public static final int MDM_GET_SERVER_PORT_FAIL = 29;
	
	public static final int MDM_INVOKE_ACTION_OK = 30;
	public static final int MDM_INVOKE_ACTION_FAIL = 31;
	
	public static final int MDM_GET_UUID_OK = 32;
	public static final int MDM_GET_UUID_FAIL = 33;
	
	/**
	 * These error codes are negative, so a simple sign check separates them from every result and
	 * progress code.
	 */
	public static final int ERROR_PROGRESS_FAIL = -101;
	public static final int ERROR_MDM_NOT_REG = -102;
	public static final int ERROR_MDM_NOT_AUTH = -103;
	public static final int ERROR_MDM_IS_REG = -104;

	/**
	 * Setup steps count up by one from 100 to 109, well above the highest result code, 33.
	 */
	public static final int PROGRESS_SETUP_START = 100;
	public static final int PROGRESS_SETUP_EMAIL = 101;
	public static final int PROGRESS_REGISTER_PHONE = 102;
	public static final int PROGRESS_SETUP_EMAIL_ADV = 103;
	public static final int PROGRESS_VERIFICATION_EMAIL_END = 104;
	public static final int PROGRESS_VERIFICATION_PHONE_END = 105;
	public static final int PROGRESS_PERMISSIONS_SET_DEFAULT_PERMISSIONS = 106;
	public static final int PROGRESS_PERMISSIONS_SET_DEFAULT_ADMIN = 107;
	public static final int PROGRESS_GET_POLICY_SETTING = 108;
	public static final int PROGRESS_FINISHING = 109;

	/**
	 * Lock-setup steps continue the same numbering from 110 to 115 without a gap.
	 */
	public static final int PROGRESS_CHOOSE_LOCK_TYPE = 110;
	public static final int PROGRESS_SET_PASSWORD = 111;
	public static final int PROGRESS_SET_LOCK_PATTERN = 112;
	public static final int PROGRESS_SET_PIN = 113;
	public static final int PROGRESS_LOCK_PATTERN_VERIFICATION = 114;
	public static final int PROGRESS_FINISH = 115;
}
