/*
 * Lists ListComic entries as tappable text rows from the nav_layout row. DIFF_CALLBACK matches
 * rows by id and treats a row as changed when its stored position or its name differs. Each bind
 * writes the entry's name, but the entry whose stored position is 0 shows the app name instead.
 * Taps on the text go to the ComicFolderCallbackListener as the holder's adapter position.
 */
package apps.android.books.comicx.comicbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.books.comicx.comicbooks.database.ListComic;

public class OtherAdapter extends ListAdapter<ListComic, OtherAdapter.OtherAdapterViewHolder> {

    private final Context context;

    public OtherAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    private static final DiffUtil.ItemCallback<ListComic> DIFF_CALLBACK = new DiffUtil.ItemCallback<ListComic>() {
        @Override
        public boolean areItemsTheSame(@NonNull ListComic oldItem, @NonNull ListComic newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ListComic oldItem, @NonNull ListComic newItem) {
            // Both fields must match for the contents to count as equal, so renaming or reordering
            // an entry with the same id triggers a rebind.
            return oldItem.getPosition() == newItem.getPosition() && oldItem.getName().equals(newItem.getName());
        }
    };

    @Override
    public OtherAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nav_layout, parent, false);

        return new OtherAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OtherAdapterViewHolder holder, int position) {
        ListComic listComic = getItem(position);
        holder.textView.setText(listComic.getName());
        // This is the entry's own position field, not the adapter position. An entry with position
        // 0 and a stored name still shows the app name, because the second setText overwrites the
        // first.
        if (listComic.getPosition() == 0) {
            holder.textView.setText(context.getResources().getString(R.string.app_name));
        }
    }

    class OtherAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ConstraintLayout constraintLayout;

        OtherAdapterViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text_view_nav);
            constraintLayout = itemView.findViewById(R.id.contraint_layout_nav);

            // The listener is created once per holder and looks up the position at tap time, so it
            // stays correct after the holder is recycled.
            textView.setOnClickListener(v -> {
                comicFolderCallbackListener.ComicFolderCallback(getAdapterPosition());
            });
        }
    }

    public interface ComicFolderCallbackListener {
        void ComicFolderCallback(int position);
    }

    private ComicFolderCallbackListener comicFolderCallbackListener;

    void setOnItemClickedListener(ComicFolderCallbackListener comicFolderCallbackListener) {
        this.comicFolderCallbackListener = comicFolderCallbackListener;
    }
}
