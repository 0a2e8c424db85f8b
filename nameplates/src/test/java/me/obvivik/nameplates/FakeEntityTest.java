/*
 * Checks the fake armor-stand nameplates one player's client is sent for another: the first spawn
 * and name, the resend on equip, the destroy on quit and on a world change, gating by resource
 * pack state, and the 1.16 destroy format. A fakeId of 0 is read as no nameplate sent to that
 * viewer.
 */
package me.obvivik.nameplates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.nio.file.Files;
import java.util.List;

import me.obvivik.nameplates.resource.font.NameplateFont;

import org.bukkit.entity.Player;
import org.junit.Test;

public class FakeEntityTest extends ServerTest {

    /**
     * Show-when-accepted sends a viewer nameplates only once their pack has loaded, so both load
     * it; the wait lets the spawn tasks scheduled for the next tick run.
     */
    private void joinTwo() throws Exception {
        run("join Alice", "pack Alice SUCCESSFULLY_LOADED", "join Bob", "pack Bob SUCCESSFULLY_LOADED", "wait 20");
    }

    @Test
    public void playersSeeEachOthersNameplateAndItFollowsEquipAndQuit() throws Exception {
        start();
        joinTwo();
        Player alice = player("Alice");
        Player bob = player("Bob");
        int aliceFakeId = fakeId(bob, alice);
        assertNotEquals(0, aliceFakeId);
        assertFalse(packets(bob, PacketType.Play.Server.SPAWN_ENTITY_LIVING, packet -> packet.getIntegers().read(0) == aliceFakeId).isEmpty());
        // With no nameplate worn, the name is the player's name after a white colour code, in the
        // default font.
        assertEquals("[{\"text\":\"\u00a7fAlice\",\"font\":\"minecraft:default\"}]", nameJson(bob, alice));
        assertEquals("[{\"text\":\"\u00a7fBob\",\"font\":\"minecraft:default\"}]", nameJson(alice, bob));

        bob.packets.clear();
        // Equipping destroys the old entity and sends a new one under the same id, which stays
        // with Alice while she is online.
        run("np give Alice crown", "as Alice /np equip crown");
        NameplateFont crown = plugin().getResourceManager().getFontInfo("crown").get();
        assertTrue(destroyed(bob, aliceFakeId));
        assertTrue(nameJson(bob, alice).contains(String.valueOf(crown.getLeft())));
        assertEquals(aliceFakeId, fakeId(bob, alice));

        bob.packets.clear();
        run("quit Alice");
        assertTrue(destroyed(bob, aliceFakeId));
    }

    @Test
    public void onlyViewersWhoseResourcePackLoadedGetNameplatesUntilShowWhenAcceptedIsOff() throws Exception {
        start();
        // Alice never loads the pack but is still shown, since only the viewer's pack state
        // counts: Carol sees her, and Bob, who declined, does not.
        run("join Alice", "join Bob", "pack Bob DECLINED", "join Carol", "pack Carol SUCCESSFULLY_LOADED", "wait 20");
        assertTrue(nameJson(player("Carol"), player("Alice")).contains("Alice"));
        assertNull(nameJson(player("Bob"), player("Alice")));

        write("config.yml", new String(Files.readAllBytes(file("config.yml").toPath())).replace("show-when-accepted: true", "show-when-accepted: false"));
        run("np reload");
        assertTrue(nameJson(player("Bob"), player("Alice")).contains("Alice"));
    }

    @Test
    public void aWorldChangeHidesAndShowsTheNameplate() throws Exception {
        start();
        joinTwo();
        Player alice = player("Alice");
        Player bob = player("Bob");
        int aliceFakeId = fakeId(bob, alice);
        bob.packets.clear();

        // Bob leaving Alice's world destroys her plate for him; when she comes to his world it
        // spawns again one tick later with the same id.
        run("tp Bob world_nether 0 64 0");
        assertTrue(destroyed(bob, aliceFakeId));
        assertEquals(0, fakeId(bob, alice));
        run("tp Alice world_nether 5 64 5", "wait 1");
        assertEquals(aliceFakeId, fakeId(bob, alice));
    }

    @Test
    public void on116TheDestroyPacketCarriesAnIntArray() throws Exception {
        startOn("1.16.5-R0.1-SNAPSHOT");
        joinTwo();
        Player bob = player("Bob");
        int aliceFakeId = fakeId(bob, player("Alice"));
        bob.packets.clear();

        run("quit Alice");
        List<PacketContainer> destroys = packets(bob, PacketType.Play.Server.ENTITY_DESTROY, packet -> true);
        // On 1.16.5 the fake entity's destroy packet carries its id in an int array rather than a
        // list.
        assertArrayEquals(new int[] { aliceFakeId }, destroys.get(0).getIntegerArrays().read(0));
    }
}
