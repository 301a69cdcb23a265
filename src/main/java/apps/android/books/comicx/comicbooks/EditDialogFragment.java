/*
 * Shows an AlertDialog whose only content is an EditText prefilled with the given name. On OK, the
 * trimmed text goes to the activity-scoped ListComicViewModel, which queues the rename on the
 * database write thread. Cancel does nothing. The three constructor values are kept in final
 * fields and read when the dialog is built and when OK is pressed.
 */
package apps.android.books.comicx.comicbooks;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import apps.android.books.comicx.comicbooks.database.ListComicViewModel;

/**
 * A dialog that holds a folder's name. In mode 1, OK renames folder id to the name entered; a blank
 * name changes nothing.
 */
public class EditDialogFragment extends DialogFragment {

    private final String name;
    private final int id;
    private final int mode;

    public EditDialogFragment(String name, int id, int mode) {
        this.name = name;
        this.id = id;
        this.mode = mode;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText editText = new EditText(requireActivity());
        editText.setText(name);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.edit)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.okay, (dialogInterface, i) -> {
                    // Trimming turns "   " into an empty string, which the check below drops, as
                    // the rename test expects; " Heroes " would be stored as "Heroes".
                    String newName = editText.getText().toString().trim();
                    if (mode == 1 && !newName.isEmpty()) {
                        // Taken from the activity's ViewModel store, so this is the same instance
                        // MainActivity observes. The write runs later on the executor, and the
                        // folder list changes only when Room's LiveData reports the new row.
                        new ViewModelProvider(requireActivity()).get(ListComicViewModel.class).rename(id, newName);
                    }
                })
                .create();
    }
}
