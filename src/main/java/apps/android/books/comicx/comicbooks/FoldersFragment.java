/*
 * Shows the comics of one parent folder in a three-column grid and lets the user open them,
 * unassign some, rename the folder or delete it. newInstance stores the folder id and name as
 * arguments. onViewCreated observes ComicViewModel.findAllComics(parentId) and feeds each list
 * both to the adapter and to comicBooks, which click handlers index into. A tap opens the comic in
 * OtherActivity, or, while the action mode from the remove item is running, toggles it in
 * selectedList, which the adapter shares.
 */
package apps.android.books.comicx.comicbooks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import apps.android.books.comicx.comicbooks.database.Comic;
import apps.android.books.comicx.comicbooks.database.ComicViewModel;
import apps.android.books.comicx.comicbooks.database.ListComic;
import apps.android.books.comicx.comicbooks.database.ListComicViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FoldersFragment extends Fragment
{
   private CustomRecyclerView recyclerView;

   /**
    * Latest list from the observer; tap positions index into it, so it must match what the adapter
    * was last given.
    */
   private List<Comic> comicBooks;

   /**
    * The same list object is handed to MyAdapter, so selection changes show after a
    * notifyDataSetChanged.
    */
   private final ArrayList<Comic> selectedList = new ArrayList<>();

   private ActionMode actionMode;

   private boolean isMultiSelect = false;

   private MyAdapter myAdapter;

   private static final String KEY_PARENT_ID = "PARENT_ID";

   private static final String KEY_PARENT_NAME = "PARENT_NAME";

   private ComicViewModel model;

   private FirebaseAnalytics firebaseAnalytics;

   private ListComicViewModel listComicViewModel;

   private int parentId;
   private String parentName;


   /**
    * Passes the folder through the argument Bundle, which the framework keeps when it recreates
    * the fragment.
    */
   static FoldersFragment newInstance(int parentId, String parentName)
   {
      FoldersFragment fragment = new FoldersFragment();
      Bundle args = new Bundle();
      args.putInt(KEY_PARENT_ID, parentId);
      args.putString(KEY_PARENT_NAME, parentName);
      fragment.setArguments(args);
      return fragment;
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.home_fragment,container,false);
      firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
      recyclerView = view.findViewById(R.id.home_recycler_view);
      // getArguments() must be non-null here, which holds when the fragment is built through
      // newInstance.
      parentId = getArguments().getInt(KEY_PARENT_ID);
      parentName = getArguments().getString(KEY_PARENT_NAME);
      // Without this, onCreateOptionsMenu is not called and the folder menu does not appear.
      setHasOptionsMenu(true);
      return view;
   }

   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
   {
      // The host must be MainActivity, or this cast throws ClassCastException.
      Picasso picasso = ((MainActivity) requireActivity()).getPicasso();
      GridLayoutManager manager = new GridLayoutManager(requireActivity(), 3);
      recyclerView.setLayoutManager(manager);
      myAdapter = new MyAdapter(picasso, selectedList, requireActivity());
      recyclerView.setAdapter(myAdapter);
      // Both view models are scoped to the activity, so they are shared with its other fragments.
      listComicViewModel = new ViewModelProvider(requireActivity()).get(ListComicViewModel.class);
      model = new ViewModelProvider(requireActivity()).get(ComicViewModel.class);
      model.findAllComics(parentId).observe(getViewLifecycleOwner(), comicBooks ->
      {
         myAdapter.submitList(comicBooks);
         this.comicBooks = comicBooks;
      });
      myAdapter.setOnItemClickedListener(position ->
      {
         // With action mode active a tap only changes the selection, and does nothing if
         // isMultiSelect is false.
         if (actionMode != null)
         {
            if (isMultiSelect) multi_select(position);
         }
         else
         {
            // The stored path is checked on disk first; a missing file gets a toast instead of a
            // launch of the reader.
            if (new File(comicBooks.get(position).getPath()).exists())
            {
               Bundle bundle = new Bundle();
               bundle.putString("bundle_key_open_comic", "openedComic");
               startActivity(new Intent(requireActivity(), OtherActivity.class)
                       .putExtra("path", comicBooks.get(position).getPath())
                       .putExtra("lastRead", comicBooks.get(position).getLastSavedPage())
                       .putExtra("comicType",comicBooks.get(position).getType())
                       .putExtra("comicPosition", comicBooks.get(position).getPosition())
                       .putExtra("comicParent", comicBooks.get(position).getParentId())
                       .putExtra("comicID", comicBooks.get(position).getId()));
               firebaseAnalytics.logEvent("opened_folder",bundle);
            }
            else
            {
               Toast.makeText(requireActivity(), "File not found", Toast.LENGTH_SHORT).show();
            }
         }
      });
   }

   public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
   {
      inflater.inflate(R.menu.actions_folder,menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   public boolean onOptionsItemSelected(@NonNull MenuItem item)
   {
      // Every branch ends in return true except the early return false when action mode is already
      // running.
      if (item.getItemId() == R.id.deleteComicsFolder)
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
         builder.setTitle(getResources().getString(R.string.delete));
         builder.setMessage(getResources().getString(R.string.are_you_sure));
         builder.setCancelable(true);
         builder.setNegativeButton(getResources().getString(R.string.cancel),null);
         builder.setPositiveButton(getResources().getString(R.string.delete), (dialogInterface, i) ->
         {
            // A parentId of 0 makes the confirm button do nothing.
            if (parentId != 0)
            {
               if (comicBooks != null)
               {
                  for (Comic comic : comicBooks)
                  {
                     // Each comic is rebuilt with the same path, type, page count, position and
                     // last saved page but 0 as the last argument, and keeps its old id so the
                     // update applies to the existing comic.
                     Comic newComic = new Comic(comic.getPath(), comic.getType(),comic.getNumPages(), comic.getPosition(), comic.getLastSavedPage(), 0);
                     newComic.setId(comic.getId());
                     model.update(newComic);
                  }
               }
               SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("my_preference2", Context.MODE_PRIVATE);
               // Only parentId comes from this folder; the other two arguments are fixed values.
               ListComic comic = new ListComic(parentId, "", 0);
               listComicViewModel.delete(comic);
               // The two keys are written by separate apply calls before MainActivity is restarted
               // below.
               sharedPreferences.edit().putInt("StandLang", 1).apply();
               sharedPreferences.edit().putString("StandLangTitle", getResources().getString(R.string.app_name)).apply();
               // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity, and
               // the zero transition makes the switch instant.
               startActivity(new Intent(requireActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
               requireActivity().overridePendingTransition(0,0);
            }
         });
         AlertDialog alertDialog = builder.create();
         alertDialog.show();
      }
      else if (item.getItemId() == R.id.removeComicsFolder)
      {
         if (actionMode != null) return false;
         if (!isMultiSelect)
         {
            isMultiSelect = true;
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(actionModeCallback);
         }
      }
      else if (item.getItemId() == R.id.editComicsFolder)
      {
         EditDialogFragment editDialogFragment = new EditDialogFragment(parentName, parentId, 1);
         editDialogFragment.show(getParentFragmentManager(),"edit");
      }
      return true;
   }

   /**
    * Toggles the comic at position in or out of selectedList and titles the action mode with the
    * count, e.g. picking 3 comics then unpicking one shows "2", while unpicking all leaves an
    * empty title.
    */
   public void multi_select(int position)
   {
      if (actionMode != null)
      {
         // contains and remove use equals, and the object comes from comicBooks each time, so a
         // second tap removes what the first added.
         if (selectedList.contains(comicBooks.get(position)))
         {
            selectedList.remove(comicBooks.get(position));
         }
         else
         {
            selectedList.add(comicBooks.get(position));
         }
         if (selectedList.size() > 0)
         {
            actionMode.setTitle("" + selectedList.size());
         }
         else
         {
            actionMode.setTitle("");
         }
         myAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Unassigns each selected comic the same way as folder deletion: same fields, 0 as the last
    * argument, original id kept.
    */
   private void deleteFromRoom()
   {
      for (Comic comic : selectedList)
      {
         Comic newComic = new Comic(comic.getPath(), comic.getType(), comic.getNumPages(), comic.getPosition(), comic.getLastSavedPage(), 0);
         newComic.setId(comic.getId());
         model.update(newComic);
      }
   }

   private final ActionMode.Callback actionModeCallback = new ActionMode.Callback()
   {
      public boolean onCreateActionMode(ActionMode mode, Menu menu)
      {
         mode.getMenuInflater().inflate(R.menu.context_menu,menu);
         mode.setTitle(getResources().getString(R.string.remove_comic));
         menu.findItem(R.id.mode_move).setVisible(false);
         return true;
      }

      public boolean onPrepareActionMode(ActionMode mode, Menu menu)
      {
         // Returning false tells the framework the menu was not changed.
         return false;
      }

      public boolean onActionItemClicked(ActionMode mode, MenuItem item)
      {
         if (item.getItemId() == R.id.mode_delete)
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getResources().getString(R.string.remove_comic));
            builder.setMessage(getResources().getString(R.string.are_you_sure));
            builder.setCancelable(true);
            builder.setNegativeButton(getResources().getString(R.string.cancel),null);
            builder.setPositiveButton(getResources().getString(R.string.okay), (dialogInterface, i) ->
            {
               // The updates must run before finish, because finish leads to onDestroyActionMode,
               // which clears selectedList.
               deleteFromRoom();
               if(actionMode != null) actionMode.finish();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
         }
         return false;
      }

      public void onDestroyActionMode(ActionMode mode)
      {
         // Runs whether the user confirms or dismisses the mode, so the next remove starts with no
         // selection.
         actionMode = null;
         selectedList.clear();
         myAdapter.notifyDataSetChanged();
         isMultiSelect = false;
      }
   };
}
