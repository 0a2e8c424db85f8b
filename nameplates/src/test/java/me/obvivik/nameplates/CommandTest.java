/*
 * Drives the /np subcommands from the console and as joined players, then checks each reply and
 * the permission nodes left behind. Access to a nameplate shows as nameplates.equip.<name> and the
 * worn one as nameplates.equipped.<name>, so most steps compare the player's whole node set. Each
 * test calls start() before any run().
 */
package me.obvivik.nameplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.comphenix.protocol.PacketType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.Test;

public class CommandTest extends ServerTest {

    /**
     * The node set the test server's permission store holds for the player; setOf comparisons fail
     * on any extra or missing node.
     */
    private Set<String> nodes(String name) {
        return server.getPermission().getGrants(player(name).getUniqueId());
    }

    private static Set<String> setOf(String... nodes) {
        return new HashSet<>(Arrays.asList(nodes));
    }

    private String lastConsoleMessage() {
        return server.consoleMessages.get(server.consoleMessages.size() - 1);
    }

    @Test
    public void commandsGrantEquipListAndRemoveNameplates() throws Exception {
        start();
        // The second give writes last, so the reply checked is purple_crown's, whose name text
        // ends in a space.
        run("join Alice", "join Bob", "np give Alice crown", "np give Alice purple_crown");
        assertTrue(lastConsoleMessage().contains("Gave the nameplate "));
        assertTrue(lastConsoleMessage().contains("\"text\":\"Purple Crown \""));
        assertEquals(setOf("nameplates.equip.crown", "nameplates.equip.purple_crown"), nodes("Alice"));

        // Purple_Crown matches purple_crown despite its case, and the second equip replaces crown,
        // so only one equipped node is left.
        run("as Alice /np equip crown", "as Alice /np equip Purple_Crown");
        assertTrue(lastMessage("Alice").contains("You have equipped the "));
        assertEquals(setOf("nameplates.equip.crown", "nameplates.equip.purple_crown", "nameplates.equipped.purple_crown"), nodes("Alice"));

        run("as Alice /np list");
        String list = lastMessage("Alice");
        assertTrue(list.contains("\"text\":\"Crown\"") && list.contains("\"text\":\"Purple Crown\"") && !list.contains("Heart"));
        // Bare /np prints the same list as /np list, and /nameplates reaches the same command.
        run("as Alice /np");
        assertEquals(list, lastMessage("Alice"));
        run("as Bob /nameplates");
        assertTrue(lastMessage("Bob").contains("(none)"));
        run("np list_all");
        assertTrue(lastConsoleMessage().contains("\"text\":\"Heart\""));

        // Removing unequips only: both access nodes stay.
        run("as Alice /np remove");
        assertTrue(lastMessage("Alice").contains("Your nameplate has been removed!"));
        assertEquals(setOf("nameplates.equip.crown", "nameplates.equip.purple_crown"), nodes("Alice"));

        // force_equip works without access to heart, so after force_remove no heart node is left
        // at all.
        run("np force_equip Alice heart");
        assertTrue(lastConsoleMessage().contains("\"text\":\"Heart \""));
        assertTrue(nodes("Alice").contains("nameplates.equipped.heart"));
        run("np force_remove Alice");
        assertTrue(lastConsoleMessage().contains("Successfully removed "));
        assertEquals(setOf("nameplates.equip.crown", "nameplates.equip.purple_crown"), nodes("Alice"));

        // Taking away access to a nameplate that is not worn keeps the worn crown; taking away
        // crown's own access below also drops its equipped node, leaving an empty set.
        run("as Alice /np equip crown", "np remove_access Alice purple_crown");
        assertTrue(lastConsoleMessage().contains("Successfully remove "));
        assertEquals(setOf("nameplates.equip.crown", "nameplates.equipped.crown"), nodes("Alice"));
        run("np remove_access Alice crown");
        assertEquals(setOf(), nodes("Alice"));
    }

