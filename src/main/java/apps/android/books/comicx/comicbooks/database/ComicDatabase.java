/*
 * Room database of the comic and folder tables, reached through one lazily built instance per
 * process; Room's generated subclass supplies the two DAOs. Writes from the view models run on one
 * shared single-thread executor, so they apply one at a time in the order they were queued.
 */
package apps.android.books.comicx.comicbooks.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import apps.android.books.comicx.comicbooks.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library, one instance for the app. A new database starts with folder 1 at position 0, the
 * folder that the app falls back to.
 */
@Database(entities = {Comic.class, ListComic.class}, version = 1, exportSchema = false)
public abstract class ComicDatabase extends RoomDatabase {

    /** Runs the writes, off the main thread. */
    static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    private static volatile ComicDatabase instance;

    public abstract ComicDao comicDao();

    public abstract ListComicDao listComicDao();

    // Synchronized on the class, so two threads calling at once cannot build two databases; the
    // application context is kept, so no activity is held by the instance.
    public static synchronized ComicDatabase getInstance(Context context) {
        if (instance == null) {
            // Read here because the callback runs later, when Room first opens the database file.
            String folderName = context.getString(R.string.app_name);
            instance = Room.databaseBuilder(context.getApplicationContext(), ComicDatabase.class, "comic_database")
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // onCreate runs only when the database file is first created, so a
                            // later rename of folder 1 is kept across starts. Position 0 sorts it
                            // first in getAllListComics.
                            db.execSQL("INSERT INTO list_comic_table (id, name, position) VALUES (1, ?, 0)", new Object[]{folderName});
                        }
                    })
                    .build();
        }
        return instance;
    }
}
