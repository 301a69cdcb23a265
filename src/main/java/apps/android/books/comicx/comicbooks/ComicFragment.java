/*
 * Shows a comic archive as a swipeable pager of zoomable pages, with a seek bar for jumping and a
 * toolbar that a tap on a page shows or hides. onCreate reads the arguments packed by newInstance,
 * opens a Parser for the path and wraps it in a LocalComicHandler, which a private Picasso
 * instance uses to load each page by URI; for a RarParser it also prepares a cache directory.
 * onViewCreated wires the pager adapter, the page-change callback and the seek bar, and all of
 * them write the shared currentPage field. onStop stores currentPage through the ComicViewModel,
 * and onDestroy releases the parser and shuts Picasso down.
 */
package apps.android.books.comicx.comicbooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import apps.android.books.comicx.comicbooks.database.Comic;
import apps.android.books.comicx.comicbooks.database.ComicViewModel;
import apps.android.books.comicx.comicbooks.reader.LocalComicHandler;
import apps.android.books.comicx.comicbooks.reader.Parser;
import apps.android.books.comicx.comicbooks.reader.ParserFactory;
import apps.android.books.comicx.comicbooks.reader.RarParser;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class ComicFragment extends Fragment {
    private Parser mParser;
    /**
     * Bundle keys used only between newInstance, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String ARG_PATH = "apps.android.books.comicx.comicbooks.path";
    private static final String ARG_PAGE = "apps.android.books.comicx.comicbooks.page";
    private static final String ARG_ID = "apps.android.books.comicx.comicbooks.id";
    private static final String ARG_TYPE = "apps.android.books.comicx.comicbooks.type";
    private static final String ARG_POS = "apps.android.books.comicx.comicbooks.position";
    private static final String PARENT_ID = "apps.android.books.comicx.comicbooks.parent";

    private LocalComicHandler mComicHandler;
    private Picasso mPicasso;
    /**
     * Index of the page on screen; it starts from the page argument, follows swipes and seek-bar
     * jumps, and is saved in onStop.
     */
    private int currentPage;
    private int comicPosition;
    private String path;
    private int comicID;
    private String comicType;
    private int parentID;
    private Toolbar toolBar;
    private ViewPager2 viewPager;
    private SeekBar seekBar;
    /**
     * True while a tap has shown the toolbar; the next tap hides the toolbar and the seek bar
     * again.
     */
    private boolean isMenu = false;
    private ComicViewModel model;
    /**
     * Last value reported by the seek bar while dragging; the pager moves to it only when the drag
     * ends.
     */
    int progress;


    /**
     * Packs the six values into the fragment's arguments so that they survive the fragment being
     * recreated.
     */
    static ComicFragment newInstance(int id, String path, int page, String type, int position, int parent) {
        ComicFragment fragment = new ComicFragment();

        Bundle comicArg = new Bundle();
        comicArg.putInt(ARG_ID, id);
        comicArg.putString(ARG_PATH, path);
        comicArg.putInt(ARG_PAGE, page);
        comicArg.putString(ARG_TYPE, type);
        comicArg.putInt(ARG_POS, position);
        comicArg.putInt(PARENT_ID, parent);
        fragment.setArguments(comicArg);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        path = getArguments().getString(ARG_PATH);
        currentPage = getArguments().getInt(ARG_PAGE);
        comicID = getArguments().getInt(ARG_ID);
        comicType = getArguments().getString(ARG_TYPE);
        comicPosition = getArguments().getInt(ARG_POS);
        parentID = getArguments().getInt(PARENT_ID);

        // If opening fails, mParser stays null and the activity is finished; onViewCreated and
        // onStop check for null for this case.
        try {
            mParser = ParserFactory.create(path);

        } catch (IOException e) {
            e.printStackTrace();
            // The reader has nothing to show, so it says why and closes.
            Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }

        mComicHandler = new LocalComicHandler(mParser);
        // The handler is registered with this Picasso instance so that the URIs from getPageUri
        // resolve to images read through the parser.
        mPicasso = new Picasso.Builder(requireActivity()).addRequestHandler(mComicHandler).build();

        // RAR pages go through a directory on disk named "c" under the external cache; files
        // already in it are deleted before the parser is given the directory.
        if (mParser instanceof RarParser) {
            File cacheDirectory = new File(requireActivity().getExternalCacheDir(), "c");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            } else {
                for (File file : cacheDirectory.listFiles()) {
                    file.delete();
                }
            }
            ((RarParser)mParser).setCacheDirectory(cacheDirectory);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comic_fragment, container, false);

        viewPager = view.findViewById(R.id.viewpager2);
        seekBar = view.findViewById(R.id.seekBar3);
        toolBar = view.findViewById(R.id.tool_bar3);

        // Enable toolbar
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(" ");
        toolBar.setNavigationOnClickListener(view1 -> requireActivity().onBackPressed());
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The parser failed to open in onCreate, so the pager is left without an adapter.
        if (mParser == null) {
            return;
        }

        ViewPager2Adapter viewPager2Adapter = new ViewPager2Adapter();
        viewPager.setAdapter(viewPager2Adapter);
        // The jump to the saved page comes after setAdapter so the pager has items to move to;
        // false skips the scroll animation.
        viewPager.setCurrentItem(currentPage, false);
        // Scoped to the activity, so the same ViewModel instance is shared with other fragments of
        // that activity.
        model = new ViewModelProvider(requireActivity()).get(ComicViewModel.class);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Keeps the seek-bar thumb following the pager while a swipe is in progress, not
                // only once it settles.
                seekBar.setProgress(position);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        try {
            // The range runs from 0 to the last page index, so a 24-page comic gives 0..23; if the
            // page count can't be read, the max keeps its default.
            seekBar.setMax(mParser.numPages() - 1);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_SHORT).show();

        }

        seekBar.setProgress(currentPage);

        // While dragging, the value is only recorded; the pager jumps once, to where the thumb is
        // released, and currentPage follows.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewPager.setCurrentItem(progress, false);
                currentPage = progress;
            }
        });


    }

    /**
     * One item per page; the item count comes from the parser and each item loads its page through
     * Picasso.
     */
    public class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.ViewPagerViewHolder> {
        class ViewPagerViewHolder extends RecyclerView.ViewHolder {
            PhotoView comicPages;
            ConstraintLayout constraintLayout;

            ViewPagerViewHolder(View view) {
                super(view);
                comicPages = view.findViewById(R.id.cover_page);
                constraintLayout = view.findViewById(R.id.contraint_layout);

                comicPages.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // A tap that hides hides both bars, but a tap that shows brings back only the
                // toolbar; the seek bar is shown through the page menu item.
                comicPages.setOnClickListener(view1 -> {
                    if (isMenu) {
                        isMenu = false;
                        toolBar.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);

                    } else {
                        isMenu = true;
                        toolBar.setVisibility(View.VISIBLE);

                    }
                });
            }
        }

        @NonNull
        @Override
        public ViewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_layout, parent, false);
            return new ViewPagerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewPagerViewHolder holder, int position) {
            // NO_STORE keeps decoded pages out of Picasso's memory cache; the tag groups these
            // requests under the activity.
            mPicasso.load(mComicHandler.getPageUri(position))
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .tag(requireActivity())
                    .into(holder.comicPages);
        }

        @Override
        public int getItemCount() {
            // A read failure gives zero items, so the pager shows nothing instead of crashing.
            try {
                return mParser.numPages();
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.comic_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        // The page item is the only way the seek bar becomes visible again after a tap hides it.
        if (itemId == R.id.page_menu) {
            seekBar.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Comic with the current page and sets its id to comicID, so that model.update
     * targets the stored record with that id; numPages can throw, and the caller catches it.
     */
    private void saveComicPage() throws IOException {
        Comic comic = new Comic(path, comicType, mParser.numPages(), comicPosition, currentPage, parentID);
        comic.setId(comicID);
        comic.setLastSavedPage(currentPage);
        model.update(comic);
    }

    @Override
    public void onStop() {
        super.onStop();
        // With no parser, onViewCreated returned before the model was assigned, so there is
        // nothing to save.
        if (mParser == null) {
            return;
        }
        try {
            saveComicPage();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // A failure in destroy is only logged, so that Picasso is still shut down and
        // super.onDestroy still runs.
        try {
            mParser.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPicasso.shutdown();

        super.onDestroy();
    }
}
