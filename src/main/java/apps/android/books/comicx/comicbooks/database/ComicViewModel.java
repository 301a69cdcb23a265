package apps.android.books.comicx.comicbooks.database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class ComicViewModel extends AndroidViewModel {

    private final ComicDao comicDao;

    public ComicViewModel(@NonNull Application application) {
        super(application);
        comicDao = ComicDatabase.getInstance(application).comicDao();
    }

    /** The comics of one folder, kept up to date. */
    public LiveData<List<Comic>> findAllComics(int parentId) {
        return comicDao.findAllComics(parentId);
    }

    /** Overwrites the row with the comic's id, on a background thread. */
    public void update(Comic comic) {
        ComicDatabase.writeExecutor.execute(() -> comicDao.update(comic));
    }
}
