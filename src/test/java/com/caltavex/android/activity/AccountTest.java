/*
 * Drives the home screen through account registration and voucher redemption, checking the toasts,
 * dialogs and started activities that result. Each test starts the app and calls register, which
 * answers the account chooser with a name. redeem then types a code into the redeem dialog, and
 * resultText or dialogText reads back what the app shows. The app works on background threads, so
 * the helpers poll with waitFor. waitForServerThreads compares the threads still alive with
 * earlierThreads, which noteEarlierThreads fills before every test.
 */
package com.caltavex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;

import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * Holds the threads alive when the current test began. It is static because the static helpers
	 * read it, and any thread missing from it was started by this test's app.
	 */
	private static Set<Thread> earlierThreads;

	@Before
	public void noteEarlierThreads() {
		// Takes the key set of a fresh map, which is a snapshot of the threads alive now. Threads
		// started later do not appear in it.
		earlierThreads = Thread.getAllStackTraces().keySet();
	}

	@Test
	public void loginRegistersTheChosenAccount() {
		MainActivity main = startApp();
		register(main, "anna@example.org");
		assertEquals("Geregistreerd als anna@example.org", ShadowToast.getTextOfLatestToast());
		// Success stores a user id starting with u- in the activity's preferences. The empty
		// default makes this check fail when nothing was stored.
		assertTrue(main.getPreferences(0).getString("userId", "").startsWith("u-"));
		// the chooser now names the registered account
		shadowOf(main).clickMenuItem(R.id.action_login);
		// Opening the chooser a second time passes the registered name as its description text.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("Je bent geregistreerd als anna@example.org", chooser.getStringExtra("descriptionTextOverride"));
	}

	@Test
	public void refusedRegistrationLeavesTheAppUnregistered() {
		MainActivity main = startApp();
		// An empty account name makes registration fail, so no user is stored and redeeming asks
		// for registration first.
		register(main, "");
		assertEquals("Registreren is mislukt.", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.redeem_code);
		assertEquals(main.getString(R.string.redeem_code_registration_required), dialogText());
		// a purchase sets the reload flag and returns to the home screen (ShopActivity:1024)
		Controller.current().setReloadPurchasedIssues(true);
		// Pausing and resuming runs the resume path. With the reload flag set, that path shows the
		// not-registered explanation instead of a reload.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		assertEquals(main.getString(R.string.notRegisteredExplanation), dialogText());
		// Lets the failed requests end here, so they do not run on into the next test.
		waitForServerThreads();
	}

	@Test
	public void redeemedVoucherAddsItsIssueOnce() {
		MainActivity main = startApp();
		register(main, "anna@example.org");
		main.findViewById(R.id.myIssuesButton).performClick();
		// No issue is owned yet, so My issues opens nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The twelve letters typed one by one come out as three groups of four joined by dashes,
		// which shows the field formats the code as it is typed.
		assertEquals("ABCD-EFGH-JKLM", redeem(main, "ABCDEFGHJKLM"));
		assertEquals("De code is ingewisseld.", resultText());
		// My issues opens only after the redeemed issue's puzzles are ready.
		waitFor(() -> issuesReady(Controller.current().getPurchasedIssues()));
		main.findViewById(R.id.myIssuesButton).performClick();
		assertEquals(MyIssuesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Redeeming the same code a second time is refused with the already-redeemed text.
		redeem(main, "ABCDEFGHJKLM");
		assertEquals("Deze code is al ingewisseld.", resultText());
	}

	@Test
	public void redeemIgnoresAnEmptyCodeAndRefusesAnUnknownOne() {
		MainActivity main = startApp();
		register(main, "anna@example.org");
		// A blank code must open no result dialog, so the count rises by exactly one: the redeem
		// dialog itself.
		int shown = ShadowDialog.getShownDialogs().size();
		redeem(main, "   ");
		waitForServerThreads();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		redeem(main, "ZZZZ9999QQQQ");
		assertEquals("Deze code is ongeldig.", resultText());
	}

	/** Picks the account in the chooser that the login item opens, and waits for the answer. */
	private static void register(MainActivity main, String account) {
		shadowOf(main).clickMenuItem(R.id.action_login);
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		// The chooser must carry request code 42. receiveResult below passes this same intent back
		// so that the answer matches the request.
		assertEquals(42, chooser.requestCode);
		assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
		// Clearing the started activities keeps the chooser out of later getNextStartedActivity
		// checks.
		shadowOf(main).clearNextStartedActivities();
		// Counting the toasts first lets the wait end on the new one, whether registration
		// succeeded or failed.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		waitForServerThreads();
	}

	/** Opens the redeem dialog from the menu, types the keys one by one and presses Redeem; gives what the field showed. */
	private static String redeem(MainActivity main, String keys) {
		shadowOf(main).clickMenuItem(R.id.redeem_code);
		// Runs the posted work so that the redeem dialog is actually showing before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(R.id.textfield);
		// Appends one character at a time, as keystrokes would arrive, so the text read below
		// includes any formatting the field applies.
		for (char key : keys.toCharArray())
			field.append(String.valueOf(key));
		// Reads the field before the click, because pressing Redeem may close the dialog.
		String typed = field.getText().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return typed;
	}

	/** The text of the redeem result dialog, once it shows. */
	private static String resultText() {
		// The result dialog is told apart from the redeem dialog by having no text field. Without
		// that second condition, the wait would end while the redeem dialog still shows.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.textfield) == null);
		return dialogText();
	}

	private static String dialogText() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.infoText)).getText().toString();
	}

	/** Waits until no request or download thread that this test's app started is running. */
	private static void waitForServerThreads() {
		// A thread counts as the app's when it started after noteEarlierThreads and any frame on
		// its stack belongs to an inner or anonymous class of OpsClient or Controller, marked by
		// the $. The wait ends once no such thread remains.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !earlierThreads.contains(thread.getKey()) && Arrays.stream(thread.getValue()).anyMatch(frame ->
				frame.getClassName().startsWith("com.caltavex.android.client.OpsClient$") || frame.getClassName().startsWith("com.caltavex.android.control.Controller$"))));
	}
}
