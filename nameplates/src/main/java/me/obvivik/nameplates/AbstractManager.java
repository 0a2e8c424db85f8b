/*
 * Lifecycle contract for managers; both hooks do nothing unless overridden.
 */
package me.obvivik.nameplates;

public interface AbstractManager {

    default void onEnable() {

    }

    default void onDisable() {

    }

}
