/*
 * Tests the splash screen and MainActivity. The splash stores the version code and, after 2 s,
 * opens the list with the serif face replaced by the bundled font. The list shows the subjects,
 * the downloaded image and the highlighted last pick. The more menu and its links send their
 * intents, and back shows a panel with cancel, more and exit buttons.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashStoresTheVersionThenOpensMainActivityWithTheFontSet() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash stores the running version code under lastRunVersionCode; the test expects 1
        // for this build.
        assertEquals(1L, TestSupport.app().getSharedPreferences("my pref", 0).getLong("lastRunVersionCode", 0));
        // Nothing is started until the delayed start runs.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The font is read from the shadow's description, because Robolectric records the asset
        // path as the family name; this shows that SERIF was replaced.
        ShadowTypeface serif = Shadow.extract(Typeface.SERIF);
        assertEquals("fonts/PDMS_Saleem_QuranFont-signed.ttf", serif.getFontDescription().getFamilyName());
    }

    @Test
    public void aHigherStoredVersionIsKept() {
        // A stored 7 is above the running code, and the splash leaves it, so the stored value is
        // not lowered.
        TestSupport.app().getSharedPreferences("my pref", 0).edit().putLong("lastRunVersionCode", 7).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(7L, TestSupport.app().getSharedPreferences("my pref", 0).getLong("lastRunVersionCode", 0));
    }

    @Test
    public void listShowsTheSubjectsTheDownloadedImageAndTheLastPick() throws Exception {
        DatabaseHelper database = TestSupport.database();
        // After this call the test expects Urdu, row 1, to show the downloaded image, and English
        // none.
        database.updateStatus(1, 2);
        // pos_main 2 makes the third row, math, the highlighted last pick.
        TestSupport.app().getSharedPreferences("my pref", 0).edit().putInt("pos_main", 2).commit();
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView);

        assertEquals(4, list.getAdapter().getCount());
        View english = list.getAdapter().getView(0, null, list);
        View urdu = list.getAdapter().getView(1, null, list);
        View math = list.getAdapter().getView(2, null, list);
        assertEquals("انگلش", ((TextView) english.findViewById(R.id.subject)).getText().toString());
        // A subject that is not downloaded has no background at all, not an empty-state image.
        assertNull(((ImageView) english.findViewById(R.id.imaged)).getBackground());
        assertEquals(R.drawable.downloaded,
                shadowOf(((ImageView) urdu.findViewById(R.id.imaged)).getBackground()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((TextView) english.findViewById(R.id.subject)).getCurrentTextColor());
        assertEquals(Color.parseColor("#075e8e"), ((TextView) math.findViewById(R.id.subject)).getCurrentTextColor());
    }

    @Test
    public void moreButtonTogglesTheMenuWhoseLinksSendTheirIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = main.findViewById(R.id.dropdowncontainer);
        assertEquals(View.GONE, menu.getVisibility());
        main.findViewById(R.id.morebuttonlayout).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.morebuttonlayout).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // The menu is opened again so the scroll below has something to close.
        main.findViewById(R.id.morebuttonlayout).performClick();
        ListView list = main.findViewById(R.id.listView);
        // Scroll state 1 is a touch scroll, and it hides the open menu.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 1);
        assertEquals(View.GONE, menu.getVisibility());

        main.findViewById(R.id.rateus).performClick();
        assertEquals(Uri.parse("market://details?id=com.JaldaTix.NinthClassPapers"),
                shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.invitefriends).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.tenth_class).performClick();
        assertEquals(Uri.parse("market://details?id=com.JaldaTix.TenthClassPapers"),
                shadowOf(main).getNextStartedActivity().getData());

        // The dictionary button launches that package's launcher activity, so the package manager
        // is given one with a MAIN/LAUNCHER filter; without it there would be nothing to start.
        ComponentName dictionary = new ComponentName("com.JaldaTix.English_Urdu_Dictionary", "dictionary.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(dictionary);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(dictionary, launcher);
        main.findViewById(R.id.dictionary).performClick();
        assertEquals(dictionary, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void backShowsThePanelWhoseButtonsHideItSearchTheStoreAndExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.backpress_linear);
        main.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Back is pressed again to reopen the panel for the remaining buttons.
        main.onBackPressed();
        main.findViewById(R.id.more_btn).performClick();
        // The more button searches the store for the publisher.
        assertEquals(Uri.parse("market://search?q=pub:\"ExampleStudio\""), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.exit_btn).performClick();
        assertTrue(main.isFinishing());
    }
}
