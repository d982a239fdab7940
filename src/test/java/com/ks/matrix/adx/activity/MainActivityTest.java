/*
 * Exercises the main screen of an 8x8 matrix logged in on the loopback switcher from Screens:
 * tabs, the input and output grids, routing taps, the all-outputs button, renames and scenes.
 * Routing is read back from the switcher through MatrixService.singleton_, and the grids are read
 * by asking their adapters for freshly drawn item views, so each check sees what the adapter would
 * show now. Results that arrive later are awaited with toastAfter and waitFor, which keep the main
 * looper running until the toast or condition appears.
 */
package com.ks.matrix.adx.activity;

import static com.ks.matrix.adx.activity.Screens.latestDialog;
import static com.ks.matrix.adx.activity.Screens.openMain;
import static com.ks.matrix.adx.activity.Screens.text;
import static com.ks.matrix.adx.activity.Screens.toastAfter;
import static com.ks.matrix.adx.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ks.matrix.adx.R;
import com.ks.matrix.adx.module.service.MatrixService;
import com.ks.matrix.adx.module.tool.MiniTCP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void openMainScreen() {
        // The switcher is static and shared by every test, so all outputs are cleared first.
        // assertTrue makes the test stop at once if the clear is not confirmed.
        main = openMain();
        assertTrue(MatrixService.singleton_.closeAllOutput());
    }

    /** The input that the switcher routes to output, as its status tells. */
    private static int route(int output) {
        // The status array is indexed from 0 while outputs are numbered from 1. A 0 entry means
        // that output takes no input.
        return MatrixService.singleton_.findChannelSwitchStatus(8)[output - 1];
    }

    private GridView grid(int id) {
        return main.findViewById(id);
    }

    /** The item view as the grid's adapter draws it now. */
    private View item(int gridId, int position) {
        GridView grid = grid(gridId);
        // A null convert view makes the adapter build a new row from its current data rather than
        // reuse an old one.
        return grid.getAdapter().getView(position, null, grid);
    }

    private boolean marked(int gridId, int position) {
        return item(gridId, position).findViewById(R.id.bt).isSelected();
    }

    private String label(int gridId, int position) {
        return ((TextView) item(gridId, position).findViewById(R.id.bt)).getText().toString();
    }

    private String sourceName(int output) {
        // Outputs are numbered from 1 and grid positions from 0, so output 6 is position 5.
        return sourceName(item(R.id.outputCh_list, output - 1));
    }

    private static String sourceName(View row) {
        return ((TextView) row.findViewById(R.id.inputCh_name)).getText().toString();
    }

    private void click(int gridId, int position) {
        // Calls the grid's item-click listener with the drawn view, using the position as both the
        // position and the id.
        grid(gridId).performItemClick(item(gridId, position), position, position);
    }

    private String clickAndWait(int gridId, int position) {
        return toastAfter(() -> click(gridId, position));
    }

    /** Opens tab 2 and waits until the status that it asks for shows source under output. */
    private void openOutputs(int output, String source) {
        main.findViewById(R.id.tab_2).performClick();
        waitFor(() -> source.equals(sourceName(output)));
    }

    private String confirm() {
        Dialog confirm = latestDialog();
        return toastAfter(() -> confirm.findViewById(R.id.confirm_sure).performClick());
    }

    private void rename(int gridId, int position, String name) {
        // The long-press listener is called directly with the row the adapter draws now. The
        // rename dialog it opens is then the latest dialog shown.
        grid(gridId).getOnItemLongClickListener().onItemLongClick(grid(gridId), item(gridId, position), position, position);
        Dialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.rename_text)).setText(name);
        rename.findViewById(R.id.rename_sure).performClick();
    }

    @Test
    public void tabsShowTheirOwnContent() {
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
        int[] contents = {R.id.tab_1_content, R.id.tab_2_content, R.id.tab_3_content, R.id.tab_4_content};
        assertTrue(main.findViewById(R.id.tab_1).isSelected());
        for (int shown = 0; shown < 4; shown++) {
            main.findViewById(tabs[shown]).performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == shown, main.findViewById(tabs[i]).isSelected());
                assertEquals(i == shown ? View.VISIBLE : View.GONE, main.findViewById(contents[i]).getVisibility());
            }
        }
        // An 8x8 login gives eight input cells, eight output cells and ten scene cells.
        assertEquals(8, grid(R.id.inputCh_list).getCount());
        assertEquals(8, grid(R.id.outputCh_list).getCount());
        assertEquals(10, grid(R.id.scene_list).getCount());
    }

    @Test
    public void selectingAnInputMarksItAndTheOutputsThatItFeeds() {
        MatrixService.singleton_.switchAV(2, 1);
        MatrixService.singleton_.switchAV(2, 3);
        MatrixService.singleton_.switchAV(5, 4);
        // Opening the outputs after routing makes the screen hold a status in which input 2 feeds
        // outputs 1 and 3 and input 5 feeds output 4.
        openOutputs(1, "2");
        main.findViewById(R.id.tab_1).performClick();
        click(R.id.inputCh_list, 4);
        // Position 4 (input 5) is selected, then position 1 (input 2). Only input 2 may stay
        // marked, along with outputs 1 and 3 at positions 0 and 2; output 4, fed by input 5, must
        // lose its mark.
        click(R.id.inputCh_list, 1);
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 1, marked(R.id.inputCh_list, i));
            assertEquals(i == 0 || i == 2, marked(R.id.outputCh_list, i));
        }
    }

    @Test
    public void tappingAnOutputRoutesThenCancels() {
        MatrixService.singleton_.switchAV(1, 1);
        openOutputs(1, "1");
        // Position 2 is input 3 and output position 5 is output 6. The tap routes input 3 there,
        // so the switcher reports 3 for output 6 and the row shows "3".
        click(R.id.inputCh_list, 2);
        assertEquals(text(R.string.executedSuccessfully), clickAndWait(R.id.outputCh_list, 5));
        assertEquals(3, route(6));
        assertTrue(marked(R.id.outputCh_list, 5));
        assertEquals("3", sourceName(6));

        // A second tap on an output that already takes the selected input cancels the route: the
        // switcher reports 0, the mark goes and the source name is blank.
        assertEquals(text(R.string.executedSuccessfully), clickAndWait(R.id.outputCh_list, 5));
        assertEquals(0, route(6));
        assertFalse(marked(R.id.outputCh_list, 5));
        assertEquals("", sourceName(6));
    }

    @Test
    public void allOutputsTakeTheSelectedInputAfterConfirm() {
        MatrixService.singleton_.switchAV(1, 1);
        openOutputs(1, "1");
        click(R.id.inputCh_list, 3);
        // The button only opens a confirm dialog; the route is sent when confirm() clicks its sure
        // button.
        main.findViewById(R.id.select_allOutputCh).performClick();
        assertEquals(text(R.string.executedSuccessfully), confirm());
        int[] status = MatrixService.singleton_.findChannelSwitchStatus(8);
        for (int output = 1; output <= 8; output++) {
            // Position 3 is input 4, so every output reports 4 and shows "4".
            assertEquals(4, status[output - 1]);
            assertTrue(marked(R.id.outputCh_list, output - 1));
            assertEquals("4", sourceName(output));
        }
    }

    @Test
    public void allOutputsTakeTheSelectedInputWhenTheStatusReadFailed() {
        Socket open = MiniTCP.socket_;
        // Makes the screen's status read fail. The shared socket is closed, a service is built for
        // a closed port, and tab 2 is opened. The wait ends once MiniTCP holds a socket other than
        // the saved one and that socket is closed, which shows the failed attempt has happened.
        MiniTCP.close();
        new MatrixService("127.0.0.1", Screens.closedPort());
        main.findViewById(R.id.tab_2).performClick();
        waitFor(() -> MiniTCP.socket_ != open && MiniTCP.socket_.isClosed());
        // A service to the live switcher is built again so that the routing below can be
        // confirmed.
        new MatrixService("127.0.0.1", Integer.parseInt(Screens.port()));

        click(R.id.inputCh_list, 3);
        main.findViewById(R.id.select_allOutputCh).performClick();
        assertEquals(text(R.string.executedSuccessfully), confirm());
        // Even with no status read, the confirmed all-outputs route marks every output and shows
        // input 4 under each.
        for (int output = 1; output <= 8; output++) {
            assertTrue(marked(R.id.outputCh_list, output - 1));
            assertEquals("4", sourceName(output));
        }
    }

    @Test
    public void openingTheOutputsShowsEachSourceName() {
        MatrixService.singleton_.switchAV(7, 1);
        MatrixService.singleton_.switchAV(8, 2);
        openOutputs(1, "7");
        // Output 2 shows input 8, and output 3, which has no route, shows an empty name.
        assertEquals("8", sourceName(2));
        assertEquals("", sourceName(3));

        // an output that the switcher no longer feeds shows no source
        MatrixService.singleton_.cancelOutChAV(1);
        // Waits for the blank name instead of asserting at once, because the new status arrives
        // only after the tab is opened again.
        openOutputs(1, "");
    }

    @Test
    public void aRecycledOutputRowShowsOnlyItsOwnSource() {
        click(R.id.inputCh_list, 2);
        clickAndWait(R.id.outputCh_list, 0);
        assertEquals("3", sourceName(1));
        GridView grid = grid(R.id.outputCh_list);
        // The row drawn for position 0, which shows "3", is passed back as the convert view for
        // position 1. The adapter must clear the old source name rather than leave "3" in it.
        View recycled = grid.getAdapter().getView(1, item(R.id.outputCh_list, 0), grid);
        assertEquals("", sourceName(recycled));
    }

    @Test
    public void twoQuickTapsEachCloseTheirOwnDialog() {
        click(R.id.inputCh_list, 2);
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        // The two taps follow each other with no wait. Positions 4 and 5 are outputs 5 and 6, both
        // routed from input 3.
        click(R.id.outputCh_list, 4);
        click(R.id.outputCh_list, 5);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // Each tap shows a dialog of its own, and both must be closed once both toasts have
        // appeared.
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, dialogs + 2)) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(3, route(5));
        assertEquals(3, route(6));
    }

    @Test
    public void longPressRenamesAndSourceNamesFollow() {
        // Input 1 is routed to output 2, so renaming input 1 must also change the source name
        // shown under output 2.
        MatrixService.singleton_.switchAV(1, 2);
        openOutputs(2, "1");
        rename(R.id.inputCh_list, 0, "Camera");
        rename(R.id.outputCh_list, 1, "Projector");
        rename(R.id.scene_list, 2, "Meeting");
        assertEquals("Camera", label(R.id.inputCh_list, 0));
        assertEquals("Camera", sourceName(2));
        assertEquals("Projector", label(R.id.outputCh_list, 1));

        // the names are stored: a restarted screen shows them
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals("Camera", label(R.id.inputCh_list, 0));
        assertEquals("Projector", label(R.id.outputCh_list, 1));
        assertEquals("Meeting", label(R.id.scene_list, 2));
    }

    @Test
    public void aSceneIsSavedAndRecalledAfterConfirm() {
        MatrixService.singleton_.switchAV(6, 8);
        main.findViewById(R.id.tab_3).performClick();
        // Scene position 1 is scene number 2, which is why the call dialog's title below ends in "
        // 2".
        click(R.id.scene_list, 1);
        assertTrue(marked(R.id.scene_list, 1));
        main.findViewById(R.id.scene_save).performClick();
        assertEquals(text(R.string.executedSuccessfully), confirm());

        // Outputs are cleared between the save and the call, so route(8) reading 6 afterwards can
        // only come from the recalled scene.
        MatrixService.singleton_.closeAllOutput();
        main.findViewById(R.id.scene_call).performClick();
        assertEquals(text(R.string.confirmCallScene) + " 2",
                ((TextView) latestDialog().findViewById(R.id.confirm_title)).getText().toString());
        assertEquals(text(R.string.executedSuccessfully), confirm());
        assertEquals(6, route(8));
    }

    @Test
    public void backShowsTheExitPrompt() {
        String toast = toastAfter(() -> {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        assertEquals(text(R.string.appExit), toast);
        // A full back press, down and up, only shows the prompt; the screen does not finish.
        assertFalse(main.isFinishing());
    }
}
