/*
 * A single no-argument callback, onChanged, for signalling a change.
 */
package com.norlenor.BF365Shop.fragment.shopsetting;

public interface SettingCallback {
    void onChanged();
}
