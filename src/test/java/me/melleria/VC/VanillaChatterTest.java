/*
 * Drives the plug-in end to end by feeding console lines to a Server built in a JUnit temporary
 * folder and checking what gets printed and what ends up in config.yml. Before each test, Steve
 * and Alex have joined and Steve is op; Alex holds no permission until a test grants one. Every
 * printed line lands in the shared out list. The run helper empties that list before each batch,
 * so an assertion sees only that batch's output. saved() rereads the file from disk, so only
 * values the plug-in has written can pass.
 */
package me.melleria.VC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plug-in, typed at the stand-in server's console as its users type it. */
class VanillaChatterTest {
    /**
     * JUnit gives each test a new folder, so every test starts with no config.yml and enable
     * copies the defaults again.
     */
    @TempDir
    File folder;
    /**
     * Tests that need raw lines or colour codes read this list directly; it still holds the last
     * run's lines unchanged.
     */
    private final List<String> out = new ArrayList<>();
    private Server server;

    @BeforeEach
    void start() {
        // Constructing a Server also makes it the one Bukkit's static methods reach, so the server
        // built later in the first test replaces this one from then on.
        server = new Server(folder, out::add);
        server.enable();
        // Op makes every hasPermission check pass for Steve, so he can run each admin command;
        // Alex stays without permissions.
        run("join Steve", "join Alex", "op Steve");
    }

