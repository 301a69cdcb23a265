/*
 * Holds a group name and an icon drawable as a mutable pair, with a getter and setter for each.
 */
package apps.android.books.comicx.comicbooks;

import android.graphics.drawable.Drawable;

public class Model
{
   private String groupName;
   private Drawable groupIcon;

   /**
    * Both values are stored as given; neither is checked for null.
    */
   public Model(String groupName, Drawable groupIcon)
   {
      this.groupName = groupName;
      this.groupIcon = groupIcon;
   }

   public String getGroupName() { return groupName; }
   public Drawable getGroupIcon() { return groupIcon; }
   public void setGroupName(String groupName) { this.groupName = groupName; }
   public void setGroupIcon(Drawable groupIcon) { this.groupIcon = groupIcon; }

}
