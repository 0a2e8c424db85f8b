/*
 * Server versions known to the plugin, plus an UNSUPPORTED value.
 */
package me.obvivik.nameplates.util;

public enum ServerVersion {
    V1_16,
    V1_17,
    UNSUPPORTED
}
