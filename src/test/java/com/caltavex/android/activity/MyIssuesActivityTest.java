/*
 * Robolectric tests of the My issues screen, run from the app's start. Each test starts the main
 * activity and redeems voucher codes through the Controller so that issues count as purchased. It
 * then opens My issues from the home button and checks the rows, their variation headers and their
 * tiles. The helpers buy, dragToBin, deleteDialog and text are static, so other test classes can
 * call them. buy waits until the purchased list has grown and issuesReady holds for it, and closes
 * the confirmation dialog before it returns. Many checks use helpers from FreeIssuesActivityTest
 * and MainActivityTest, and waitFor, which polls a condition.
 */
package com.caltavex.android.activity;

import static com.caltavex.android.activity.FreeIssuesActivityTest.assertPage;
import static com.caltavex.android.activity.FreeIssuesActivityTest.assertUpGoesHome;
import static com.caltavex.android.activity.FreeIssuesActivityTest.headers;
import static com.caltavex.android.activity.FreeIssuesActivityTest.row;
import static com.caltavex.android.activity.FreeIssuesActivityTest.rowTitle;
import static com.caltavex.android.activity.FreeIssuesActivityTest.tiles;
import static com.caltavex.android.activity.MainActivityTest.GREY;
import static com.caltavex.android.activity.MainActivityTest.colour;
import static com.caltavex.android.activity.MainActivityTest.title;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.android.AppTest;
import com.caltavex.android.control.Controller;
import com.caltavex.android.puzzleplayer.app.R;
import com.caltavex.android.view.SegmentIssuesView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen: on Robolectric's default 320 px the library's tile size snaps down to 0 (MyIssuesActivity.fillIssues)
@Config(shadows = ShadowNavigateUp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MyIssuesActivityTest extends AppTest {
	@Test
	public void purchasesButtonShowsTheBoughtIssuesNewestFirst() {
		MainActivity main = startApp();
		buy("SUDO-KUVI-ER04");
		buy("ABCD-EFGH-JKLM");
		// The button image stops being grey once purchases have reached the home screen, so the
		// click below comes after that.
		waitFor(() -> colour(main, R.id.myIssuesButtonImage) != GREY);
		main.findViewById(R.id.myIssuesButton).performClick();
		MyIssuesActivity mine = next(main, MyIssuesActivity.class);
		assertEquals("Mijn puzzels", mine.getActionBar().getTitle());
		// Both redeemed issues land in one Sudoku row, so the container has a single child.
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.container)).getChildCount());
		assertEquals("Sudoku", rowTitle(mine, 0));
		// The order of headers and tiles is what the test name calls newest first: tile 0 is the
		// killer issue (level 5, count 1) and tile 1 has level 4.
		assertEquals(List.of("KILLER", "KLASSIEK"), headers(row(mine, 0)));
		View killer = tiles(row(mine, 0)).get(0);
		assertEquals("Nr. 3 \u2022 2026", text(killer, R.id.topHeader));
		assertEquals("5", text(killer, R.id.level));
		assertEquals("1", text(killer, R.id.countText));
		assertEquals("4", text(tiles(row(mine, 0)).get(1), R.id.level));
	}

	@Test
	public void draggingATileOntoTheBinDeletesItAfterOk() {
		MainActivity main = startApp();
		buy("SUDO-KUVI-ER04");
		buy("KRUI-SWOO-RD03");
		main.findViewById(R.id.myIssuesButton).performClick();
		MyIssuesActivity mine = next(main, MyIssuesActivity.class);
		// The crossword row is row 0 although its voucher was redeemed second, so each drag below
		// acts on the crossword tile.
		assertEquals("Kruiswoord", rowTitle(mine, 0));
		// Cancel brings the tile back
		dragToBin(row(mine, 0));
		deleteDialog(mine).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the work posted by the dialog button before the headers are read again.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("KLASSIEK"), headers(row(mine, 0)));
		// OK deletes it
		dragToBin(row(mine, 0));
		deleteDialog(mine).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// After the delete, row 0 stays on screen with no headers, and the sudoku row keeps its
		// tile.
		assertEquals(List.of(), headers(row(mine, 0)));
		assertEquals(List.of("KLASSIEK"), headers(row(mine, 1)));

		// also after a restart
		main.onBackPressed();
		MainActivity again = startApp();
		// The new app instance reloads purchases, and its list reports two entries before My
		// issues is opened again.
		waitFor(() -> Controller.current().getPurchasedIssues().size() == 2);
		again.findViewById(R.id.myIssuesButton).performClick();
		mine = next(again, MyIssuesActivity.class);
		assertEquals(List.of(), headers(row(mine, 0)));
		assertEquals(List.of("KLASSIEK"), headers(row(mine, 1)));
	}

	@Test
	public void helpShowsTheMyIssuesPageAndUpGoesHome() throws Exception {
		MainActivity main = startApp();
		buy("KAKU-ROVI-JF05");
		main.findViewById(R.id.myIssuesButton).performClick();
		MyIssuesActivity mine = next(main, MyIssuesActivity.class);
		assertPage(mine, R.id.action_help, "myissues.html");
		assertUpGoesHome(mine);
	}

	@Test
	public void myIssuesOpenEvenWithoutAChosenSegment() {
		MainActivity main = startApp();
		buy("KAKU-ROVI-JF05");
		// MainActivity opens My issues without checking for a chosen segment (unlike free issues and shop);
		// no tap leads there with none chosen, so the state is set as such a home screen would have it
		Controller.current().setSelectedSegment(null);
		main.findViewById(R.id.myIssuesButton).performClick();
		MyIssuesActivity mine = next(main, MyIssuesActivity.class);
		// With no segment chosen, the purchased kakuro issue still gets its own row.
		assertEquals("Cijferlogica", rowTitle(mine, 0));
		assertEquals(List.of("KAKURO"), headers(row(mine, 0)));
	}

	/** A purchase the way a voucher makes it (the redeem job itself is another's): the stand-in lists it for this device. */
	static void buy(String voucher) {
		// The count is taken first so the wait can tell when the redeemed issue has been added.
		int before = Controller.current().getPurchasedIssues().size();
		Controller.current().RedeemCode(voucher);
		// The wait needs both a longer list and issuesReady, so a caller that opens My issues next
		// finds the issue listed and loaded.
		waitFor(() -> Controller.current().getPurchasedIssues().size() > before && issuesReady(Controller.current().getPurchasedIssues()));
		// Redeeming shows a dialog whose info text must be the success message; its negative
		// button closes it.
		AlertDialog redeemed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("De code is ingewisseld.", ((TextView) redeemed.findViewById(R.id.infoText)).getText().toString());
		redeemed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal finish before the caller goes on.
		shadowOf(getMainLooper()).idle();
	}

	/** Long-presses the row's first tile and drags it up into the bin's zone. */
	static void dragToBin(SegmentIssuesView row) {
		View tile = tiles(row).get(0);
		// Drag events go to the row's first child layout, which receives them the way a drop
		// target would, not to the tile.
		View rowLayout = row.getChildAt(0);
		// The long press starts the app's own drag of the tile.
		tile.performLongClick();
		// The four actions replay a whole drag in order. Each carries the tile as local state, its
		// left edge as x and y = 1, the top of the layout, which the test uses as the bin's zone.
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED })
			rowLayout.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(tile.getLeft()).setY(1).setLocalState(tile).setResult(true).build());
	}

	static AlertDialog deleteDialog(MyIssuesActivity mine) {
		// The drop opens the dialog later, so the helper polls until one is showing, then checks
		// the delete-issue title before returning it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mine.getString(R.string.deleteIssue), title(dialog));
		return dialog;
	}

	static String text(View tile, int id) {
		// The helper reads a TextView inside a tile; an id missing from the tile makes it throw
		// NullPointerException.
		return ((TextView) tile.findViewById(id)).getText().toString();
	}
}
