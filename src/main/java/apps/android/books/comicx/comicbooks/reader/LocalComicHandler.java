/*
 * Maps comicpage:N URIs to page N of the one parser it wraps, for the Picasso it is added to.
 * getPageUri builds the URIs, canHandleRequest claims them by scheme, and load parses the number
 * back and streams that page.
 */
package apps.android.books.comicx.comicbooks.reader;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import okio.Okio;

/** Serves the pages of one comic to the Picasso that it is added to. */
public class LocalComicHandler extends RequestHandler {

    private static final String SCHEME = "comicpage";

    private final Parser parser;

    public LocalComicHandler(Parser parser) {
        this.parser = parser;
    }

    /**
     * Page 3 becomes "comicpage:3", and load reads the 3 back from the scheme-specific part.
     */
    public Uri getPageUri(int page) {
        return Uri.fromParts(SCHEME, String.valueOf(page), null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        int page = Integer.parseInt(request.uri.getSchemeSpecificPart());
        // The parser's stream is passed on unbuffered, so the parser must stay open until Picasso
        // has read the page.
        return new Result(Okio.source(parser.getPage(page)), Picasso.LoadedFrom.DISK);
    }
}
