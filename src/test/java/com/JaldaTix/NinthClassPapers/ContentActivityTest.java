/*
 * Checks ContentActivity for the English subject: its page index, the highlight on the last-opened
 * row, the intent sent to View_pages, the more menu, and the bookmark dialog with its empty toast,
 * tap and removal. Each test builds the activity from the extras MainActivity sends. Bookmarks are
 * added through TestSupport before the activity is built, so the dialog lists them when it opens.
 */
package com.JaldaTix.NinthClassPapers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /** ContentActivity for the downloaded English subject, opened as MainActivity opens it. */
    private ContentActivity openEnglish() {
        // The zip_folder_path "1_data" names subject 1's downloads folder, the one
        // TestSupport.subjectFolder(1) gives.
        Intent intent = new Intent(TestSupport.app(), ContentActivity.class)
                .putExtra("Subject_Name", "انگلش").putExtra("zip_folder_path", "1_data")
                .putExtra("Table_Name", "english").putExtra("Total_Pages", "4");
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private static ListView openBookmarks(ContentActivity content) {
        content.findViewById(R.id.searchbuttonclick).performClick();
        // The list is taken from the latest dialog shown, so this needs at least one bookmark;
        // with none, the button shows a toast instead and opens no list.
        return ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_listview);
    }

    @Test
    public void pageIndexListsTheSubjectsPagesAndOpensTheTappedOne() {
        // Stores row 1 as the last pick, so the second row rather than the first gets the
        // highlight colour checked below.
        TestSupport.app().getSharedPreferences("my pref", 0).edit().putInt("pos_content", 1).commit();
        ContentActivity content = openEnglish();
        ListView list = content.findViewById(R.id.listView);
        assertEquals("انگلش", ((TextView) content.findViewById(R.id.topbartitle)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) second.findViewById(R.id.page_no)).getText().toString());
        assertEquals("پرچہ 2014", ((TextView) second.findViewById(R.id.content_name)).getText().toString());
        // #075e8e marks the row saved under pos_content, and other rows stay black.
        assertEquals(Color.parseColor("#075e8e"), ((TextView) second.findViewById(R.id.page_no)).getCurrentTextColor());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.page_no);
        assertEquals(Color.BLACK, first.getCurrentTextColor());

        // Tapping position 2 sends PageNo 2 unchanged and saves 2 as the new pos_content, so the
        // next opening highlights the third row.
        list.performItemClick(null, 2, 2);
        Intent viewer = shadowOf(content).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("PageNo", -1));
        assertEquals("1_data", viewer.getStringExtra("zip_folder_path"));
        assertEquals("4", viewer.getStringExtra("Total_Pages"));
        assertEquals(2, TestSupport.app().getSharedPreferences("my pref", 0).getInt("pos_content", -1));

        // As in MainActivity, the more button shows the drop-down menu.
        content.findViewById(R.id.morebuttonlayout).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.dropdowncontainer).getVisibility());
    }

    @Test
    public void noBookmarksGivesTheEmptyToast() {
        openEnglish().findViewById(R.id.searchbuttonclick).performClick();
        // The double spaces are part of the expected text and must match exactly.
        assertEquals("Bookmark  list  is  empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedBookmarkOpensTheViewerAtItsPage() throws Exception {
        // Pages 2 and 4 are bookmarked, and the dialog lists them in that order.
        TestSupport.bookmark(2);
        TestSupport.bookmark(4);
        ContentActivity content = openEnglish();
        ListView list = openBookmarks(content);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.bookmark_page_no);
        // The row shows the stored page, 4, after the subject name.
        assertEquals("انگلش , صفحہ نمبر 4", row.getText().toString());

        list.performItemClick(null, 1, 1);
        // The tap closes the dialog before the viewer starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent viewer = shadowOf(content).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), viewer.getComponent().getClassName());
        // Bookmarked page 4 opens pager item 3: the stored page minus one.
        assertEquals(3, viewer.getIntExtra("PageNo", -1));
    }

    @Test
    public void removeButtonAndLongPressAskThenRemoveTheLastClosingTheList() throws Exception {
        TestSupport.bookmark(2);
        TestSupport.bookmark(4);
        DatabaseHelper database = TestSupport.database();
        ListView list = openBookmarks(openEnglish());
        Dialog bookmarks = ShadowDialog.getLatestDialog();

        // Removing row 0 (page 2) after confirming leaves page 4 as the only stored bookmark, and
        // the dialog stays open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_remove_btn).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(4, database.loadFavorites("انگلش").get(0).getPageNumber());
        assertTrue(bookmarks.isShowing());

        // The long-press listener is called directly with a null view, since only the position is
        // needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        assertTrue(database.loadFavorites("انگلش").isEmpty());
        // Removing the last bookmark also closes the dialog.
        assertFalse(bookmarks.isShowing());
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the confirm click run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
