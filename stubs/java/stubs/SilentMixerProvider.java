/*
 * Registers a single mixer that serves only source data lines. These lines count the frames
 * written and sleep for their playing time, so audio keeps real pace without sound hardware.
 */
package stubs;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, on the class path of the start command and the tests only: a mixer
 * whose output line takes the samples it is given and waits their playing time, so MicroEmulator's
 * MIDI player runs its tracks at their real pace on a machine without audio hardware.
 */
public class SilentMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stubs", "Takes samples and plays nothing", "1.0") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("Unknown mixer " + info);
        }
        return new SilentMixer();
    }

    static class SilentLine implements Line {
        boolean open;

        public Line.Info getLineInfo() {
            return new Line.Info(getClass());
        }

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("No control " + control);
        }

        /**
         * Listeners are ignored here, so no OPEN, CLOSE, START or STOP events reach them, unlike
         * Java Sound lines, which notify registered listeners.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    static class SilentMixer extends SilentLine implements Mixer {
        private static final AudioFormat ANY = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false);
        private static final Line.Info OUTPUT = new DataLine.Info(SourceDataLine.class, ANY);

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] {OUTPUT};
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.getLineClass().isAssignableFrom(SourceDataLine.class);
        }

        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Only an output line is served");
            }
            return new SilentOutput(info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0
                    ? ((DataLine.Info) info).getFormats()[0] : new AudioFormat(44100f, 16, 2, true, false));
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        public Line[] getSourceLines() {
            return new Line[0];
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Not supported");
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    /** Counts the frames written and sleeps for the time they would take to play. */
    static class SilentOutput extends SilentLine implements SourceDataLine {
        private AudioFormat format;
        private int bufferSize;
        private long frames;
        private boolean running;

        SilentOutput(AudioFormat format) {
            this.format = format;
        }

        public void open(AudioFormat format, int bufferSize) {
            this.format = format;
            this.bufferSize = bufferSize > 0 ? bufferSize : format.getFrameSize() * (int) format.getFrameRate() / 2;
            open = true;
        }

        public void open(AudioFormat format) {
            open(format, AudioSystem.NOT_SPECIFIED);
        }

        public int write(byte[] data, int offset, int length) {
            int count = length / format.getFrameSize();
            frames += count;
            try {
                Thread.sleep(count * 1000L / (long) format.getFrameRate());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return count * format.getFrameSize();
        }

        /**
         * Returns at once, where a real line's drain blocks until queued data has played; here
         * write has already waited.
         */
        public void drain() {
        }

        public void flush() {
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isActive() {
            return running;
        }

        public AudioFormat getFormat() {
            return format;
        }

        public int getBufferSize() {
            return bufferSize;
        }

        /**
         * Always reports the whole buffer as free, where a real line reports less while data is
         * queued.
         */
        public int available() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) frames;
        }

        public long getLongFramePosition() {
            return frames;
        }

        public long getMicrosecondPosition() {
            return (long) (frames * 1000000L / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo() {
            return new DataLine.Info(SourceDataLine.class, format);
        }
    }
}
