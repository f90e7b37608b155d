package GalnoVel;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing, key and timing layer under MainPRG. Every draw call goes into an off-screen buffer
 * through graphics, and flushFrame puts the buffer on the screen. Images sit in numbered slots
 * that MainPRG loads and frees itself.
 */
public class GameCanvas extends Canvas
{
    public Image images[] = new Image[63];
    public Graphics graphics;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int bottomY = 0;
    public boolean registered = false;
    public boolean forceRepaint = false;
    private Image buffer;
    private Font fonts[] = new Font[2];
    private Hashtable heldKeys = new Hashtable();
    private Hashtable tappedKeys = new Hashtable();
    private Random randomSource = new Random();
    private long timerMark = 0L;
    private boolean framePending = false;
    private String gameCode = "";

    public void initialize()
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        bottomY = screenHeight;
        buffer = Image.createImage(screenWidth, screenHeight);
        graphics = buffer.getGraphics();
        fonts[0] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fonts[1] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void loadImage(int slot, String name)
    {
        try
        {
            images[slot] = Image.createImage(name.concat(".png"));
        }
        catch(IOException e)
        {
            throw new RuntimeException("missing image ".concat(name));
        }
    }

    public void drawImage(int slot, int x, int y)
    {
        graphics.drawImage(images[slot], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawImageCentered(int slot, int x, int y)
    {
        graphics.drawImage(images[slot], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void drawText(int font, int x, int y, String text, int align)
    {
        // align 1 puts the left edge at x, 0 centres on x and -1 puts the right edge at x.
        int anchor = Graphics.HCENTER;
        if(align > 0)
            anchor = Graphics.LEFT;
        if(align < 0)
            anchor = Graphics.RIGHT;
        graphics.setFont(fonts[font]);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, x, y, Graphics.TOP | anchor);
    }

    public void fillColorRect(int x, int y, int w, int h, int r, int g, int b)
    {
        graphics.setColor(r, g, b);
        graphics.fillRect(x, y, w, h);
    }

    public void drawColorRect(int x, int y, int w, int h, int r, int g, int b)
    {
        graphics.setColor(r, g, b);
        graphics.drawRect(x, y, w, h);
    }

    public void flushFrame()
    {
        // A plain frame is dropped while the last one is still waiting to be painted. A forced
        // frame is always painted, and before flushFrame returns.
        if(forceRepaint | !framePending)
        {
            framePending = true;
            repaint();
        }
        if(forceRepaint)
        {
            serviceRepaints();
            forceRepaint = false;
        }
    }

    public synchronized void waitFrame()
    {
        // A hidden canvas is not painted, so there is nothing to wait for then.
        while(framePending & isShown())
            try
            {
                wait(50L);
            }
            catch(InterruptedException e) { }
    }

    protected void paint(Graphics g)
    {
        if(buffer != null)
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        synchronized(this)
        {
            framePending = false;
            notifyAll();
        }
    }

    public void resetTimer()
    {
        timerMark = System.currentTimeMillis();
    }

    public void delay(int ms)
    {
        long left = (timerMark + ms) - System.currentTimeMillis();
        if(left > 0L)
            try
            {
                Thread.sleep(left);
            }
            catch(InterruptedException e) { }
        timerMark = System.currentTimeMillis();
    }

    protected void keyPressed(int keyCode)
    {
        Integer key = new Integer(keyCode);
        heldKeys.put(key, key);
        tappedKeys.put(key, key);
    }

    protected void keyReleased(int keyCode)
    {
        heldKeys.remove(new Integer(keyCode));
    }

    public boolean isKeyPressed(int keyCode)
    {
        // A key counts while it is held, and once after a tap that ended between two polls.
        Integer key = new Integer(keyCode);
        return heldKeys.containsKey(key) | (tappedKeys.remove(key) != null);
    }

    public void clearKeys()
    {
        heldKeys.clear();
        tappedKeys.clear();
    }

    public long random(long n)
    {
        if(n <= 0L)
            return 0L;
        return (randomSource.nextLong() & Long.MAX_VALUE) % n;
    }

    public int jitter(int v)
    {
        // From 0 up to about 4 percent of v.
        return (int)random(v / 25 + 1);
    }

    public long wrap(long v, long m)
    {
        long r = v % m;
        if(r < 0L)
            r += m;
        return r;
    }

    public void setGameCode(String code)
    {
        gameCode = code;
    }

    public void showRegistration()
    {
        // Shows the game code until a key is pressed.
        clearKeys();
        resetTimer();
        while(tappedKeys.isEmpty())
        {
            fillColorRect(0, 0, screenWidth, screenHeight, 0, 0, 0);
            drawText(0, screenWidth >> 1, screenHeight >> 1, gameCode, 0);
            forceRepaint = true;
            flushFrame();
            delay(200);
        }
    }

    public boolean checkRegistration()
    {
        // The game holds no key scheme to check a registration against, so none is accepted.
        return false;
    }
}
