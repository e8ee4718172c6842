/*
 * Runs one fragment transaction into a container: it picks custom animations from AnimationType,
 * adds or replaces the fragment, optionally records a back-stack entry, then commits.
 */
package com.norlenor.BF365Shop.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.AttrIds;

public abstract class FragmentHelper {


    /**
     * Returns without doing anything when fm is null or fm.isStateSaved() is true. The fragment's class name
     * serves as both tag and back-stack name.
     */
    public static void showFragment(int containerId, FragmentManager fm, Fragment preFragment, Fragment fragment, boolean replace, boolean inDetail, AnimationType animationType) {
        if (fm == null || fm.isStateSaved()) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        // Animations must be set before add or replace to apply to them; NONE or null keeps the
        // default transitions.
        if (animationType == AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION) {
            ft.setCustomAnimations(AttrIds.slideRightToLeftEnter, AttrIds.slideRightToLeftExit,
                    AttrIds.slideRightToLeftPopEnter, AttrIds.slideRightToLeftPopExit);
        } else if (animationType == AnimationType.PUSH_BOTTOM_TO_TOP_ANIMATION) {
            // A 0 resource means no animation, so the push style animates only entering and
            // popping out.
            ft.setCustomAnimations(AttrIds.pushBottomToTopEnter, 0, 0, AttrIds.pushBottomToTopPopExit);
        }
        if (replace) {
            // replace removes fragments already in the container, while add places the new one on
            // top of them.
            ft.replace(containerId, fragment, fragment.getClass().getName());
        } else {
            ft.add(containerId, fragment, fragment.getClass().getName());
        }

        if (inDetail) {
            // A back-stack entry lets Back reverse this transaction.
            ft.addToBackStack(fragment.getClass().getName());
        }

        // commit is asynchronous; the isStateSaved check above keeps it from throwing after state
        // is saved.
        ft.commit();
    }

    public enum AnimationType {
        NONE, SLIDE_RIGHT_TO_LEFT_ANIMATION, PUSH_BOTTOM_TO_TOP_ANIMATION,
    }
}
