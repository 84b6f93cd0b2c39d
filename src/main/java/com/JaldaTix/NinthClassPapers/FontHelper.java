/*
 * Loads a font from the app's assets and writes it by reflection into the named static field of
 * Typeface, so later reads of that field give the bundled font instead of the system one.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (SERIF, SANS_SERIF, MONOSPACE, DEFAULT) with a
 * font from the app's assets, so text drawn in that face uses the bundled font.
 */
public final class FontHelper {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // The asset is read before the try, so a failure to load it is not caught by the handlers
        // below.
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The target is null because the field is static; a wrong field name or refused access
            // is only printed, leaving that face unchanged.
            staticField.set(null, regular);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
