/*
 * Puts a ComicFragment over the whole content view, built from six intent extras: comicID, path,
 * lastRead, comicType, comicPosition and comicParent. A missing int extra becomes 0 and a missing
 * string becomes null. This is done only when savedInstanceState is null; otherwise the fragment
 * manager restores the existing reader.
 */
package apps.android.books.comicx.comicbooks;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the reader, ComicFragment, for the comic that FoldersFragment put in the extras. */
public class OtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ComicFragment.newInstance(
                            intent.getIntExtra("comicID", 0),
                            intent.getStringExtra("path"),
                            intent.getIntExtra("lastRead", 0),
                            intent.getStringExtra("comicType"),
                            intent.getIntExtra("comicPosition", 0),
                            intent.getIntExtra("comicParent", 0)))
                    .commit();
        }
    }
}
