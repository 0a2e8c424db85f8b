/*
 * Records, at enable time, whether PermissionsEx is enabled so other code can query it.
 */
package me.obvivik.nameplates;

public class CompatibilityManager implements AbstractManager {

    private final Nameplates plugin;
    private boolean pexCompatibility = false;

    public CompatibilityManager(Nameplates plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEnable() {
        // Checked only in onEnable, so the flag stays false until then and is refreshed on each
        // reload.
        this.pexCompatibility = plugin.getServer().getPluginManager().isPluginEnabled("PermissionsEx");
    }

    public boolean isPexCompatibility() {
        return pexCompatibility;
    }
}