    /** Runs console lines; what they printed, colour codes left out. */
    private String run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.handle(line);
        }
        return String.join("\n", out).replaceAll("\u00a7.", "");
    }

    private File configFile() {
        return new File(folder, "plugins/VanillaChatter/config.yml");
    }

    private FileConfiguration saved() {
        // Loads a new copy from disk each call, so a value the plug-in changed but has not saved
        // does not show here.
        return FileConfiguration.load(configFile());
    }

    @Test
    void enableCopiesTheDefaultConfigAndFillsTheDefaults() throws Exception {
        assertEquals("Developer", saved().getString("Players.sampledev.prefix"));
        assertTrue(saved().getBoolean("Enable Suffix"));
        // The chat line shows Steve's default prefix, which enable set for him when it ran before
        // he joined.
        assertTrue(run("Steve hi").contains("[console] [newb][Steve]: hi"));

        File other = new File(folder, "other");
        File config = new File(other, "plugins/VanillaChatter/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "Enable Prefix: false\n");
        out.clear();
        // This folder already holds a config.yml, so saveDefaultConfig leaves it as it is, and no
        // player has joined this server.
        new Server(other, out::add).enable();
        // With no players online, enabling prints only the plug-in's enable line.
        assertEquals(List.of("[VanillaChatter] is Enabled"), out);
        assertFalse(FileConfiguration.load(config).getBoolean("Enable Prefix"));
    }

    @Test
    void disableSavesAndReloadKeepsItAndFillsOnlinePlayers() throws Exception {
        String reload = run("Steve /vc set Alex c:4", "reload");
        assertTrue(reload.contains("[VanillaChatter] is Disabled\n[VanillaChatter] is Enabled"), reload);
        // The option set before the reload is still in the file after disable and enable have run.
        assertEquals(4, saved().getInt("Players.Alex.option"));

        server.disable();
        // Deleting the file between disable and enable forces a fresh default copy, while Steve
        // stays in the online map.
        Files.delete(configFile().toPath());
        server.enable();
        // Steve never joined again, yet enable wrote his entry, so enable fills players who are
        // already online.
        assertEquals("newb", saved().getString("Players.Steve.prefix"));
        assertTrue(run("Steve hi").contains("[newb][Steve]: hi"));
    }

    @Test
    void joinSetsMissingKeysAndKeepsSetOnes() {
        FileConfiguration config = saved();
        assertFalse(config.getBoolean("Players.Alex.muted"));
        // getInt gives 0 for a missing key, so 1 proves that join wrote the option.
        assertEquals(1, config.getInt("Players.Alex.option"));
        // getString gives null for a missing key, so the empty string proves that the nick was
        // written.
        assertEquals("", config.getString("Players.Alex.nick"));
        run("Steve /vc set Alex p:vip", "join Alex");
        // Joining again after the set keeps the stored prefix, which was saved with its first
        // letter upper case.
        assertEquals("Vip", saved().getString("Players.Alex.prefix"));
    }

    @Test
    void chatLineGoesToEveryoneAndShowsPercent() {
        // Receivers come in join order, Steve then Alex, then the console. The percent sign
        // reaches all of them unchanged.
        assertEquals("[Steve] [newb][Alex]: 100% sure\n[Alex] [newb][Alex]: 100% sure\n"
                + "[console] [newb][Alex]: 100% sure", run("Alex 100% sure"));
    }

    @Test
    void helpShowsTheVersionAndConsoleGetsNoReply() {
        assertTrue(run("Alex /vc").contains("[VanillaChatter] v1.0 - Made by Sampledev"));
        assertTrue(run("Alex /vanillachatter help").contains("/vc help - Show this screen!"));
        // A help command typed at the console prints nothing at all.
        assertEquals("", run("/vc help"));
    }

    @Test
    void colorlistNeedsItsPermission() {
        assertTrue(run("Alex /vc colorlist").contains("You don't have permissions to use this command!"));
        String list = run("perm Alex vanillachatter.admin.colorlist", "Alex /vc colorlist");
        assertTrue(list.endsWith("[Alex]  6: [player]: message"), list);
    }

    @Test
    void parametersNeedsItsPermission() {
        assertTrue(run("Alex /vc parameters").contains("You don't have permissions"));
        assertTrue(run("Steve /vc parameters").contains("s: Suffix -> 'set the suffix'"));
    }

    @Test
    void clearSendsFiftyBlankLines() {
        String cleared = run("Steve /vc clear");
        // The raw list is checked because each blank line to Alex prints as "[Alex] " with its
        // trailing space.
        assertEquals(50, Collections.frequency(out, "[Alex] "));
        assertTrue(cleared.endsWith("[console] The chat got cleared by Steve!"));
        assertTrue(run("Alex /vc clear").contains("You don't have permissions"));
    }

    @Test
    void muteSilencesThePlayer() {
        // "al" finds Alex because Server.getPlayer falls back to a name-prefix match.
        String muted = run("Steve /vc mute al");
        assertTrue(muted.contains("[Alex] You have been muted!") && muted.contains("[Steve] Alex is now muted!"));
        // The muted line reaches no one: only Alex's two notices print, and the console logs
        // nothing.
        assertEquals("[Alex] +-[VanillaChatter] INFO-+\n[Alex] You are muted!", run("Alex hello"));
        assertTrue(run("Steve /vc mute Alex").contains("Alex is already muted!"));
        assertTrue(run("Steve /vc mute").contains("Missing: /vc mute <player>"));
        assertTrue(run("Steve /vc mute Alex now").contains("To many arguments!"));
        // Bob never joined, so the player lookup finds no one.
        assertTrue(run("Steve /vc mute Bob").contains("Please enter a valid player name!"));
        assertTrue(run("Alex /vc mute Steve").contains("You don't have permissions"));
    }

    @Test
    void unmuteLetsThePlayerChatAgain() {
        assertTrue(run("Steve /vc unmute Alex").contains("Alex is not muted!"));
        String unmuted = run("Steve /vc mute Alex", "Steve /vc unmute Alex");
        assertTrue(unmuted.contains("[Alex] You can chat again!"));
        assertTrue(run("Alex hello").contains("[console] [newb][Alex]: hello"));
        assertTrue(run("Steve /vc unmute Bob").contains("Please enter a valid player name!"));
    }

    @Test
    void prefixToggleHidesOnlyThePrefix() {
        assertTrue(run("Steve /vc prefix true").contains("Prefixes are already Enabled!"));
        assertTrue(run("Steve /vc prefix false").contains("You have Disabled the Prefixes!"));
        // With prefixes off, the chat line drops only the bracketed prefix.
        assertTrue(run("Alex hi").contains("[console] [Alex]: hi"));
        assertTrue(run("Steve /vc prefix false").contains("Prefixes are already Disabled!"));
        run("Steve /vc prefix true");
        assertTrue(run("Alex hi").contains("[console] [newb][Alex]: hi"));
    }

    @Test
    void suffixToggleHidesTheSuffix() {
        assertTrue(run("Steve /vc set Alex s:pro", "Alex hi").contains("[console] [newb][Alex][Pro]: hi"));
        assertTrue(run("Steve /vc suffix false").contains("You have Disabled the Suffixes!"));
        assertTrue(run("Alex hi").contains("[console] [newb][Alex]: hi"));
        assertTrue(run("Steve /vc suffix").contains("Missing: /vc suffix <true/false>"));
    }

    @Test
    void setColorTakesOneToSix() {
        assertTrue(run("Steve /vc set Alex c:3").contains("Now has the colors: [player]: message"));
        run("Alex hi");
        // Colour option 3 gives yellow brackets, a white prefix, a dark aqua name and an aqua
        // message, per the ChatColor codes e, f, 3 and b.
        assertTrue(out.contains("[console] \u00a7e[\u00a7fnewb\u00a7e]\u00a73[Alex]: \u00a7bhi"), out::toString);
        assertTrue(run("Steve /vc set Alex c:7").contains("Please enter a number from 1 to 6!"));
        assertTrue(run("Steve /vc set Alex c:x").contains("Could not find the Number: x"));
        // The two rejected values leave the stored option at 3.
        assertEquals(3, saved().getInt("Players.Alex.option"));
    }

    @Test
    void setPrefixRulesAndPermissions() {
        assertTrue(run("Alex /vc set Alex p:vip").contains("You have no permissions"));
        run("perm Alex vanillachatter.admin.setprefix");
        // The setprefix node lets Alex set prefixes, and "vIP" is stored as "Vip".
        assertTrue(run("Alex /vc set Alex p:vIP").contains("The Prefix for: Alex is now: [Vip]"));
        // That node does not cover colours.
        assertTrue(run("Alex /vc set Alex c:2").contains("You have no permissions"));
        // "VIP" counts as the same as the stored "Vip", so nothing changes.
        assertTrue(run("Steve /vc set Alex p:VIP").contains("was already changed to: [Vip]"));
        // Eleven letters, one over the limit of ten.
        assertTrue(run("Steve /vc set Alex p:abcdefghijk").contains("Prefix can have max. 10 letters/numbers!"));
        assertTrue(run("Steve /vc set Alex p:").contains("Please enter a Prefix!"));
        assertTrue(run("Steve /vc set Alex p:none").contains("You deleted the Prefix of: Alex!"));
        assertTrue(run("Steve /vc set Alex p:none").contains("was already deleted!"));
        assertTrue(run("Alex hi").contains("[console] [Alex]: hi"));
    }

    @Test
    void setSuffixRules() {
        assertTrue(run("Steve /vc set Alex s:abcdefghijk").contains("Suffix can have max. 10 letters/numbers!"));
        assertTrue(run("Steve /vc set Alex s:none").contains("was already deleted!"));
        assertTrue(run("Steve /vc set Alex s:").contains("Please enter a Suffix!"));
    }

    @Test
    void setNickShowsInChat() {
        assertTrue(run("Steve /vc set Alex n:ali").contains("The Nickname for: Alex is now: [Ali]"));
        assertTrue(run("Alex hi").contains("[console] [newb]>[Ali]: hi"));
    }

    @Test
    void setArgumentCounts() {
        assertTrue(run("Steve /vc set").contains("Missing: /vc set <player> <c:|p:|n:|s:>"));
        assertTrue(run("Steve /vc set Alex").contains("Missing: /vc set <player> <c:|p:|n:|s:>"));
        assertTrue(run("Steve /vc set Bob c:2").contains("Please enter a valid player name!"));
        // Four arguments are one too many, so the option below stays at its join value of 1.
        assertEquals("[Steve] +-[VanillaChatter] ERROR-+\n[Steve] To many arguments!", run("Steve /vc set Alex c:2 x y"));
        assertEquals(1, saved().getInt("Players.Alex.option"));
    }
}
