package com.dorridex.utils;

import java.util.Date;
import java.util.Vector;

/**
 * This class represents miscellaneous utility methods.
 * 
 */
public class Utils {

    /*
     * Alignment constants.
     */
    public static final int HCENTER = 1;

    /**
     * Each constant is a distinct bit so they can be OR'ed, e.g. HCENTER | TOP = 17.
     */
    public static final int VCENTER = 2;

    public static final int LEFT = 4;

    public static final int RIGHT = 8;

    public static final int TOP = 16;

    public static final int BOTTOM = 32;

    /**
     * Evaluates whether an x,y coordinate is within a rectangle.
     * 
     * @param x
     *            coordinate to evaluate inside of a rectangle
     * @param y
     *            coordinate to evaluate inside of a rectangle
     * @param rectX
     *            x value of rectangle's top left corner
     * @param recY
     *            y value of rectangle's top left corner
     * @param rectW
     *            rectangle width
     * @param rectH
     *            rectangle height
     * @return true if x,y is within the rectangle boundaries.
     */
    public static boolean pointInRect(int x, int y, int rectX, int recY,
            int rectW, int rectH) {
        // Both edges are inclusive: rectX 10 and rectW 5 accept x from 10 to 15, six values.
        return (x >= rectX && x <= rectX + rectW && y >= recY && y <= recY
                + rectH);
    }

    /**
     * Evaluates whether a coordinate is within a circle.
     * 
     * @param x
     *            coordinate to evaluate inside of a circle
     * @param y
     *            coordinate to evaluate inside of a circle
     * @param circleX
     *            x value of circle's center
     * @param circleY
     *            y value of circle's center
     * @param radius
     *            circle radius
     * @return true if x,y is within the circle's boundaries.
     */
    public static boolean pointInCircle(int x, int y, int circleX, int circleY,
            int radius) {

        int dx = circleX - x;
        int dy = circleY - y;

        // The boundary counts as inside: centre 0,0 and radius 5 accept point 3,4, whose distance
        // is exactly 5.
        return (Math.sqrt(dx * dx + dy * dy) <= radius);

    }

    /**
     * Evaluates whether a keycode is a left soft key.
     * 
     * @param keycode
     * @return true if keycode is a left soft key.
     */
    public static boolean isSKLeft(int keycode) {
        switch (keycode) {
        case -202:
        case -21:
        case -6:
        case 9:
            return (true);

        default:
            return (false);
        }
    }

    /**
     * Evaluates whether a keycode is a right soft key.
     * 
     * @param keycode
     * @return true if keycode is a right soft key.
     */
    public static boolean isSKRight(int keycode) {

        switch (keycode) {
        case -203:
        case -22:
        case -7:
        case 10:
            return (true);

        default:
            return (false);
        }
    }

    /**
     * Evaluates whether a keycode is a back key (right soft keys count as back).
     * 
     * @param keycode
     * @return true if keycode is a back key.
     */
    public static boolean isBackKey(int keycode) {
        switch (keycode) {
        case -16:
        case -8:
        case 4:
        case 8:
        case 27:
            return (true);

        default:
            // Any key isSKRight accepts is also treated as a back key.
            return (isSKRight(keycode));
        }
    }

    /**
     * Evaluates whether a keycode is a volume up key.
     * 
     * @param keycode
     * @return true if keycode is a volume up key.
     */
    public static boolean isVolUpKey(int keycode) {
        switch (keycode) {
        case -36:
            return (true);
        default:
            return (false);
        }
    }

    /**
     * Evaluates whether a keycode is a volume down key.
     * 
     * @param keycode
     * @return true if keycode is a volume down key.
     */
    public static boolean isVolDownKey(int keycode) {
        switch (keycode) {
        case -37:
            return (true);
        default:
            return (false);
        }
    }

    /**
     * Gets a list of strings delimited by a specific token. These strings are
     * returned as an array of Strings.
     * 
     * @param line
     *            delimited string
     * @param del
     *            (delimiter) token to delimit line string by
     * @return array of strings contained within input line
     */
    public static String[] StringSplit(String line, String del) {

        Vector v = new Vector();

        while (true) {
            // Each piece before a delimiter is kept, even when empty.
            int i = line.indexOf(del);
            if (i < 0)
                break;
            v.addElement(line.substring(0, i));
            line = line.substring(i + del.length());
        }
        // A trailing empty piece is dropped, so "a,,b," split on "," gives "a", "", "b", and ""
        // gives an empty array.
        if (!line.equals(""))
            v.addElement(line);

        String parts[] = new String[v.size()]; // create the correct size
        v.copyInto(parts); // copy the elements
        return parts;
    }

    public static String getTimeFromDate(Date time) {
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 16 are
        // HH:mm in the default time zone.
        return time.toString().substring(11, 16);
    }

    public static String getTimeFromDate(long time) {
        return getTimeFromDate(new Date(time));
    }

    /** gets a date in the format Dec 05, 2008 */
    public static String getUniversalDate(long time) {
        return getUniversalDate(new Date(time));
    }

    /** gets a date in the format Dec 05, 2008 */
    public static String getUniversalDate(Date date) {
        String dateText = date.toString();
        // Uses the same fixed Date.toString layout: month abbreviation at 4 to 7, two-digit day at
        // 8 to 10, year at the end.
        String month = dateText.substring(4, 7);
        String day = dateText.substring(8, 10);
        String year = dateText.substring(dateText.length() - 4, dateText.length());
        return month + " " + day + ", " + year;
    }

    /** gets a date in the format dd/mm/yyyy */
    public static String getIsraeliDate(Date date) {
        return getIsraeliDate(date, true);
    }

    public static String getIsraeliDate(long date, boolean fourDigitsYear) {
        return getIsraeliDate(new Date(date), fourDigitsYear);
    }

    /** gets a date in the format dd/mm/yyyy or dd/mm/yy */
    public static String getIsraeliDate(Date date, boolean fourDigitsYear) {
        String dateText = date.toString();
        // Date.toString always uses English month abbreviations, so these comparisons do not
        // depend on the device locale.
        String month = dateText.substring(4, 7);
        String result = "";

        if (month.equals("Jan")) {
            month = "/01/";
        } else if (month.equals("Feb")) {
            month = "/02/";
        } else if (month.equals("Mar")) {
            month = "/03/";
        } else if (month.equals("Apr")) {
            month = "/04/";
        } else if (month.equals("May")) {
            month = "/05/";
        } else if (month.equals("Jun")) {
            month = "/06/";
        } else if (month.equals("Jul")) {
            month = "/07/";
        } else if (month.equals("Aug")) {
            month = "/08/";
        } else if (month.equals("Sep")) {
            month = "/09/";
        } else if (month.equals("Oct")) {
            month = "/10/";
        } else if (month.equals("Nov")) {
            month = "/11/";
        } else if (month.equals("Dec")) {
            month = "/12/";
        }
        result += dateText.substring(8, 10);// day
        result += month;
        // The last four characters are the year, or the last two when fourDigitsYear is false.
        result += dateText.substring(dateText.length()
                - (fourDigitsYear == true ? 4 : 2), dateText.length());

        return result;
    }

    /** gets today's date in the format dd/mm/yyyy */
    public static String getIsraeliDate() {
        Date today = new Date();
        return getIsraeliDate(today);
    }
}
