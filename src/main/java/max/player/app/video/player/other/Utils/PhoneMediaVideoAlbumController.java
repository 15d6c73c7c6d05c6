/*
 * Builds one Album per video bucket on a new thread and posts the list through
 * AppController.applicationHandler to a static listener. The cover and folder path of each album
 * come from the first video row seen for that bucket. Each newly found bucket also triggers a
 * second query, getBucketVideoPaths, that lists every video path in it. Unlike the folder scan,
 * there is no stale-call check, so overlapping calls each deliver their own list.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.other.Model.Album;

public class PhoneMediaVideoAlbumController {


       private static Context context;
       /**
        * This is the only receiver, and it is read when the posted runnable runs.
        */
       public static loadAllVideoAlbumMediaInterface loadallvideoalbummediainterface;


       public static void loadAllVideoAlbumMedia(Context mcontext) {
              context = mcontext;


              new Thread(new Runnable() {

                     @Override
                     public void run() {
                            final ArrayList<Album> folderList = new ArrayList<Album>();

                            // Holds the bucket ids seen so far. contains scans the list, so the
                            // cost of each check grows with the number of albums.
                            final ArrayList<String> bucketIds = new ArrayList<String>();
                            Cursor c = null;
                            try {
                                   c = AppController.applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                                          MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA }, null, null, null);

                                   if (c != null) {
                                          while (c.moveToNext()) {
                                                 // An Album is made for every row but kept only when
                                                 // its bucket is new.
                                                 Album item = new Album();
                                                 // The bucket id is kept as a String here and is
                                                 // passed as the query argument of
                                                 // getBucketVideoPaths.
                                                 item.bucket_id = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                                                 // one album per bucket, built from its first video
                                                 if (!bucketIds.contains(item.bucket_id)) {
                                                        item.id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
                                                        item.foldername = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                                                        item.coverThumb = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                        item.folderPath = GetParentPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                                                        // This nested query runs while the outer cursor is
                                                        // still open. If it throws, the outer catch ends the
                                                        // scan and the albums built so far are delivered.
                                                        item.pathlist = getBucketVideoPaths(item.bucket_id);
                                                        folderList.add(item);
                                                        bucketIds.add(item.bucket_id);
                                                 }
                                          }
                                   }
                            } catch (Exception e) {
                                   e.printStackTrace();
                            } finally {
                                   if (c != null) {
                                          try {
                                                 c.close();
                                          } catch (Exception e) {
                                                 Log.e("messages", e.toString());
                                          }
                                   }
                            }
                            // Delivery happens even after a failure, so the listener can get a
                            // partial or empty list.
                            runOnUIThread(new Runnable() {

                                   @Override
                                   public void run() {
                                          if (loadallvideoalbummediainterface != null)
                                                 loadallvideoalbummediainterface.loadAlbum(folderList);
                                   }
                            });

                     }
              }).start();
       }


       /**
        * Runs a blocking query on the caller's thread for all videos in one bucket. If no row
        * matches, moveToFirst is false and the result is an empty list.
        */
       public static ArrayList<String> getBucketVideoPaths(String bucketId) {

              ArrayList<String> pathlist = new ArrayList<String>();
              Cursor cursor = AppController.applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media.DATA,
                     MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, "bucket_id = ?", new String[] { bucketId }, null);

              if (cursor.moveToFirst()) {
                     int pathindex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                     cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                     do {
                            String videoPath = cursor.getString(pathindex);
                            pathlist.add(videoPath);
                     } while (cursor.moveToNext());

              }
              cursor.close();

              return pathlist;

       }


       /**
        * Resolves the path against the working directory, then takes its parent. For example,
        * "/storage/emulated/0/Movies/a.mp4" gives "/storage/emulated/0/Movies", and "/" gives
        * null.
        */
       public static String GetParentPath(String filepath) {
              File file = new File(filepath);
              file = file.getAbsoluteFile();
              return file.getParent();
       }

       public static loadAllVideoAlbumMediaInterface getLoadallvideoalbummediainterface() {
              return loadallvideoalbummediainterface;
       }

       public static void setLoadallvideoalbummediainterface(loadAllVideoAlbumMediaInterface loadallvideoalbummediainterface) {
              PhoneMediaVideoAlbumController.loadallvideoalbummediainterface = loadallvideoalbummediainterface;
       }


       public interface loadAllVideoAlbumMediaInterface {
              void loadAlbum(ArrayList<Album> arrFolder);
       }

       /**
        * Zero delay maps to a plain post.
        */
       public static void runOnUIThread(Runnable runnable) {
              runOnUIThread(runnable, 0);
       }

       /**
        * A nonzero delay goes through postDelayed, and a delay of zero goes through post.
        */
       public static void runOnUIThread(Runnable runnable, long delay) {
              if (delay == 0)
                     AppController.applicationHandler.post(runnable);
              else
                     AppController.applicationHandler.postDelayed(runnable, delay);
       }


}
