/*
 * Holds the six navigation arguments of the comic reader screen in a map keyed by argument name,
 * and converts them to and from a Bundle and a SavedStateHandle. fromBundle and
 * fromSavedStateHandle always fill all six keys, using -1 for a missing int and the four-letter
 * text "null" for a missing path or type, and they throw when a string key is present but holds
 * null. The Builder starts empty or as a copy of existing args, sets entries one by one, and
 * build() copies its map into a new instance. The getters cast stored values, while toBundle and
 * toSavedStateHandle write defaults for any key the map lacks.
 */
package apps.android.books.comicx.comicbooks;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ComicFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to boxed value; int arguments are stored as Integer and unboxed by
   * the getters.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factory methods, which then put a value for every key themselves.
   */
  @SuppressWarnings("unchecked")
  private ComicFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ComicFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ComicFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ComicFragmentArgs __result = new ComicFragmentArgs();
    // Sets this class's loader on the Bundle before any value is read from it.
    bundle.setClassLoader(ComicFragmentArgs.class.getClassLoader());
    // Each int argument takes the Bundle's value when the key is present, and -1 when it is not.
    if (bundle.containsKey("parentId")) {
      int parentId;
      parentId = bundle.getInt("parentId");
      __result.arguments.put("parentId", parentId);
    } else {
      __result.arguments.put("parentId", -1);
    }
    if (bundle.containsKey("path")) {
      String path;
      path = bundle.getString("path");
      // A key that is present but holds null is rejected, because path is declared non-null; only
      // an absent key falls back to a default.
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("path", path);
    } else {
      // The default is the text "null", not a null reference, so getPath returns that four-letter
      // string here.
      __result.arguments.put("path", "null");
    }
    if (bundle.containsKey("currentPage")) {
      int currentPage;
      currentPage = bundle.getInt("currentPage");
      __result.arguments.put("currentPage", currentPage);
    } else {
      __result.arguments.put("currentPage", -1);
    }
    if (bundle.containsKey("comicId")) {
      int comicId;
      comicId = bundle.getInt("comicId");
      __result.arguments.put("comicId", comicId);
    } else {
      __result.arguments.put("comicId", -1);
    }
    if (bundle.containsKey("comicType")) {
      String comicType;
      comicType = bundle.getString("comicType");
      if (comicType == null) {
        throw new IllegalArgumentException("Argument \"comicType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("comicType", comicType);
    } else {
      __result.arguments.put("comicType", "null");
    }
    if (bundle.containsKey("comicPosition")) {
      int comicPosition;
      comicPosition = bundle.getInt("comicPosition");
      __result.arguments.put("comicPosition", comicPosition);
    } else {
      __result.arguments.put("comicPosition", -1);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings({"unchecked","Cast"})
  public static ComicFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ComicFragmentArgs __result = new ComicFragmentArgs();
    if (savedStateHandle.contains("parentId")) {
      int parentId;
      // The cast unboxes the stored object; a null stored under this key would throw
      // NullPointerException here.
      parentId = ((int)savedStateHandle.get("parentId"));
      __result.arguments.put("parentId", parentId);
    } else {
      __result.arguments.put("parentId", -1);
    }
    if (savedStateHandle.contains("path")) {
      String path;
      path = (String)savedStateHandle.get("path");
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("path", path);
    } else {
      __result.arguments.put("path", "null");
    }
    if (savedStateHandle.contains("currentPage")) {
      int currentPage;
      currentPage = ((int)savedStateHandle.get("currentPage"));
      __result.arguments.put("currentPage", currentPage);
    } else {
      __result.arguments.put("currentPage", -1);
    }
    if (savedStateHandle.contains("comicId")) {
      int comicId;
      comicId = ((int)savedStateHandle.get("comicId"));
      __result.arguments.put("comicId", comicId);
    } else {
      __result.arguments.put("comicId", -1);
    }
    if (savedStateHandle.contains("comicType")) {
      String comicType;
      comicType = (String)savedStateHandle.get("comicType");
      if (comicType == null) {
        throw new IllegalArgumentException("Argument \"comicType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("comicType", comicType);
    } else {
      __result.arguments.put("comicType", "null");
    }
    if (savedStateHandle.contains("comicPosition")) {
      int comicPosition;
      comicPosition = ((int)savedStateHandle.get("comicPosition"));
      __result.arguments.put("comicPosition", comicPosition);
    } else {
      __result.arguments.put("comicPosition", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("ResourceType")
  public int getParentId() {
    // Instances from the factory methods hold every key, so this unboxing succeeds; one built by a
    // Builder whose setParentId was never called has no entry, and the unboxing of null throws.
    return (int) arguments.get("parentId");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getPath() {
    // Returns null only when the key was never set, since the factory methods store either a real
    // string or the text "null".
    return (String) arguments.get("path");
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("ResourceType")
  public int getCurrentPage() {
    return (int) arguments.get("currentPage");
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("ResourceType")
  public int getComicId() {
    return (int) arguments.get("comicId");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getComicType() {
    return (String) arguments.get("comicType");
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("ResourceType")
  public int getComicPosition() {
    return (int) arguments.get("comicPosition");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Keys in the map are written as they are, and absent keys get the same defaults fromBundle
    // uses; for args holding all six keys, the Bundle carries exactly their values.
    if (arguments.containsKey("parentId")) {
      int parentId = (int) arguments.get("parentId");
      __result.putInt("parentId", parentId);
    } else {
      __result.putInt("parentId", -1);
    }
    if (arguments.containsKey("path")) {
      String path = (String) arguments.get("path");
      __result.putString("path", path);
    } else {
      __result.putString("path", "null");
    }
    if (arguments.containsKey("currentPage")) {
      int currentPage = (int) arguments.get("currentPage");
      __result.putInt("currentPage", currentPage);
    } else {
      __result.putInt("currentPage", -1);
    }
    if (arguments.containsKey("comicId")) {
      int comicId = (int) arguments.get("comicId");
      __result.putInt("comicId", comicId);
    } else {
      __result.putInt("comicId", -1);
    }
    if (arguments.containsKey("comicType")) {
      String comicType = (String) arguments.get("comicType");
      __result.putString("comicType", comicType);
    } else {
      __result.putString("comicType", "null");
    }
    if (arguments.containsKey("comicPosition")) {
      int comicPosition = (int) arguments.get("comicPosition");
      __result.putInt("comicPosition", comicPosition);
    } else {
      __result.putInt("comicPosition", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, writing the same keys with the same defaults into a new SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("parentId")) {
      int parentId = (int) arguments.get("parentId");
      __result.set("parentId", parentId);
    } else {
      __result.set("parentId", -1);
    }
    if (arguments.containsKey("path")) {
      String path = (String) arguments.get("path");
      __result.set("path", path);
    } else {
      __result.set("path", "null");
    }
    if (arguments.containsKey("currentPage")) {
      int currentPage = (int) arguments.get("currentPage");
      __result.set("currentPage", currentPage);
    } else {
      __result.set("currentPage", -1);
    }
    if (arguments.containsKey("comicId")) {
      int comicId = (int) arguments.get("comicId");
      __result.set("comicId", comicId);
    } else {
      __result.set("comicId", -1);
    }
    if (arguments.containsKey("comicType")) {
      String comicType = (String) arguments.get("comicType");
      __result.set("comicType", comicType);
    } else {
      __result.set("comicType", "null");
    }
    if (arguments.containsKey("comicPosition")) {
      int comicPosition = (int) arguments.get("comicPosition");
      __result.set("comicPosition", comicPosition);
    } else {
      __result.set("comicPosition", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    // For each argument, presence of the key is compared first and then the value; strings use
    // equals with a null check, ints use ==.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ComicFragmentArgs that = (ComicFragmentArgs) object;
    if (arguments.containsKey("parentId") != that.arguments.containsKey("parentId")) {
      return false;
    }
    if (getParentId() != that.getParentId()) {
      return false;
    }
    if (arguments.containsKey("path") != that.arguments.containsKey("path")) {
      return false;
    }
    if (getPath() != null ? !getPath().equals(that.getPath()) : that.getPath() != null) {
      return false;
    }
    if (arguments.containsKey("currentPage") != that.arguments.containsKey("currentPage")) {
      return false;
    }
    if (getCurrentPage() != that.getCurrentPage()) {
      return false;
    }
    if (arguments.containsKey("comicId") != that.arguments.containsKey("comicId")) {
      return false;
    }
    if (getComicId() != that.getComicId()) {
      return false;
    }
    if (arguments.containsKey("comicType") != that.arguments.containsKey("comicType")) {
      return false;
    }
    if (getComicType() != null ? !getComicType().equals(that.getComicType()) : that.getComicType() != null) {
      return false;
    }
    if (arguments.containsKey("comicPosition") != that.arguments.containsKey("comicPosition")) {
      return false;
    }
    if (getComicPosition() != that.getComicPosition()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the six values in a fixed order with the usual multiplier 31, counting a null
    // string as 0; starting from 1, a parentId of -1 gives 31*1 + (-1) = 30 before path is mixed
    // in.
    int result = 1;
    result = 31 * result + getParentId();
    result = 31 * result + (getPath() != null ? getPath().hashCode() : 0);
    result = 31 * result + getCurrentPage();
    result = 31 * result + getComicId();
    result = 31 * result + (getComicType() != null ? getComicType().hashCode() : 0);
    result = 31 * result + getComicPosition();
    return result;
  }

  @Override
  public String toString() {
    // Lists every argument through its getter, so it needs the same keys present as the int
    // getters do.
    return "ComicFragmentArgs{"
        + "parentId=" + getParentId()
        + ", path=" + getPath()
        + ", currentPage=" + getCurrentPage()
        + ", comicId=" + getComicId()
        + ", comicType=" + getComicType()
        + ", comicPosition=" + getComicPosition()
        + "}";
  }

  /**
   * Builds args either from scratch or from a copy of an existing instance; each setter returns
   * the builder so calls can be chained, and no defaults are added for keys left unset.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(ComicFragmentArgs original) {
      // Takes a copy of the original's entries, so later setter calls don't change the original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public ComicFragmentArgs build() {
      // The constructor copies this map, so the builder can be changed or reused after build()
      // without affecting the result.
      ComicFragmentArgs result = new ComicFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setParentId(int parentId) {
      this.arguments.put("parentId", parentId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPath(@NonNull String path) {
      // The @NonNull annotation does not stop a null at run time, so the check is done here and
      // throws IllegalArgumentException instead.
      if (path == null) {
        throw new IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("path", path);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCurrentPage(int currentPage) {
      this.arguments.put("currentPage", currentPage);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setComicId(int comicId) {
      this.arguments.put("comicId", comicId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setComicType(@NonNull String comicType) {
      // Same runtime null check as setPath; a null type is refused before it reaches the map.
      if (comicType == null) {
        throw new IllegalArgumentException("Argument \"comicType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("comicType", comicType);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setComicPosition(int comicPosition) {
      this.arguments.put("comicPosition", comicPosition);
      return this;
    }

    /**
     * Reads back what has been set so far; for a key never set, this int getter throws when it
     * unboxes null.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("ResourceType")
    public int getParentId() {
      return (int) arguments.get("parentId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getPath() {
      // Returns null when setPath has not been called, since the builder adds no default.
      return (String) arguments.get("path");
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("ResourceType")
    public int getCurrentPage() {
      return (int) arguments.get("currentPage");
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("ResourceType")
    public int getComicId() {
      return (int) arguments.get("comicId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getComicType() {
      return (String) arguments.get("comicType");
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("ResourceType")
    public int getComicPosition() {
      return (int) arguments.get("comicPosition");
    }
  }
}
