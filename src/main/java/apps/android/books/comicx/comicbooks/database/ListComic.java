package apps.android.books.comicx.comicbooks.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A folder of comics. The folder at position 0 is the app's own, shown under the app's name.
 */
@Entity(tableName = "list_comic_table")
public class ListComic {

    @PrimaryKey
    private final int id;
    private final String name;
    private final int position;

    public ListComic(int id, String name, int position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getPosition() { return position; }
}
