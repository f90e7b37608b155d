/*
 * Checks the rule methods of MainPRG by calling them directly and reading the fields they set. A
 * single game serves every test; it is started and then ended with # from its menu, so no game
 * thread writes the fields while a test runs. The tests assign the fields each call reads before
 * calling it rather than relying on one another, and some leave changed values behind.
 */
package GalnoVel;

import static GalnoVel.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The race and result rules, called on a game that the phone started and that was then left with
 * # from its menu, so that no game loop runs beside the test.
 */
public class GameRulesTest
{
    /**
     * Shared across the tests, which overwrite its arrays freely.
     */
    static MainPRG game;

    @BeforeClass
    public static void startAndLeave()
    {
        game = start();
        // On the menu # ends the MIDlet, unlike on the keys screen; waiting until another MIDlet
        // is current ensures the loop has stopped.
        tap(game, KEY_POUND);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != game, 5000);
    }

    @Test
    public void rankHorsesSharesPlacesOnTies()
    {
        game.horseDistance = new long[] {0, 500, 400, 400, 100};
        game.finishOrder = new int[] {0, 0, 0, 9, 0};
        // Distances 500, 400, 400 and 100 give places 1, 2, 2 and 4: the tie shares place 2 and
        // the next horse skips to 4.
        game.rankHorses();
        assertArrayEquals(new int[] {0, 1, 2, 2, 4}, game.horsePlace);
        // Slot 2 ends up holding horse 3, the later of the tied pair, and slot 3, skipped by the
        // tie, keeps its 9.
        assertArrayEquals("the skipped place keeps its old horse", new int[] {0, 1, 3, 9, 4}, game.finishOrder);
        assertEquals(500L, game.leaderDistance());
    }

    @Test
    public void sortResultsRanksBrokerPlayersByMoney()
    {
        game.gameMode = 2;
        game.playerCount = 3;
        game.playerMoney = new int[] {0, 100, 300, 200, 0};
        game.sortResults();
        // Money 100, 300 and 200 give player 1 place 3, player 2 place 1 and player 3 place 2;
        // slot 4, past playerCount 3, stays 4.
        assertArrayEquals(new int[] {0, 3, 1, 2, 4}, game.playerOrder);
        game.playerMoney = new int[] {0, 200, 100, 300, 0};
        game.sortResults();
        assertArrayEquals("middle, lowest, highest", new int[] {0, 2, 3, 1, 4}, game.playerOrder);
        game.playerMoney = new int[] {0, 200, 200, 100, 0};
        game.sortResults();
        assertArrayEquals("equal money keeps the player order", new int[] {0, 1, 2, 3, 4}, game.playerOrder);
        game.gameMode = 1;
        game.playerOrder = new int[5];
        game.sortResults();
        assertArrayEquals("arcade ranks nobody", new int[5], game.playerOrder);
    }

    @Test
    public void resetHorseGivesFourDifferentTypesInRange()
    {
        for(int mode = 1; mode <= 2; mode++)
        {
            game.gameMode = mode;
            // Race 6 of arcade and race 3 of broker pick the type ranges 52 to 59 and 40 to 56
            // checked below.
            game.raceNumber = mode == 1 ? 6 : 3;
            for(int i = 1; i <= 4; i++)
                game.resetHorse(i);
            for(int i = 1; i <= 4; i++)
            {
                int type = game.horseType[i];
                assertTrue("type " + type, mode == 1 ? type >= 52 && type < 60 : type >= 40 && type < 57);
                // Odds follow the type, e.g. type 52 gives ((100 - 52) - 36) / 2 = 6.
                assertEquals(((100 - type) - 36) / 2, game.horseOdds[i]);
                assertEquals(i * 100L, game.horseDistance[i]);
                assertEquals(i, game.horseRank[i]);
                for(int j = 1; j < i; j++)
                    assertNotEquals(game.horseType[j], type);
            }
        }
    }

    @Test
    public void moveHorseCapsAndHalvesFatigueAndStopsSlowHorses()
    {
        game.canvas.registered = true;
        game.raceState = 1;
        game.horseIsAutomatic[1] = 0;
        game.horseFinished[1] = false;
        game.fatigue[1] = 2490;
        game.horseSpeed[1] = 0;
        game.canvas.keyPressed(KEY_1);
        // With KEY_1 held, fatigue 2490 stops at the cap of 2500 and speed 0 gains 50 to 99 minus
        // drag.
        game.moveHorse(1, KEY_1);
        assertEquals(2500, game.fatigue[1]);
        assertTrue("at the cap the gain is 50 to 99, less drag", game.horseSpeed[1] >= 40 && game.horseSpeed[1] < 100);
        game.canvas.keyReleased(KEY_1);
        game.canvas.clearKeys();
        game.horseSpeed[1] = 11;
        // With no key down, fatigue halves from 2500 to 1250 and speed 11 drops to 10 or less,
        // which snaps to 0.
        game.moveHorse(1, KEY_1);
        assertEquals(1250, game.fatigue[1]);
        assertEquals("speed 10 or less snaps to 0", 0, game.horseSpeed[1]);
        // An automatic horse gains nothing before the start.
        game.raceState = 0;
        game.horseIsAutomatic[2] = 1;
        game.horseSpeed[2] = 0;
        game.moveHorse(2, KEY_3);
        assertEquals(0, game.horseSpeed[2]);
    }

    @Test
    public void drawHorseStatusFreezesTheRankAtTheFinish()
    {
        game.trackLength = 125000L;
        game.horseDistance[1] = 125001L;
        game.horseFinished[1] = false;
        game.horsePlace[1] = 2;
        // A distance one past trackLength marks the horse finished and copies its place 2 into
        // horseRank.
        game.drawHorseStatus(1);
        assertTrue(game.horseFinished[1]);
        assertEquals(2, game.horseRank[1]);
        game.horsePlace[1] = 1;
        // Once finished, a new place no longer changes the rank.
        game.drawHorseStatus(1);
        assertEquals(2, game.horseRank[1]);
    }

    @Test
    public void canvasRandomWrapAndKeys()
    {
        GameCanvas canvas = game.canvas;
        assertEquals(0L, canvas.random(0L));
        boolean[] seen = new boolean[3];
        // 300 draws of random(3) are expected to hit each of 0, 1 and 2.
        for(int n = 0; n < 300; n++)
            seen[(int)canvas.random(3L)] = true;
        assertArrayEquals(new boolean[] {true, true, true}, seen);
        // -1 % 50000 is -1, so wrap adds 50000 to give 49999; 100001 % 50000 is 1.
        assertEquals(49999L, canvas.wrap(-1L, 50000L));
        assertEquals(1L, canvas.wrap(100001L, 50000L));
        canvas.clearKeys();
        canvas.keyPressed(KEY_5);
        canvas.keyReleased(KEY_5);
        assertTrue("a tap counts once", canvas.isKeyPressed(KEY_5));
        assertFalse(canvas.isKeyPressed(KEY_5));
        canvas.keyPressed(KEY_1);
        assertTrue(canvas.isKeyPressed(KEY_1));
        assertTrue("a held key counts on every poll", canvas.isKeyPressed(KEY_1));
        canvas.clearKeys();
        assertFalse(canvas.isKeyPressed(KEY_1));
    }
}
