/*
 * Runs a horse-racing game on a MIDP phone. startApp shows a GameCanvas and starts a thread whose
 * run goes straight into runMainMenu, so every menu and race runs on that one thread and paces
 * itself with canvas.delay. The menu starts runRaces, which plays a series of races. Each race is
 * a frame loop that scrolls the background, moves and draws the horses, ranks them, draws overlays
 * and then flushes the frame. Mode 1 (arcade) lets players steer horses by key and flags those
 * that place badly; mode 2 (broker) has players bet on horses that run by themselves. All methods
 * share state through the fields, and the per-horse and per-player arrays are only written at
 * indices 1 to 4.
 */
package GalnoVel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainPRG extends MIDlet
    implements Runnable
{
    private Display display;
    public GameCanvas canvas;
    /**
     * Race length in distance units. drawProgress labels 50000 units as 200, so 125000, 250000 and
     * 1250000 match the 500 m, 1000 m and 5 km labels.
     */
    long trackLength = 0L;
    /**
     * Number of players, 1 to 4 from the menu. It is a long, so loops compare int counters against
     * it.
     */
    long playerCount = 1L;
    /**
     * Track choice 1 to 3. It is picked in the menu for arcade mode and overwritten with the race
     * number in broker mode.
     */
    long raceType = 1L;
    /**
     * Left edges of the parallax background layers, in hundredths of a pixel; scrollBackground
     * refreshes them every frame.
     */
    long farLayerX = 0L;
    long midLayerX = 0L;
    long nearLayerX = 0L;
    long spareLayerX = 0L;
    /**
     * Camera position passed through canvas.wrap with 50000; drawProgress draws the distance sign
     * at this offset.
     */
    long distanceMarkerX = 0L;
    /**
     * Display strings filled by loadTexts. Many are looked up by a computed index, such as 14 +
     * raceType or a horse's type.
     */
    String texts[] = new String[100];
    /**
     * finishOrder[p] is the horse in place p as of the last rankHorses call.
     */
    int finishOrder[] = new int[5];
    /**
     * 1 is arcade and 2 is broker, matching the names at texts[9 + gameMode].
     */
    int gameMode = 0;
    int tickCount = 0;
    int selectedIndex = 0;
    int totalRaces = 3;
    /**
     * Current race, counted from 1. showResults treats 4 as the broker final table.
     */
    int raceNumber = 0;
    int scratchValues[] = new int[50];
    String labels[] = new String[10];
    /**
     * Progress bar limits for showLoading: set loadTotal to the number of showLoading calls in a
     * batch and loadProgress to 0 before it.
     */
    int loadTotal = 0;
    int loadProgress = 0;
    int spareTop = 0;
    int spareCount = 0;
    int spareA = 0;
    int spareB = 0;
    int spareC = 0;
    long raceTimeout = 300000L;
    long spareLongA = 0L;
    long spareLongB = 0L;
    long spareLongC = 0L;
    long spareLongD = 0L;
    long spareLongE = 0L;
    long spareLongF = 0L;
    /**
     * Blink counter cycling 0 to 10; screens show flashing text while it is above 5.
     */
    int animFrame = 0;
    int spareIntA = 0;
    int pendingKey = 0;
    /**
     * Frames spent on the end-of-race board; after more than 100 the race closes by itself.
     */
    int endCounter = 0;
    /**
     * Start countdown clock advanced by runRaceEvents; it decides when the start images show and
     * when the race begins.
     */
    int cueTime = 0;
    /**
     * 0 while on the start grid, 1 once the start signal fires, 3 after the end board is left.
     */
    int raceState = 0;
    long spareLongG = 0L;
    long startOffset = 50L;
    long spareLongH = 0L;
    int spareIntB = 0;
    int spareIntC = 40;
    int spareIntD = 70;
    int spareIntE = 10;
    int spareIntF = 0;
    int spareIntG = 0;
    /**
     * Per-player betting state for broker mode, indexed by player 1 to 4; playerHorse holds a
     * horse index 1 to 4.
     */
    int playerStake[] = new int[5];
    int playerHorse[] = new int[5];
    int playerMoney[] = new int[5];
    int playerOrder[] = new int[5];
    /**
     * Last drawn sprite position; moveHorse reads horseScreenX for the catch-up push.
     */
    int horseScreenX[] = new int[5];
    int horseScreenY[] = new int[5];
    int horseType[] = new int[5];
    /**
     * Payout odds shown as N:1, derived from horseType in resetHorse.
     */
    int horseOdds[] = new int[5];
    int horseEliminated[] = new int[5];
    /**
     * 1 for a horse that moveHorse drives with random bursts, 0 for a horse steered by a player's
     * key.
     */
    int horseIsAutomatic[] = new int[5];
    int burstSpeed[] = new int[5];
    int horseLane[] = new int[5];
    /**
     * Distance run, in the same units as trackLength; drawHorseSprite adds horseSpeed to it every
     * frame.
     */
    long horseDistance[] = new long[5];
    int spriteFrame[] = new int[5];
    /**
     * horsePlace is the live place from rankHorses. horseRank freezes that place when the horse
     * crosses the line, and it also orders the rows on the bet and grid screens.
     */
    int horsePlace[] = new int[5];
    int horseRank[] = new int[5];
    int horseSpeed[] = new int[5];
    /**
     * Gathers speed until the running sprite is due for its next frame.
     */
    int stepAccumulator[] = new int[5];
    int burstTimer[] = new int[5];
    /**
     * Builds up while a player holds a horse's key, to at most 2500, and shrinks the push each
     * held frame gives.
     */
    int fatigue[] = new int[5];
    boolean horseFinished[] = new boolean[5];
    /**
     * Arcade race wins per player-steered horse, shown by showOddsTable.
     */
    int winCount[] = new int[5];
    /**
     * Set when the player abandons a race with # or when the arcade series is over; it ends the
     * race loop in runRaces.
     */
    boolean gameOver = false;
    /**
     * Camera distance, easing toward the leader; horse screen positions and track signs are
     * measured from it.
     */
    long cameraPos = 0L;

    /**
     * Body of the thread started in startApp; the whole game runs inside runMainMenu on this
     * thread.
     */
    public void run()
    {
        runMainMenu();
    }

    public void startApp()
    {
        // Creates the canvas, makes it current and starts the game thread; a failure to set the
        // display is ignored and the thread still starts.
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
        canvas.setGameCode("003");
        try
        {
            display.setCurrent(canvas);
        }
        catch(Exception e) { }
        new Thread(this).start();
    }

    public void pauseApp()
    {
        // Ends the MIDlet instead of pausing it, so any system pause quits the game.
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    /**
     * Updates horse i's speed for the next frame; keyCode is the key that drives it when a player
     * steers it. The new speed only moves the horse when drawHorseSprite next adds it to
     * horseDistance.
     */
    public void moveHorse(int i, int keyCode)
    {
        // The base push grows by 5 per race: race 1 gives 55 and race 6 gives 80.
        int basePush = 50 + raceNumber * 5;
        // A value of 1 in horseIsAutomatic selects the automatic path; human-steered horses have 0,
        // as set in runRaces. When canvas.registered is false, every horse runs automatically.
        if(horseIsAutomatic[i] == 1 | !canvas.registered)
        {
            // Every 100 frames an automatic horse draws a new burst ceiling from its type, so
            // higher types can surge harder. resetHorse seeds burstTimer at random so the horses
            // do not re-roll together.
            burstTimer[i]++;
            if(burstTimer[i] > 100)
            {
                burstSpeed[i] = ((horseType[i] + 10) * (int) canvas.random(5L)) / 2;
                burstTimer[i] = 0;
            }
            // Before the start signal and after finishing, an automatic horse gets no push and
            // only slows down.
            if(raceState == 1 && !horseFinished[i])
                horseSpeed[i] += (int)canvas.random(burstSpeed[i]) + basePush;
        } else
        if(canvas.isKeyPressed(keyCode) & !horseFinished[i])
        {
            // Each held frame adds 20 fatigue, so the cap of 2500 is reached after 125 frames.
            fatigue[i] += 20;
            if(fatigue[i] > 2500)
                fatigue[i] = 2500;
            // The push is 100 plus a random part, minus fatigue/50; at the cap of 2500 that
            // penalty is 50. Holding the key before the start only builds fatigue.
            if(raceState == 1)
                horseSpeed[i] += ((int) canvas.random(50L) + 100) - fatigue[i] / 50;
        } else
        {
            // With the key released, or once the horse has finished, fatigue loses half of itself
            // each frame, rounded down: 2500 falls to 1250 and 5 falls to 3.
            fatigue[i] -= fatigue[i] / 2;
        }
        // Drag removes a tenth of the speed plus canvas.jitter of it every frame, so speed settles
        // where push and drag balance; at 1000 the drag is 100 plus jitter.
        horseSpeed[i] -= horseSpeed[i] / 10 + canvas.jitter(horseSpeed[i]);
        // Speeds of 10 or less snap to 0, so a coasting horse stops instead of creeping.
        if(horseSpeed[i] <= 10)
            horseSpeed[i] = 0;
        // A player-steered horse whose sprite is beyond x 12000 during the race gets 50 extra.
        // horseScreenX falls as horseDistance grows, so a large x means far behind the camera.
        if((horseScreenX[i] > 12000) & (horseIsAutomatic[i] != 1) & (raceState == 1))
            horseSpeed[i] += 50;
    }

    /**
     * Gives each horse 1 plus the number of horses strictly ahead of it, then records which horse
     * holds each place. Tied horses share a place: distances 500, 300, 500, 100 give places 1, 3,
     * 1, 4, and finishOrder[1] ends as horse 3 because the later index is written last.
     */
    public void rankHorses()
    {
        // Places restart at 1 on every call, because the loop below only counts them up.
        horsePlace[1] = 1;
        horsePlace[2] = 1;
        horsePlace[3] = 1;
        horsePlace[4] = 1;
        for(int i = 1; i <= 4; i++)
        {
            for(int j = 1; j <= 4; j++)
                if(horseDistance[i] < horseDistance[j])
                    horsePlace[i]++;

            if(horsePlace[i] == 1)
                finishOrder[1] = i;
            if(horsePlace[i] == 2)
                finishOrder[2] = i;
            if(horsePlace[i] == 3)
                finishOrder[3] = i;
            if(horsePlace[i] == 4)
                finishOrder[4] = i;
        }

    }

    public void sortResults()
    {
        // Only broker mode ranks players by money. Each player starts on their own row; when the
        // later player of a pair has more money, the earlier one moves a row down and the later
        // one a row up. playerOrder[i] ends up as player i's row, not as a player index.
        if(gameMode == 2)
        {
            playerOrder[1] = 1;
            playerOrder[2] = 2;
            playerOrder[3] = 3;
            playerOrder[4] = 4;
            // With two players holding $1000 and $3000, the single pair swaps them: playerOrder[1]
            // becomes 2 and playerOrder[2] becomes 1, so player 2 is drawn on the top row.
            for(int i = 1; i < playerCount; i++)
    		{
                for(int j = i + 1; j <= playerCount; j++)
					if(playerMoney[i] < playerMoney[j])
					{
						playerOrder[i]++;
						playerOrder[j]--;
					}

            }

        }
    }

    /**
     * Distance of the horse in first place as of the last rankHorses call; scrollBackground uses
     * it as the camera's target.
     */
    public long leaderDistance()
    {
    	return horseDistance[finishOrder[1]];
    }

    /**
     * Runs the start countdown. cueTime grows by 3 plus canvas.random(3) each frame. Image 7 shows
     * from 100 to 149, image 8 from 150 to 154, and image 7 again from 155 to 164. raceState turns
     * 1 only on a frame whose cueTime lands in 150 to 154, and only then do horses gain speed.
     */
    public void runRaceEvents()
    {
        if((cueTime >= 100) & (cueTime < 150))
            canvas.drawImageCentered(7, 20, canvas.screenHeight - 20);
        if((cueTime >= 150) & (cueTime < 155))
        {
            canvas.drawImageCentered(8, 20, canvas.screenHeight - 20);
            raceState = 1;
        }
        if((cueTime >= 155) & (cueTime < 165))
            canvas.drawImageCentered(7, 20, canvas.screenHeight - 20);
        cueTime += (int)canvas.random(3L) + 3;
    }

    /**
     * Draws track signs relative to the camera: a distance sign repeating every 50000 units, plus
     * a start sign and a finish sign at fixed track points.
     */
    public void drawProgress()
    {
        // The distance sign shows only between 50000 and the finish. Its label rounds the camera
        // down to a multiple of 50000 and shows 200 per step, so cameraPos 130000 reads 400.
        if((cameraPos < trackLength) & (cameraPos > 50000L))
        {
            canvas.drawImageCentered(6, (int)(distanceMarkerX / 100L) - 25, canvas.screenHeight - 5);
            canvas.drawText(1, (int)(distanceMarkerX / 100L) - 25, canvas.screenHeight - 10, String.valueOf(cameraPos / 50000L * 200L), 0);
        }
        // The finish sign sits trackLength units left of the start sign. Both move right one pixel
        // per 100 units the camera advances, while horses further ahead sit at smaller x.
        canvas.drawImageCentered(6, ((int)(cameraPos - trackLength) / 100) + 88, canvas.screenHeight - 5);
        canvas.drawText(1, ((int)(cameraPos - trackLength) / 100) + 88, canvas.screenHeight - 10, texts[1], 0);
        canvas.drawImageCentered(6, ((int)cameraPos / 100) + 88, canvas.screenHeight - 5);
        canvas.drawText(1, ((int)cameraPos / 100) + 88, canvas.screenHeight - 10, texts[0], 0);
    }

    /**
     * Moves the camera a fifth of the way to the leader, then draws three parallax layers, each as
     * three side-by-side tiles.
     */
    public void scrollBackground()
    {
    	int farWidth;
        // A 1000-unit gap closes by 200 this frame. Integer division leaves the camera still when
        // the gap is under 5.
        cameraPos += (leaderDistance() - cameraPos) / 5L;
        // Widths are multiplied by 100 to match the hundredth-pixel units of cameraPos.
        farWidth = canvas.images[60].getWidth() * 100;
        int midWidth = canvas.images[61].getWidth() * 100;
        int nearWidth = canvas.images[62].getWidth() * 100;
        // The far layer moves at a third and the mid layer at half the camera speed. Each offset
        // goes through canvas.wrap with its tile width and is then shifted one tile left, and the
        // three copies drawn below run rightward from there.
        farLayerX = canvas.wrap(cameraPos / 3L, farWidth) - farWidth;
        midLayerX = canvas.wrap(cameraPos / 2L, midWidth) - midWidth;
        nearLayerX = canvas.wrap(cameraPos, nearWidth) - nearWidth;
        distanceMarkerX = canvas.wrap(cameraPos, 50000L);
        // The layers stack upward from the bottom edge: near at the bottom, mid above it, far
        // above both.
        int nearY = canvas.screenHeight - canvas.images[62].getHeight();
        canvas.drawImage(62, (int)nearLayerX / 100, nearY);
        canvas.drawImage(62, (int)(nearLayerX + nearWidth) / 100, nearY);
        canvas.drawImage(62, (int)(nearLayerX + nearWidth * 2) / 100, nearY);
        int midY = (canvas.screenHeight - canvas.images[62].getHeight()) - canvas.images[61].getHeight();
        canvas.drawImage(61, (int)midLayerX / 100, midY);
        canvas.drawImage(61, (int)(midLayerX + midWidth) / 100, midY);
        canvas.drawImage(61, (int)(midLayerX + midWidth * 2) / 100, midY);
        int farY = (canvas.screenHeight - canvas.images[62].getHeight()) - (canvas.images[61].getHeight() + canvas.images[60].getHeight());
        canvas.drawImage(60, (int)farLayerX / 100, farY);
        canvas.drawImage(60, (int)(farLayerX + farWidth) / 100, farY);
        canvas.drawImage(60, (int)(farLayerX + farWidth * 2) / 100, farY);
    }

    /**
     * Draws horse i's strip at the top of the screen and its speed and fatigue bars, and marks the
     * horse finished on the first frame its distance passes trackLength. runRaces calls it only
     * while the race runs and not every horse has finished, so allHorsesFinished depends on it.
     */
    public void drawHorseStatus(int i)
    {
        canvas.fillColorRect(10, 5 + i * 5, canvas.screenWidth - 20, 1, 10, 30, 10);
        // Bars are 1 px tall and 1 px long per 25 units. Red fatigue at its cap of 2500 is 100 px
        // and is drawn over the green speed bar.
        canvas.fillColorRect(10, 35 + i * 5, horseSpeed[i] / 25, 1, 0, 255, 0);
        canvas.fillColorRect(10, 35 + i * 5, fatigue[i] / 25, 1, 255, 0, 0);
        // The icon moves from the right end of the strip to its left end as the horse covers the
        // track. With screenWidth 128, trackLength 125000 and distance 62500 it sits at x 10 + 108
        // - 54 = 64.
        canvas.drawImageCentered(54 + i, 10 + (int)(((canvas.screenWidth - 20) - (horseDistance[i] * (canvas.screenWidth - 20)) / trackLength)), (i * 5) + 5);
        // Before finishing, the label shows the live place; afterwards, the frozen finishing rank.
        if(!horseFinished[i])
            canvas.drawText(1, 10 + (int)(((canvas.screenWidth - 20) - (horseDistance[i] * (canvas.screenWidth - 20)) / trackLength)), (i * 5) - 3, String.valueOf(horsePlace[i]), 0);
        else
            canvas.drawText(1, 10 + (int)(((canvas.screenWidth - 20) - (horseDistance[i] * (canvas.screenWidth - 20)) / trackLength)), (i * 5) - 3, String.valueOf(horseRank[i]), 0);
        // The rank comes from horsePlace, which rankHorses computed from this frame's distances,
        // so horses crossing in the same frame keep their order by distance.
        if(horseDistance[i] > trackLength)
            if(!horseFinished[i])
            {
                horseFinished[i] = true;
                horseRank[i] = horsePlace[i];
            } else
            {
                // Once finished, the flag image marks the end of the strip.
                canvas.drawImageCentered(5, canvas.screenWidth - 10, (i * 5) + 5);
            }
        // Without registration, the demo notice blinks over the race.
        if((animFrame > 5) & !canvas.registered)
            canvas.drawText(1, canvas.screenWidth >> 1, canvas.screenHeight >> 1, texts[75], 0);
    }

    /**
     * Advances horse i by its speed, then places and draws its shadow and running sprite; this is
     * the only place horseDistance grows.
     */
    public void drawHorseSprite(int i)
    {
        // Steps come faster at higher speed. At speed 1000 about 20 plus jitter is added each
        // frame, so the accumulator passes 30 and the frame flips every second frame.
        stepAccumulator[i] += horseSpeed[i] / 50 + canvas.jitter(horseSpeed[i]);
        if(horseSpeed[i] > 50)
        {
            if(stepAccumulator[i] > 30)
            {
                stepAccumulator[i] = 0;
                spriteFrame[i]++;
                if(spriteFrame[i] > 1)
                    spriteFrame[i] = 0;
            }
        } else
        {
            // At 50 or less the horse shows frame 3. Frames 0, 1 and 3 are the ones runRaces loads
            // at i*10 onward.
            spriteFrame[i] = 3;
        }
        horseDistance[i] += horseSpeed[i];
        // Horses further ahead get a smaller x. A horse level with the camera is drawn at 58, and
        // each lane is 5 px lower than the one before.
        horseScreenX[i] = (int)((cameraPos / 100L) - (horseDistance[i] / 100L)) + 58;
        horseScreenY[i] = canvas.screenHeight - 25 + horseLane[i] * 5;
        canvas.drawImage(50, horseScreenX[i], horseScreenY[i]);
        // The sprite is raised by its own height above horseScreenY, where the shadow is drawn.
        canvas.drawImage(i * 10 + spriteFrame[i], horseScreenX[i], horseScreenY[i] - canvas.images[i * 10 + spriteFrame[i]].getHeight());
    }

    /**
     * Puts horse i on the grid for a new race and gives it a type unlike horses 1 to i-1, so the
     * calls must go in order 1 to 4.
     */
    public void resetHorse(int i)
    {
    	boolean distinct;
        // A random start for burstTimer spreads the automatic burst re-rolls over time.
        burstTimer[i] = (int)canvas.random(100L);
        horseSpeed[i] = 0;
        // Horses start 100 units apart, with horse 4 furthest ahead. horsePlace and horseRank
        // start as i, so the grid and bet screens list horses in index order.
        horseDistance[i] = i * 100;
        fatigue[i] = 0;
        horseLane[i] = i;
        horsePlace[i] = i;
        spriteFrame[i] = 1;
        horseRank[i] = horsePlace[i];
        stepAccumulator[i] = 0;
        horseFinished[i] = false;
    	distinct = false;
        for(; !distinct;)
        {
            // Arcade types rise with the race: race 3 gives 46 plus canvas.random(14). Broker
            // types are 40 plus canvas.random(20 - race). The type also indexes a horse name in
            // texts.
            if(gameMode == 1)
                horseType[i] = (int)(canvas.random(20 - raceNumber * 2) + 40 + raceNumber * 2);
            else
                horseType[i] = (int)(canvas.random(20 - raceNumber) + 40);
            // Odds are (64 - type) / 2 rounded down: type 45 gives 9:1, and so does type 46.
            horseOdds[i] = ((100 - horseType[i]) - 36) / 2;
            // Redraws the type until no lower-numbered horse has the same one.
            distinct = true;
            for(int j = 1; j < i; j++)
                distinct = distinct & (horseType[j] != horseType[i]);

        }

    }

    /**
     * Shows the key information screen, with each horse's icon beside the keypad key that runs it,
     * until a confirm key or # is pressed; it changes no game state.
     */
    public void selectHorse()
    {
    	boolean done;
    	done = false;
        canvas.clearKeys();
        for(canvas.resetTimer(); !done;)
        {
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            for(int i = 1; i <= 4; i++)
            {
                canvas.drawImageCentered(54 + i, 32, 29 + i * 15);
                canvas.drawText(1, 41, 23 + i * 15, texts[19 + i], 1);
            }

            canvas.drawText(1, 20, canvas.screenHeight - 20, texts[31], 1);
            if(canvas.isKeyPressed(Canvas.KEY_POUND) | canvas.isKeyPressed(Canvas.KEY_NUM5) | canvas.isKeyPressed(-5) | canvas.isKeyPressed(32) | canvas.isKeyPressed(-32) | canvas.isKeyPressed(13))
            {
                done = true;
                canvas.clearKeys();
            }
            canvas.flushFrame();
            canvas.delay(100);
        }

    }

    /**
     * Settles each player's bet on the last race. A winning horse pays stake times (odds - 1); any
     * other place loses the stake. A $400 stake at 9:1 gains $3200, and losing costs $400.
     */
    public void payWinners()
    {
    	int i;
        for(i = 1; i <= playerCount; i++)
            if(horseRank[playerHorse[i]] == 1)
                playerMoney[i] += playerStake[i] * (horseOdds[playerHorse[i]] - 1);
            else
                playerMoney[i] += playerStake[i] * -1;

    }

    /**
     * Shows per-race standings, or the final table when raceNumber is 4, with rows placed by
     * sortResults; it waits for a confirm key or #.
     */
    public void showResults()
    {
    	boolean done;
        sortResults();
    	done = false;
        canvas.clearKeys();
        for(canvas.resetTimer(); !done;)
        {
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            if(raceNumber < 4)
            {
                canvas.drawText(1, 10, 10, texts[70].concat(":"), 1);
                canvas.drawText(1, 10, 25, texts[14 + raceNumber], 1);
            } else
            {
                canvas.drawText(1, 10, 10, texts[71], 1);
            }
            for(int i = 1; i <= playerCount; i++)
            {
                // & binds tighter than |, so the flag shows for any player whose horse won this
                // race, or for the top row of the final table.
                if((horseRank[playerHorse[i]] == 1) | (playerOrder[i] == 1) & (raceNumber == 4))
                    canvas.drawImage(5, 16, 30 + playerOrder[i] * 14);
                // Per-race rows show the horse icon and its finishing rank; the final table shows
                // the row number instead.
                if(raceNumber < 4)
                {
                    canvas.drawImageCentered(54 + playerHorse[i], 10, 36 + playerOrder[i] * 14);
                    canvas.drawText(1, 10, 30 + playerOrder[i] * 14, String.valueOf(horseRank[playerHorse[i]]), 0);
                } else
                {
                    canvas.drawText(1, 10, 30 + playerOrder[i] * 14, String.valueOf(playerOrder[i]), 1);
                }
                canvas.drawText(1, 30, 30 + playerOrder[i] * 14, texts[39].concat(String.valueOf(i)), 1);
                canvas.drawText(1, canvas.screenWidth - 10, 30 + playerOrder[i] * 14, "$".concat(String.valueOf(playerMoney[i])), -1);
            }

            if(canvas.isKeyPressed(Canvas.KEY_POUND) | canvas.isKeyPressed(Canvas.KEY_NUM5) | canvas.isKeyPressed(-5) | canvas.isKeyPressed(32) | canvas.isKeyPressed(-32) | canvas.isKeyPressed(13))
            {
                canvas.clearKeys();
                done = true;
            }
            canvas.flushFrame();
            canvas.delay(100);
        }

        canvas.clearKeys();
    }

    /**
     * Runs two screens for one player: first pick a horse with keys 1 to 4, then a stake of 1 to 4
     * units. The unit is a fifth of the player's money on entry, so $2000 offers $400, $800, $1200
     * or $1600.
     */
    public void setupPlayerBet(int player)
    {
    	boolean done;
    	int betUnit;
    	done = false;
    	betUnit = playerMoney[player] / 5;
        canvas.clearKeys();
        for(canvas.resetTimer(); !done;)
        {
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            canvas.drawText(1, 10, 10, texts[39].concat(String.valueOf(player)), 1);
            canvas.drawText(1, canvas.screenWidth - 10, 10, "$".concat(String.valueOf(playerMoney[player])), -1);
            canvas.drawText(1, 10, 25, texts[14 + raceNumber], 1);
            canvas.drawText(1, 10, canvas.screenHeight - 15, texts[37], 1);
            for(int k = 1; k <= 4; k++)
            {
                // Rows are placed by horseRank, which resetHorse set to the horse index, so horse
                // k is on row k and key k picks it.
                canvas.drawImageCentered(54 + k, 20, 36 + horseRank[k] * 14);
                canvas.drawText(1, 20, 30 + horseRank[k] * 14, String.valueOf(horseRank[k]), 0);
                canvas.drawText(1, 25, 30 + horseRank[k] * 14, texts[horseType[k]], 1);
                canvas.drawText(1, canvas.screenWidth - 20, 30 + horseRank[k] * 14, " ".concat(String.valueOf(horseOdds[k])).concat(":1"), -1);
            }

            // If several keys are down in one frame, the highest-numbered one is kept; the stake
            // screen below works the same way.
            if(canvas.isKeyPressed(Canvas.KEY_NUM1))
            {
                done = true;
                playerHorse[player] = 1;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM2))
            {
                done = true;
                playerHorse[player] = 2;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM3))
            {
                done = true;
                playerHorse[player] = 3;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM4))
            {
                done = true;
                playerHorse[player] = 4;
            }
            canvas.flushFrame();
            canvas.delay(100);
        }

        done = false;
        canvas.clearKeys();
        for(canvas.resetTimer(); !done;)
        {
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            canvas.drawText(1, 10, 10, texts[39].concat(String.valueOf(player)), 1);
            canvas.drawText(1, canvas.screenWidth - 10, 10, "$".concat(String.valueOf(playerMoney[player])), -1);
            canvas.drawImageCentered(54 + playerHorse[player], 15, 36);
            canvas.drawText(1, 20, 30, texts[horseType[playerHorse[player]]], 1);
            canvas.drawText(1, 20, canvas.screenHeight - 15, texts[38], 1);
            for(int choice = 1; choice <= 4; choice++)
            {
                canvas.drawText(1, 20, 30 + choice * 14, String.valueOf(choice).concat(" "), 1);
                canvas.drawImage(5, 25, 30 + choice * 14);
                canvas.drawText(1, 35, 30 + choice * 14, " $".concat(String.valueOf(betUnit * choice)), 1);
            }

            if(canvas.isKeyPressed(Canvas.KEY_NUM1))
            {
                playerStake[player] = betUnit;
                done = true;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM2))
            {
                playerStake[player] = betUnit * 2;
                done = true;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM3))
            {
                playerStake[player] = betUnit * 3;
                done = true;
            }
            if(canvas.isKeyPressed(Canvas.KEY_NUM4))
            {
                playerStake[player] = betUnit * 4;
                done = true;
            }
            canvas.flushFrame();
            canvas.delay(100);
        }

        canvas.clearKeys();
    }

    /**
     * Lists the four horses in rows ordered by horseRank, under a blinking heading. Player-steered
     * horses are labelled by player number, others by name. Before the race the rows follow index
     * order; afterwards they follow the finish.
     */
    public void showStartGrid(int state)
    {
        // The text blinks: it shows while animFrame is 6 to 10 of its 0 to 10 cycle. A state of 1
        // shows texts[35]; anything else shows texts[36].
        if(animFrame > 5)
            if(state == 1)
                canvas.drawText(1, canvas.screenWidth >> 1, 5, texts[35], 0);
            else
                canvas.drawText(1, canvas.screenWidth >> 1, 5, texts[36], 0);
        if(gameMode == 1)
            canvas.drawText(1, canvas.screenWidth >> 1, 20, texts[9].concat(String.valueOf(raceNumber)), 0);
        for(int j = 1; j <= 4; j++)
        {
            canvas.drawImageCentered(54 + j, (canvas.screenWidth >> 1) - 40, 31 + horseRank[j] * 14);
            canvas.drawText(1, (canvas.screenWidth >> 1) - 40, 25 + horseRank[j] * 14, String.valueOf(horseRank[j]), 0);
            if(horseIsAutomatic[j] == 1)
                canvas.drawText(1, (canvas.screenWidth >> 1) - 30, 25 + horseRank[j] * 14, texts[horseType[j]], 1);
            else
                canvas.drawText(1, (canvas.screenWidth >> 1) - 30, 25 + horseRank[j] * 14, texts[39].concat(String.valueOf(j)), 1);
        }

    }

    /**
     * Shows the arcade standings after a race: races won by each player-steered horse, with a
     * blinking game-over notice when gameOver is set. It waits for a confirm key or #, and it
     * advances animFrame itself because no race loop is running.
     */
    public void showOddsTable()
    {
    	boolean done;
    	done = false;
        canvas.clearKeys();
        for(canvas.resetTimer(); !done;)
        {
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            if(animFrame > 5)
	            if(gameOver)
                    canvas.drawText(1, canvas.screenWidth >> 1, 10, texts[2], 0);

            canvas.drawText(1, 20, 25, texts[9].concat(String.valueOf(raceNumber)), 1);
            canvas.drawText(1, 20, 40, texts[14], 1);
            animFrame++;
            if(animFrame > 10)
                animFrame = 0;
            int row = 0;
            // Only horses with horseIsAutomatic 0 are listed, and row closes the gaps between
            // rows. A red line marks horses whose horseEliminated is set.
            for(int i = 1; i <= 4; i++)
                if(horseIsAutomatic[i] == 0)
                {
                    row++;
                    canvas.drawImageCentered(54 + i, 20, 49 + row * 14);
                    canvas.drawText(1, canvas.screenWidth - 30, 43 + row * 14, String.valueOf(winCount[i]), -1);
                    canvas.drawText(1, 30, 43 + row * 14, texts[39].concat(String.valueOf(i)), 1);
                    if(horseEliminated[i] == 1)
                        canvas.fillColorRect(30, 49 + row * 14, 60, 1, 200, 30, 10);
                }

            if(canvas.isKeyPressed(Canvas.KEY_POUND) | canvas.isKeyPressed(Canvas.KEY_NUM5) | canvas.isKeyPressed(-5) | canvas.isKeyPressed(32) | canvas.isKeyPressed(-32) | canvas.isKeyPressed(13))
            {
                canvas.clearKeys();
                done = true;
            }
            canvas.flushFrame();
            canvas.delay(100);
        }

    }

    /**
     * Plays one series of races. It sets up the mode, then for each race resets the horses, sets
     * the track, takes bets in broker mode, swaps in the horse images, runs the frame loop and
     * settles results. Arcade runs up to 6 races; broker runs 3 and then shows the final table.
     */
    public void runRaces()
    {
        horseIsAutomatic[1] = 1;
        horseIsAutomatic[2] = 1;
        horseIsAutomatic[3] = 1;
        horseIsAutomatic[4] = 1;
        if(gameMode == 1)
        {
            totalRaces = 6;
            // The first playerCount horses are player-steered. The menu pins playerCount to 1 in
            // arcade, so only horse 1 is.
            if(playerCount > 0)
                horseIsAutomatic[1] = 0;
            if(playerCount > 1)
                horseIsAutomatic[2] = 0;
            if(playerCount > 2)
                horseIsAutomatic[3] = 0;
            if(playerCount > 3)
                horseIsAutomatic[4] = 0;
            horseEliminated[1] = 0;
            horseEliminated[2] = 0;
            horseEliminated[3] = 0;
            horseEliminated[4] = 0;
        } else
        {
            totalRaces = 3;
            // Broker gives each of the four players $2000 at the start of every series.
            for(int i = 1; i <= 4; i++)
                playerMoney[i] = 2000;

        }
        winCount[1] = 0;
        winCount[2] = 0;
        winCount[3] = 0;
        winCount[4] = 0;
        gameOver = false;
        for(raceNumber = 1; raceNumber <= totalRaces; raceNumber++)
        {
            resetHorse(1);
            resetHorse(2);
            resetHorse(3);
            resetHorse(4);
            // Broker runs the three track lengths in order, 500 m, 1000 m and 5 km; arcade keeps
            // the menu's race type for every race.
            if(gameMode != 1)
                raceType = raceNumber;
            if(raceType == 1L)
                trackLength = 125000L;
            if(raceType == 2L)
                trackLength = 250000L;
            if(raceType == 3L)
                trackLength = 1250000L;
            // The camera starts a tenth of the track ahead of the horses, so at first it eases
            // back toward the leader.
            cameraPos = trackLength / 10L;
            endCounter = 0;
            cueTime = 0;
            raceState = 0;
            if(gameMode == 2)
            {
                for(int k = 1; k <= playerCount; k++)
                    setupPlayerBet(k);

            }
            // The menu background is released and a collection requested before the horse images
            // load, and it is loaded again only after they are released below, so the two sets are
            // never referenced at once.
            canvas.images[3] = null;
            System.gc();
            // Four showLoading calls follow, one per horse, so loadTotal is 4.
            loadTotal = 4;
            loadProgress = 0;
            // Each horse loads frames 0, 1 and 3 at slots i*10 onward, the frames drawHorseSprite
            // picks.
            canvas.loadImage(10, "/pics/cavallo_04/cavallo_01_01");
            canvas.loadImage(11, "/pics/cavallo_04/cavallo_01_02");
            canvas.loadImage(13, "/pics/cavallo_04/cavallo_01_04");
            showLoading();
            canvas.loadImage(20, "/pics/cavallo_03/cavallo_01_01");
            canvas.loadImage(21, "/pics/cavallo_03/cavallo_01_02");
            canvas.loadImage(23, "/pics/cavallo_03/cavallo_01_04");
            showLoading();
            canvas.loadImage(30, "/pics/cavallo_02/cavallo_01_01");
            canvas.loadImage(31, "/pics/cavallo_02/cavallo_01_02");
            canvas.loadImage(33, "/pics/cavallo_02/cavallo_01_04");
            showLoading();
            canvas.loadImage(40, "/pics/cavallo_01/cavallo_01_01");
            canvas.loadImage(41, "/pics/cavallo_01/cavallo_01_02");
            canvas.loadImage(43, "/pics/cavallo_01/cavallo_01_04");
            showLoading();
            boolean done = false;
            for(canvas.resetTimer(); !done;)
            {
                // Each frame draws the background, moves and draws the horses and the signs, runs
                // the countdown, then updates speeds and places before the overlays.
                animFrame++;
                if(animFrame > 10)
                    animFrame = 0;
                scrollBackground();
                drawHorseSprite(1);
                drawHorseSprite(2);
                drawHorseSprite(3);
                drawHorseSprite(4);
                drawProgress();
                runRaceEvents();
                // Keypad 1, 3, 7 and 9 run horses 1 to 4, as listed in texts[20..23].
                // Speed is changed after the sprites have moved, so it shows one frame later.
                moveHorse(1, Canvas.KEY_NUM1);
                moveHorse(2, Canvas.KEY_NUM3);
                moveHorse(3, Canvas.KEY_NUM7);
                moveHorse(4, Canvas.KEY_NUM9);
                rankHorses();
                // While on the grid, the start board covers the race and the status strips are
                // hidden.
                if(raceState == 0)
                    showStartGrid(raceState);
                // Once every horse has finished, the board shows the result in finishing order
                // until more than 100 frames pass or a confirm key is pressed.
                if(allHorsesFinished() | raceState == 0)
                {
                    if(raceState != 0)
                    {
                        showStartGrid(raceState);
                        endCounter++;
                        if((endCounter > 100) | canvas.isKeyPressed(Canvas.KEY_NUM5) | canvas.isKeyPressed(-5) | canvas.isKeyPressed(32) | canvas.isKeyPressed(-32) | canvas.isKeyPressed(13))
                        {
                            raceState = 3;
                            done = true;
                        }
                    }
                } else
                {
                    drawHorseStatus(1);
                    drawHorseStatus(2);
                    drawHorseStatus(3);
                    drawHorseStatus(4);
                }
                // # abandons the race. gameOver skips payouts and, through raceNumber =
                // totalRaces, ends the series.
                if(canvas.isKeyPressed(Canvas.KEY_POUND))
                {
                    done = true;
                    canvas.clearKeys();
                    gameOver = true;
                }
                canvas.flushFrame();
                canvas.delay(100);
            }

            // Releases all horse image slots before the menu background is loaded back.
            canvas.images[10] = null;
            canvas.images[11] = null;
            canvas.images[12] = null;
            canvas.images[13] = null;
            canvas.images[20] = null;
            canvas.images[21] = null;
            canvas.images[22] = null;
            canvas.images[23] = null;
            canvas.images[30] = null;
            canvas.images[31] = null;
            canvas.images[32] = null;
            canvas.images[33] = null;
            canvas.images[40] = null;
            canvas.images[41] = null;
            canvas.images[42] = null;
            canvas.images[43] = null;
            canvas.loadImage(3, "/pics/acc/fondo_02");
            System.gc();
            // An abandoned race skips payouts and standings.
            if(!gameOver)
            {
                if(gameMode == 2)
                {
                    payWinners();
                    showResults();
                }
                if(gameMode == 1)
                {
                    // steeredCount counts human-steered horses. Such a horse is flagged when it
                    // places below steeredCount or last; with one of them, anything but first flags
                    // it. Flagged horses turn automatic, and the series ends once all four are
                    // flagged or the last race has run.
                    int steeredCount = 4 - (horseIsAutomatic[1] + horseIsAutomatic[2] + horseIsAutomatic[3] + horseIsAutomatic[4]);
                    if((horseRank[1] == 1) & (horseIsAutomatic[1] == 0))
                        winCount[1]++;
                    if((horseRank[2] == 1) & (horseIsAutomatic[2] == 0))
                        winCount[2]++;
                    if((horseRank[3] == 1) & (horseIsAutomatic[3] == 0))
                        winCount[3]++;
                    if((horseRank[4] == 1) & (horseIsAutomatic[4] == 0))
                        winCount[4]++;
                    if((horseRank[1] > steeredCount) | (horseIsAutomatic[1] == 1) | (horseRank[1] == 4))
                        horseEliminated[1] = 1;
                    if((horseRank[2] > steeredCount) | (horseIsAutomatic[2] == 1) | (horseRank[2] == 4))
                        horseEliminated[2] = 1;
                    if((horseRank[3] > steeredCount) | (horseIsAutomatic[3] == 1) | (horseRank[3] == 4))
                        horseEliminated[3] = 1;
                    if((horseRank[4] > steeredCount) | (horseIsAutomatic[4] == 1) | (horseRank[4] == 4))
                        horseEliminated[4] = 1;
                    if(((horseEliminated[1] == 1) & (horseEliminated[2] == 1) & (horseEliminated[3] == 1) & (horseEliminated[4] == 1)) || raceNumber >= totalRaces)
                        gameOver = true;
                    showOddsTable();
                    if(horseEliminated[1] == 1)
                        horseIsAutomatic[1] = 1;
                    if(horseEliminated[2] == 1)
                        horseIsAutomatic[2] = 1;
                    if(horseEliminated[3] == 1)
                        horseIsAutomatic[3] = 1;
                    if(horseEliminated[4] == 1)
                        horseIsAutomatic[4] = 1;
                }
            }
            if(gameOver)
                raceNumber = totalRaces;
        }

        // raceNumber 4 makes showResults draw the final table; this also runs after # abandons a
        // broker series.
        if(gameMode == 2)
        {
            raceNumber = 4;
            showResults();
        }
    }

    /**
     * Non-short-circuit &, so all four flags are read; true only once drawHorseStatus has marked
     * every horse.
     */
    public boolean allHorsesFinished()
    {
        return horseFinished[1] & horseFinished[2] & horseFinished[3] & horseFinished[4];
    }

    /**
     * Loads the texts and shared images behind a seven-step loading bar, then runs the menu until
     * exit is chosen or # is pressed. Finally it wipes the screen white and ends the MIDlet.
     */
    public void runMainMenu()
    {
    	boolean quit;
    	int item;
    	int lastItem;
    	quit = false;
    	item = 0;
    	lastItem = 7;
        canvas.initialize();
        canvas.clearKeys();
        loadTexts();
        loadTotal = 7;
        loadProgress = 0;
        showLoading();
        canvas.loadImage(3, "/pics/acc/fondo_02");
        showLoading();
        canvas.loadImage(5, "/pics/acc/flag_01");
        canvas.loadImage(6, "/pics/acc/cartello");
        canvas.loadImage(7, "/pics/acc/start_01");
        canvas.loadImage(8, "/pics/acc/start_02");
        showLoading();
        canvas.loadImage(50, "/pics/cavallo_01/ombra_01");
        showLoading();
        canvas.loadImage(55, "/pics/acc/disco_04");
        canvas.loadImage(56, "/pics/acc/disco_03");
        canvas.loadImage(57, "/pics/acc/disco_02");
        canvas.loadImage(58, "/pics/acc/disco_01");
        showLoading();
        canvas.loadImage(60, "/pics/fondo_01/fondo_01");
        canvas.loadImage(61, "/pics/fondo_01/fondo_02");
        canvas.loadImage(62, "/pics/fondo_01/fondo_03");
        showLoading();
        // The loading image is dropped once loading is done; showLoading loads it again when next
        // needed.
        canvas.images[2] = null;
        System.gc();
        // registered is set true here, so the demo-only branches in this loop stay off unless
        // registered changes.
        canvas.registered = true;
        drawStripes(0, 0, 0);
        canvas.resetTimer();
        // Defaults: one player, arcade mode, 500 m track.
        playerCount = 1L;
        gameMode = 1;
        raceType = 1L;
        for(; !quit;)
        {
            animFrame++;
            if(animFrame > 10)
                animFrame = 0;
            canvas.drawImageCentered(3, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
            canvas.drawText(0, 20, 30, texts[3], 1);
            canvas.drawText(0, 20, 40, texts[4], 1);
            canvas.drawText(0, 20, 50, texts[5], 1);
            canvas.drawText(0, 20, 60, texts[6], 1);
            canvas.drawText(0, 20, 70, texts[7], 1);
            canvas.drawText(0, 20, 80, texts[12], 1);
            if((!canvas.registered) & (animFrame > 5))
                canvas.drawText(0, 20, 90, texts[73], 1);
            canvas.drawText(0, 20, 100, texts[8], 1);
            canvas.drawText(0, 10, 110, texts[30], 1);
            // Arcade is single-player: playerCount is pinned to 1 every frame, so the players item
            // only takes effect in broker mode.
            if(gameMode == 1)
                playerCount = 1L;
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 30, "", 1);
            // The right column shows the mode name, the player count and the track label, the last
            // from texts[15..17].
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 40, ":".concat(texts[9 + gameMode]), 1);
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 50, ":".concat(String.valueOf(playerCount)), 1);
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 60, ":".concat(texts[14 + (int)raceType]), 1);
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 70, "", 1);
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 80, "", 1);
            canvas.drawText(0, 10 + (canvas.screenWidth >> 1), 90, "", 1);
            canvas.drawImage(5, 4, 30 + item * 10);
            // Down moves to the next item, which is lower on screen (y = 30 + item*10), wrapping
            // from 7 to 0. Up moves back.
            if(isDownPressed())
            {
                canvas.clearKeys();
                item++;
                if(item > lastItem)
                    item = 0;
            }
            if(isUpPressed())
            {
                canvas.clearKeys();
                item--;
                if(item < 0)
                    item = lastItem;
            }
            if(isSelectPressed())
            {
                canvas.clearKeys();
                // Items: 0 start, 1 mode, 2 players, 3 race type, 4 key info, 6 registration, 7
                // exit. Items 1 to 3 change only when registered, and each wraps round.
                if(item == 0)
                    runRaces();
                if((item == 1) & canvas.registered)
                {
                    gameMode++;
                    if(gameMode > 2)
                        gameMode = 1;
                }
                if((item == 2) & canvas.registered)
                {
                    playerCount++;
                    if(playerCount > 4L)
                        playerCount = 1L;
                }
                if((item == 3) & canvas.registered)
                {
                    raceType++;
                    if(raceType > 3L)
                        raceType = 1L;
                }
                if(item == 4)
                    selectHorse();
                // Registration is offered only while not registered; checkRegistration's result
                // becomes the new state.
                if((item == 6) & !canvas.registered)
                {
                    canvas.showRegistration();
                    canvas.registered = canvas.checkRegistration();
                    canvas.clearKeys();
                    canvas.resetTimer();
                    canvas.forceRepaint = true;
                }
                if(item == 7)
                    quit = true;
                canvas.clearKeys();
            }
            if(canvas.isKeyPressed(Canvas.KEY_POUND))
            {
                canvas.clearKeys();
                quit = true;
            }
            // While the cursor rests on items 1 to 3 without registration, a not-available notice
            // flashes on a black band.
            boolean lockedItem = item == 1 | item == 2 | item == 3;
            if((animFrame > 5) & !canvas.registered & lockedItem)
            {
                canvas.fillColorRect(0, (canvas.screenHeight >> 1) - 1, canvas.screenWidth, 14, 0, 0, 0);
                canvas.drawText(0, canvas.screenWidth >> 1, canvas.screenHeight >> 1, texts[74], 0);
            }
            canvas.flushFrame();
            canvas.delay(200);
        }

        // White stripe wipe before the MIDlet ends.
        drawStripes(255, 255, 255);
        notifyDestroyed();
    }

    /**
     * Draws a loading screen and advances its bar one step, loading the loading image first if it
     * was released. The bar is (screenWidth - 20) * loadProgress / loadTotal wide, so 3 of 7 on a
     * 128 px screen gives 46 px; extra calls leave it full.
     */
    private void showLoading()
    {
        if(canvas.images[2] == null)
        {
            canvas.loadImage(2, "/pics/acc/loading");
        }
        canvas.forceRepaint = true;
        canvas.waitFrame();
        // The clip is reset to the whole screen so the full-screen fill is not cut short by an
        // earlier clip.
        canvas.graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.fillColorRect(0, 0, canvas.screenWidth, canvas.screenHeight, 0, 0, 0);
        canvas.drawImageCentered(2, canvas.screenWidth >> 1, canvas.screenHeight >> 1);
        canvas.drawColorRect(5, 5, canvas.screenWidth - 10, canvas.screenHeight - 10, 250, 170, 0);
        loadProgress++;
        if(loadProgress > loadTotal)
            loadProgress = loadTotal;
        canvas.fillColorRect(10, canvas.bottomY - 20, ((canvas.screenWidth - 20) * loadProgress) / loadTotal, 5, 255, 50, 0);
        canvas.drawColorRect(10, canvas.bottomY - 20, canvas.screenWidth - 20, 5, 200, 200, 200);
        canvas.forceRepaint = true;
        canvas.flushFrame();
        canvas.waitFrame();
    }

    private void drawStripes(int r, int g, int b)
    {
        canvas.graphics.setColor(r, g, b);
        canvas.forceRepaint = true;
        canvas.resetTimer();
        for(int pass = 0; pass <= 3; pass++)
        {
            for(int y = pass; y <= canvas.screenHeight; y += 4)
                canvas.graphics.drawLine(0, y, canvas.screenWidth, y);

            canvas.flushFrame();
            canvas.delay(125);
        }

    }

    /**
     * The indices matter: 15 to 17 are track labels read as 14 + raceType or 14 + raceNumber, 20
     * to 23 are the key names per horse, and 40 to 60 are horse names read by horseType; unset
     * slots stay null.
     */
    private void loadTexts()
    {
        texts[0] = "start";
        texts[1] = "finish";
        texts[2] = "game over";
        texts[3] = "start game";
        texts[4] = "mode";
        texts[5] = "players";
        texts[6] = "racetype";
        texts[7] = "keys infos";
        texts[8] = "exit game";
        texts[9] = "level:";
        texts[10] = "arcade";
        texts[11] = "broker";
        texts[12] = "sound on,off";
        texts[13] = "";
        texts[14] = "races won";
        texts[15] = "500 m.";
        texts[16] = "1000m.";
        texts[17] = "5 km.";
        texts[18] = "";
        texts[19] = "";
        texts[20] = "keypad 1";
        texts[21] = "keypad 3";
        texts[22] = "keypad 7";
        texts[23] = "keypad 9";
        texts[24] = "";
        texts[25] = "";
        texts[26] = "";
        texts[27] = "";
        texts[28] = "";
        texts[29] = "";
        texts[30] = "2,8,sel  5,enter";
        texts[31] = "# exit";
        texts[32] = "";
        texts[33] = "";
        texts[34] = "";
        texts[35] = "end race";
        texts[36] = "start grid";
        texts[37] = "which horse:";
        texts[38] = "how much bid:";
        texts[39] = "player ";
        texts[40] = "flash";
        texts[41] = "dartagnan";
        texts[42] = "king";
        texts[43] = "apocalypse";
        texts[44] = "thunder";
        texts[45] = "mandrake";
        texts[46] = "hurricane";
        texts[47] = "moltemon";
        texts[48] = "el.nino";
        texts[49] = "tempest";
        texts[50] = "storm";
        texts[51] = "strike";
        texts[52] = "cancan";
        texts[53] = "dargil";
        texts[54] = "whirlwind";
        texts[55] = "spike";
        texts[56] = "lucky";
        texts[57] = "bronco";
        texts[58] = "sugar";
        texts[59] = "gordon";
        texts[60] = "soldier";
        texts[70] = "results";
        texts[71] = "final results:";
        texts[72] = "next race:";
        texts[73] = "registration";
        texts[74] = "no avail. in demo";
        texts[75] = "only view in demo";
    }

    /**
     * Confirm keys: keypad 5, the character codes 13 and 32, and the device codes -5 and -32.
     */
    public boolean isSelectPressed()
    {
        return canvas.isKeyPressed(-5) | canvas.isKeyPressed(Canvas.KEY_NUM5) | canvas.isKeyPressed(13) | canvas.isKeyPressed(32) | canvas.isKeyPressed(-32);
    }

    public boolean isUpPressed()
    {
        // Up: keypad 2 or one of several negative device key codes.
        return canvas.isKeyPressed(-1) | canvas.isKeyPressed(Canvas.KEY_NUM2) | canvas.isKeyPressed(-10) | canvas.isKeyPressed(-59);
    }

    public boolean isDownPressed()
    {
        // Down: keypad 8 or one of several negative device key codes.
        return canvas.isKeyPressed(-2) | canvas.isKeyPressed(Canvas.KEY_NUM8) | canvas.isKeyPressed(-11) | canvas.isKeyPressed(-60);
    }
}
