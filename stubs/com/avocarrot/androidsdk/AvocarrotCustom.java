/*
 * Stand-in for the Avocarrot SDK (com.avocarrot.androidsdk), which no package registry serves.
 * Would count impressions and clicks of a filled ad; none is ever filled, so there is nothing to
 * count or report.
 */
package com.avocarrot.androidsdk;

import android.view.ViewGroup;

public class AvocarrotCustom {

    public void bindView(CustomModel ad, ViewGroup view) {
    }

    public void handleClick(CustomModel ad) {
    }
}
