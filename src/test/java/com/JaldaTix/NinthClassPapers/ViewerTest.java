package com.JaldaTix.NinthClassPapers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /** The viewer for a downloaded subject, opened at a 0-based page as ContentActivity opens it. */
    private static View_pages open(int id, String subject, String totalPages, int pageNo) throws Exception {
        TestSupport.unpackPages(id);
        Intent intent = new Intent(TestSupport.app(), View_pages.class).putExtra("PageNo", pageNo)
                .putExtra("Subject_Name", subject).putExtra("zip_folder_path", id + "_data")
                .putExtra("Total_Pages", totalPages);
        return Robolectric.buildActivity(View_pages.class, intent).setup().get();
    }

    private static int icon(View_pages viewer) {
        return shadowOf(viewer.findViewById(R.id.fav_btn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagesShowZoomableAtTheOpenedPageLeftToRightForEnglish() throws Exception {
        View_pages viewer = open(1, "انگلش", "4", 2);
        ViewPager pager = viewer.findViewById(R.id.myviewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3", ((TextView) viewer.findViewById(R.id.textView3)).getText().toString());
        assertEquals("انگلش", ((TextView) viewer.findViewById(R.id.textView4)).getText().toString());
        assertEquals(0f, pager.getRotationY(), 0f);
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((PhotoView) pager.getChildAt(i)).getDrawable() == null) return false;
            }
            return pager.getChildCount() == 3;
        });

        pager.setCurrentItem(3, false);
        assertEquals("4", ((TextView) viewer.findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void otherSubjectsAreMirroredWithTheirPagesTurnedBack() throws Exception {
        ViewPager pager = open(2, "اردو", "3", 0).findViewById(R.id.myviewpager);
        assertEquals(180f, pager.getRotationY(), 0f);
        assertEquals(180f, pager.getChildAt(0).getRotationY(), 0f);
    }

    @Test
    public void everyFifteenthPageChangeStartsTheAdCountAgain() throws Exception {
        View_pages viewer = open(1, "انگلش", "4", 2);
        ViewPager pager = viewer.findViewById(R.id.myviewpager);
        for (int i = 0; i < 14; i++) pager.setCurrentItem(i % 2, false);
        assertEquals(14, viewer.ad);
        pager.setCurrentItem(3, false);
        assertEquals(0, viewer.ad);
    }

    @Test
    public void bookmarkedPageShowsItsIconAndTheButtonTogglesIt() throws Exception {
        DatabaseHelper database = TestSupport.database();
        Bookmark bookmark = new Bookmark();
        bookmark.setSubjectName("انگلش");
        bookmark.setPageNumber(3);
        database.insertFavorite(bookmark);
        View_pages viewer = open(1, "انگلش", "4", 2);
        assertEquals(R.drawable.bookmark_icon, icon(viewer));

        viewer.findViewById(R.id.fav_btn).performClick();
        assertFalse(database.isFavorite("انگلش", 3));
        assertEquals(R.drawable.empty_bookmark_icon, icon(viewer));
        viewer.findViewById(R.id.fav_btn).performClick();
        assertTrue(database.isFavorite("انگلش", 3));
        assertEquals(R.drawable.bookmark_icon, icon(viewer));
    }
}
