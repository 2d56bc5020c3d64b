/*
 * Checks MDMServiceHelper against an in-process MDMService bound through Robolectric: connecting,
 * losing and releasing the service, the install check, registration, user activation, both
 * activation kinds, reads and actions. Each test gets a fresh service hosted by
 * MDMExample.hostServiceApp, and Events records, in order, the onStart, onSuccess and onFail calls
 * that one callback receives. Most tests first connect, which idles the main looper so the bind
 * completes, and then register the client, since MDMService answers other calls with
 * ERROR_MDM_NOT_REG until then. Results are compared as whole event lists, so an extra or missing
 * event fails a test as surely as a wrong one.
 */
package com.ixrotix.mdm;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Message;

import com.ixrotix.divideinstaller.MDMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MDMServiceHelperTest {

	private static final List<String> STARTED_AND_SUCCEEDED = asList("onStart", "onSuccess");
	private static final List<String> SUCCEEDED = singletonList("onSuccess");
	private static final List<String> FAILED = singletonList("onFail");

	/** Records the events that the helper reports to it. */
	private static class Events extends AbstractMDMCallback {
		final List<String> events = new ArrayList<>();

		@Override public void onStart() { events.add("onStart"); }
		@Override public void onSuccess() { events.add("onSuccess"); }
		@Override public void onFail() { events.add("onFail"); }
		@Override public boolean handleMessage(Message pMessage) { return false; }
	}

	private Application app;
	private MDMService service;
	/**
	 * Given to every helper built by connect; it receives the events of binding, losing and
	 * rebinding the service.
	 */
	private final Events connection = new Events();

	@Before
	public void hostServiceApp() {
		app = RuntimeEnvironment.getApplication();
		// A new MDMService per test keeps registration, activation data and kept callbacks from
		// carrying over between tests.
		service = new MDMService();
		MDMExample.hostServiceApp(app, service);
	}

	/**
	 * Runs queued main-looper work, which includes Robolectric's delivery of onServiceConnected
	 * after a bind.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MDMServiceHelper connect() {
		MDMServiceHelper helper = new MDMServiceHelper(app, connection);
		idle();
		return helper;
	}

	private MDMServiceHelper connectAndRegister() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connect();
		// The registration's own events are not checked; callers just need a registered client.
		helper.registerMDMClient(new Events());
		return helper;
	}

	/**
	 * Returns the activation callback's events, so callers compare the whole sequence for the
	 * given password.
	 */
	private static List<String> activateExchange(MDMServiceHelper pHelper, String pPassword) throws MDMServiceDisconnectedException {
		Events activation = new Events();
		pHelper.activateDivideClientExchange("jane@example.com", pPassword, "mail.example.com", "EXAMPLE", 443, "jane", true, false, activation);
		return activation.events;
	}

	@Test
	public void connectReportsSuccessAndARefusedBindReportsFail() {
		MDMServiceHelper helper = connect();
		assertEquals(SUCCEEDED, connection.events);
		assertTrue(helper.isConnected());
		assertEquals(1, service.getCallbackCount());

		MDMServiceHelper withoutCallback = new MDMServiceHelper(app);
		idle();
		assertTrue(withoutCallback.isConnected());

		// From here bindService for this action returns false, so the third helper never connects
		// and its callback gets a single onFail.
		shadowOf(app).declareActionUnbindable("com.ixrotix.mdm.IMDMService");
		Events refused = new Events();
		MDMServiceHelper unbound = new MDMServiceHelper(app, refused);
		idle();
		assertEquals(FAILED, refused.events);
		assertFalse(unbound.isConnected());
	}

	@Test
	public void losingTheServiceReportsFailAndBindsAgain() {
		MDMServiceHelper helper = connect();
		// The recorded ServiceConnection is called directly to imitate the service going away,
		// without any unbind.
		ServiceConnection bound = shadowOf(app).getBoundServiceConnections().get(0);

		bound.onServiceDisconnected(null);
		assertEquals(asList("onSuccess", "onFail"), connection.events);
		assertFalse(helper.isConnected());
		assertEquals(0, service.getCallbackCount());

		// The rebind is expected to wait on the main looper: before this idle only onFail has been
		// added, and after it come onSuccess and a kept callback again.
		idle();
		assertEquals(asList("onSuccess", "onFail", "onSuccess"), connection.events);
		assertTrue(helper.isConnected());
		assertEquals(1, service.getCallbackCount());
	}

	@Test
	public void releaseUnregistersAndUnbinds() {
		MDMServiceHelper helper = connect();
		helper.releaseService();
		assertEquals(0, service.getCallbackCount());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(helper.isConnected());
	}

	@Test
	public void isDivideInstalledFollowsThePackage() {
		// There is no idle here; the answer comes from the package manager alone, with no bind
		// needed.
		MDMServiceHelper helper = new MDMServiceHelper(app);
		assertTrue(helper.isDivideInstalled());
		shadowOf(app.getPackageManager()).removePackage(MDMExample.SERVICE_PACKAGE);
		assertFalse(helper.isDivideInstalled());
	}

	@Test
	public void registerSucceedsOnceAndUnregisterEndsIt() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connect();
		Events first = new Events(), second = new Events(), unregister = new Events(), again = new Events();
		helper.registerMDMClient(first);
		helper.registerMDMClient(second);
		assertEquals(SUCCEEDED, first.events);
		// MDMService answers a second registration with ERROR_MDM_IS_REG, which the test expects
		// as onFail. After unregistering, a new registration succeeds again.
		assertEquals(FAILED, second.events);

		helper.unregisterMDMClient(unregister);
		assertEquals(SUCCEEDED, unregister.events);
		helper.registerMDMClient(again);
		assertEquals(SUCCEEDED, again.events);
	}

	@Test
	public void userActivationIsEnabledAndDisabled() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		Events enable = new Events(), disable = new Events();
		helper.enableUserActivation(enable);
		helper.disableUserActivation(disable);
		assertEquals(SUCCEEDED, enable.events);
		assertEquals(SUCCEEDED, disable.events);
	}

	@Test
	public void activateWithExchangeKeepsTheAccountAndRefusesAnEmptyPassword() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		// MDMService reports ERROR_PROGRESS_FAIL for an empty password, email or server address
		// and keeps nothing. The test expects onStart before that onFail, and isActivated stays
		// false. Null callbacks are accepted for reads here and below.
		assertEquals(asList("onStart", "onFail"), activateExchange(helper, ""));
		assertFalse(helper.isActivated(null));

		assertEquals(STARTED_AND_SUCCEEDED, activateExchange(helper, "secret"));
		assertTrue(helper.isActivated(null));
		assertEquals("jane@example.com", helper.getActivatedEmail(null));
		assertEquals("Exchange", helper.getActivatedServerType(null));
	}

	@Test
	public void activateWithNotesKeepsTheAccount() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		Events activation = new Events();
		helper.activateDivideClientLN("jane@notes.example.com", "secret", "notes.example.com", "mail/jane.nsf", 1352, "jane", false, false, activation);
		assertEquals(STARTED_AND_SUCCEEDED, activation.events);
		assertEquals("notes.example.com", helper.getActivatedServerAddress(null));
		assertEquals("LN", helper.getActivatedServerType(null));
	}

	@Test
	public void activationDataSwitchesWithoutAPassword() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		activateExchange(helper, "secret");
		Events toNotes = new Events(), toExchange = new Events();

		// The setActivationData calls take no password; they only replace the kept email, server
		// address, port and type of the already activated account.
		helper.setActivationDataLN("jane@notes.example.com", "notes.example.com", "mail/jane.nsf", 1352, "jane", false, false, toNotes);
		assertEquals(STARTED_AND_SUCCEEDED, toNotes.events);
		assertEquals("jane@notes.example.com", helper.getActivatedEmail(null));
		assertEquals("LN", helper.getActivatedServerType(null));

		helper.setActivationDataExchange("john@example.com", "exchange.example.com", "EXAMPLE", 443, "john", true, true, toExchange);
		assertEquals(STARTED_AND_SUCCEEDED, toExchange.events);
		assertEquals("john@example.com", helper.getActivatedEmail(null));
		assertEquals("Exchange", helper.getActivatedServerType(null));
	}

	@Test
	public void eachReadCompletesOnlyItsOwnCallback() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		activateExchange(helper, "secret");
		Events isActivated = new Events(), uuid = new Events(), email = new Events();
		Events address = new Events(), port = new Events(), type = new Events();

		// activate gave the account a UUID, which is then reused, so it is non-empty and a second
		// read returns the same value.
		String uuidValue = helper.getUUID(uuid);
		assertEquals(STARTED_AND_SUCCEEDED, uuid.events);
		assertFalse(uuidValue.isEmpty());
		assertEquals(uuidValue, helper.getUUID(null));

		assertTrue(helper.isActivated(isActivated));
		assertEquals("jane@example.com", helper.getActivatedEmail(email));
		assertEquals("mail.example.com", helper.getActivatedServerAddress(address));
		assertEquals(443, helper.getActivatedServerPort(port));
		assertEquals("Exchange", helper.getActivatedServerType(type));
		// MDMService broadcasts each code to every kept IMDMCallback, yet each read must hold
		// exactly one onStart and one onSuccess, so a later read's code must not reach an earlier
		// read's callback.
		for (Events read : asList(isActivated, uuid, email, address, port, type)) {
			assertEquals(STARTED_AND_SUCCEEDED, read.events);
		}
	}

	@Test
	public void invokeActionIsCarriedOut() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = connectAndRegister();
		Events action = new Events();
		helper.invokeAction("lock", action);
		assertEquals(STARTED_AND_SUCCEEDED, action.events);
		assertEquals(singletonList("lock"), service.getInvokedActions());
	}

	@Test
	public void callsBeforeTheBinderThrowAndTheirCallbacksFailOnNotRegistered() throws MDMServiceDisconnectedException {
		MDMServiceHelper helper = new MDMServiceHelper(app);
		Events enable = new Events(), uuid = new Events(), disable = new Events();
		// Before idle the binder has not arrived, so these calls throw
		// MDMServiceDisconnectedException.
		assertThrows(MDMServiceDisconnectedException.class, () -> helper.enableUserActivation(enable));
		assertThrows(MDMServiceDisconnectedException.class, () -> helper.getUUID(uuid));

		idle();
		// After the bind completes, disable runs without registerMDMClient, and MDMService answers
		// it with ERROR_MDM_NOT_REG. The test expects all three callbacks to end with a single
		// onFail, including those of the calls that threw.
		helper.disableUserActivation(disable);
		assertEquals(FAILED, enable.events);
		assertEquals(FAILED, uuid.events);
		assertEquals(FAILED, disable.events);
	}
}
