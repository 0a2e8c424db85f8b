// Stand-in for Bukkit's ChatColor: the colours that Nameplates names.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'),
    RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
