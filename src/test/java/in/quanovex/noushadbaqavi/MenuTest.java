/*
 * Tests the main menu's search, share and about items on a MainActivity built fresh for each test.
 */
package in.quanovex.noushadbaqavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void searchAsksForAKeywordThenOpensResultsForIt() {
        shadowOf(main).clickMenuItem(R.id.menuSearch);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With the field left empty, confirming produces the keyword toast rather than a search.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter search keyword", ShadowToast.getTextOfLatestToast());

        // The menu is clicked again and the newest dialog taken, so the test does not rely on the
        // first one staying open.
        shadowOf(main).clickMenuItem(R.id.menuSearch);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSearch)).setText("patience");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The keyword is passed under "query" exactly as typed.
        assertEquals("patience", search.getStringExtra("query"));
    }

    @Test
    public void shareSendsTheStoreLink() {
        shadowOf(main).clickMenuItem(R.id.menuShare);
        // Read without waiting: the share intent starts while the menu click is handled.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // GOOGLE_MARKET_PLACE followed by the package name.
        assertEquals("https://play.google.com/store/apps/details?id=in.quanovex.noushadbaqavi",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensAboutScreen() {
        shadowOf(main).clickMenuItem(R.id.menuAbout);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The captured intent is used to build the about screen for real.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The about layout's first content child is a TextView carrying about_text.
        assertEquals(activity.getString(R.string.about_text),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
