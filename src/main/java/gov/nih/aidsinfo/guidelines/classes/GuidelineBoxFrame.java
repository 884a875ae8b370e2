/*
 * A FrameLayout that exposes four child views of a guideline box (a title, a table tab, a
 * recommendations tab and a popup indicator) as public fields so other code can reach them
 * directly. Its measure, layout and draw overrides only call the parent class. The fields stay
 * null until initView binds them.
 */
package gov.nih.aidsinfo.guidelines.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.nih.aidsinfo.guidelines.R;

public class GuidelineBoxFrame extends FrameLayout {

    public TextView boxtitle;
    public LinearLayout box_table_tab;
    public LinearLayout box_recommendations_tab;
    public ImageView box_popup_indicator;

    public GuidelineBoxFrame(Context context) {
        super(context);
    }

    public GuidelineBoxFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidelineBoxFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Call this only after the layout's children exist (for example after inflation). Before that,
     * findViewById finds nothing and the fields stay null.
     */
    public void initView() {
        boxtitle = (TextView) findViewById(R.id.boxtitle);
        box_table_tab = (LinearLayout) findViewById(R.id.box_table_tab);
        box_recommendations_tab = (LinearLayout) findViewById(R.id.box_recommendations_tab);
        box_popup_indicator = (ImageView) findViewById(R.id.box_popup_indicator);
    }

}
