/*
 * Covers what join, teleport, kick, nick and config do to nameplates: hiding the vanilla name tag
 * through the NP_HIDE team, leaving bedrock players out, resending after a name change or
 * teleport, and filling the name template.
 */
package me.obvivik.nameplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import me.obvivik.nameplates.resource.font.NameplateFont;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.scoreboard.Team;
import org.junit.Test;

public class ListenerTest extends ServerTest {

    @Test
    public void joiningHidesTheNameTagButNotForBedrockPlayersWhoGetNoNameplates() throws Exception {
        start("floodgate");
        // Bee joins as a bedrock player with floodgate loaded; only Alice enters the team, and
        // Bee's nameplate still reaches Alice, but Bee is sent none.
        run("join Alice", "pack Alice SUCCESSFULLY_LOADED", "join Bee bedrock", "pack Bee SUCCESSFULLY_LOADED", "wait 20");
        Team team = server.getScoreboardManager().getMainScoreboard().getTeam("NP_HIDE");
        assertEquals(Collections.singleton("Alice"), team.getEntries());
        assertEquals(Team.OptionStatus.NEVER, team.getOption(Team.Option.NAME_TAG_VISIBILITY));
        assertTrue(nameJson(player("Alice"), player("Alice")).contains("Alice"));
        assertTrue(nameJson(player("Alice"), player("Bee")).contains("Bee"));
        assertNull(nameJson(player("Bee"), player("Alice")));
    }

    @Test
    public void withoutManageTeamsThereIsNoTeam() throws Exception {
        config("manage-teams: false");
        start();
        run("join Alice");
        assertNull(server.getScoreboardManager().getMainScoreboard().getTeam("NP_HIDE"));
    }

    @Test
    public void kickTeleportAndNickUpdateTheNameplate() throws Exception {
        config("name-template: '%player_displayname%'");
        start();
        run("join Alice", "pack Alice SUCCESSFULLY_LOADED", "join Bob", "pack Bob SUCCESSFULLY_LOADED", "wait 20");
        Player alice = player("Alice");
        Player bob = player("Bob");
        int aliceFakeId = fakeId(bob, alice);

        // The new nick shows after 20 ticks, not after 19.
        run("as Alice /nick Ally", "wait 19");
        assertTrue(nameJson(bob, alice).contains("Alice"));
        run("wait 1");
        assertTrue(nameJson(bob, alice).contains("Ally"));

        alice.packets.clear();
        // The teleporting player is sent her own plate back 10 ticks later, and Bob's copy is
        // destroyed.
        run("tp Alice world 10 64 10", "wait 9");
        assertEquals(0, fakeId(alice, alice));
        run("wait 1");
        assertEquals(aliceFakeId, fakeId(alice, alice));
        assertTrue(destroyed(bob, aliceFakeId));

        // At LOWEST priority this listener runs before the plugin's and cancels only Bob's kick,
        // so Alice keeps Bob's plate; Alice's real kick destroys her plate for Bob and drops her
        // from the player manager.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void on(PlayerKickEvent event) {
                event.setCancelled(event.getPlayer() == bob);
            }
        }, plugin());
        run("wait 1");
        alice.packets.clear();
        run("kick Bob");
        assertFalse(destroyed(alice, fakeId(alice, bob)));
        bob.packets.clear();
        run("kick Alice");
        assertTrue(destroyed(bob, aliceFakeId));
        assertFalse(plugin().getPlayerManager().getPlayer(alice.getUniqueId()).isPresent());
    }

    @Test
    public void theNameTemplateTakesPlaceholderApiAndMarkupAndTheDefaultNameplateIsWorn() throws Exception {
        // The & code becomes a section sign, PlaceholderAPI fills both placeholders, and crown is
        // worn on join without any give.
        config("name-template: '&b%player_name% in %player_world%'", "default-nameplate: crown");
        start("PlaceholderAPI");
        run("join Alice", "pack Alice SUCCESSFULLY_LOADED", "wait 20");
        String json = nameJson(player("Alice"), player("Alice"));
        NameplateFont crown = plugin().getResourceManager().getFontInfo("crown").get();
        assertTrue(json.contains("\"text\":\"\u00a7bAlice in world\""));
        assertTrue(json.contains(String.valueOf(crown.getLeft())));
        // indexOf with a char searches for that code point, so this finds the right glyph anywhere
        // in the JSON.
        assertNotEquals(-1, json.indexOf(crown.getRight()));
    }
}
