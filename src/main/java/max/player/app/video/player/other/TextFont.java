/*
 * Text view that applies the bundled CroissantOne font when it is built with an attribute set, as
 * happens when it is inflated from a layout.
 */
package max.player.app.video.player.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import max.player.app.video.player.R;

public class TextFont extends AppCompatTextView {
    public TextFont(Context context) {
        super(context);
        init(null);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Only constructors that receive attrs get the font. new TextFont(context) passes null and
        // keeps the default typeface.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            // The font is loaded from assets again for every view constructed.
            Typeface myTypeface=Typeface.createFromAsset(getContext().getAssets(),"CroissantOne-Regular.ttf");
            setTypeface(myTypeface);

            a.recycle();
        }
    }
}
