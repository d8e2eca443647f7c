package android.tw.john;

import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the head unit's MCU link, a device that exists only on the head unit. It keeps the
 * handlers it is given and every command written to it, so that a test can play the MCU: read
 * what the code wrote from {@link #written}, and hand the handlers a report through
 * {@link #report}.
 */
public class TWUtil {

    /**
     * One command as it was written.
     */
    public static class Command {
        public final TWUtil util;
        public final int what, arg1, arg2;
        public final Object obj, extra;

        Command(TWUtil util, int what, int arg1, int arg2, Object obj, Object extra) {
            this.util = util;
            this.what = what;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.obj = obj;
            this.extra = extra;
        }
    }

    /**
     * Every command written to any link, oldest first.
     */
    public static final List<Command> written = new CopyOnWriteArrayList<>();

    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();

    public TWUtil() {
    }

    public TWUtil(int clazz) {
    }

    /**
     * @return 0 when opened
     */
    public int open(short[] commands) {
        return open(commands, 0);
    }

    public int open(short[] commands, int baud) {
        return 0;
    }

    public void start() {
    }

    public void stop() {
    }

    public void close() {
    }

    public void addHandler(String tag, Handler handler) {
        mHandlers.put(tag, handler);
    }

    public void removeHandler(String tag) {
        mHandlers.remove(tag);
    }

    public int write(int what) {
        return write(what, 0, 0, null, null);
    }

    public int write(int what, int arg1) {
        return write(what, arg1, 0, null, null);
    }

    public int write(int what, int arg1, int arg2) {
        return write(what, arg1, arg2, null, null);
    }

    public int write(int what, int arg1, int arg2, Object obj) {
        return write(what, arg1, arg2, obj, null);
    }

    public int write(int what, int arg1, int arg2, Object obj, Object extra) {
        written.add(new Command(this, what, arg1, arg2, obj, extra));
        return 0;
    }

    /**
     * Plays the MCU: posts the report to every handler added to this link.
     */
    public void report(int what, int arg1, int arg2, Object obj) {
        for (Handler handler : mHandlers.values()) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
