/*
 * Reports the pinned header's adapter position and the rectangle it occupies.
 */
package com.selleria.contact.pinnedheader;

import android.graphics.Rect;

public interface  IPinnedHeaderDecoration {
    int getPinnedHeaderPosition();
    Rect getPinnedHeaderRect();
}
