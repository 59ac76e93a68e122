/*
 * Parses numbers from text without throwing: toInt maps null and unparsable text to 0, and
 * parseRegionId applies it to an address's district.
 */
package app.common.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * The int value of the text, 0 for null or text that is not a number.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // parseInt accepts a sign but no spaces or decimals: "-12" gives -12, while " 12",
            // "1.5" and values outside the int range all give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An address's district field holds its region id: this is the int of it.
     */
    public static int parseRegionId(String district) {
        return toInt(district);
    }
}
