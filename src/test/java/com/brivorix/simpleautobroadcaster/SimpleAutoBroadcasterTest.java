/*
 * Runs the plugin end to end. Each test writes files into the data folder as needed, starts a
 * Server on a temporary folder through load, then drives it with console lines and scheduler ticks
 * and compares captured standard output, where a player's messages appear as "[to NAME] ...". load
 * swaps System.out for a buffer before the server exists, so enable messages are caught, and
 * printed empties that buffer, so each helper returns only what its own step produced. Broadcast
 * timing in these tests: the first comes after 20 ticks, later ones every interval × 20 ticks.
 */
package com.brivorix.simpleautobroadcaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job run as the stand-in server runs it: plugin.yml, Main and onEnable, then console lines
 * and scheduler ticks, checking what players, the console and the data folder get.
 */
public class SimpleAutoBroadcasterTest {
    /**
     * With interval 2 the broadcasts fall on ticks 20, 60, 100 and so on; the prefix ends in a
     * space, so players see "[B] One".
     */
    private static final String CONFIG = "interval: 2\nprefix: '[B] '\nmessages: [One, Two, Three]\n";
    /**
     * Opening of the command list reply, used to check that a subcommand missing its argument
     * answers with the list.
     */
    private static final String COMMANDS = "\u00A73/sab interval [seconds]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream systemOut = System.out;
    private Server server;

    @After
    public void restoreOut() {
        // Undoes the redirect made in load; without it, output of the tests that follow would go
        // into this buffer.
        System.setOut(systemOut);
    }

