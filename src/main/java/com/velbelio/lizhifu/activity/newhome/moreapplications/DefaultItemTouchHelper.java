/*
 * An ItemTouchHelper that only passes the given callback to its superclass constructor.
 */
package com.velbelio.lizhifu.activity.newhome.moreapplications;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DefaultItemTouchHelper extends ItemTouchHelper {

    public DefaultItemTouchHelper(final Callback callback) {
        super(callback);
    }
}
