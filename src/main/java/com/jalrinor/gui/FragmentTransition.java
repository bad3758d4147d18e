/*
 * Fluent options for AppActivity.showFragment. Each setter returns this, so calls chain, as in
 * FragmentTransition.create().addToStack().replace().
 */
package com.jalrinor.gui;

public class FragmentTransition {

    protected boolean replace;

    protected boolean addToStack = false;

    /**
     * Back-stack entry name, used by showFragment only when addToStack is false.
     */
    protected String name;

    /**
     * Null means showFragment sets no custom animations.
     */
    protected FragmentAnimation animation;

    public FragmentTransition addToStack() {
        addToStack = true;
        return this;
    }

    public FragmentTransition replace() {
        replace = true;
        return this;
    }

    public FragmentTransition name(String name) {
        this.name = name;
        return this;
    }

    public FragmentTransition animate(FragmentAnimation animation) {
        this.animation = animation;
        return this;
    }

    public static FragmentTransition create() {
        return new FragmentTransition();
    }

    public boolean isAddToStack() {
        return addToStack;
    }

    public boolean isReplace() {
        return replace;
    }

    public FragmentAnimation getAnimation() {
        return animation;
    }
}
