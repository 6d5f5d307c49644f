/*
 * Helpers for the bundled Stockfish binary: one maps the device's primary ABI to an engine path
 * name, the other runs the system chmod on a file.
 */
package com.evvino.yizhan.go.chess.engine;

import android.os.Build;

import java.io.IOException;

public class EngineUtil
{

    public static String internalStockFishName()
    {
        String stockFish = "chess/engine/stockfish-";

        // Determine the executable name for the internal Stockfish engine.
        String abi = Build.CPU_ABI;

       // Only these ABIs get their own binary name; for example "arm64-v8a" gives
       // "chess/engine/stockfish-arm64-v8a", while any other value falls back to
       // "chess/engine/stockfish-armeabi".
       if (abi.equals("x86") ||
            abi.equals("x86_64") ||
            abi.equals("armeabi-v7a") ||
            abi.equals("arm64-v8a") ||
            abi.equals("mips") ||
            abi.equals("mips64"))
        {
            stockFish += abi;
        }
        else
        {
            stockFish += "armeabi";
        }
        return stockFish;
    }


    /**
     * Returns true once the chmod process exits, without checking its exit value; false only when
     * exec throws or the wait is interrupted.
     */
    public static boolean chmod(String path){
        String command = "/system/bin/chmod 744 " + path;
        try {
            Runtime runtime=Runtime.getRuntime();
            Process proc = runtime.exec(command);
            proc.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
