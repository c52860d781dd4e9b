/*
 * Converts a Color to and from "#AARRGGBB" hex text. toString pads each channel to two hex digits
 * and uppercases the result, e.g. opaque pure red becomes "#FFFF0000". fromString takes the text
 * with or without '#' and sets alpha to 255 when given six digits; null maps to null both ways.
 */
import java.awt.Color;

class ColorConverter implements Converter<Color> {

    @Override
    public String toString(Color e) {
        if (e == null)
            return null;
        String a = Integer.toHexString(e.getAlpha());
        if (a.length() == 1)
            a = "0" + a;
        String r = Integer.toHexString(e.getRed());
        if (r.length() == 1)
            r = "0" + r;
        String g = Integer.toHexString(e.getGreen());
        if (g.length() == 1)
            g = "0" + g;
        String b = Integer.toHexString(e.getBlue());
        if (b.length() == 1)
            b = "0" + b;
        String v = "#" + a + r + g + b;
        return v.toUpperCase();
    }

    @Override
    public Color fromString(String value) {
        if (value == null)
            return null;
        if (value.startsWith("#"))
            value = value.substring(1);
        // Accept AARRGGBB or RRGGBB only
        if (value.length() != 8 && value.length() != 6)
            return null;
        // Characters that are not hex make Integer.parseInt throw NumberFormatException instead of
        // returning null.
        int a = 255, r = 0, g = 0, b = 0;
        if (value.length() == 8) {
            String v = value.substring(0, 2);
            value = value.substring(2);
            a = Integer.parseInt(v, 16);
        }
        String v = value.substring(0, 2);
        value = value.substring(2);
        r = Integer.parseInt(v, 16);
        v = value.substring(0, 2);
        value = value.substring(2);
        g = Integer.parseInt(v, 16);
        b = Integer.parseInt(value, 16);
        return new Color(r, g, b, a);
    }
}
