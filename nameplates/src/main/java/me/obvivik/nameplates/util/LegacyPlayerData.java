/*
 * Gson target for one legacy player file: equipped and available nameplates.
 */
package me.obvivik.nameplates.util;

import java.util.List;

import lombok.Data;

@Data
class LegacyPlayerData {
    private final String equippedNameplate;
    private final List<String> availableNameplates;
}
