package com.jalrinor.gui.actions;

/**
 * An action that a message popup can offer. The popups keep their action items in a list; none
 * adds one yet.
 */
public class ActionItem {
}
