package gov.nih.aidsinfo.guidelines.classes;

import android.content.Context;
import android.graphics.Typeface;

import com.bugsnag.android.Bugsnag;

import java.lang.reflect.Field;

/**
 * Replaces one of the static default Typeface fields, looked up by name
 * through reflection, with a font loaded from the app's assets.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context,
                                      String stringTypefaceField, String fontPath) {
        // The font is loaded from the assets before the reflective lookup, so a bad font path
        // fails here even when the field name is valid.
        replaceFont(stringTypefaceField, Typeface.createFromAsset(
                context.getAssets(), fontPath));
    }

    protected static void replaceFont(String stringTypefaceField, Typeface newTypeface) {

        try {
            // Only fields declared on Typeface itself are found; a name absent there lands in the
            // NoSuchFieldException branch and is reported, not thrown.
            Field typefaces = Typeface.class.getDeclaredField(stringTypefaceField);
            typefaces.setAccessible(true);
            // A null target means the field must be static; every later lookup of that default
            // returns the new font.
            typefaces.set(null, newTypeface);
        } catch (NoSuchFieldException nsfe) {
            Bugsnag.notify(nsfe);
        } catch (IllegalAccessException iae) {
            Bugsnag.notify(iae);
        }
    }
}
