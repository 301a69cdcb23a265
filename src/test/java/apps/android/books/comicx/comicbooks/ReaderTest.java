/*
 * Runs the reader under Robolectric. Comics are added to folder 1 of a freshly reset database and
 * opened by tapping MainActivity's grid; the recorded intent is then handed to OtherActivity. The
 * tests check paging, the seek bar, the toolbar, the page saved on stop, the rar page cache,
 * parser order, failed opens that keep the saved page, ComicBookFragment, and ComicFragmentArgs
 * defaults and round trips.
 */
package apps.android.books.comicx.comicbooks;

import static apps.android.books.comicx.comicbooks.TestLibrary.item;
import static apps.android.books.comicx.comicbooks.TestLibrary.queryInt;
import static apps.android.books.comicx.comicbooks.TestLibrary.showsImage;
import static apps.android.books.comicx.comicbooks.TestLibrary.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.viewpager2.widget.ViewPager2;

import apps.android.books.comicx.comicbooks.reader.Parser;
import apps.android.books.comicx.comicbooks.reader.ParserFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The reader: CBZ and CBR comics opened from a folder into ComicFragment, and the parts beside it. */
@RunWith(AndroidJUnit4.class)
public class ReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetDatabase() throws Exception {
        TestLibrary.resetDatabase();
    }

    /** Starts MainActivity, taps the first comic of folder 1 and opens the reader with that intent. */
    private static ActivityController<OtherActivity> openFirstComic() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.home_recycler_view);
        // Waits for one comic with its cover drawn, so tests using this helper put exactly one
        // comic in folder 1.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1 && showsImage(item(grid, 0), R.id.image_view_comic_book));
        item(grid, 0).findViewById(R.id.image_view_comic_book).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so the reader's views exist when the test looks
        // them up.
        return Robolectric.buildActivity(OtherActivity.class, intent).setup();
    }

    private static View currentPage(ViewPager2 pager) {
        // A ViewPager2's first child is its internal RecyclerView, whose item at the current index
        // is the visible page.
        return item((RecyclerView) pager.getChildAt(0), pager.getCurrentItem());
    }

    private static void seekTo(SeekBar seekBar, int page) {
        seekBar.setProgress(page);
        // setProgress does not call onStopTrackingTouch, so it is called by hand, as when a drag
        // ends.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void readsACbzAndSavesThePageRead() throws Exception {
        // Four pages, stored with page 1 saved, the item the pager is expected to open at.
        TestLibrary.addComic(1, TestLibrary.cbz(temp.newFile("comic.cbz"), "1.png", "2.png", "3.png", "4.png"), 1, 1);

        ActivityController<OtherActivity> reader = openFirstComic();
        OtherActivity activity = reader.get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager2);
        SeekBar seekBar = activity.findViewById(R.id.seekBar3);
        View toolbar = activity.findViewById(R.id.tool_bar3);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // The maximum is the page count minus one, so progress equals the 0-based page index: four
        // pages give 3.
        assertEquals(3, seekBar.getMax());
        waitUntil(() -> showsImage(currentPage(pager), R.id.cover_page));

        // A tap on the page shows the toolbar but not the seek bar; page_menu shows the seek bar;
        // a second tap hides both.
        currentPage(pager).findViewById(R.id.cover_page).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, seekBar.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.page_menu);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        currentPage(pager).findViewById(R.id.cover_page).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, seekBar.getVisibility());

        // Seeking to 3 moves the pager to the last page.
        seekTo(seekBar, 3);
        assertEquals(3, pager.getCurrentItem());
        // A swipe ends in the same page change that the pager reports to its callback.
        pager.setCurrentItem(2, false);
        waitUntil(() -> seekBar.getProgress() == 2);

        // The page is saved on stop; flushWrites waits for the queued update before the query
        // reads it.
        reader.pause().stop();
        TestLibrary.flushWrites();
        assertEquals(2, queryInt("SELECT lastSavedPage FROM comic_table WHERE id = 1"));
        reader.destroy();

        // Reopening must start at the saved page 2.
        ViewPager2 reopened = openFirstComic().get().findViewById(R.id.viewpager2);
        assertEquals(2, reopened.getCurrentItem());
    }

    @Test
    public void readsACbrThroughAnEmptiedCache() throws Exception {
        File cbr = temp.newFile("comic.cbr");
        // The resource archive holds two image pages, as the count check below expects.
        try (InputStream in = getClass().getResourceAsStream("/pages.cbr")) {
            Files.copy(in, cbr.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        TestLibrary.addComic(1, cbr, 0, 1);
        // The reader is expected to empty this directory and extract into it: a stale file placed
        // there must be gone, and page 0 written as "0".
        File cache = new File(ApplicationProvider.getApplicationContext().getExternalCacheDir(), "c");
        assertTrue(cache.mkdirs());
        File stale = new File(cache, "stale");
        assertTrue(stale.createNewFile());

        OtherActivity activity = openFirstComic().get();
        ViewPager2 pager = activity.findViewById(R.id.viewpager2);
        assertEquals(2, pager.getAdapter().getItemCount());
        waitUntil(() -> showsImage(currentPage(pager), R.id.cover_page));
        assertFalse(stale.exists());
        assertTrue(new File(cache, "0").exists());
    }

    @Test
    public void parsersTakeTheImagesInNameOrder() throws Exception {
        // info.txt is not an image and "folder/" is a directory, so three pages remain, in the
        // order a, b, c; the upper-case JPG still counts. Each entry's content is its own name,
        // which the byte checks compare.
        File cbz = TestLibrary.cbz(temp.newFile("mixed.zip"), "b.JPG", "info.txt", "folder/", "a.jpeg", "c.gif");
        Parser zip = ParserFactory.create(cbz.getPath());
        assertEquals(3, zip.numPages());
        assertArrayEquals("a.jpeg".getBytes(StandardCharsets.UTF_8), zip.getPage(0).readAllBytes());
        assertArrayEquals("b.JPG".getBytes(StandardCharsets.UTF_8), zip.getPage(1).readAllBytes());
        assertArrayEquals("c.gif".getBytes(StandardCharsets.UTF_8), zip.getPage(2).readAllBytes());
        zip.destroy();

        // Refused by extension alone, before any file is opened.
        assertThrows(IOException.class, () -> ParserFactory.create(temp.newFile("notes.pdf").getPath()));
    }

    @Test
    public void anUnreadableComicShowsTheErrorAndKeepsItsRow() throws Exception {
        File corrupt = temp.newFile("corrupt.cbz");
        // Not a zip, so opening fails; the reader toasts the ZipException text and finishes.
        Files.write(corrupt.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        TestLibrary.addComic(1, corrupt, 3, 1);
        // Only comicID and path are set; OtherActivity gives the other extras their defaults.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), OtherActivity.class)
                .putExtra("comicID", 1).putExtra("path", corrupt.getPath());
        ActivityController<OtherActivity> reader = Robolectric.buildActivity(OtherActivity.class, intent).setup();
        assertTrue(reader.get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.util.zip.ZipException"));
        reader.pause().stop().destroy();

        File pdf = temp.newFile("comic.pdf");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ComicBookFragment.newInstance(1, pdf.getPath(), 0, "pdf", 1, 1))
                .commitNow();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(pdf.getPath()));
        host.pause().stop().destroy();
        TestLibrary.flushWrites();
        // The saved page 3 survives both failed opens.
        assertEquals(3, queryInt("SELECT lastSavedPage FROM comic_table WHERE id = 1"));
    }

    @Test
    public void comicBookFragmentShowsPagesAndSavesThePage() throws Exception {
        File cbz = TestLibrary.cbz(temp.newFile("comic.cbz"), "1.png", "2.png", "3.png");
        TestLibrary.addComic(7, cbz, 0, 1);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ComicBookFragment.newInstance(7, cbz.getPath(), 0, "cbz", 7, 1))
                .commitNow();
        RecyclerView pages = host.get().findViewById(R.id.recycler_view2);
        SeekBar seekBar = host.get().findViewById(R.id.seekBar);
        assertEquals(3, pages.getAdapter().getItemCount());
        // ComicBookFragment lists its pages in a RecyclerView; a tap on a page toggles the seek
        // bar.
        waitUntil(() -> showsImage(item(pages, 0), R.id.cover_page));

        item(pages, 0).findViewById(R.id.cover_page).performClick();
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        item(pages, 0).findViewById(R.id.cover_page).performClick();
        assertEquals(View.GONE, seekBar.getVisibility());

        seekTo(seekBar, 2);
        host.pause().stop();
        TestLibrary.flushWrites();
        // Seeking to 2 and then stopping saves page 2 for comic 7.
        assertEquals(2, queryInt("SELECT lastSavedPage FROM comic_table WHERE id = 7"));
    }

    @Test
    public void comicFragmentArgsDefaultRefuseNullAndRoundTrip() {
        // An empty Bundle gives -1 for parentId and comicPosition and the text "null" for path and
        // comicType.
        ComicFragmentArgs empty = ComicFragmentArgs.fromBundle(new Bundle());
        assertEquals(-1, empty.getParentId());
        assertEquals(-1, empty.getComicPosition());
        assertEquals("null", empty.getPath());
        assertEquals("null", empty.getComicType());

        Bundle nullPath = new Bundle();
        nullPath.putString("path", null);
        // A path that is present but null is refused, as is a null type set through the Builder.
        assertThrows(IllegalArgumentException.class, () -> ComicFragmentArgs.fromBundle(nullPath));
        assertThrows(IllegalArgumentException.class, () -> new ComicFragmentArgs.Builder().setComicType(null));

        ComicFragmentArgs args = new ComicFragmentArgs.Builder().setParentId(2).setPath("/a.cbz").setCurrentPage(5)
                .setComicId(9).setComicType("cbz").setComicPosition(3).build();
        // Both round trips, through a Bundle and through a SavedStateHandle, must give back equal
        // args.
        assertEquals(args, ComicFragmentArgs.fromBundle(args.toBundle()));
        assertEquals(args, ComicFragmentArgs.fromSavedStateHandle(args.toSavedStateHandle()));
    }
}
