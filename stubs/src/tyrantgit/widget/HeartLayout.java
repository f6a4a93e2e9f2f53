// Stands in for tyrantgit's HeartLayout widget (tyrantgit.widget.HeartLayout): the layout the floating hearts are drawn in, without the hearts.
package tyrantgit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeartLayout extends RelativeLayout {

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