    @Test
    public void commandsReportMissingArgumentsPlayersNameplatesAccessAndPermission() throws Exception {
        start();
        run("join Alice");
        // Each command lacks its last argument; force_remove with only its label fails the
        // args.length < 2 check.
        for (String command : new String[] { "np give Alice", "np force_equip Alice", "np force_remove", "np remove_access Alice" }) {
            run(command);
            assertTrue(command, lastConsoleMessage().contains("Incorrect Usage: "));
        }
        run("as Alice /np equip");
        assertTrue(lastMessage("Alice").contains("/np equip \\u003cnameplate\\u003e"));

        run("np give Zed crown");
        assertTrue(lastConsoleMessage().contains("The player Zed was not found!"));
        run("np force_remove Zed");
        assertTrue(lastConsoleMessage().contains("The player Zed was not found!"));
        // Giving ghost gets a reply as if it worked, yet force_equip cannot find it, and the node
        // set checked below shows that no ghost node was added.
        run("np give Alice ghost");
        assertTrue(lastConsoleMessage().contains("\"text\":\"Ghost \""));
        run("np force_equip Alice ghost");
        assertTrue(lastConsoleMessage().contains("was not found!"));

        run("as Alice /np equip crown");
        assertEquals("{\"color\":\"red\",\"text\":\"You do not have access to that nameplate!\"}", lastMessage("Alice"));
        // Ghost, given above, is refused just as crown was before its give.
        run("np give Alice crown", "as Alice /np equip ghost");
        assertEquals("{\"color\":\"red\",\"text\":\"You do not have access to that nameplate!\"}", lastMessage("Alice"));

        // A non-op player is refused give and gets no node; once op, the same command grants
        // heart.
        run("as Alice /np give Alice heart");
        assertEquals("{\"color\":\"red\",\"text\":\"You do not have permission to use that command.\"}", lastMessage("Alice"));
        assertEquals(setOf("nameplates.equip.crown"), nodes("Alice"));
        run("op Alice", "as Alice /np give Alice heart");
        assertTrue(nodes("Alice").contains("nameplates.equip.heart"));
    }

    @Test
    public void versionHelpAndUnknownWords() throws Exception {
        start();
        run("np version");
        assertTrue(lastConsoleMessage().contains("\"text\":\"1.0.0\""));
        run("np help");
        // Help is the last 12 console lines, with force_remove's usage at index 8, and an unknown
        // word prints the same 12 lines.
        List<String> help = new ArrayList<>(server.consoleMessages.subList(server.consoleMessages.size() - 12, server.consoleMessages.size()));
        assertTrue(help.get(8).contains("/np force_remove \\u003cplayer\\u003e"));
        run("np frobnicate");
        assertEquals(help, server.consoleMessages.subList(server.consoleMessages.size() - 12, server.consoleMessages.size()));
    }

    @Test
    public void previewShowsTheOwnNameplateForItsDurationWhenItIsNotAlwaysSeen() throws Exception {
        // With see-own-nameplate off, Alice is not sent her own nameplate until she previews it.
        config("see-own-nameplate: false", "preview-duration: 2");
        start();
        run("join Alice", "pack Alice SUCCESSFULLY_LOADED", "wait 20");
        Player alice = player("Alice");
        assertEquals(0, fakeId(alice, alice));

        run("as Alice /np preview");
        assertTrue(lastMessage("Alice").contains("Now previewing your nameplate"));
        int fakeId = fakeId(alice, alice);
        assertNotEquals(0, fakeId);
        // A preview-duration of 2 ends after 40 waits (2 × 20), so after 39 no destroy has been
        // sent and after 40 the preview's entity is gone.
        run("wait 39");
        assertTrue(packets(alice, PacketType.Play.Server.ENTITY_DESTROY, packet -> true).isEmpty());
        run("wait 1");
        assertTrue(destroyed(alice, fakeId));
    }
}
