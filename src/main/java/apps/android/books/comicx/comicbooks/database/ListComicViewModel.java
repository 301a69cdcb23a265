/*
 * Gives screens the folder table. The live list is read straight from the DAO, while renames and
 * deletes are queued on ComicDatabase.writeExecutor, so callers return at once and see the result
 * through the LiveData.
 */
package apps.android.books.comicx.comicbooks.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class ListComicViewModel extends AndroidViewModel {

    private final ListComicDao listComicDao;

    public ListComicViewModel(@NonNull Application application) {
        super(application);
        listComicDao = ComicDatabase.getInstance(application).listComicDao();
    }

    /** Every folder, in the order of their positions. */
    public LiveData<List<ListComic>> getAllListComics() {
        return listComicDao.getAllListComics();
    }

    /**
     * Runs after any write queued earlier; an id with no row makes the UPDATE change nothing.
     */
    public void rename(int id, String name) {
        ComicDatabase.writeExecutor.execute(() -> listComicDao.rename(id, name));
    }

    /** Deletes the folder with this id. */
    public void delete(ListComic listComic) {
        // Only the folder row is removed here; its comics' parentId values are not changed by this
        // call.
        ComicDatabase.writeExecutor.execute(() -> listComicDao.delete(listComic));
    }
}
