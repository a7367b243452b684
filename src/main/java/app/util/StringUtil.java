package app.util;

/**
 * String joining.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Joins the parts in order, without separators.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
