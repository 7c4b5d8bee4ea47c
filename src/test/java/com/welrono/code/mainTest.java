/*
 * Runs the plug-in end to end and checks what it printed and saved. run swaps System.in and
 * System.out, calls Server.main, which enables the plug-in, dispatches each input line and
 * disables it at end of input, then restores both streams and returns the captured text; codes
 * pulls the generated IDs out of that text. The config file lives on between run calls within one
 * test but is deleted before each test, so a code made in one run can be redeemed in the next.
 * Because run replaces the process-wide streams and Bukkit's server, these tests would clash if
 * run in parallel.
 */
package com.welrono.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test types lines at the stand-in server, as `mvn exec:java` does, and reads what it printed
// and what plugins/StormCode/config.yml holds.
class mainTest {

    /**
     * Relative, so it resolves against the test's working directory, matching the
     * plugins/<name>/config.yml path the plug-in side saves to.
     */
    private static final File CONFIG = new File("plugins/StormCode/config.yml");

    @BeforeEach
    void emptyPlugins() throws Exception {
        // Without this, codes from an earlier test would remain and change which IDs gen picks and
        // what list prints.
        Files.deleteIfExists(CONFIG.toPath());
    }

    private static String run(String input) throws Exception {
        final InputStream in = System.in;
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // Returns only after end of input, when the plug-in is already disabled, so all of its
            // output has been captured.
            Server.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static List<String> codes(String printed) {
        final List<String> codes = new ArrayList<>();
        // MULTILINE lets $ match at each line end, so an ID such as 1234-5678-1234-5678 counts
        // only when it ends its printed line.
        final Matcher code = Pattern.compile("Code ID: (\\d{4}-\\d{4}-\\d{4}-\\d{4})$", Pattern.MULTILINE).matcher(printed);
        while (code.find()) {
            codes.add(code.group(1));
        }
        return codes;
    }

    @Test
    void enablesAndDisables() throws Exception {
        final String printed = run("");
        // Server's isPluginEnabled is true only for the loaded plug-in's own name, so any other
        // plug-in counts as absent.
        assertTrue(printed.startsWith("[StormCodes] WARNING!!! NO PERMISSIONS PLUGIN DETECTED"));
        assertTrue(printed.contains("[StormCodes] StormCode is now enabled!"));
        assertTrue(printed.endsWith("StormCode is now disabled!" + System.lineSeparator()));
    }

    @Test
    void bannerShowsVersion() throws Exception {
        final String printed = run("scode");
        assertTrue(printed.contains("By ExampleAuthor V 1.0"));
        assertTrue(printed.contains("Please type /scode help for help!"));
    }

    @Test
    void help() throws Exception {
        final String printed = run("scode help");
        assertTrue(printed.contains("----Help----"));
        assertTrue(printed.contains("/scode gen - Generate a code"));
        assertTrue(printed.contains("/scode list - List all generated codes"));
        assertTrue(printed.contains("/redeem <code> - Use a code"));
    }

    @Test
    void genStoresCodesAtLowestFreeIds() throws Exception {
        final String printed = run("scode gen\nscode gen");
        final List<String> codes = codes(printed);
        assertEquals(2, codes.size());
        assertFalse((codes.get(0) + codes.get(1)).contains("0"));
        // Limit -1 keeps empty trailing pieces, so pieces minus one counts matches even at the
        // very end: one match gives two pieces, hence 1.
        assertEquals(1, printed.split("Config generated!", -1).length - 1);
        // Read from disk, so this checks the saved file rather than the plug-in's memory.
        final FileConfiguration config = new FileConfiguration(CONFIG);
        assertEquals(codes.get(0), config.get("Config.Codes.0.Code"));
        assertEquals(codes.get(1), config.get("Config.Codes.1.Code"));
        assertEquals("no", config.get("Config.Codes.1.used"));
        assertEquals("VIP", config.get("Config.Codes.1.group"));
        assertEquals("world", config.get("world-for-promotion"));
    }

    @Test
    void listLeavesOutRedeemedCodes() throws Exception {
        // The second run is a new plug-in instance that gets these codes only by reading the file
        // back.
        final List<String> codes = codes(run("scode gen\nscode gen"));
        final String printed = run("Steve: /redeem " + codes.get(0) + "\nscode list");
        // Searches only from the list heading on, leaving out what the redeem printed.
        final String list = printed.substring(printed.indexOf("Active Codes:"));
        assertFalse(list.contains(codes.get(0)));
        assertTrue(list.contains(codes.get(1) + "\u00a7a | \u00a76VIP"));
    }

    @Test
    void redeemPromotesThePlayer() throws Exception {
        final String code = codes(run("scode gen")).get(0);
        final String printed = run("Steve: /redeem " + code);
        assertTrue(printed.contains("Steve: \u00a70[\u00a7aStormCodes\u00a70] \u00a76Code has been redeemed!!"));
        // The server knows only the plug-in's own commands, so each command the plug-in dispatches
        // to promote is printed as Unknown command with its full text.
        assertTrue(printed.contains("Unknown command: manuadd Steve VIP world"));
        assertTrue(printed.contains("Unknown command: pex user Steve group set VIP world"));
        assertTrue(printed.contains("Steve: \u00a70[\u00a7aStormCodes\u00a70] \u00a76You have been promoted!"));
        assertEquals("yes", new FileConfiguration(CONFIG).get("Config.Codes.0.used"));
    }

    @Test
    void playerWithoutPermissionGetsNothing() throws Exception {
        final String printed = run("Steve: /scode help\nSteve: /scode gen\nSteve: /scode list");
        // Player's hasPermission always returns false, and with no Steve: prefix at all not even a
        // refusal reached the player.
        assertFalse(printed.contains("Steve:"));
        assertFalse(CONFIG.exists());
    }

    @Test
    void redeemRefusesUsedAndFalseCodes() throws Exception {
        final String code = codes(run("scode gen")).get(0);
        final String printed = run("Steve: /redeem " + code + "\nSteve: /redeem " + code + "\nSteve: /redeem 1111-2222-3333-4444\nredeem list");
        // Only the first, valid redeem promotes.
        assertEquals(1, printed.split("manuadd", -1).length - 1);
        assertTrue(printed.contains("Error, code has already been redeemed!"));
        assertTrue(printed.contains("Steve: \u00a7cDo not try to redeem false codes, an admin has been notified."));
        assertFalse(printed.contains("Active Codes:"));
        // The console's sendMessage prints bare, so a copy at a line start with no player prefix
        // shows the console was told too.
        assertTrue(printed.contains("\n\u00a7cDo not try to redeem false codes"));
    }
}
