package me.obvivik.nameplates.player;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

import me.obvivik.nameplates.Nameplates;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.jetbrains.annotations.NotNull;

@Data
public class NameplatesPlayer {

    private final Player player;
    /**
     * Taken from Nameplates when this object is created.
     */
    private final Permission perms = Nameplates.getPermissions();
    boolean acceptedResourcePack = false;

    public NameplatesPlayer(Player player) {
        this.player = player;
    }

    /**
     * Gets the equipped nameplate of the player, if they have one.
     *
     * @return The equipped nameplate
     */
    @NotNull
    public Optional<String> getEquippedNameplate() {
        // If several "equipped" permissions are granted, findAny on a parallel stream may return
        // any one of them. 20 is the length of "nameplates.equipped.", so
        // "nameplates.equipped.gold" gives "gold".
        return player.getEffectivePermissions().parallelStream()
                .filter(PermissionAttachmentInfo::getValue)
                .map(PermissionAttachmentInfo::getPermission)
                .filter(s -> s.startsWith("nameplates.equipped."))
                .findAny()
                .map(s -> s.substring(20));
    }

    /**
     * Gets all of the names of the nameplates the player can equip.
     *
     * @return The equippable nameplates
     */
    public Set<String> getEquippableNameplates() {
        // "nameplates.equipped.x" does not match this prefix, because the character after "equip"
        // differs. The set drops duplicate names.
        return player.getEffectivePermissions().parallelStream()
                .filter(PermissionAttachmentInfo::getValue)
                .map(PermissionAttachmentInfo::getPermission)
                .filter(s -> s.startsWith("nameplates.equip."))
                .map(s -> s.substring(17)) // The length of 'nameplates.equip.'
                .collect(Collectors.toSet());
    }

    /**
     * Checks whether the player can equip a certain nameplate.
     *
     * @param name The name of the nameplate to check
     * @return True if the player can or false if they cannot
     */
    public boolean canEquipNameplate(@NotNull String name) {
        // Both the base permission and the per-name permission are required.
        return player.hasPermission("nameplates.equip") && player.hasPermission("nameplates.equip." + name);
    }

    /**
     * Gives a nameplate to the player.
     *
     * @param name The name of the nameplate to give
     */
    public void addNameplate(@NotNull String name) {
        // A null world makes Vault grant the permission without tying it to a world.
        perms.playerAdd(null, player, "nameplates.equip." + name);
    }

    /**
     * Equips the player with a nameplate.
     *
     * @param name The name of the nameplate to equip
     */
    public void equipNameplate(@NotNull String name) {
        // The current equipped permission is removed first, so this path leaves exactly one
        // granted.
        getEquippedNameplate().ifPresent(s -> perms.playerRemove(null, player, "nameplates.equipped." + s));
        perms.playerAdd(null, player, "nameplates.equipped." + name);
    }

    /**
     * Removes equipped nameplate from the player.
     */
    public void unequipNameplate() {
        // Removes every granted "equipped" permission, not only the one getEquippedNameplate would
        // return.
        player.getEffectivePermissions().parallelStream()
                .filter(PermissionAttachmentInfo::getValue)
                // Gets the permission for the nameplate.
                .map(PermissionAttachmentInfo::getPermission)
                .filter(s -> s.startsWith("nameplates.equipped."))
                .forEach(s -> perms.playerRemove(null, player, s));
    }

    /**
     * Removes a nameplate from the player.
     *
     * @param name The name of the nameplate to remove
     */
    public void removeNameplate(@NotNull String name) {
        perms.playerRemove(null, player, "nameplates.equip." + name);
        // Unequips only when the removed name is the one currently equipped.
        getEquippedNameplate().ifPresent(s -> {
            if (name.equals(s)) {
                unequipNameplate();
            }
        });
    }

    /**
     * Checks whether or not information on the player should be sent to clients.
     * If the player has NOT accepted the resource pack then this will return false.
     * Or if the player is a Floodgate (Bedrock) player then it will return false.
     */
    public boolean shouldBeSentNameplate(Nameplates plugin) {
        // Stays false until the resource pack has loaded successfully.
        if (!acceptedResourcePack) {
            return false;
        }

        // Without Floodgate, every player who loaded the pack qualifies.
        if (plugin.getHookManager().getFloodgateApi().isPresent()) {
            return !plugin.getHookManager().getFloodgateApi().get().isFloodgateId(player.getUniqueId());
        }

        return true;
    }

}
