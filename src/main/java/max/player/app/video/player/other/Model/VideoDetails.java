/*
 * Holds one scanned video row. PhoneMediaVideoController fills it from MediaStore columns, passing
 * null for thumbnailPath and 0 for orientation. size and duration keep the cursor's string form
 * rather than numbers.
 */
package max.player.app.video.player.other.Model;

/**
 * One video as read from MediaStore.
 */
public class VideoDetails {
       public int videoId;
       public int bucketId;
       public String bucketName;
       public String path;
       /**
        * MediaStore's DATE_TAKEN value, in milliseconds since the epoch.
        */
       public long dateTaken;
       public String resolution;
       public String size;
       public String displayname;
       public String duration;
       public String thumbnailPath;
       public int orientation;

       public VideoDetails(int videoId, int bucketId, String bucketName, String path, long dateTaken, String resolution, String size, String displayname, String duration, String thumbnailPath, int orientation) {
              this.videoId = videoId;
              this.bucketId = bucketId;
              this.bucketName = bucketName;
              this.path = path;
              this.dateTaken = dateTaken;
              this.resolution = resolution;
              this.size = size;
              this.displayname = displayname;
              this.duration = duration;
              this.thumbnailPath = thumbnailPath;
              this.orientation = orientation;
       }
}
