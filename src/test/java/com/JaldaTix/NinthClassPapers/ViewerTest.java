/*
 * Tests View_pages on pages unpacked from the served zips. The pager opens at the given 0-based
 * item and shows the 1-based page number, loads zoomable images and turns pages on a swipe. It
 * mirrors subjects other than English, resets the ad count, and shows and toggles the bookmark for
 * the current page.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /** The viewer for a downloaded subject, opened at a 0-based page as ContentActivity opens it. */
    private static View_pages open(int id, String subject, String totalPages, int pageNo) throws Exception {
        // The folder is filled first because the viewer reads its images from it.
        TestSupport.unpackPages(id);
        Intent intent = new Intent(TestSupport.app(), View_pages.class).putExtra("PageNo", pageNo)
                .putExtra("Subject_Name", subject).putExtra("zip_folder_path", id + "_data")
                .putExtra("Total_Pages", totalPages);
        return Robolectric.buildActivity(View_pages.class, intent).setup().get();
    }

    /** A finger drawn from right to left across the pager, then the settling scroll run out. */
    private static void swipeToTheNextPage(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // The drag starts at 90% of the width and moves left in ten steps of 8% over 100 ms to
        // 10%, a long, fast drag toward the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.08f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // 40 rounds of 25 ms, 1 s in all, let the settling scroll finish; computeScroll is called
        // by hand because nothing is drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            pager.computeScroll();
        }
    }

    private static int icon(View_pages viewer) {
        // The icon is identified by the resource the button's background was made from.
        return shadowOf(viewer.findViewById(R.id.fav_btn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagesShowZoomableAtTheOpenedPageAndASwipeTurnsLeftToRightForEnglish() throws Exception {
        // Page 4 is bookmarked, so the icon should turn filled after the swipe to item 3.
        TestSupport.bookmark(4);
        View_pages viewer = open(1, "انگلش", "4", 2);
        ViewPager pager = viewer.findViewById(R.id.myviewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Item 2 is shown as page 3.
        assertEquals("3", ((TextView) viewer.findViewById(R.id.textView3)).getText().toString());
        assertEquals("انگلش", ((TextView) viewer.findViewById(R.id.textView4)).getText().toString());
        assertEquals(R.drawable.empty_bookmark_icon, icon(viewer));
        // English is not mirrored.
        assertEquals(0f, pager.getRotationY(), 0f);
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((PhotoView) pager.getChildAt(i)).getDrawable() == null) return false;
            }
            // ViewPager keeps one page on each side, so around item 2 there are three children
            // (items 1 to 3), and the wait ends when all three have images.
            return pager.getChildCount() == 3;
        });

        swipeToTheNextPage(pager);
        assertEquals(3, pager.getCurrentItem());
        // At item 3, the last one, only items 2 and 3 remain, since there is no page to its right.
        assertEquals("page 1 is destroyed and let go", 2, pager.getChildCount());
        assertEquals("4", ((TextView) viewer.findViewById(R.id.textView3)).getText().toString());
        assertEquals(R.drawable.bookmark_icon, icon(viewer));
    }

    @Test
    public void otherSubjectsAreMirroredWithTheirPagesTurnedBack() throws Exception {
        ViewPager pager = open(2, "اردو", "3", 0).findViewById(R.id.myviewpager);
        // The Urdu pager is flipped 180° around Y and each page is flipped back, so pages turn
        // right to left but their images are not mirrored.
        assertEquals(180f, pager.getRotationY(), 0f);
        assertEquals(180f, pager.getChildAt(0).getRotationY(), 0f);
    }

    @Test
    public void everyFifteenthPageChangeStartsTheAdCountAgain() throws Exception {
        View_pages viewer = open(1, "انگلش", "4", 2);
        ViewPager pager = viewer.findViewById(R.id.myviewpager);
        // Starting from item 2, alternating items 0 and 1 makes 14 changes, each counted.
        for (int i = 0; i < 14; i++) pager.setCurrentItem(i % 2, false);
        assertEquals(14, viewer.ad);
        pager.setCurrentItem(3, false);
        // The 15th change sets the count back to 0.
        assertEquals(0, viewer.ad);
    }

    @Test
    public void bookmarkedPageShowsItsIconAndTheButtonTogglesIt() throws Exception {
        TestSupport.bookmark(3);
        DatabaseHelper database = TestSupport.database();
        View_pages viewer = open(1, "انگلش", "4", 2);
        assertEquals(R.drawable.bookmark_icon, icon(viewer));

        // The current item 2 is stored as bookmark page 3; one click removes it and a second adds
        // it back.
        viewer.findViewById(R.id.fav_btn).performClick();
        assertFalse(database.isFavorite("انگلش", 3));
        assertEquals(R.drawable.empty_bookmark_icon, icon(viewer));
        viewer.findViewById(R.id.fav_btn).performClick();
        assertTrue(database.isFavorite("انگلش", 3));
        assertEquals(R.drawable.bookmark_icon, icon(viewer));
    }
}
