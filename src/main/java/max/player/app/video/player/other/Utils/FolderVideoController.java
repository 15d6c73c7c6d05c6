/*
 * Scans every device video through MediaStore on a new thread and keeps the rows whose bucket
 * matches Constant.bucketid and whose path does not end in "gif". The list is posted through
 * AppController.applicationHandler to one static listener. Callers set Constant.bucketid before
 * loadFolderVideoMedia. The listener only has to be in place by the time the post runs. The static
 * BucketId tags each scan, so when calls overlap, only the newest one delivers.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.other.Model.VideoDetails;

public class FolderVideoController {
       /**
        * Indexes are looked up by column name, so the order of this array does not matter.
        */
       final static String[] projectionVideos = {
              MediaStore.Video.Media._ID,
              MediaStore.Video.Media.BUCKET_ID,
              MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
              MediaStore.Video.Media.DATA,
              MediaStore.Video.Media.DATE_TAKEN,
              MediaStore.Video.Media.RESOLUTION,
              MediaStore.Video.Media.SIZE,
              MediaStore.Video.Media.DISPLAY_NAME,
              MediaStore.Video.Media.DURATION,
       };

       /**
        * Holds the last caller's context; the query itself goes through
        * AppController.applicationContext.
        */
       private static Context context;
       /**
        * The bucket of the latest call. Each scan filters by the bucket it started with, and a
        * scan that a later call has overtaken delivers nothing.
        */
       static int BucketId = 0;

       /**
        * There is a single shared receiver, so a setter call also redirects scans that are still
        * running.
        */
       public static loadFolderVideoMediaInterface loadfoldervideomediainterface;

       /**
        * Returns at once; the results arrive later through the posted runnable.
        */
       public static void loadFolderVideoMedia(Context mcontext) {
              context = mcontext;
              BucketId = Constant.bucketid;
              // The worker and the posted check both use this local copy. For example, a call for
              // bucket 5 followed by a call for bucket 7 leaves BucketId at 7. The first scan's
              // copy, 5, then fails the check and its list is dropped.
              final int bucketId = BucketId;
              new Thread(new Runnable() {

                     @Override
                     public void run() {
                            final ArrayList<VideoDetails> arrVideoDetails = new ArrayList<VideoDetails>();
                            Cursor c = null;
                            try {
                                   // No selection is passed, so every video row comes back and the
                                   // bucket filter happens in Java for each row.
                                   c = MediaStore.Video.query(AppController.applicationContext.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideos);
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
                                          // An empty cursor skips the loop, and an empty list is
                                          // still delivered.
                                          if (c.getCount() >= 1) {
                                                 while (c.moveToNext()) {
                                                        int VideoID = c.getInt(ImageID);
                                                        int bucketID = c.getInt(BucketID);
                                                        String bucketDisplayName = c.getString(BucketDisplayName);
                                                        String VideoPath = c.getString(ImagePath);
                                                        long VideoDateTaken = c.getLong(ImageDateTaken);
                                                        String VideoResolution = c.getString(ImageResolution);
                                                        // Size and duration are read as strings, not
                                                        // numbers.
                                                        String VideoSize = c.getString(ImageSize);
                                                        String VideoDisplayName = c.getString(ImageDisplayName);
                                                        String VideoDuration = c.getString(ImageDuration);
                                                        // only videos of the selected bucket, skipping gif files
                                                        if (bucketId == bucketID) {
                                                               // A path with no dot gives the whole path,
                                                               // which is not "gif", so the video is kept.
                                                               String ext = VideoPath.substring(VideoPath.lastIndexOf(".") + 1);
                                                               if (!ext.equals("gif")) {
                                                                      VideoDetails objrVideo = new VideoDetails(VideoID, bucketID, bucketDisplayName, VideoPath, VideoDateTaken, VideoResolution, VideoSize, VideoDisplayName, VideoDuration, null, 0);
                                                                      arrVideoDetails.add(objrVideo);
                                                               }

                                                        }
                                                 }
                                          }
                                   }
                            } catch (Exception e) {
                                   // The rows gathered before the failure are still posted,
                                   // because delivery comes after the try block.
                                   e.printStackTrace();
                            } finally {
                                   // The cursor is closed on success and on failure alike.
                                   if (c != null) {
                                          try {
                                                 c.close();
                                          } catch (Exception e) {
                                                 Log.e("tmessages", e.toString());
                                          }
                                   }
                            }

                            // The listener is read when the posted runnable runs, not when the
                            // scan started. If none is set by then, or a later call asked for
                            // another bucket, the result is dropped.
                            runOnUIThread(new Runnable() {

                                   @Override
                                   public void run() {
                                          if (loadfoldervideomediainterface != null && bucketId == BucketId)
                                                 loadfoldervideomediainterface.loadVideo(arrVideoDetails);
                                   }
                            });
                     }
              }).start();
       }


       /**
        * Zero delay maps to a plain post.
        */
       public static void runOnUIThread(Runnable runnable) {
              runOnUIThread(runnable, 0);
       }

       /**
        * For example, a delay of 500 posts the runnable through postDelayed to run about half a
        * second later.
        */
       public static void runOnUIThread(Runnable runnable, long delay) {
              if (delay == 0)
                     AppController.applicationHandler.post(runnable);
              else
                     AppController.applicationHandler.postDelayed(runnable, delay);
       }

       public static loadFolderVideoMediaInterface getLoadfoldervideomediainterface() {
              return loadfoldervideomediainterface;
       }

       public static void setLoadfoldervideomediainterface(loadFolderVideoMediaInterface loadfoldervideomediainterface) {
              FolderVideoController.loadfoldervideomediainterface = loadfoldervideomediainterface;
       }

       public interface loadFolderVideoMediaInterface {

              void loadVideo(ArrayList<VideoDetails> arrVideoDetails);
       }
}
