// Stand-in for Bukkit's Entity: its id and where it is.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    int getEntityId();

    Location getLocation();
}
