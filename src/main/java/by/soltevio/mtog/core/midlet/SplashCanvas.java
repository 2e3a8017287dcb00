/*
 * Shows a timed splash of two images read from an archive, one after the other for a fixed slide
 * time each, on a full-screen white canvas. A background thread repaints about every 10 ms. paint
 * picks the image by elapsed time and, once every slide has passed, stops the thread and hands the
 * display to the main view.
 */
package by.soltevio.mtog.core.midlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Colors;
import unnamed.MainView;
import unnamed.MrgArchive;
import unnamed.Record;

public final class SplashCanvas extends Canvas implements Runnable {
    
    private Image[] images;
    private final long startTime;
    private long slideDuration;
    /**
     * This is slideDuration times the image count, so with 2 images and 3000 ms it comes to 6000
     * ms.
     */
    private long totalDuration;
    private int width, height;
    /**
     * run reads it on the repaint thread and paint clears it on the UI thread, so it is volatile.
     */
    private volatile boolean running;
    private long frameDelay = 10L;

    public SplashCanvas(Display display, long startTime, long duration, InputStream input) throws IOException {
        this.images = null;
        this.running = false;
        this.setFullScreenMode(true);
        // The size is read after full-screen mode is set, so the white fill covers the whole
        // display.
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.startTime = startTime;
        this.slideDuration = 3000L;
        final MrgArchive archive = new MrgArchive(input);
        final Hashtable namespace = archive.parseIndex();
        this.images = new Image[] {
            Image.createImage(archive.openEntry((Record)namespace.get("01@gear.element"))),
            Image.createImage(archive.openEntry((Record)namespace.get("02@brand.element")))
        };
        this.totalDuration = this.slideDuration * this.images.length;
        // Set before the thread starts, so run() cannot see it still false and end at once.
        this.running = true;
        new Thread(this).start();
        display.setCurrent(this);
    }

    protected final void paint(final Graphics buffer) {
        buffer.setColor(Colors.WHITE);
        buffer.fillRect(0, 0, this.width, this.height);
        for(int i = 0; i < this.images.length; ++i) {
            long time;
            // Image i is drawn while elapsed time lies in [slideDuration*i, slideDuration*(i+1)).
            // For example, at 4500 ms only image 1 is drawn, and from 6000 ms on none is.
            if((time = (System.currentTimeMillis() - this.startTime)) < this.slideDuration * (i + 1) && time >= this.slideDuration * i) {
                buffer.drawImage(this.images[i], this.width / 2, this.height / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // Past the total time, the loop stops and the view is marked ready before it becomes
            // current.
            if(time >= this.totalDuration) {
                this.running = false;
                MainView.getInstance().setReady(true);
                Display.getDisplay(MainView.getMidlet()).setCurrent(MainView.getInstance());
            }
        }
    }

    public final void run() {
        long time;
        while(this.running) {
            time = System.currentTimeMillis();
            System.gc();
            this.repaint();
            this.serviceRepaints();
            final long length = (System.currentTimeMillis() - time);
            // The thread sleeps off the rest of the 10 ms frame, for example 6 ms after a 4 ms
            // frame. A frame of 10 ms or more only yields.
            if(this.frameDelay > length) {
                try {
                    Thread.sleep(this.frameDelay - length);
                } catch(Exception error) {
                    ;
                }
            } else {
                Thread.yield();
            }
        }
    }
}
