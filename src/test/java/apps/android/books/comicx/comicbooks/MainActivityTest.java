/*
 * Drives MainActivity under Robolectric against a database that is reset and seeded before each
 * test: folders, grid covers, the stored folder choice, opening a comic, removing comics, deleting
 * and renaming a folder. Each test starts through start(), which waits for both lists to fill,
 * since Room delivers LiveData on background threads. Helpers find rows by adapter position and
 * click the views the app listens on. Database checks use raw SQL queries, after waiting on the
 * write executor.
 */
package apps.android.books.comicx.comicbooks;

import static apps.android.books.comicx.comicbooks.TestLibrary.item;
import static apps.android.books.comicx.comicbooks.TestLibrary.queryInt;
import static apps.android.books.comicx.comicbooks.TestLibrary.showsImage;
import static apps.android.books.comicx.comicbooks.TestLibrary.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The folder jobs, from MainActivity: folder 1 holds comics 1 and 2, folder 2 "Heroes" comic 3. */
@RunWith(AndroidJUnit4.class)
public class MainActivityTest {

    /**
     * Gives each test fresh comic files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept so a test can compare the intent's path with it and then delete the file.
     */
    private File second;

    @Before
    public void seed() throws Exception {
        // Cleared first so rows from earlier tests cannot leak in; ids are given explicitly so
        // later queries can name them.
        TestLibrary.resetDatabase();
        // Folder 2 is the Heroes row that folderName expects at list position 1.
        TestLibrary.addFolder(2, "Heroes", 1);
        TestLibrary.addComic(1, TestLibrary.cbz(temp.newFile("one.cbz"), "1.png"), 0, 1);
        second = TestLibrary.cbz(temp.newFile("two.cbz"), "1.png");
        // Comic 2 is the one whose extras are checked: lastRead 3 and comicParent 1.
        TestLibrary.addComic(2, second, 3, 1);
        TestLibrary.addComic(3, TestLibrary.cbz(temp.newFile("three.cbz"), "1.png"), 0, 2);
    }

    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two folders and a non-empty grid; both come from LiveData, so the test polls rather than
        // asserting right away.
        waitUntil(() -> folders(activity).getAdapter().getItemCount() == 2 && grid(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView folders(MainActivity activity) {
        return activity.findViewById(R.id.nav_recycler_view);
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.home_recycler_view);
    }

    private static String folderName(MainActivity activity, int position) {
        return ((TextView) item(folders(activity), position).findViewById(R.id.text_view_nav)).getText().toString();
    }

    private static void openFolder(MainActivity activity, int position) throws InterruptedException {
        // The click reaches OtherAdapter's listener. The wait for exactly one comic fits only
        // folders holding one comic, such as Heroes.
        item(folders(activity), position).findViewById(R.id.text_view_nav).performClick();
        waitUntil(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getItemCount() == 1);
    }

    private static void tapComic(MainActivity activity, int position) {
        item(grid(activity), position).findViewById(R.id.image_view_comic_book).performClick();
    }

    /**
     * Presses OK on whichever dialog Robolectric saw last.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void startShowsFoldersAndTheGridWithCovers() throws Exception {
        MainActivity activity = start();

        // With nothing stored, the title falls back to the app name, and the position-0 folder
        // shows the same string.
        assertEquals("Comic Books", activity.getSupportActionBar().getTitle());
        assertEquals("Comic Books", folderName(activity, 0));
        assertEquals("Heroes", folderName(activity, 1));
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // Covers load through Picasso off the main thread, so both image views are polled.
        waitUntil(() -> showsImage(item(grid(activity), 0), R.id.image_view_comic_book)
                && showsImage(item(grid(activity), 1), R.id.image_view_comic_book));
    }

    @Test
    public void tapOnAFolderShowsItsComicsAndStoresIt() throws Exception {
        MainActivity activity = start();

        openFolder(activity, 1);

        assertEquals("Heroes", activity.getSupportActionBar().getTitle());
        SharedPreferences preferences = activity.getSharedPreferences("my_preference2", Context.MODE_PRIVATE);
        // StandLang holds the folder id 2, not its list position 1.
        assertEquals(2, preferences.getInt("StandLang", 0));
        assertEquals("Heroes", preferences.getString("StandLangTitle", null));
    }

    @Test
    public void tapOnAComicOpensItOrToastsWhenItsFileIsGone() throws Exception {
        MainActivity activity = start();

        tapComic(activity, 1);
        // Robolectric records the intent instead of launching it, and getNextStartedActivity takes
        // it off the queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("comicID", 0));
        assertEquals(second.getPath(), intent.getStringExtra("path"));
        assertEquals(3, intent.getIntExtra("lastRead", 0));
        assertEquals("cbz", intent.getStringExtra("comicType"));
        assertEquals(2, intent.getIntExtra("comicPosition", 0));
        assertEquals(1, intent.getIntExtra("comicParent", 0));

        // Once the file is gone, a tap must toast and start nothing; the null check works because
        // the first intent was already taken.
        assertTrue(second.delete());
        tapComic(activity, 1);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeTakesTheSelectedComicsOutOfTheFolder() throws Exception {
        MainActivity activity = start();

        // In selection mode, a tap marks a comic instead of opening it, as the later null check of
        // started activities shows.
        shadowOf(activity).clickMenuItem(R.id.removeComicsFolder);
        tapComic(activity, 0);
        tapComic(activity, 1);
        assertTrue(item(grid(activity), 0).findViewById(R.id.select_comic_book_2).isShown());
        androidx.appcompat.widget.ActionBarContextView bar = activity.findViewById(androidx.appcompat.R.id.action_mode_bar);
        // The action mode title is the count of selected comics.
        assertEquals("2", bar.getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.mode_delete).performClick();
        confirm();

        waitUntil(() -> grid(activity).getAdapter().getItemCount() == 0);
        // Removed comics keep their rows, moved to parentId 0: both comics of folder 1 end up
        // there.
        assertEquals(2, queryInt("SELECT COUNT(*) FROM comic_table WHERE parentId = 0"));
    }

    @Test
    public void deleteReleasesTheComicsAndReturnsToFolderOne() throws Exception {
        MainActivity activity = start();
        openFolder(activity, 1);

        shadowOf(activity).clickMenuItem(R.id.deleteComicsFolder);
        confirm();

        // Polled because the delete is queued on the write executor.
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM list_comic_table WHERE id = 2") == 0);
        waitUntil(() -> queryInt("SELECT parentId FROM comic_table WHERE id = 3") == 0);
        // Comic 1, in folder 1, is left alone.
        assertEquals(1, queryInt("SELECT parentId FROM comic_table WHERE id = 1"));
        assertEquals(1, activity.getSharedPreferences("my_preference2", Context.MODE_PRIVATE).getInt("StandLang", 0));
        // The activity restarts itself with FLAG_ACTIVITY_CLEAR_TOP, after storing folder 1 as the
        // chosen one.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void renameShowsTheNewNameAndIgnoresABlankOne() throws Exception {
        MainActivity activity = start();
        openFolder(activity, 1);

        rename(activity, "Villains");
        waitUntil(() -> "Villains".equals(folderName(activity, 1)));

        rename(activity, "   ");
        // Waits for queued writes, so the query below would see a blank rename if one had been
        // queued.
        TestLibrary.flushWrites();
        // The name is bound as a query argument, so the row must still read "Villains".
        assertEquals(1, queryInt("SELECT COUNT(*) FROM list_comic_table WHERE id = 2 AND name = ?", "Villains"));
    }

    private static void rename(MainActivity activity, String name) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.editComicsFolder);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AlertDialog puts the view given to setView inside its custom container, so the EditText
        // is child 0.
        EditText editText = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Expected on both calls, after the rename to Villains too.
        assertEquals("Heroes", editText.getText().toString());
        editText.setText(name);
        confirm();
    }
}
