/*
 * Holds the four animation resource ids that AppActivity passes to setCustomAnimations.
 */
package com.jalrinor.gui;

public class FragmentAnimation {

    public int enter;

    public int out;

    public int popEnter;

    public int popOut;

}
