/*
 * Holds one title overlay's filter, frame range, placement and title bindings, and copies bound
 * values into that filter's effect options. applyOptions walks titleInfos and looks up options by
 * each entry's a field and suffixed forms of it. It then sets text, typeface and three colors.
 * TitleInfoListener calls it with the current filter's options whenever a binding reports a
 * change, and reset detaches the filter so that listener skips re-applying.
 */
package app.overlay;

import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.lanlaza.nexeditorsdk.nexEffectOptions;
import com.lanlaza.nexeditorsdk.nexOverlayFilter;
import com.lanlaza.nexeditorsdk.nexOverlayTitleInfo;

import java.util.ArrayList;
import java.util.Locale;

public class TitleOverlayEffect {
    public String effectId;
    public String text = "";
    public int startFrame = 0;
    public int endFrame = 0;

    public int borderWidth;
    public int maxLines = 4;

    public nexOverlayFilter filter = null;

    public float scaleX;
    public float scaleY;
    public float angle;
    public float posX;
    public float posY;
    public RectF bounds;
    public int shadowColor;
    /**
     * An empty list makes applyOptions do nothing, and reset keeps the entries.
     */
    public ArrayList<nexOverlayTitleInfo> titleInfos = new ArrayList<nexOverlayTitleInfo>();

    /**
     * Only the filter, frame range, bounds and each entry's n are cleared. Text, placement, colors
     * and effectId keep their values.
     */
    public void reset() {
        filter = null;
        startFrame = 0;
        endFrame = 0;
        bounds = null;
        for (nexOverlayTitleInfo titleInfo: titleInfos) {
            titleInfo.n = null;
        }
    }

    /**
     * Pushes the currently bound text, font, and color values into an
     * editable overlay-option set.
     *
     * @param options Live overlay options from the current filter.
     */
    public void applyOptions(nexEffectOptions options) {
        for (nexOverlayTitleInfo titleInfo : titleInfos) {
            nexEffectOptions.TextOpt textOpt = (nexEffectOptions.TextOpt) options.getOptionEndWithId(titleInfo.a);
            // A missing text option skips only the text; the font and colors below are still
            // applied.
            if (textOpt != null) {
                String gotText = "";
                // Text is chosen in order: a non-empty j, then the b entry keyed by an empty
                // string, then the default locale's language, then "en", else an empty string.
                // With locale fr and only en in b, the en text is used.
                if (titleInfo.j != null && titleInfo.j.length() > 0) {
                    gotText = titleInfo.j;
                }
                else if (titleInfo.b.containsKey("")) {
                    gotText = titleInfo.b.get("");
                }
                else {
                    String currentLang = Locale.getDefault().getLanguage();
                    Log.d("nexOverlayTitleInfo", "default locale"+currentLang);
                    if (titleInfo.b.containsKey(currentLang)) {
                        gotText = titleInfo.b.get(currentLang);
                    }
                    else if (titleInfo.b.containsKey("en")) {
                        gotText = titleInfo.b.get("en");
                    }
                    else {
                        gotText = "";
                    }
                }
                textOpt.setText(gotText);
            }
            //Font
            String typeface = null;
            // Without a non-empty k the typeface option is left untouched.
            if ( titleInfo.k != null && titleInfo.k.length() > 0 ) {
                typeface = titleInfo.k;

                nexEffectOptions.TypefaceOpt typefaceOpt = (nexEffectOptions.TypefaceOpt)options.getOptionEndWithId(titleInfo.a+"_font");
                if(typefaceOpt != null)
                    typefaceOpt.setTypeface(typeface);
            }

            // text_fill
            int color = 0;
            if ( titleInfo.l!= null && titleInfo.l.length() > 0 ) {
                // Parses everything after the first character as a decimal int. A non-decimal
                // remainder throws NumberFormatException, which ends applyOptions for this and all
                // later entries.
                int tmpColor = Integer.parseInt(titleInfo.l.substring(1, titleInfo.l.length()));
                //change color order
                int a = Color.alpha(tmpColor);
                int r = Color.red(tmpColor);
                int g = Color.green(tmpColor);
                int b = Color.blue(tmpColor);
                // Moves the parsed blue into alpha, alpha into red, red into green and green into
                // blue, so 0x11223344 becomes 0x44112233.
                color = Color.argb(b, a, r, g);
            }


            // A result of zero leaves the fill option unchanged, so an all-zero color is never
            // set.
            if ( color != 0 ) {
                nexEffectOptions.ColorOpt colorOpt = (nexEffectOptions.ColorOpt)options.getOptionEndWithId(titleInfo.a+"_fill_color");
                if(colorOpt != null)
                    colorOpt.setARGBColor(color);
            }

            // stroke_color
            color = 0;

            // Stroke uses the same l value and conversion as the fill, so both get the same color.
            if ( titleInfo.l != null && titleInfo.l.length() > 0 ) {
                int tmpColor = Integer.parseInt(titleInfo.l.substring(1, titleInfo.l.length()));
                //change color order
                int a = Color.alpha(tmpColor);
                int r = Color.red(tmpColor);
                int g = Color.green(tmpColor);
                int b = Color.blue(tmpColor);
                color = Color.argb(b, a, r, g);

            }


            if ( color != 0 ) {
                nexEffectOptions.ColorOpt colorOpt = (nexEffectOptions.ColorOpt)options.getOptionEndWithId(titleInfo.a+"_stroke_color");
                if(colorOpt != null)
                    colorOpt.setARGBColor(color);
            }

            // dropshadow
            color = 0;

            // Drop shadow is derived from l in the same way.
            if ( titleInfo.l != null && titleInfo.l.length() > 0 ) {
                int tmpColor = Integer.parseInt(titleInfo.l.substring(1, titleInfo.l.length()));
                //change color order
                int a = Color.alpha(tmpColor);
                int r = Color.red(tmpColor);
                int g = Color.green(tmpColor);
                int b = Color.blue(tmpColor);
                color = Color.argb(b, a, r, g);

            }


            if ( color != 0 ) {
                nexEffectOptions.ColorOpt colorOpt = (nexEffectOptions.ColorOpt)options.getOptionEndWithId(titleInfo.a+"_dropshadow_color");
                if(colorOpt != null)
                    colorOpt.setARGBColor(color);
            }

        }
    }
}
