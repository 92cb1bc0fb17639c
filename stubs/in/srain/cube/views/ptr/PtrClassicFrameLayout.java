package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

// Stand-in for the pull-to-refresh layout with the classic header: the plain PtrFrameLayout.
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
