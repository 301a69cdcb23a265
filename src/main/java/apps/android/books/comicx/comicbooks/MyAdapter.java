/*
 * Shows comics as a grid of cover images, each with a selection overlay. ListAdapter diffs each
 * submitted list against the previous one using DIFF_CALLBACK. Each row is inflated at a fixed 207
 * dp height, its cover is loaded by Picasso from the URI given by LocalCoverHandler, and its
 * overlay is shown only when selectedList contains the comic. A tap on a cover sends the holder's
 * adapter position to the listener registered through setOnItemClickedListener.
 */
package apps.android.books.comicx.comicbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.books.comicx.comicbooks.database.Comic;
import apps.android.books.comicx.comicbooks.reader.LocalCoverHandler;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapter extends ListAdapter<Comic, MyAdapter.MyViewHolder> {

    private final Picasso picasso;
    /**
     * The caller owns this list and changes it; a changed selection shows only after the affected
     * rows are rebound, and contains() relies on Comic.equals.
     */
    public ArrayList<Comic> selectedList;
    private final Context context;

    protected MyAdapter(Picasso picasso, ArrayList<Comic> selectedList, Context context) {
        super(DIFF_CALLBACK);
        this.picasso = picasso;
        this.selectedList = selectedList;
        this.context = context;

    }

    /**
     * Rows are matched by id and compared by path, so a comic that keeps its id but gets a new
     * path is rebound in place rather than removed and re-added.
     */
    private static final DiffUtil.ItemCallback<Comic> DIFF_CALLBACK = new DiffUtil.ItemCallback<Comic>() {
        @Override
        public boolean areItemsTheSame(@NonNull Comic oldItem, @NonNull Comic newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Comic oldItem, @NonNull Comic newItem) {
            return oldItem.getPath().equals(newItem.getPath());
        }
    };

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout, parent, false);
        // Inflating with the parent but without attaching gives the view its parent's layout
        // params; the cast needs the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.height = dpToPixels(207);
        v.setLayoutParams(layoutParams);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Comic comic = getItem(position);
        // The listener is read at tap time, and getAdapterPosition is evaluated then too, so a
        // recycled holder reports its current row.
        picasso.load(LocalCoverHandler.getComicCoverUri(comic)).into(holder.comicCoverImage);

        // Both branches are needed because holders are recycled; without the GONE branch, a reused
        // holder would keep the previous row's overlay.
        if(selectedList.contains(comic)) {
            holder.selectBackground.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectBackground.setVisibility(View.GONE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView comicCoverImage;
        View selectBackground;

        MyViewHolder(View itemView) {
            super(itemView);

            comicCoverImage = itemView.findViewById(R.id.image_view_comic_book);
            selectBackground = itemView.findViewById(R.id.select_comic_book_2);

            comicCoverImage.setOnClickListener(v -> callbackListener.Callback(getAdapterPosition()));
        }
    }

    public int dpToPixels(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 207 dp at density 1.5 gives
        // 310.5 + 0.5 = 311, and at density 2.625 it gives 543.375 + 0.5 = 543.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface CallbackListener {
        void Callback(int position);
    }

    private CallbackListener callbackListener;

    void setOnItemClickedListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }
}
