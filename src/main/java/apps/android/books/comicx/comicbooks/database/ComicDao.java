/*
 * Room access to comic_table: a live query of one folder's comics in position order, and a
 * whole-row update matched on the primary key.
 */
package apps.android.books.comicx.comicbooks.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ComicDao {

    /**
     * Emits a new list whenever comic_table changes; parentId 0 lists the comics that are in no
     * folder.
     */
    @Query("SELECT * FROM comic_table WHERE parentId = :parentId ORDER BY position")
    LiveData<List<Comic>> findAllComics(int parentId);

    @Update
    void update(Comic comic);
}
