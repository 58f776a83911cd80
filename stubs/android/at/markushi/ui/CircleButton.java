// Stand-in for at.markushi.ui.CircleButton (the CircleButton library, not served by Maven Central): an ImageView
// drawn on a solid round background.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Ignores the library's cb_color attribute; this stub paints a fixed blue oval background
        // instead.
        if (getBackground() == null) {
            setColor(Color.rgb(0x1E, 0x88, 0xE5));
        }
    }

    private void setColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
