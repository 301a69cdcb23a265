package apps.android.books.comicx.comicbooks.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads the pages of a comic archive: its image entries, in name order.
 */
public interface Parser {

    int numPages() throws IOException;

    /** The image of page num, counted from 0. */
    InputStream getPage(int num) throws IOException;

    void destroy() throws IOException;

    /** Whether an archive entry is a page, by its extension in any case. */
    static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
