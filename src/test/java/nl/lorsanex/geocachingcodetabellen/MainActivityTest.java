package nl.lorsanex.geocachingcodetabellen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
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

    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static final String[] IDS = {"morse", "semafoor", "braille"};
    private static final String[] TITLES = {"Morse", "Semafoor", "Braille"};

    @Test
    public void listsEveryTableInOrderWithThumbnailAndTitle() {
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(IDS.length, list.getChildCount());
        for (int i = 0; i < IDS.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            assertShows(IDS[i] + "_thumb", row.findViewById(R.id.ivThumb));
        }
    }

    @Test
    public void tappingRowOpensThatTable() {
        CodeTabelActivity table = tapRow(1);
        assertEquals("Semafoor", table.getTitle().toString());
        assertShows("semafoor", table.findViewById(R.id.ivTabel));
    }

    @Test
    public void unknownTableLeavesTitleAndImageUnsetButLoadsAd() {
        Intent intent = new Intent(main, CodeTabelActivity.class).putExtra("codetabel", "onbekend");
        CodeTabelActivity table = Robolectric.buildActivity(CodeTabelActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.app_name), table.getTitle().toString());
        assertNull(((ImageView) table.findViewById(R.id.ivTabel)).getDrawable());
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        assertEquals("", logs("FA"));
    }

    @Test
    public void infoShowsAboutTextWithTappableLinksUntilOk() {
        Menu menu = optionsMenu();
        assertEquals("Info", menu.findItem(R.id.action_info).getTitle().toString());
        assertTrue(menu.performIdentifierAction(R.id.action_info, 0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(main.getText(R.string.info_text).toString(), message.getText().toString());
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://www.app-site.example/codetabellen/", links[0].getURL());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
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
        String request = "loadAd, test devices [B3EEABB8EE11C2BE770B684D95219ECB]";
        assertEquals(request, logs("Ads"));
        tapRow(0);
        assertEquals(request + "\n" + request, logs("Ads"));
    }

    @Test
    public void openingTableLogsSelectContent() {
        tapRow(2);
        assertEquals("logEvent select_content Bundle[{item_name=Braille, content_type=codetabel, item_id=braille}]",
                logs("FA"));
    }

    private Menu optionsMenu() {
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
    }

    private CodeTabelActivity tapRow(int position) {
        ListView list = main.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CodeTabelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(IDS[position], intent.getStringExtra("codetabel"));
        return Robolectric.buildActivity(CodeTabelActivity.class, intent).setup().get();
    }

    private void assertShows(String drawable, ImageView view) {
        int resId = main.getResources().getIdentifier(drawable, "drawable", main.getPackageName());
        assertEquals(resId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }
}
