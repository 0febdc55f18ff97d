/*
 * Shows a loading splash from a background thread. start initialises sound and launches a thread
 * that draws the splash image once, then redraws a progress bar every 100 ms that fills over
 * minDisplayTime ms. stop clears the shared volatile flag to end that loop and drops the image.
 * getSplashImage loads the image lazily and is also used directly by the game screen.
 */
package quareza.common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import baselib.device.Device;
import baselib.vecmath.MathUtil;

public final class SplashScreen implements Runnable
{
    private static volatile boolean running = false;
    private static Image splashImage = null;
    private static int minDisplayTime = 0;

    private SplashScreen()
    {
    }

    public static void start(int minDisplayTime)
    {
        // Calls while a splash thread runs are ignored; running is set before the thread starts,
        // so a second call returns at once.
        if (running)
        {
            return;
        }
        SplashScreen.minDisplayTime = minDisplayTime;
        Sound.init();
        SplashScreen splashscreen = new SplashScreen();
        Thread thread = new Thread(splashscreen);
        running = true;
        thread.start();
    }

    public static void stop()
    {
        running = false;
        splashImage = null;
        System.gc();
    }

    public final void run()
    {
        long startTime = System.currentTimeMillis();
        byte stage = 0;
        while (running)
        {
        	Runtime.getRuntime().gc();
        	Runtime.getRuntime().freeMemory();
        	if (stage == 0)
            {
                Image image = getSplashImage();
                Device.drawImage(image, 0, (Device.getHeight() - image.getHeight()) >> 1);
                // The image is drawn once, vertically centred, and the cached reference is dropped
                // so it can be collected; a later getSplashImage loads it again.
                splashImage = null;
                System.gc();
                stage = 1;
            }
            // For example, 1500 ms into a 3000 ms minimum gives 0.5 and a bar 55 pixels wide.
            float progress = (float)(System.currentTimeMillis() - startTime) / (float)minDisplayTime;
            drawProgress(progress);
            Device.flush();
            Device.sleep(100L);
        }
    }

    /** Draws the loading bar; progress is clamped to 0..1. */
    private static void drawProgress(float progress)
    {
        Graphics g = Device.getGraphics();
        float left = MathUtil.clamp(progress, 0.0F, 1.0F);
        // setColor uses only the low 24 bits. The bar fills rows 138-139, with black edge lines at
        // 137 and 140.
        g.setColor(0x55F4C856);
        g.fillRect(10, 138, (int)(left * 108F) + 1, 2);
        g.setColor(0);
        g.drawLine(10, 140, 10 + (int)(left * 108F), 140);
        g.drawLine(10, 137, 10 + (int)(left * 108F), 137);
    }

    public static Image getSplashImage()
    {
        if (splashImage == null)
        {
            splashImage = Device.loadImage("/menu/menu_splash.png");
        }
        return splashImage;
    }
}
