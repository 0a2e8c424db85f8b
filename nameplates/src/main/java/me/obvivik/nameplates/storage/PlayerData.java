/*
 * Holds one player's nameplate state: an optional equipped name and the list of names they own.
 * Mutators lowercase names first, so "Gold" and "gold" match, and equipping also grants ownership.
 */
package me.obvivik.nameplates.storage;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import lombok.NonNull;

public class PlayerData {
    public static PlayerData EMPTY = new PlayerData(null, Lists.newArrayList());

    private String equippedNameplate;
    private final List<String> availableNameplates;

    public PlayerData(final String equippedNameplate, final List<String> availableNameplates) {
        this.equippedNameplate = equippedNameplate;
        this.availableNameplates = availableNameplates;
    }

    /**
     * Empty when nothing is equipped, such as after unequipNameplate.
     */
    public Optional<String> getEquippedNameplate() {
        return Optional.ofNullable(this.equippedNameplate);
    }

    /**
     * Lombok's null check throws first; for example, "Fire" is added as "fire" unless already
     * owned, then equipped.
     */
    public void equipNameplate(@NonNull final String nameplate) {
        if (!this.availableNameplates.contains(nameplate.toLowerCase()))
            this.availableNameplates.add(nameplate.toLowerCase());

        this.equippedNameplate = nameplate.toLowerCase();
    }

    public void unequipNameplate() {
        this.equippedNameplate = null;
    }

    /**
     * Unlike equipNameplate, this leaves the owned list untouched.
     */
    public void setEquippedNameplate(@NonNull final String nameplate) {
        this.equippedNameplate = nameplate.toLowerCase();
    }

    public void addAvailableNameplate(@NonNull final String nameplate) {
        this.getAvailableNameplates().add(nameplate.toLowerCase());
    }

    public void removeAvailableNameplate(@NonNull final String nameplate) {
        this.getAvailableNameplates().remove(nameplate.toLowerCase());
    }

    /**
     * Returns the live list, which the add and remove methods change.
     */
    public List<String> getAvailableNameplates() {
        return availableNameplates;
    }
}
