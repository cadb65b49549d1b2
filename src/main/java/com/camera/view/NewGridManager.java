/*
 * A GridLayoutManager that only forwards the context and span count to its parent.
 */
package com.camera.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class NewGridManager extends GridLayoutManager {

    public NewGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
