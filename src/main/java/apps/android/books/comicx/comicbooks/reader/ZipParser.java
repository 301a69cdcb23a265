/*
 * Opens the zip with ZipFile and collects its non-directory image entries in name order. getPage
 * returns a stream read straight from the open ZipFile, so a page is readable only until destroy
 * closes it.
 */
package apps.android.books.comicx.comicbooks.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Pages of a CBZ (zip) comic. */
public class ZipParser implements Parser {

    private final ZipFile zipFile;
    private final List<ZipEntry> pages = new ArrayList<>();

    public ZipParser(String path) throws IOException {
        // A file that is not a zip fails here with a ZipException, which the reader test expects
        // in its toast.
        zipFile = new ZipFile(path);
        for (ZipEntry entry : Collections.list(zipFile.entries())) {
            if (!entry.isDirectory() && Parser.isImage(entry.getName())) {
                pages.add(entry);
            }
        }
        // Case-sensitive name order: "B.jpg" sorts before "a.jpg" because capital letters come
        // first.
        pages.sort(Comparator.comparing(ZipEntry::getName));
    }

    @Override
    public int numPages() {
        return pages.size();
    }

    @Override
    public InputStream getPage(int num) throws IOException {
        // A num outside the list throws IndexOutOfBoundsException.
        return zipFile.getInputStream(pages.get(num));
    }

    @Override
    public void destroy() throws IOException {
        zipFile.close();
    }
}
