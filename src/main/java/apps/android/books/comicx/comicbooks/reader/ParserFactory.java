package apps.android.books.comicx.comicbooks.reader;

import java.io.IOException;
import java.util.Locale;

public class ParserFactory {

    private ParserFactory() {
    }

    /** A parser by the file's extension: .cbz or .zip, .cbr or .rar; any other file is refused. */
    public static Parser create(String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".cbz") || lower.endsWith(".zip")) {
            return new ZipParser(path);
        }
        if (lower.endsWith(".cbr") || lower.endsWith(".rar")) {
            return new RarParser(path);
        }
        throw new IOException("Unsupported comic file: " + path);
    }
}
