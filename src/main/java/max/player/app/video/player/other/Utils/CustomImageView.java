/*
 * An ImageView subclass whose only members are the three standard constructors. It adds no
 * behaviour and can be inflated from XML anywhere a plain ImageView can.
 */
package max.player.app.video.player.other.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of the video rows.
 */
public class CustomImageView extends ImageView {
       public CustomImageView(Context context) {
              super(context);
       }

       public CustomImageView(Context context, AttributeSet attrs) {
              super(context, attrs);
       }

       public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
              super(context, attrs, defStyle);
       }
}
