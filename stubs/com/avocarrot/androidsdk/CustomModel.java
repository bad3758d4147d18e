/*
 * Stand-in for the Avocarrot SDK (com.avocarrot.androidsdk), which no package registry serves.
 * The assets of a native ad; none is ever filled, so it has none.
 */
package com.avocarrot.androidsdk;

public class CustomModel {

    public String getTitle() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getCTAText() {
        return null;
    }
}
