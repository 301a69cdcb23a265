/*
 * Room entity for one comic row; only id and lastSavedPage can change on an existing object, and
 * ComicDao.update writes the whole row back by its id.
 */
package apps.android.books.comicx.comicbooks.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A comic file in the library. parentId is the id of the folder (ListComic) that holds it; 0 means
 * no folder.
 */
@Entity(tableName = "comic_table")
public class Comic {

    /**
     * With autoGenerate, an id of 0 tells Room to assign a new key on insert; setId lets Room fill
     * this field when it reads a row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private final String path;
    private final String type;
    private final int numPages;
    private final int position;
    /**
     * The page the reader saves for this comic, the one mutable data field.
     */
    private int lastSavedPage;
    private final int parentId;

    /**
     * Room builds rows through this constructor, matching its parameter names to the fields, and
     * sets id afterwards.
     */
    public Comic(String path, String type, int numPages, int position, int lastSavedPage, int parentId) {
        this.path = path;
        this.type = type;
        this.numPages = numPages;
        this.position = position;
        this.lastSavedPage = lastSavedPage;
        this.parentId = parentId;
    }

    public int getId() { return id; }
    public String getPath() { return path; }
    public String getType() { return type; }
    public int getNumPages() { return numPages; }
    public int getPosition() { return position; }
    public int getLastSavedPage() { return lastSavedPage; }
    public int getParentId() { return parentId; }
    public void setId(int id) { this.id = id; }
    public void setLastSavedPage(int lastSavedPage) { this.lastSavedPage = lastSavedPage; }
}
