/*
 * Sets a bold typeface from the app's assets on the text view, but only when the view is inflated
 * from XML with attributes. A view built in code through the single-argument constructor keeps the
 * default typeface.
 */
package max.player.app.video.player.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import max.player.app.video.player.R;

public class AdsTextFont extends AppCompatTextView {
    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdsTextFont(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The typed array must be recycled once read, which is done below.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            // A new Typeface is loaded from the asset file for each view instance.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(myTypeface);
            a.recycle();
        }
    }
}
