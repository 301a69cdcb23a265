package apps.android.books.comicx.comicbooks.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ListComicDao {

    @Query("SELECT * FROM list_comic_table ORDER BY position")
    LiveData<List<ListComic>> getAllListComics();

    @Query("UPDATE list_comic_table SET name = :name WHERE id = :id")
    void rename(int id, String name);

    /** Deletes the row with the same id; the other fields are not compared. */
    @Delete
    void delete(ListComic listComic);
}
