/*
 * Opens the rar with junrar when constructed, keeps its non-directory image headers sorted by file
 * name, and extracts one page for each getPage call. RarException is wrapped in IOException, so
 * callers handle a single exception type. setCacheDirectory has to be called before pages are
 * requested for them to go to files, and destroy closes the archive.
 */
package apps.android.books.comicx.comicbooks.reader;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pages of a CBR (rar) comic. A page is extracted into the cache directory when one is set, else
 * into memory.
 */
public class RarParser implements Parser {

    private final Archive archive;
    private final List<FileHeader> pages = new ArrayList<>();
    /**
     * Null means pages are extracted into memory; not final, so it can be set after construction.
     */
    private File cacheDirectory;

    public RarParser(String path) throws IOException {
        try {
            archive = new Archive(new File(path));
        } catch (RarException e) {
            throw new IOException(e);
        }
        for (FileHeader header : archive.getFileHeaders()) {
            if (!header.isDirectory() && Parser.isImage(header.getFileName())) {
                pages.add(header);
            }
        }
        // A plain String comparison, case-sensitive and character by character, so "10.png" sorts
        // before "2.png".
        pages.sort(Comparator.comparing(FileHeader::getFileName));
    }

    public void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    @Override
    public int numPages() {
        return pages.size();
    }

    /** Synchronized: Picasso asks for pages from several threads and the archive reads one at a time. */
    @Override
    public synchronized InputStream getPage(int num) throws IOException {
        // Without a cache directory the whole page is held in memory as a byte array.
        if (cacheDirectory == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            extract(num, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
        // Files are named by page index, so page 0 goes to "0" and reading the same page again
        // overwrites that file.
        File file = new File(cacheDirectory, String.valueOf(num));
        // The output stream is closed before the file is reopened, so every extracted byte is on
        // disk when it is read back.
        try (OutputStream out = new FileOutputStream(file)) {
            extract(num, out);
        }
        return new FileInputStream(file);
    }

    private void extract(int num, OutputStream out) throws IOException {
        try {
            // pages.get throws IndexOutOfBoundsException for a num outside 0 to numPages() - 1.
            archive.extractFile(pages.get(num), out);
        } catch (RarException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void destroy() throws IOException {
        archive.close();
    }
}