    /**
     * Writes a file into the plug-in's data folder, as an admin would.
     */
    private void write(String name, String text) throws IOException {
        File file = file(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private File file(String name) {
        // The temporary root acts as the plugins folder, and Server.load names the data folder
        // after the name in plugin.yml.
        return new File(folder.getRoot(), "SimpleAutoBroadcaster/" + name);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Starts the server with config.yml as given, or the default for null, and returns what it
     * printed.
     */
    private String load(String config) throws Exception {
        if (config != null) write("config.yml", config);
        // Redirected before the Server is built so that onEnable's messages are captured too.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // A new Server also becomes the one Bukkit's static methods use, so a second load in one
        // test replaces the first.
        server = new Server(folder.getRoot());
        server.load(getClass().getClassLoader());
        return printed();
    }

    private String printed() throws IOException {
        String text = out.toString("UTF-8");
        // Cleared so the next call returns only newer output.
        out.reset();
        return text;
    }

    private String run(String... lines) throws IOException {
        for (String line : lines) server.console(line);
        return printed();
    }

    private String ticks(int count) throws IOException {
        for (int i = 0; i < count; i++) server.getScheduler().tick();
        return printed();
    }

    @Test
    public void enableWritesMissingFilesKeepsOthersAndDisableSaysGoodbye() throws Exception {
        // Written before enabling to show that an existing file is kept byte for byte while
        // missing ones are copied from the jar.
        write("messages.yml", "noPermission: Go away\n");
        assertTrue(load(null).contains("[SimpleAutoBroadcaster] This server is running SimpleAutoBroadcaster"));
        assertTrue(read("config.yml").contains("interval: 60"));
        assertTrue(read("placeholders.yml").contains("enablePlaceholders: true"));
        assertEquals("noPermission: Go away\n", read("messages.yml"));
        server.disable();
        assertTrue(printed().contains("SimpleAutoBroadcaster has shut down"));
    }

    @Test
    public void broadcastsTheNextMessageEveryIntervalWithPrefixAndColours() throws Exception {
        load(CONFIG.replace("[B] ", "&3[B] "));
        run("join Alex", "join Sam");
        assertEquals("", ticks(19));
        // Tick 20 sends the first message to each player in join order, with &3 turned into the
        // colour code.
        assertEquals("[to Alex] \u00A73[B] One\n[to Sam] \u00A73[B] One\n", ticks(1));
        // From here the period is 40 ticks, so Two arrives on tick 60.
        assertEquals("", ticks(39));
        assertTrue(ticks(1).contains("[to Alex] \u00A73[B] Two"));
        // Three on tick 100, then tick 140 wraps back to One.
        assertTrue(ticks(40).contains("Three"));
        assertTrue(ticks(40).contains("[to Sam] \u00A73[B] One"));
    }

    @Test
    public void requirePermissionSkipsPlayersWithoutReceive() throws Exception {
        load(CONFIG + "requirePermission: true\n");
        run("join Alex", "join Sam", "op Alex");
        // Sam was never made op, so with requirePermission only Alex is sent the broadcast.
        assertEquals("[to Alex] [B] One\n", ticks(20));
    }

    @Test
    public void sendToConsolePrintsEachBroadcast() throws Exception {
        load(CONFIG + "sendToConsole: true\n");
        // No one is online, yet the console still gets the line, without a "[to" tag.
        assertEquals("[B] One\n", ticks(20));
    }

    @Test
    public void placeholdersAreFilledPerWorldAndPlayer() throws Exception {
        load(CONFIG.replace("[One, Two, Three]",
                "['%player% in %world% %bordersize% %bordercenterx% %bordercenterz% %playersneeded%/%playergoal%']"));
        // Alex stays in world, which keeps its default border; nether gets size 999.6 and centre
        // 5, -7.
        run("join Alex", "join Sam nether", "join Kim nether", "border nether 999.6 5 -7");
        String sent = ticks(20);
        // Three online against the default goal of 10 gives 7 needed; an untouched world shows
        // size 60000000 and centre 0 0.
        assertTrue(sent.contains("[to Alex] [B] Alex in world 60000000 0 0 7/10\n"));
        // A size of 999.6 is shown rounded to 1000.
        assertTrue(sent.contains("[to Sam] [B] Sam in nether 1000 5 -7 7/10\n"));
        assertTrue(sent.contains("[to Kim] [B] Kim in nether 1000 5 -7 7/10\n"));
    }

    @Test
    public void playerGoalReplacesOneRegularBroadcast() throws Exception {
        write("placeholders.yml", "enablePlaceholders: true\nglobal: {playergoal: 2, playerreset: 0, goalreached: 'Goal %playergoal%'}\n");
        load(CONFIG);
        run("join Alex", "join Sam");
        // Two online meet playergoal 2, and on tick 20 the goal text takes the place of One.
        assertTrue(ticks(20).contains("[to Sam] [B] Goal 2\n"));
        // The rotation was not advanced by the goal message, so One follows on tick 60 and Two on
        // tick 100.
        assertTrue(ticks(40).contains("[to Sam] [B] One\n"));
        assertTrue(ticks(40).contains("[to Sam] [B] Two\n"));
    }

    @Test
    public void quitDownToPlayerResetLetsTheGoalGoOutAgain() throws Exception {
        write("placeholders.yml", "enablePlaceholders: true\nglobal: {playergoal: 2, playerreset: 1, goalreached: Goal}\n");
        load(CONFIG);
        run("join Alex", "join Sam", "join Kim");
        assertTrue(ticks(20).contains("[to Alex] [B] Goal"));
        run("quit Kim");
        // Two players remain, still above playerreset 1, so no reset happens yet.
        assertFalse(ticks(1).contains("Reset the playergoal"));
        assertTrue(ticks(39).contains("[to Alex] [B] One"));
        run("quit Sam");
        // With only Alex left the count is 1; the reset line appears on the tick after the quit,
        // not during it.
        assertEquals("[SimpleAutoBroadcaster] Reset the playergoal! The goal can now be reached once again.\n", ticks(1));
        run("join Sam");
        // Sam's return brings two online again, so the goal message replaces the broadcast due on
        // tick 100.
        assertTrue(ticks(39).contains("[to Sam] [B] Goal"));
    }

    @Test
    public void listNumbersMessagesFromOneOrSaysThereAreNone() throws Exception {
        load(CONFIG.replace("Three", "'&aThree'"));
        assertEquals("\u00A731. One\n\u00A732. Two\n\u00A733. \u00A7aThree\n", run("sab list"));
        // A second load in the same test starts again with an empty list.
        load("messages: []\n");
        assertEquals("\u00A7cNo messages are set. Add one with /sab add [message].\n", run("sab list"));
    }

    @Test
    public void addSavesTheMessage() throws Exception {
        load(CONFIG);
        assertEquals("\u00A7bAdded the message.\n", run("sab add Hello &aworld"));
        assertTrue(read("config.yml").contains("- Hello &aworld\n"));
        // The new message is numbered 4, after the three from CONFIG, and &a is translated when
        // listed.
        assertTrue(run("sab list").contains("4. Hello \u00A7aworld"));
    }

    @Test
    public void deleteTakesTheListedNumber() throws Exception {
        load(CONFIG);
        assertEquals("\u00A7bDeleted the message: \u00A7fTwo\n", run("sab delete 2"));
        assertFalse(read("config.yml").contains("Two"));
        // Numbers follow the list from 1, so 7 is past the end of two remaining messages.
        assertEquals("\u00A7cThere is no message with the ID 7. See /sab list.\n", run("sab delete 7"));
        assertEquals("\u00A7cThat is not a whole number.\n", run("sab delete two"));
        assertTrue(run("sab delete").startsWith(COMMANDS));
    }

    @Test
    public void intervalIsSavedAndZeroOrLessStoredAsOne() throws Exception {
        load(CONFIG);
        assertTrue(run("sab interval 5").startsWith("\u00A7bUpdated interval."));
        assertTrue(read("config.yml").contains("interval: 5\n"));
        // A value of zero or less is stored as 1.
        run("sab interval -3");
        assertTrue(read("config.yml").contains("interval: 1\n"));
        assertEquals("\u00A7cThat is not a whole number.\n", run("sab interval soon"));
        assertTrue(run("sab interval").startsWith(COMMANDS));
    }

    @Test
    public void prefixRequirePermissionAndConsoleAreSaved() throws Exception {
        load(CONFIG);
        // The change is saved but only takes effect after a reload.
        assertEquals("\u00A7bUpdated prefix.\n\u00A7bUse /sab reload to apply it.\n", run("sab prefix &6[News] now"));
        run("sab requirepermission true", "sab console yes");
        String saved = read("config.yml");
        assertTrue(saved.contains("prefix: '&6[News] now'\n"));
        assertTrue(saved.contains("requirePermission: true\n"));
        // "yes" is not read as true, so sendToConsole is saved as false.
        assertTrue(saved.contains("sendToConsole: false\n"));
        assertTrue(run("sab prefix").startsWith(COMMANDS));
    }

    @Test
    public void reloadReadsTheFilesAndRestartsTheTimer() throws Exception {
        load(CONFIG);
        run("join Alex", "sab interval 1", "sab prefix [N]", "sab console true");
        write("messages.yml", "reloadSuccess: Done\n");
        // The reply is the text from messages.yml as written, with no colour added.
        assertEquals("Done\n", run("sab reload"));
        assertEquals("", ticks(19));
        // The timer restarts at reload: the first broadcast again waits 20 ticks, starts from One
        // and uses the new prefix, which has no trailing space, for Alex and the console.
        assertEquals("[to Alex] [N]One\n[N]One\n", ticks(1));
        // Interval 1 gives a 20-tick period.
        assertTrue(ticks(20).contains("[to Alex] [N]Two"));
    }

    @Test
    public void helpShowsTheInfoBlockAndCommandsTheList() throws Exception {
        load(CONFIG);
        String info = run("/simpleautobroadcast");
        assertTrue(info.contains("SimpleAutoBroadcaster"));
        assertTrue(info.contains("Plugin version: \u00A731.0\n"));
        assertTrue(info.contains("Messages created: \u00A733\n"));
        assertTrue(info.contains("Interval: \u00A732 seconds\n"));
        // help and an unknown subcommand show the same block as the bare command.
        assertEquals(info, run("sab help"));
        assertEquals(info, run("sab what"));
        assertTrue(run("sab commands").startsWith(COMMANDS));
    }

    @Test
    public void senderWithoutAdminIsRefusedAndNothingChanges() throws Exception {
        load(CONFIG);
        run("join Alex");
        // A player who is not op lacks the admin permission here, and the config is left
        // unchanged.
        assertEquals("[to Alex] \u00A7cYou do not have permission to use this command.\n", run("as Alex sab add Spam"));
        assertFalse(read("config.yml").contains("Spam"));
        run("op Alex");
        assertEquals("[to Alex] \u00A7bAdded the message.\n", run("as Alex sab add Spam"));
    }

    @Test
    public void missingReplyKeyNamesTheKeyToAdd() throws Exception {
        write("messages.yml", "noMessagesSet: Nothing\n");
        load(CONFIG);
        // messages.yml lacks broadcastAdded, so the reply names the key and a sample line to add.
        assertEquals("\u00A7cPlease add the following to your messages.yml file:\nbroadcastAdded: 'Some message to display'\n",
                run("sab add Four"));
    }

    @Test
    public void rotationWrapsAfterADeleteAndHintsWhenEmpty() throws Exception {
        load(CONFIG);
        run("join Alex");
        // Ticks 20 and 60 have sent One and Two, so Three is next.
        ticks(60);
        run("sab delete 3");
        // With Three deleted, the next position is past the end and wraps to One on tick 100.
        assertEquals("[to Alex] [B] One\n", ticks(40));
        run("sab delete 1", "sab delete 1");
        // With no messages left, a hint is broadcast instead, still behind the prefix.
        assertEquals("[to Alex] [B] \u00A7c/sab add [message] \u00A77-Add some messages to start broadcasting.\n", ticks(40));
    }
}
