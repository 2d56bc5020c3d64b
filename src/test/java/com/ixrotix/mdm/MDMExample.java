/*
 * Runs the library's helper end to end under Robolectric as a client app would, printing each
 * returned value and callback event instead of asserting them. hostServiceApp, which
 * MDMServiceHelperTest reuses, installs a package under the service's name and gives Robolectric a
 * binder for the bind intent. run then connects, registers, activates, switches the account data,
 * reads the account back, invokes an action and releases. Order matters: the main looper must be
 * idled before the helper is used, and registerMDMClient must come before the other calls, which
 * MDMService otherwise answers with ERROR_MDM_NOT_REG.
 */
package com.ixrotix.mdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ixrotix.divideinstaller.MDMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays a client app of the library under Robolectric, against the stand-in service app in stubs/.
 * Run it with: mvn -q test -Dtest=MDMExample
 */
@RunWith(RobolectricTestRunner.class)
public class MDMExample {

	static final String SERVICE_PACKAGE = "com.ixrotix.divideinstaller";

	/**
	 * The host's part: installs the service app and has the given binder answer the helper's bind.
	 */
	static void hostServiceApp(Application pApplication, IBinder pService) {
		// The installed entry is what isDivideInstalled reports; MDMServiceHelperTest removes it
		// to see that turn false.
		PackageInfo serviceApp = new PackageInfo();
		serviceApp.packageName = SERVICE_PACKAGE;
		shadowOf(pApplication.getPackageManager()).installPackage(serviceApp);
		Intent bind = new Intent("com.ixrotix.mdm.IMDMService").setPackage(SERVICE_PACKAGE);
		// Robolectric hands pService, with this component name, to a bindService whose intent has
		// this action and package.
		shadowOf(pApplication).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(SERVICE_PACKAGE, MDMService.class.getName()), pService);
	}

	/**
	 * Prints each event, with the call it belongs to.
	 */
	static class PrintingCallback extends AbstractMDMCallback {
		/**
		 * Only labels the printed lines, so the events of each call can be told apart.
		 */
		private final String mCall;

		PrintingCallback(String pCall) {
			mCall = pCall;
		}

		@Override public void onStart() { System.out.println(mCall + ": onStart"); }
		@Override public void onSuccess() { System.out.println(mCall + ": onSuccess"); }
		@Override public void onFail() { System.out.println(mCall + ": onFail"); }
		@Override public boolean handleMessage(Message pMessage) { return false; }
	}

	@Test
	public void run() throws MDMServiceDisconnectedException {
		Application app = RuntimeEnvironment.getApplication();
		hostServiceApp(app, new MDMService());

		MDMServiceHelper helper = new MDMServiceHelper(app, new PrintingCallback("connection"));
		// Robolectric posts onServiceConnected to the main looper, so the helper holds the binder
		// only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("isConnected: " + helper.isConnected());
		System.out.println("isDivideInstalled: " + helper.isDivideInstalled());

		helper.registerMDMClient(new PrintingCallback("registerMDMClient"));
		helper.enableUserActivation(new PrintingCallback("enableUserActivation"));
		helper.activateDivideClientExchange("jane.doe@example.com", "secret", "mail.example.com", "EXAMPLE", 443, "jane.doe", true, false, new PrintingCallback("activateDivideClientExchange"));
		printActivation(helper);

		// Replaces the kept account with the second server type, without a password. The next
		// printActivation shows the new data, but getUUID still returns the value made by the
		// first activation, because MDMService creates one only while it is empty.
		helper.setActivationDataLN("jane.doe@notes.example.com", "notes.example.com", "mail/jdoe.nsf", 1352, "jane.doe", false, false, new PrintingCallback("setActivationDataLN"));
		printActivation(helper);

		helper.invokeAction("lock", new PrintingCallback("invokeAction"));
		helper.unregisterMDMClient(new PrintingCallback("unregisterMDMClient"));
		// Unregisters the helper's service callback and unbinds, so isConnected prints false.
		helper.releaseService();
		System.out.println("isConnected after releaseService: " + helper.isConnected());
	}

	private static void printActivation(MDMServiceHelper pHelper) throws MDMServiceDisconnectedException {
		System.out.println("isActivated = " + pHelper.isActivated(new PrintingCallback("isActivated")));
		System.out.println("getUUID = " + pHelper.getUUID(new PrintingCallback("getUUID")));
		System.out.println("getActivatedEmail = " + pHelper.getActivatedEmail(new PrintingCallback("getActivatedEmail")));
		System.out.println("getActivatedServerAddress = " + pHelper.getActivatedServerAddress(new PrintingCallback("getActivatedServerAddress")));
		System.out.println("getActivatedServerPort = " + pHelper.getActivatedServerPort(new PrintingCallback("getActivatedServerPort")));
		System.out.println("getActivatedServerType = " + pHelper.getActivatedServerType(new PrintingCallback("getActivatedServerType")));
	}
}
