package apps.android.books.comicx.comicbooks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.test.core.app.ApplicationProvider;

import apps.android.books.comicx.comicbooks.database.ComicDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The library that the tests seed with the database's own SQL, and the waits they need. */
final class TestLibrary {

    /** A 1x1 PNG. */
    static final byte[] PAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNg+M8AAAICAQB7CYF4AAAAAElFTkSuQmCC");

    private TestLibrary() {
    }

    /** The app keeps one database for the process; each test starts with a new one. */
    static void resetDatabase() throws Exception {
        Field instance = ComicDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ComicDatabase database = (ComicDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
    }

    /** Waits for the writes that the app has handed to the database's writer. */
    static void flushWrites() throws Exception {
        Field writeExecutor = ComicDatabase.class.getDeclaredField("writeExecutor");
        writeExecutor.setAccessible(true);
        ((ExecutorService) writeExecutor.get(null)).submit(() -> { }).get();
    }

    private static SupportSQLiteDatabase database() {
        return ComicDatabase.getInstance(ApplicationProvider.getApplicationContext()).getOpenHelper().getWritableDatabase();
    }

    static void addFolder(int id, String name, int position) {
        database().execSQL("INSERT INTO list_comic_table (id, name, position) VALUES (?, ?, ?)", new Object[]{id, name, position});
    }

    static void addComic(int id, File file, int lastSavedPage, int parentId) {
        database().execSQL("INSERT INTO comic_table (id, path, type, numPages, position, lastSavedPage, parentId) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, file.getPath(), file.getName().substring(file.getName().length() - 3), 0, id, lastSavedPage, parentId});
    }

    /** The first column of the first row, or -1 when there is no row. */
    static int queryInt(String sql, Object... args) {
        try (Cursor cursor = database().query(sql, args)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** A CBZ whose image entries hold PAGE and whose other entries hold their own names. */
    static File cbz(File file, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    zip.write(entry.endsWith(".png") ? PAGE : entry.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file;
    }

    /** Runs the main looper, and lets the background threads work, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Item i of the list, laid out first when it is not there yet; null when it is not shown. */
    static View item(RecyclerView list, int i) {
        if (list.findViewHolderForAdapterPosition(i) == null) {
            int width = list.getWidth() > 0 ? list.getWidth() : 1080;
            int height = list.getHeight() > 0 ? list.getHeight() : 1920;
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    static boolean showsImage(View view, int imageId) {
        return view != null && ((ImageView) view.findViewById(imageId)).getDrawable() != null;
    }
}
