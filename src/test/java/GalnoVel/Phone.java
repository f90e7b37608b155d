package GalnoVel;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator with no screen, as the phone does, and presses its keys. */
class Phone
{
    static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53, KEY_8 = 56, KEY_POUND = 35;

    /** Starts a new game and waits until its menu runs. */
    static MainPRG start()
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GalnoVel.MainPRG"});
        MainPRG game = (MainPRG)MIDletBridge.getCurrentMIDlet();
        waitUntil(() -> game.canvas.registered && game.gameMode == 1, 10000);
        return game;
    }

    /** A short press, then time for a screen that polls every 200 ms to see it. */
    static void tap(MainPRG game, int... keys)
    {
        for(int key : keys)
        {
            game.canvas.keyPressed(key);
            game.canvas.keyReleased(key);
            sleep(350);
        }
    }

    static void waitUntil(BooleanSupplier condition, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
                fail("timed out after " + ms + " ms");
            sleep(20);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
