package app.common.util.text;

import com.dorsarex.doorplayer.Bean.AboutMe.OpenSourceItems;

import java.util.List;

/**
 * Text building helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * A StringBuilder that starts with start.
     */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Adds an open source entry with the given name and link to list.
     */
    public static void addItem(String name, String url, List<OpenSourceItems> list) {
        list.add(new OpenSourceItems(name, url));
    }
}
