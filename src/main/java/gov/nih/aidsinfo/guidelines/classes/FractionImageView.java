package gov.nih.aidsinfo.guidelines.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that the option animators move through the "xFraction" and "yFraction"
 * properties: each places the view within its container at that fraction of its own width or
 * height, so 1.0 puts its left edge one view width from the container's left.
 */
public class FractionImageView extends ImageView {

    public FractionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXFraction(float fraction) {
        setX(fraction * getWidth());
    }

    public void setYFraction(float fraction) {
        setY(fraction * getHeight());
    }
}
