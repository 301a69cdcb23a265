package apps.android.books.comicx.comicbooks.reader;

import android.net.Uri;

import apps.android.books.comicx.comicbooks.database.Comic;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;

/** Serves the cover, the first page, of any comic file to the Picasso that it is added to. */
public class LocalCoverHandler extends RequestHandler {

    private static final String SCHEME = "comiccover";

    public static Uri getComicCoverUri(Comic comic) {
        return Uri.fromParts(SCHEME, comic.getPath(), null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Parser parser = ParserFactory.create(request.uri.getSchemeSpecificPart());
        // The page is read whole, so that the archive can be closed before Picasso decodes it.
        Buffer cover = new Buffer();
        try (InputStream page = parser.getPage(0)) {
            cover.readFrom(page);
        } finally {
            parser.destroy();
        }
        return new Result(cover, Picasso.LoadedFrom.DISK);
    }
}
