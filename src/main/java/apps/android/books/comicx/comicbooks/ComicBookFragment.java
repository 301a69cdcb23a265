/*
 * Shows a comic archive as a vertical list of zoomable pages, with a seek bar for jumping to a
 * page, and saves the last viewed page through a shared view model. newInstance packs the comic's
 * id, path, starting page, type, position and parent id into arguments. onCreate reads them and
 * builds a parser for the file, plus a Picasso instance whose request handler serves page images
 * from that parser. onViewCreated wires the adapter, seek bar and scroll listener, which share
 * currentPage and progress. onStop saves currentPage, and onDestroy releases the parser and shuts
 * Picasso down.
 */
package apps.android.books.comicx.comicbooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class ComicBookFragment extends Fragment {

    private String path;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    /**
     * Latest seek bar value, which is applied to the list only when the user lifts their finger.
     */
    private int progress;
    /**
     * Zero-based page index, set from the arguments, on seek bar release and when scrolling
     * settles, and saved in onStop.
     */
    private int currentPage;
    private ComicViewModel model;
    private Parser mParser;
    private LocalComicHandler mComicHandler;
    private Picasso mPicasso;
    /**
     * Whether the seek bar is currently shown; tapping any page flips it.
     */
    private boolean isMenu = false;
    private int comicID;
    private String comicType;
    private int comicPosition;
    private int parentID;
    private static final String ARG_PATH = "apps.android.books.comicx.comicbooks.path";
    private static final String ARG_PAGE = "apps.android.books.comicx.comicbooks.page";
    private static final String ARG_ID = "apps.android.books.comicx.comicbooks.id";
    private static final String ARG_TYPE = "apps.android.books.comicx.comicbooks.type";
    private static final String ARG_POS = "apps.android.books.comicx.comicbooks.position";
    private static final String PARENT_ID = "apps.android.books.comicx.comicbooks.parent";

    public ComicBookFragment() {
        // Required empty public constructor
    }

    public class MyComicAdapter extends RecyclerView.Adapter<MyComicAdapter.ComicViewHolder> {

        public MyComicAdapter() {
        }

        @NonNull
        @Override
        public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.page_layout, parent, false);

            return new ComicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
            // Pages load through the handler's URI so the custom request handler decodes them from
            // the archive; NO_STORE keeps decoded pages out of Picasso's memory cache, and the
            // activity tag groups the requests.
            mPicasso.load(mComicHandler.getPageUri(position))
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .tag(requireActivity())
                    .into(holder.comicPages);

        }

        @Override
        public int getItemCount() {
            try {
                // A read failure yields a count of 0, so the list shows no pages instead of
                // crashing.
                return mParser.numPages();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }


        class ComicViewHolder extends RecyclerView.ViewHolder {

            PhotoView comicPages;
            ConstraintLayout constraintLayout;

            ComicViewHolder(@NonNull View itemView) {
                super(itemView);

                comicPages = itemView.findViewById(R.id.cover_page);
                constraintLayout = itemView.findViewById(R.id.contraint_layout);

                // The flag lives on the fragment, not the holder, so a tap on any page toggles one
                // shared seek bar state.
                comicPages.setOnClickListener(view -> {
                   if (ComicBookFragment.this.isMenu) {
                       ComicBookFragment.this.isMenu = false;
                       seekBar.setVisibility(View.GONE);
                   } else {
                       ComicBookFragment.this.isMenu = true;
                       seekBar.setVisibility(View.VISIBLE);
                   }
                });
            }
        }
    }


    /**
     * Values go into arguments so they survive fragment recreation; the keys must match the ones
     * read in onCreate.
     */
    static ComicBookFragment newInstance(int id, String path, int page, String comicType, int position, int parentID) {
        ComicBookFragment fragment = new ComicBookFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_PATH, path);
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_TYPE, comicType);
        args.putInt(ARG_POS, position);
        args.putInt(PARENT_ID, parentID);

        fragment.setArguments(args);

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

        // If the parser cannot be created, mParser stays null, the error is shown as a toast, and
        // later steps that check for null skip their work.
        try {
            mParser = ParserFactory.create(this.path);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        mComicHandler = new LocalComicHandler(mParser);
        // Each fragment gets its own Picasso instance carrying this comic's handler, which is why
        // onDestroy shuts it down.
        mPicasso = new Picasso.Builder(requireActivity())
                .addRequestHandler(mComicHandler)
                .build();

        // RAR archives need a cache directory named "c" under the external cache; it is created if
        // absent, otherwise emptied, so files from an earlier session are removed before reading.
        if (mParser instanceof RarParser) {
            File cacheDirectory = new File(requireActivity().getExternalCacheDir(), "c");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            } else {
                for (File file : cacheDirectory.listFiles()) {
                    file.delete();
                }
            }
            ((RarParser) mParser).setCacheDirectory(cacheDirectory);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_comic_book, container, false);

        recyclerView = view.findViewById(R.id.recycler_view2);
        seekBar = view.findViewById(R.id.seekBar);

        Toolbar toolbar = view.findViewById(R.id.tool_bar2);

        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // A single-space title blanks the action bar text while keeping the toolbar.
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(" ");
        toolbar.setNavigationOnClickListener(view1 -> requireActivity().onBackPressed());

        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without a parser there are no pages, so the list and seek bar stay unwired.
        if (mParser == null) {
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        MyComicAdapter comicAdapter = new MyComicAdapter();
        recyclerView.setAdapter(comicAdapter);
        // Opens at the page passed in, such as the last saved page.
        recyclerView.scrollToPosition(currentPage);

        model = new ViewModelProvider(requireActivity()).get(ComicViewModel.class);

        try {
            // The range runs from 0 to pages minus one so each position is one page index; for
            // example, 24 pages give 0 to 23.
            seekBar.setMax(mParser.numPages() - 1);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        seekBar.setProgress(currentPage);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only records the value; it also changes when onScrolled sets the progress, and
                // the list jumps only in onStopTrackingTouch.
                progress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Jumps to the chosen page and makes it the page that will be saved.
                recyclerView.scrollToPosition(progress);
                currentPage = progress;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // currentPage changes only when scrolling settles, so a fling does not record
                // every page it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPage = getCurrentItem();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the seek bar on the first visible page in both scroll directions.
                seekBar.setProgress(getCurrentItem());
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.comic_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The page menu item is consumed without further action.
        if (item.getItemId() == R.id.page_menu) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private int getCurrentItem() {
        // Returns the first item at least partly visible, or -1 (RecyclerView.NO_POSITION) when no
        // item is laid out.
        return ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
    }

    /**
     * Builds a fresh Comic from the current values and gives it the stored id so the update
     * targets this comic's record; currentPage is passed both to the constructor and to
     * setLastSavedPage.
     */
    private void saveComicPage() throws IOException {
        Comic comic = new Comic(this.path, comicType, mParser.numPages(),
                comicPosition, currentPage, parentID);
        comic.setId(this.comicID);
        comic.setLastSavedPage(this.currentPage);
        model.update(comic);
    }

    @Override
    public void onStop() {
        // onStop runs whenever the screen leaves view, for example when the app goes to the
        // background, so the page is saved even if the fragment is never destroyed.
        super.onStop();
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
        try {
            // Any exception from releasing the parser, including a null parser, is caught so
            // Picasso still shuts down and super.onDestroy still runs.
            mParser.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPicasso.shutdown();

        super.onDestroy();
    }
}
