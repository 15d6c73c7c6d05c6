/*
 * Scans the whole external video table in one pass off the main thread. A new Thread queries
 * MediaStore with FolderVideoController's projection, builds one VideoDetails per row and closes
 * the cursor. It then hands the list to FolderVideoController.runOnUIThread for delivery. The
 * listener is a single static field that is read only at delivery time, so the last one set
 * receives the result and a null listener drops it. Each call starts its own thread, so
 * overlapping scans deliver in whatever order they finish.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.other.Model.VideoDetails;

/**
 * Scans every external video on a new thread. The result goes to the static listener through
 * AppController.applicationHandler.
 */
public class PhoneMediaVideoController {
       /**
        * Static, so it outlives the screen that set it; setting it to null stops later deliveries.
        */
       public static loadAllVideoMediaInterface loadallvideomediainterface;

       public static void loadAllVideoMedia(Context mcontext) {
              new Thread(new Runnable() {

                     @Override
                     public void run() {
                            // final so that the posted runnable can read it. After a failure it
                            // holds the rows read so far, possibly none, and is still delivered.
                            final ArrayList<VideoDetails> arrVideoDetails = new ArrayList<VideoDetails>();
                            Cursor c = null;
                            try {
                                   // The query goes through AppController.applicationContext, so
                                   // AppController.onCreate must have run before this thread
                                   // starts.
                                   c = MediaStore.Video.query(AppController.applicationContext.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FolderVideoController.projectionVideos);
                                   // A null cursor skips the loop, and an empty list is delivered.
                                   if (c != null) {
                                          int ImageID = c.getColumnIndex(MediaStore.Video.Media._ID);
                                          int BucketID = c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                                          int BucketDisplayName = c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                                          int ImagePath = c.getColumnIndex(MediaStore.Video.Media.DATA);
                                          int ImageDateTaken = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                                          int ImageResolution = c.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                                          int ImageSize = c.getColumnIndex(MediaStore.Video.Media.SIZE);
                                          int ImageDisplayName = c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                                          int ImageDuration = c.getColumnIndex(MediaStore.Video.Media.DURATION);
                                          while (c.moveToNext()) {
                                                 // thumbnailPath is left null and orientation 0 here;
                                                 // size and duration are read as strings.
                                                 arrVideoDetails.add(new VideoDetails(c.getInt(ImageID), c.getInt(BucketID), c.getString(BucketDisplayName), c.getString(ImagePath), c.getLong(ImageDateTaken), c.getString(ImageResolution), c.getString(ImageSize), c.getString(ImageDisplayName), c.getString(ImageDuration), null, 0));
                                          }
                                   }
                            } catch (Exception e) {
                                   // Any query or read error is only printed; the list gathered up
                                   // to that point is still handed on.
                                   e.printStackTrace();
                            } finally {
                                   // Closing in finally releases the cursor even when reading
                                   // throws; a failure while closing is only logged.
                                   if (c != null) {
                                          try {
                                                 c.close();
                                          } catch (Exception e) {
                                                 Log.e("tmessages", e.toString());
                                          }
                                   }
                            }

                            // Handing the list over on the UI thread lets the listener touch
                            // adapters and views directly.
                            FolderVideoController.runOnUIThread(new Runnable() {

                                   @Override
                                   public void run() {
                                          // Read when the posted task runs, not when the scan
                                          // started, so a listener changed mid-scan gets the
                                          // result.
                                          if (loadallvideomediainterface != null)
                                                 loadallvideomediainterface.loadVideo(arrVideoDetails);
                                   }
                            });
                     }
              }).start();
       }

       public static void setLoadallvideomediainterface(loadAllVideoMediaInterface loadallvideomediainterface) {
              PhoneMediaVideoController.loadallvideomediainterface = loadallvideomediainterface;
       }

       /**
        * Single-method callback that receives the complete list once per scan.
        */
       public interface loadAllVideoMediaInterface {

              void loadVideo(ArrayList<VideoDetails> arrVideoDetails);
       }
}
