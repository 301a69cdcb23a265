/*
 * Builds the launcher screen: a vertical folder list, fed by Room's LiveData through OtherAdapter,
 * and a container that shows one folder's FoldersFragment. Tapping a folder stores its id and
 * title in preferences, sets the toolbar title and swaps in a new FoldersFragment for it. A fresh
 * start shows the stored folder, or folder 1 when nothing is stored. A Picasso with the cover
 * handler is built in onCreate, handed out through getPicasso and shut down in onDestroy.
 */
package apps.android.books.comicx.comicbooks;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.books.comicx.comicbooks.database.ListComic;
import apps.android.books.comicx.comicbooks.database.ListComicViewModel;
import apps.android.books.comicx.comicbooks.reader.LocalCoverHandler;

import com.squareup.picasso.Picasso;

import java.util.Objects;

/**
 * The launcher: the folder list above the grid of the chosen folder. The chosen folder is kept in
 * preferences "my_preference2" as "StandLang" (its id) and "StandLangTitle" (its title).
 */
public class MainActivity extends AppCompatActivity {

    private Picasso picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Adding LocalCoverHandler lets this Picasso load comiccover: URIs; the instance lives
        // until onDestroy shuts it down.
        picasso = new Picasso.Builder(this).addRequestHandler(new LocalCoverHandler()).build();

        SharedPreferences sharedPreferences = getSharedPreferences("my_preference2", MODE_PRIVATE);
        OtherAdapter otherAdapter = new OtherAdapter(this);
        RecyclerView folderList = findViewById(R.id.nav_recycler_view);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(otherAdapter);
        new ViewModelProvider(this).get(ListComicViewModel.class).getAllListComics()
                .observe(this, otherAdapter::submitList);
        otherAdapter.setOnItemClickedListener(position -> {
            ListComic folder = otherAdapter.getCurrentList().get(position);
            // The folder at position 0 is always titled with the app name, whatever name its row
            // holds.
            String title = folder.getPosition() == 0 ? getString(R.string.app_name) : folder.getName();
            // The id, not the list position, is stored: tapping Heroes at list position 1 stores
            // 2. apply() writes in the background, and the values are next read in a later
            // onCreate.
            sharedPreferences.edit().putInt("StandLang", folder.getId()).putString("StandLangTitle", title).apply();
            showFolder(folder.getId(), title);
        });

        String title = sharedPreferences.getString("StandLangTitle", getString(R.string.app_name));
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        // After a configuration change the fragment manager restores the FoldersFragment it
        // already holds, so replacing only on a fresh start avoids building it twice.
        if (savedInstanceState == null) {
            // The default 1 is the folder that ComicDatabase inserts when the database file is
            // created.
            showFolder(sharedPreferences.getInt("StandLang", 1), title);
        }
    }

    private void showFolder(int id, String title) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, FoldersFragment.newInstance(id, title))
                .commit();
    }

    /**
     * Package-private, so only classes in this package share the activity's Picasso; it is null
     * before onCreate has run.
     */
    Picasso getPicasso() {
        return picasso;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picasso.shutdown();
    }
}
