/*
 * start and search both queue work on one worker thread, so engine requests run strictly one after
 * another and only that thread touches process, toEngine, fromEngine and hashMB. ensureRunning
 * launches the engine and runs the UCI handshake when needed. send writes commands, and await
 * reads the engine's output, which a separate reader thread pushes into a LocalPipe. Results are
 * posted to the main looper.
 */
package com.evvino.yizhan.go.chess.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import common.NativeModule_CHESS;

/**
 * Runs the Stockfish program the app carries as an asset and speaks UCI with it, one request
 * at a time on a worker thread. Answers go back on the main thread.
 */
public class EngineRunner {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chess-engine");
        t.setDaemon(true);
        return t;
    });
    private Process process;
    private PrintStream toEngine;
    private LocalPipe fromEngine;
    /**
     * The Hash size last sent to the engine, so search resends it only when the options change.
     */
    private int hashMB;

    /** Starts the engine if it is not running; once it is ready, the start reply may go out. */
    public void start(Context context, EngineOptions options) {
        worker.execute(() -> {
            // Only success is reported; when the engine cannot start, no reply goes out.
            if (ensureRunning(context, options)) post(() -> NativeModule_CHESS.startCallBack(true));
        });
    }

    /**
     * Lets the engine think for timeMs at the given skill level (0..20) on the position, then
     * hands its move ("e2e4") to onMove on the main thread; when onMove has played it, the game
     * is told.
     */
    public void search(Context context, EngineOptions options, int skill, int timeMs, String position,
                       Predicate<String> onMove) {
        worker.execute(() -> {
            if (!ensureRunning(context, options)) return;
            // With hashMB 16 and options.hashMB 64, this sends setoption name Hash value 64 and
            // records 64.
            if (options.hashMB != hashMB) send("setoption name Hash value " + (hashMB = options.hashMB));
            send("setoption name Skill Level value " + skill);
            send(position);
            send("go movetime " + timeMs);
            // Lines such as info are skipped until bestmove arrives. The wait allows 10 s beyond
            // the think time, so timeMs 1000 waits up to 11000 ms.
            String line = await("bestmove", timeMs + 10000);
            // For bestmove e2e4 ponder e7e5, words[1] is e2e4. A timeout, or a reply without a
            // move, returns without calling onMove.
            String[] words = line == null ? new String[0] : line.split("\\s+");
            if (words.length < 2) return;
            post(() -> {
                if (onMove.test(words[1])) NativeModule_CHESS.aiMoveCallBack();
            });
        });
    }

    private boolean ensureRunning(Context context, EngineOptions options) {
        if (process != null && process.isAlive()) return true;
        try {
            // The asset is copied over the old file on every launch, including after the engine
            // has died.
            File exe = new File(context.getFilesDir(), "stockfish");
            try (InputStream in = context.getAssets().open(EngineUtil.internalStockFishName());
                 OutputStream out = new FileOutputStream(exe)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            if (!EngineUtil.chmod(exe.getAbsolutePath()) || !exe.canExecute()) exe.setExecutable(true, true);
            // Merging stderr into stdout lets the single reader thread drain both, and the
            // autoflushing PrintStream below makes each println reach the engine at once.
            process = new ProcessBuilder(exe.getAbsolutePath()).redirectErrorStream(true).start();
            toEngine = new PrintStream(process.getOutputStream(), true);
            LocalPipe pipe = new LocalPipe();
            fromEngine = pipe;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Thread t = new Thread(() -> {
                try {
                    for (String l; (l = reader.readLine()) != null; ) pipe.addLine(l);
                } catch (IOException ignored) {
                }
                // Closing the pipe once the output ends is what lets await report the engine's end
                // as null.
                pipe.close();
            }, "chess-engine-out");
            t.setDaemon(true);
            t.start();
            send("uci");
            // In the handshake, uci must bring uciok and isready must bring readyok, each within
            // 10 s; otherwise the process is destroyed and false is returned.
            if (await("uciok", 10000) != null) {
                send("setoption name Hash value " + (hashMB = options.hashMB));
                send("isready");
                if (await("readyok", 10000) != null) return true;
            }
            process.destroy();
            process = null;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            process = null;
            return false;
        }
    }

    private void send(String command) {
        toEngine.println(command);
    }

    /** The first engine line starting with prefix, null if the engine ends or takes longer than ms. */
    private String await(String prefix, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            String line = fromEngine.readLine((int) Math.max(1, end - System.currentTimeMillis()));
            if (line == null) return null;
            if (line.startsWith(prefix)) return line;
        }
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
