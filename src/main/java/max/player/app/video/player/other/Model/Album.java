package max.player.app.video.player.other.Model;

import java.util.ArrayList;

/**
 * One video bucket (folder) with the paths of its videos.
 */
public class Album {
       public String bucket_id;
       public String id;
       public String foldername;
       public String coverThumb;
       public String folderPath;
       public ArrayList<String> pathlist = new ArrayList<String>();
}
