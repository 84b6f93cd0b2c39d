/*
 * Runs the app in Robolectric as a launcher would, then prints each subject and whether it has
 * been downloaded.
 */
package com.JaldaTix.NinthClassPapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.JaldaTix.NinthClassPapers.model.PaperEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the phone: the launcher activity from the
 * manifest (the Font application is made first), then, after the splash's 2 s, what MainActivity
 * lists. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest, so the activity that starts first is
        // whichever one is declared as the launcher, not one named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Moving the main looper's clock on by 2 s lets the splash's delayed start run; without it
        // no next activity would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the started intent, so the next activity is built here from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.listView);
        System.out.println("== " + main.getString(R.string.app_name) + ": subjects ==");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PaperEntry paper = (PaperEntry) list.getAdapter().getItem(i);
            // Any status other than "0" prints as downloaded.
            System.out.println(paper.getId() + "  " + paper.getSubjectName() + "  "
                    + (paper.getStatus().equals("0") ? "not downloaded" : "downloaded"));
        }
    }
}
