/*
 * Drives whole games through their keys on the headless emulator and checks the result in public
 * fields of MainPRG: the menu, the keys screen, an arcade race, a broker race with bets,
 * abandoning with # and quitting. Each test starts its own game with Phone.start, and tap gives
 * every key 350 ms so that a screen polling every 200 ms sees each one. The game runs on its own
 * thread, so any state it reaches later is awaited with waitUntil rather than read at once.
 */
package GalnoVel;

import static GalnoVel.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Each part of the game, played through its keys on the emulated phone. */
public class GamePlayTest
{
    @Test(timeout = 20000)
    public void startLoadsAndShowsTheMenu()
    {
        // start returns only once the canvas is registered and gameMode is 1, so the menu defaults
        // are already set here.
        MainPRG game = start();
        assertEquals("start game", game.texts[3]);
        assertEquals(1, game.gameMode);
        assertEquals(1L, game.playerCount);
        assertEquals(1L, game.raceType);
        // The loading picture in slot 2 is freed once the menu picture in slot 3 is loaded.
        assertNull("the loading picture is freed", game.canvas.images[2]);
        assertNotNull(game.canvas.images[3]);
    }

    @Test(timeout = 40000)
    public void menuChangesModePlayersAndRaceType()
    {
        MainPRG game = start();
        // KEY_8 moves the cursor down one row and KEY_5 changes that row; from start (row 0) this
        // reaches mode and turns it to 2.
        tap(game, KEY_8, KEY_5);
        assertEquals(2, game.gameMode);
        tap(game, KEY_8);
        long[] players = new long[4];
        for(int n = 0; n < 4; n++)
        {
            tap(game, KEY_5);
            players[n] = game.playerCount;
        }
        // The player count steps 1 to 4 and wraps back to 1 on the fifth press.
        assertArrayEquals(new long[] {2, 3, 4, 1}, players);
        tap(game, KEY_8);
        long[] types = new long[3];
        for(int n = 0; n < 3; n++)
        {
            tap(game, KEY_5);
            types[n] = game.raceType;
        }
        // The race type cycles 1, 2, 3 and back to 1.
        assertArrayEquals(new long[] {2, 3, 1}, types);
        // Back to mode: arcade holds the players at 1.
        tap(game, KEY_2, KEY_2, KEY_5, KEY_8, KEY_5);
        assertEquals(1, game.gameMode);
        assertEquals(1L, game.playerCount);
        // From players (row 2) down to exit (row 7), on to start (row 0), then mode (row 1).
        tap(game, KEY_8, KEY_8, KEY_8, KEY_8, KEY_8, KEY_8, KEY_8, KEY_5);
        // Eight downs from row 2 wrap past row 7 to row 1, where KEY_5 flips arcade back to
        // broker.
        assertEquals(2, game.gameMode);
    }

    @Test(timeout = 20000)
    public void keysInfosOpensAndPoundClosesIt()
    {
        MainPRG game = start();
        tap(game, KEY_8, KEY_8, KEY_8, KEY_8, KEY_5);
        // A frozen animFrame shows the menu loop is blocked behind the keys screen.
        int frame = game.animFrame;
        sleep(500);
        assertEquals("the menu loop waits while the keys screen is up", frame, game.animFrame);
        tap(game, KEY_POUND);
        // After # the menu animates again, and the MIDlet stays current, so # here closes only the
        // keys screen.
        waitUntil(() -> game.animFrame != frame, 2000);
        assertSame(game, MIDletBridge.getCurrentMIDlet());
    }

    @Test(timeout = 120000)
    public void arcadeRaceRunsTheHeldHorseToTheFinish()
    {
        MainPRG game = start();
        tap(game, KEY_5);
        waitUntil(() -> game.raceState == 1, 20000);
        // Pressed with no release, KEY_1 stays held and counts on every poll until the release two
        // lines on.
        game.canvas.keyPressed(KEY_1);
        waitUntil(() -> game.horseFinished[1], 60000);
        game.canvas.keyReleased(KEY_1);
        assertTrue(game.horseDistance[1] > game.trackLength);
        waitUntil(game::allHorsesFinished, 60000);
        tap(game, KEY_5);
        // raceState 3 is the races-won table shown after the end grid.
        assertEquals("end grid left for the races-won table", 3, game.raceState);
        boolean won = game.horseRank[1] == 1;
        assertEquals(won ? 1 : 0, game.winCount[1]);
        assertEquals("game over unless horse 1 won", !won, game.gameOver);
        tap(game, KEY_5);
        if(won)
            waitUntil(() -> game.raceNumber == 2 && game.raceState == 0, 5000);
        else
            assertEquals("series over", 7, game.raceNumber);
    }

    @Test(timeout = 120000)
    public void brokerPaysBetsAndRanksPlayers()
    {
        MainPRG game = start();
        // 8,5 sets broker mode, 8,5 sets two players, 2,2 returns to start and 5 starts the race.
        tap(game, KEY_8, KEY_5, KEY_8, KEY_5, KEY_2, KEY_2, KEY_5);
        // Player 1 backs horse 2 with 3 units, player 2 horse 4 with 1 unit; a unit is 2000 / 5.
        tap(game, KEY_2, KEY_3, KEY_4, KEY_1);
        assertArrayEquals(new int[] {0, 2, 4, 0, 0}, game.playerHorse);
        // 3 units times 400 gives 1200.
        assertEquals(1200, game.playerStake[1]);
        assertEquals(400, game.playerStake[2]);
        waitUntil(game::allHorsesFinished, 90000);
        tap(game, KEY_5);
        waitUntil(() -> game.playerMoney[1] != 2000, 5000);
        int[] expected = new int[3];
        for(int p = 1; p <= 2; p++)
        {
            int horse = game.playerHorse[p];
            // A winning bet gains stake times (odds - 1), any other loses the stake; odds 5 and
            // stake 1200 give 2000 + 4800 = 6800.
            expected[p] = 2000 + (game.horseRank[horse] == 1 ? game.playerStake[p] * (game.horseOdds[horse] - 1) : -game.playerStake[p]);
            assertEquals(expected[p], game.playerMoney[p]);
        }
        boolean secondAhead = expected[2] > expected[1];
        // playerOrder[p] is the place of player p, so player 1 is second when player 2 ends with
        // more money.
        assertEquals(secondAhead ? 2 : 1, game.playerOrder[1]);
        assertEquals(secondAhead ? 1 : 2, game.playerOrder[2]);
    }

    @Test(timeout = 40000)
    public void poundAbandonsTheRaceAndTheSeries()
    {
        MainPRG game = start();
        // Broker mode with the default single player, who backs horse 1 with 1 unit before the
        // race starts.
        tap(game, KEY_8, KEY_5, KEY_2, KEY_5, KEY_1, KEY_1);
        waitUntil(() -> game.raceState == 1, 20000);
        tap(game, KEY_POUND);
        // raceNumber 4 is broker's final results screen.
        waitUntil(() -> game.raceNumber == 4, 5000);
        assertTrue(game.gameOver);
        assertEquals("no payout for an abandoned race", 2000, game.playerMoney[1]);
    }

    @Test(timeout = 20000)
    public void exitGameDestroysTheMidlet()
    {
        MainPRG game = start();
        // KEY_2 from start wraps up to exit (row 7), which KEY_5 picks.
        tap(game, KEY_2, KEY_5);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != game, 5000);
    }
}
