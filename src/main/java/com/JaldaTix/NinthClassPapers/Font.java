/*
 * Swaps the app-wide SERIF typeface for a bundled font when the application process starts.
 */
package com.JaldaTix.NinthClassPapers;

import android.app.Application;

public class Font extends Application {

    @Override
    public void onCreate() {

        super.onCreate();
        FontHelper.setDefaultFont(getApplicationContext(), "SERIF", "fonts/PDMS_Saleem_QuranFont-signed.ttf");
    }

}
