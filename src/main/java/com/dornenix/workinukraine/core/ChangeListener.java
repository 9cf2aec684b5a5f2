/*
 * Callback contract with a single no-argument method that reports a change.
 */
package com.dornenix.workinukraine.core;

public interface ChangeListener {

    void onChange();
}
