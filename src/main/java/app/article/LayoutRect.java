/*
 * Integer page rectangle kept as left, top, width and height, built from a RectF, ints or strings,
 * and turned into an Android Rect or a scaled RectF for drawing. String input goes through
 * parseCoordinate, which accepts integers or decimals and truncates toward zero. parse splits one
 * space-separated string of four values. equals and hashCode compare all four fields.
 */
package app.article;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public final class LayoutRect
{
    public int left;
    public int top;
    public int width;
    public int height;

    public LayoutRect()
    {
    }

    /**
     * Casting truncates toward zero, so left 10.9 becomes 10; width and height come from the float
     * size, not from truncated edges.
     */
    public LayoutRect(RectF rect)
    {
        this.left = (int)rect.left;
        this.top = (int)rect.top;
        this.width = (int)rect.width();
        this.height = (int)rect.height();
    }

    public LayoutRect(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public LayoutRect(String left, String top, String width, String height)
    {
        this(parseCoordinate(left), parseCoordinate(top), parseCoordinate(width), parseCoordinate(height));
    }

    /**
     * Null input or fewer than four parts, such as "1 2 3", gives null; extra parts are ignored,
     * and a double space yields an empty part that reads as 0.
     */
    public final static LayoutRect parse(String rect)
    {
        try
        {
            LayoutRect r = new LayoutRect();
            String[] sRect = rect.split(" ");
            r.left = parseCoordinate(sRect[0]);
            r.top = parseCoordinate(sRect[1]);
            r.width = parseCoordinate(sRect[2]);
            r.height = parseCoordinate(sRect[3]);
            return r;
        }
        catch (Exception ignore)
        {
            return null;
        }
    }

    /**
     * Null or empty gives 0. "12.7" skips the int parse and truncates to 12, "1,5" fails both
     * parses and gives 0, and "3e2" falls through to the float parse and gives 300.
     */
    public final static int parseCoordinate(String value)
    {
        int coord = 0;
        if (!TextUtils.isEmpty(value))
        {
            if (!value.contains(",") && !value.contains("."))
            {
                try
                {
                    return Integer.parseInt(value);
                }
                catch (Throwable ignore)
                {
                }
            }
            // Not a plain integer: fall back to parsing it as a float
            float coordf = 0;
            try
            {
                coordf = Float.parseFloat(value);
            }
            catch (Throwable ignore)
            {
            }
            coord = (int)coordf;
        }
        return coord;
    }

    /**
     * Turns size into far edges: left 10, width 30 gives right 40.
     */
    public final Rect toRect()
    {
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The rect as the page views draw and hit-test it (the same as toRect).
     */
    public final Rect getRect()
    {
        return toRect();
    }

    /**
     * The rect scaled for a page bitmap drawn at that scale (the same as toScaledRectF).
     */
    public final RectF getRectF(float scale)
    {
        return toScaledRectF(scale);
    }

    /**
     * Scales origin and far edges alike, so left 10, width 30 at scale 2 spans 20 to 80.
     */
    public final RectF toScaledRectF(float scale)
    {
        return new RectF(left * scale, top * scale, (left + width) * scale, (top + height) * scale);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        LayoutRect layoutRect = (LayoutRect)o;
        if (left != layoutRect.left)
        {
            return false;
        }
        if (top != layoutRect.top)
        {
            return false;
        }
        if (width != layoutRect.width)
        {
            return false;
        }
        return height == layoutRect.height;
    }

    @Override
    public int hashCode()
    {
        // Combines all four fields with multiplier 31, consistent with equals.
        return (((left * 31) + top) * 31 + width) * 31 + height;
    }
}
