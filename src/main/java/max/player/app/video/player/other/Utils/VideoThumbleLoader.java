/*
 * Loads video thumbnails on a single background thread per loader instance, so requests run one at
 * a time in call order, and applies each result on the main thread. DisplayImage shows the
 * placeholder at once, asks MediaStore for the MINI_KIND thumbnail and posts it back. A result is
 * dropped if no bitmap came back or if the view has been given another id since, and in both cases
 * the current image stays.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the MediaStore thumbnail of a video in an ImageView, loaded on a background thread. The
 * view is tagged with the id it waits for, so a recycled row keeps only its latest image.
 */
public class VideoThumbleLoader {
       /**
        * A single worker thread: a grid scrolled quickly queues its requests behind one another.
        */
       private final ExecutorService executor = Executors.newSingleThreadExecutor();
       private final Handler handler = new Handler(Looper.getMainLooper());
       private final Context context;

       public VideoThumbleLoader(Context context) {
              this.context = context;
       }

       public void DisplayImage(final String mediaId, Context mContext, final ImageView imageView, Bitmap placeholder) {
              // The tag is set before queueing, so any earlier pending request for this same view
              // fails the tag check when it finishes.
              imageView.setTag(mediaId);
              imageView.setImageBitmap(placeholder);
              executor.execute(new Runnable() {
                     @Override
                     public void run() {
                            Bitmap bitmap = null;
                            try {
                                   // mediaId must be a decimal MediaStore id. Anything else makes
                                   // parseLong throw, which is logged and leaves the placeholder
                                   // in place.
                                   bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(mediaId), MediaStore.Video.Thumbnails.MINI_KIND, null);
                            } catch (Exception e) {
                                   Log.e("VideoThumbleLoader", "thumbnail " + mediaId + ": " + e);
                            }
                            final Bitmap thumbnail = bitmap;
                            handler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                          // Example: if a recycled row was rebound to id "42"
                                          // while "17" was still loading, the "17" bitmap is
                                          // discarded.
                                          if (thumbnail != null && mediaId.equals(imageView.getTag())) {
                                                 imageView.setImageBitmap(thumbnail);
                                          }
                                   }
                            });
                     }
              });
       }
}
