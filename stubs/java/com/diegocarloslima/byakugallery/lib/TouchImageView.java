// Stand-in for ByakuGallery (not served by any registry): only the members this app calls.
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
