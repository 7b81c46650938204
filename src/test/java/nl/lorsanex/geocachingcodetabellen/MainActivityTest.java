/*
 * Drives MainActivity and CodeTabelActivity under Robolectric and checks what the user sees and
 * what gets logged: the list rows, the table screen, the info dialog, the privacy intent, ad
 * loads, analytics events, and zooming and panning the table image. Each test gets a freshly built
 * main activity from the field initialiser. tapRow clicks a row, checks the intent it starts and
 * builds the table activity from that intent. Ad and analytics calls are read back through logs
 * from the "Ads" and "FA" tags that AdView and FirebaseAnalytics write to. pinch, drag and
 * twoFingers make the MotionEvents that TouchImageView consumes.
 */
package nl.lorsanex.geocachingcodetabellen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per method, so every test starts from its own activity;
     * setup() runs it through to resumed, so the list rows exist.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Parallel arrays in list order: IDS[i] is the codetabel extra and drawable name of row i, and
     * TITLES[i] is the title shown for it.
     */
    private static final String[] IDS = {"morse", "semafoor", "braille"};
    private static final String[] TITLES = {"Morse", "Semafoor", "Braille"};

    @Test
    public void listsEveryTableInOrderWithThumbnailAndTitle() {
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(IDS.length, list.getChildCount());
        for (int i = 0; i < IDS.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            // A thumbnail is the drawable named by the id plus "_thumb", so row 0 must show
            // "morse_thumb".
            assertShows(IDS[i] + "_thumb", row.findViewById(R.id.ivThumb));
        }
    }

    @Test
    public void tappingRowOpensThatTable() {
        // Row 1 is "semafoor": the table screen takes its title from the list entry and its image
        // from the drawable named by the id itself.
        CodeTabelActivity table = tapRow(1);
        assertEquals("Semafoor", table.getTitle().toString());
        assertShows("semafoor", table.findViewById(R.id.ivTabel));
    }

    @Test
    public void unknownTableLeavesTitleAndImageUnsetButLoadsAd() {
        // An id that no table has; the screen is expected to keep the app name as its title, set
        // no image, still load its banner and log no analytics event.
        Intent intent = new Intent(main, CodeTabelActivity.class).putExtra("codetabel", "onbekend");
        CodeTabelActivity table = Robolectric.buildActivity(CodeTabelActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.app_name), table.getTitle().toString());
        assertNull(((ImageView) table.findViewById(R.id.ivTabel)).getDrawable());
        // Two loads: one from the main activity's banner and one from this table screen's.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        assertEquals("", logs("FA"));
    }

    @Test
    public void infoShowsAboutTextWithTappableLinksUntilOk() {
        Menu menu = optionsMenu();
        assertEquals("Info", menu.findItem(R.id.action_info).getTitle().toString());
        assertTrue(menu.performIdentifierAction(R.id.action_info, 0));

        // The about text is the first child of the dialog's custom view frame, so it is shown
        // through a set view rather than as the dialog message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(main.getText(R.string.info_text).toString(), message.getText().toString());
        // The text comparison above drops styling, so this separately checks that a link span
        // survived; the movement method is what makes it tappable.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://www.app-site.example/codetabellen/", links[0].getURL());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Running queued main-looper work lets the dismissal from the click take effect before
        // isShowing is read.
        shadowOf(main.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyOpensThePrivacyPage() {
        Menu menu = optionsMenu();
        assertEquals("Privacy", menu.findItem(R.id.action_privacy).getTitle().toString());
        assertTrue(menu.performIdentifierAction(R.id.action_privacy, 0));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.app-site.example/codetabellen/privacy_policy.html"), intent.getData());
    }

    @Test
    public void bannersOnBothScreensLoadTheBuiltRequest() {
        // The bracketed part prints AdRequest's testDevices list, so each request must carry
        // exactly this one test device.
        String request = "loadAd, test devices [B3EEABB8EE11C2BE770B684D95219ECB]";
        assertEquals(request, logs("Ads"));
        tapRow(0);
        // Opening a table adds a second identical line, joined by a newline in logs.
        assertEquals(request + "\n" + request, logs("Ads"));
    }

    @Test
    public void openingTableLogsSelectContent() {
        // The event carries the row's title as item_name, its id as item_id and the fixed
        // content_type "codetabel".
        tapRow(2);
        assertEquals("logEvent select_content Bundle[{item_name=Braille, content_type=codetabel, item_id=braille}]",
                logs("FA"));
    }

    @Test
    public void pinchZoomsTableWithinBoundsAndDragPansIt() {
        ImageView table = tapRow(0).findViewById(R.id.ivTabel);
        // The morse drawable is taken as 300 by 200 pixels, and fit is the same smallest-ratio
        // scale that onSizeChanged computes; for example, a 600 by 600 view gives fit = min(2, 3)
        // = 2, centred with offsets 0 and 100.
        float fit = Math.min(table.getWidth() / 300f, table.getHeight() / 200f);
        float[] start = matrixOf(table);
        assertEquals(fit, start[Matrix.MSCALE_X], 0.001f);
        assertEquals((table.getWidth() - 300 * fit) / 2, start[Matrix.MTRANS_X], 0.001f);
        assertEquals((table.getHeight() - 200 * fit) / 2, start[Matrix.MTRANS_Y], 0.001f);

        // Spreading the fingers from 200 to 2000 apart asks for a tenfold zoom, and onScale clamps
        // it at MAX_ZOOM, hence 4 * fit.
        pinch(table, 100, 150, 200, 2000);
        float[] zoomed = matrixOf(table);
        assertEquals(4 * fit, zoomed[Matrix.MSCALE_X], 0.001f);
        // The image point under the pinch's focus stays there.
        assertEquals((100 - start[Matrix.MTRANS_X]) / fit, (100 - zoomed[Matrix.MTRANS_X]) / (4 * fit), 0.01f);

        // After pinch the right finger stays at 100 + 2000 / 2 = 1100, 150, so moving it to 1150,
        // 180 pans by 50 and 30; a single pointer with zoom above 1 lets the move through.
        drag(table, 1100 + 50, 150 + 30);
        float[] panned = matrixOf(table);
        assertEquals(zoomed[Matrix.MTRANS_X] + 50, panned[Matrix.MTRANS_X], 0.001f);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 30, panned[Matrix.MTRANS_Y], 0.001f);

        // Narrowing from 2000 back to 200 divides the zoom by ten, which is clamped at 1, so the
        // scale returns to fit.
        pinch(table, 100, 150, 2000, 200);
        float[] fitted = matrixOf(table);
        assertEquals(fit, fitted[Matrix.MSCALE_X], 0.001f);
        // The staying finger is now at 100 + 200 / 2 = 200, so this drag also moves 50 and 30, but
        // with zoom back at 1 onTouchEvent must leave the matrix exactly as it was.
        drag(table, 200 + 50, 150 + 30);
        assertArrayEquals(fitted, matrixOf(table), 0f);
    }

    /**
     * Takes a copy of the nine matrix values, read by index with Matrix.MSCALE_X, MTRANS_X and
     * MTRANS_Y.
     */
    private static float[] matrixOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers either side of (x, y) spread from one span to the other; the left one lifts. */
    private static void pinch(View view, float x, float y, float from, float to) {
        // The left finger goes down alone first, at the same spot as pointer 0 of the two-finger
        // events that follow.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        // Pointer index 1 in the action's index bits marks the second finger as the one going
        // down.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, from));
        // Ten moves step the span evenly from from to to, so the detector sees a gradual scale
        // that ends exactly at to.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10));
        }
        // POINTER_UP with no index bits lifts pointer index 0, the left finger, leaving the right
        // one at x + to / 2 for drag.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, x, y, to));
    }

    /** The finger that stayed after a pinch moves to (x, y) and lifts. */
    private static void drag(View view, float x, float y) {
        // TouchImageView pans by the distance from the last position it recorded for the staying
        // finger to this one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Builds a touchscreen event with two pointers at x - span / 2 and x + span / 2 on the same y;
     * after the coordinates come meta state, button state, x and y precision, device id, edge
     * flags, source and flags.
     */
    private static MotionEvent twoFingers(int action, float x, float y, float span) {
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps the default id 0, so this gives the two fingers distinct ids.
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x - span / 2;
        coords[1].x = x + span / 2;
        coords[0].y = coords[1].y = y;
        return MotionEvent.obtain(0, 0, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private Menu optionsMenu() {
        // Runs main-looper work posted up to a second ahead, so the toolbar's menu has been built
        // before it is read.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
    }

    private CodeTabelActivity tapRow(int position) {
        ListView list = main.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
        // Robolectric records the started intent instead of launching it; the table activity is
        // then built from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CodeTabelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(IDS[position], intent.getStringExtra("codetabel"));
        return Robolectric.buildActivity(CodeTabelActivity.class, intent).setup().get();
    }

    private void assertShows(String drawable, ImageView view) {
        // Looks the drawable up by name; a name with no drawable gives 0, and then the comparison
        // fails.
        int resId = main.getResources().getIdentifier(drawable, "drawable", main.getPackageName());
        assertEquals(resId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static String logs(String tag) {
        // All messages logged under the tag, joined by newlines; the result is an empty string
        // when nothing was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }
}
