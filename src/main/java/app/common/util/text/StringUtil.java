package app.common.util.text;

import com.dorsarex.doorplayer.Bean.AboutMe.OpenSourceItems;

import java.util.List;

/**
 * Builds the About screen's open source list.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Adds an open source entry with the given name and link to list.
     */
    public static void addItem(String name, String url, List<OpenSourceItems> list) {
        list.add(new OpenSourceItems(name, url));
    }
}
