/*
 * Mutable holder for one media item: its id, name, path and an earlier path, its directory, and
 * whether it is selected. The constructor copies each argument unchanged.
 */
package max.player.app.video.player.other.Model;

public class Image {
       public long id;
       public String name;
       public String path;
       public String oldpath;
       public String directory;
       public boolean isSelected;

       public Image(long id, String name, String path, String oldpath, String directory, boolean isSelected) {
              this.id = id;
              this.name = name;
              this.path = path;
              this.oldpath = oldpath;
              this.directory = directory;
              this.isSelected = isSelected;
       }
}
