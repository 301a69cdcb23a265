package apps.android.books.comicx.comicbooks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric, its host here, and prints what MainActivity shows. Left out of
 * the test run; the README gives the command that runs it.
 */
@RunWith(AndroidJUnit4.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView folders = activity.findViewById(R.id.nav_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.home_recycler_view);
        TestLibrary.waitUntil(() -> folders.getAdapter().getItemCount() > 0);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View row = TestLibrary.item(folders, i);
            System.out.println("Folder: " + ((TextView) row.findViewById(R.id.text_view_nav)).getText());
        }
        System.out.println("Comics in the grid: " + grid.getAdapter().getItemCount());
    }
}
