package com.evvino.yizhan.go.chess.engine;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Thread-safe FIFO of lines; wait and notify rely on every method synchronizing on the pipe.
 */
public class LocalPipe
{
    /** A linked list of string lines. */
    private LinkedList<String> lines;

    /** True if the pipe has been closed. */
    private boolean closed;

    public LocalPipe()
    {
        lines = new LinkedList<String>();
        closed = false;
    }

    /**
     * The text passes through String.format, so a literal "%" must be written as "%%".
     */
    public final synchronized void printLine(String format)
    {
        // Add a new line to the list.
        String line = String.format(Locale.US, format);
        addLine(line);
    }

    public final synchronized void printLine(
            String format, Object... args)
    {
        // Add a new line to the list.
        String line = String.format(Locale.US, format, args);
        addLine(line);
    }

    public final synchronized void addLine(String line)
    {
        // Add a new line to the list and notify
        // a thread that a new line is available.
        lines.add(line);
        notify();
    }

    public final synchronized String readLine() {
        return readLine(-1);
    }

    /**
     * Zero or negative msTimeout waits without limit; null is returned once closed or when
     * interrupted.
     */
    public final synchronized String readLine(int msTimeout)
    {
        // Sanity check for already closed pipe.
        if (closed)
        {
            return null;
        }

        try
        {
            if (lines.isEmpty())
            {
                if (msTimeout > 0)
                {
                    wait(msTimeout);
                }
                else
                {
                    wait();
                }
            }

            String line;
            if (lines.isEmpty())
            {
                // Woken with nothing queued: null if closed meanwhile, else "" for a timeout or
                // spurious wakeup.
                line = (closed? null : "");
            }
            else
            {
                line = lines.get(0);
                lines.remove(0);
            }

            return line;

        }
        catch (InterruptedException e)
        {
            return null;
        }
    }

    public final synchronized void close()
    {
        // Closes the pipe. This is done when the pipe
        // is no longer in use.
        closed = true;
        // Wakes a blocked reader so it returns null rather than waiting on.
        notify();
    }

    public final synchronized boolean isClosed()
    {
        return closed;
    }
}
