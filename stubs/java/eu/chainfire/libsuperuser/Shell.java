/*
 * Stand-in for libsuperuser (eu.chainfire.libsuperuser), which no registry serves. Written from
 * the app's callers (com.dordero.core.RootExec, RecActivity, LiveInfoActivity) with only the
 * members they call. It runs the commands in a real shell process and hands back their output.
 * The root shell is `su` found on the PATH (the system property "libsuperuser.su" may name
 * another command); where it is missing or refuses, the device counts as not rooted.
 */
package eu.chainfire.libsuperuser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Shell {
    private static final String TAG = "libsuperuser";
    /** Exit code reported when a command outlives the watchdog; the shell is then ended. */
    private static final int WATCHDOG_EXIT = -1;
    /** Exit code reported when the shell has ended. */
    private static final int SHELL_DIED = -2;
    /** Exit code reported to the open listener when the shell could not be started. */
    private static final int SHELL_EXEC_FAILED = -3;

    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    };

    public interface OnCommandResultListener {
        void onCommandResult(int commandCode, int exitCode, List<String> output);
    }

    /**
     * Whether a shell answered with this output; with checkForRoot, whether a line of it is the
     * "id" line of uid 0.
     */
    public static boolean parseAvailableResult(List<String> ret, boolean checkForRoot) {
        if (ret == null) {
            return false;
        }
        // Any output counts here, even an empty list. libsuperuser needs a line with "uid=" or its
        // own echo marker before it reports a shell.
        if (!checkForRoot) {
            return true;
        }
        // Output with no "uid=" line, such as from a shell whose id does not run, gives false
        // here. libsuperuser takes its echoed marker alone as a root shell.
        for (String line : ret) {
            if (line.contains("uid=0")) {
                return true;
            }
        }
        return false;
    }

    public static class SU {
        /** Runs "id" in a `su` shell: true when it runs as root. Blocks; call it off the UI thread. */
        public static boolean available() {
            List<String> output = new ArrayList<String>();
            try {
                Process process = new ProcessBuilder(System.getProperty("libsuperuser.su", "su"))
                        .redirectErrorStream(true).start();
                Writer stdin = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
                stdin.write("id\nexit\n");
                stdin.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.add(line);
                }
                process.waitFor();
            } catch (IOException e) {
                return false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (Debug.debug) {
                Log.d(TAG, "[su] " + output);
            }
            return parseAvailableResult(output, true);
        }
    }

    public static class Builder {
        private boolean wantSTDERR;
        private int watchdogTimeout;
        private boolean minimalLogging;

        /** Whether the shell's error output is given with its output. */
        public Builder setWantSTDERR(boolean wantSTDERR) {
            this.wantSTDERR = wantSTDERR;
            return this;
        }

        /** Seconds a command may run before the shell is ended; 0 waits for ever. */
        public Builder setWatchdogTimeout(int watchdogTimeout) {
            this.watchdogTimeout = watchdogTimeout;
            return this;
        }

        /** With debug on, logs only the start of the shell, not each command and its output. */
        public Builder setMinimalLogging(boolean minimalLogging) {
            this.minimalLogging = minimalLogging;
            return this;
        }

        /**
         * Starts an interactive `sh`. The listener hears once whether it runs: command code 0,
         * exit code 0 when the shell answers, another one when it does not.
         */
        public Interactive open(OnCommandResultListener onCommandResultListener) {
            return new Interactive(this, onCommandResultListener);
        }
    }

    /**
     * One shell process that runs the commands it is given one after the other. Each result goes
     * to the command's listener on the shell's own worker thread.
     */
    public static class Interactive {
        private static final String EOF = new String("EOF");

        private final String mMarker = UUID.randomUUID().toString();
        private final BlockingQueue<String> mLines = new LinkedBlockingQueue<String>();
        private final ExecutorService mWorker = Executors.newSingleThreadExecutor(DAEMONS);
        private final int mWatchdogTimeout;
        private final boolean mLogCommands;
        private Process mProcess;
        private Writer mStdin;

        Interactive(Builder builder, final OnCommandResultListener onOpen) {
            mWatchdogTimeout = builder.watchdogTimeout;
            mLogCommands = !builder.minimalLogging;
            try {
                mProcess = new ProcessBuilder("sh").redirectErrorStream(builder.wantSTDERR).start();
                mStdin = new OutputStreamWriter(mProcess.getOutputStream(), "UTF-8");
                read(mProcess.getInputStream(), true);
                if (!builder.wantSTDERR) {
                    read(mProcess.getErrorStream(), false);
                }
            } catch (IOException e) {
                mProcess = null;
            }
            if (Debug.debug) {
                Log.d(TAG, "open sh: " + (mProcess != null));
            }
            final boolean started = mProcess != null;
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> output = new ArrayList<String>();
                    int exitCode = started ? runCommand(":", output) : SHELL_EXEC_FAILED;
                    if (onOpen != null) {
                        onOpen.onCommandResult(0, exitCode, output);
                    }
                }
            });
        }

        /** Queues a command; the listener gets its code, exit code and output lines. */
        public void addCommand(final String command, final int code, final OnCommandResultListener listener) {
            // Results reach the listener on the worker thread. libsuperuser by default posts them
            // to the Looper of the thread that opened the shell, where that thread has one.
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    List<String> output = new ArrayList<String>();
                    int exitCode = runCommand(command, output);
                    if (listener != null) {
                        listener.onCommandResult(code, exitCode, output);
                    }
                }
            });
        }

        /** Ends the shell once the commands queued before have run. */
        public void close() {
            mWorker.execute(new Runnable() {
                @Override
                public void run() {
                    if (mProcess != null) {
                        try {
                            mStdin.write("exit\n");
                            mStdin.close();
                        } catch (IOException e) {
                            // the shell has already ended
                        }
                        mProcess.destroy();
                        mProcess = null;
                    }
                }
            });
            mWorker.shutdown();
        }

        private int runCommand(String command, List<String> output) {
            if (mProcess == null) {
                return SHELL_DIED;
            }
            if (Debug.debug && mLogCommands) {
                Log.d(TAG, "[sh+] " + command);
            }
            try {
                mStdin.write(command + "\necho " + mMarker + " $?\n");
                mStdin.flush();
                long deadline = System.currentTimeMillis() + mWatchdogTimeout * 1000L;
                while (true) {
                    String line = mWatchdogTimeout > 0
                            ? mLines.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                            : mLines.take();
                    if (line == null) {
                        mProcess.destroy();
                        mProcess = null;
                        return WATCHDOG_EXIT;
                    }
                    if (line == EOF) {
                        mProcess = null;
                        return SHELL_DIED;
                    }
                    int at = line.indexOf(mMarker);
                    if (at < 0) {
                        output.add(line);
                        if (Debug.debug && mLogCommands) {
                            Log.d(TAG, "[sh-] " + line);
                        }
                        continue;
                    }
                    // Output without a final newline stands before the marker on its line.
                    if (at > 0) {
                        output.add(line.substring(0, at));
                    }
                    return Integer.parseInt(line.substring(at + mMarker.length()).trim());
                }
            } catch (IOException e) {
                mProcess = null;
                return SHELL_DIED;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return SHELL_DIED;
            }
        }

        /** Reads a stream of the shell line by line; kept lines go to the queue, then EOF. */
        private void read(final InputStream stream, final boolean keep) {
            DAEMONS.newThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            if (keep) {
                                mLines.add(line);
                            }
                        }
                    } catch (IOException e) {
                        // the shell has ended
                    }
                    if (keep) {
                        mLines.add(EOF);
                    }
                }
            }).start();
        }
    }
}
