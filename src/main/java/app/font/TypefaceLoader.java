/*
 * Resolves font family names to Typeface objects, keeping asset-backed fonts in a shared static
 * map so repeat requests reuse the first loaded instance.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceLoader {

    public static final HashMap<String, Typeface> typefaces = new HashMap<>();

    // Names starting with "asset:" are loaded from the app's assets and cached; others go to Typeface.create.
    public static Typeface loadTypeface(Context context, String familyName, int style) {
        if (familyName == null || !familyName.startsWith("asset:"))
            return Typeface.create(familyName, style);
        // Locking the map makes the check-then-put atomic, so concurrent callers never create the
        // same asset font twice.
        synchronized (typefaces) {
            try {
                if (!typefaces.containsKey(familyName)) {
                    // substring(6) drops the six-character "asset:" prefix, so "asset:fonts/a.ttf"
                    // opens "fonts/a.ttf".
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), familyName.substring(6));
                    typefaces.put(familyName, typeface);
                }
                return typefaces.get(familyName);
            } catch (Exception e) {
                // Failures are not cached, so a later call retries the asset load.
                return Typeface.DEFAULT;
            }
        }
    }
}
