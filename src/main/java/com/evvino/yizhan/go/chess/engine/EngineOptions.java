package com.evvino.yizhan.go.chess.engine;

public final class EngineOptions
{
    /** Size of hash table in megabytes. */
    public int hashMB;


    /** True for showing move hints. */
    public boolean hints;

    /** True for showing move hints for edit. */
    public boolean hintsEdit;


    /**
     * Defaults: 16 MB hash table, both hint modes off.
     */
    public EngineOptions()
    {
        hashMB  = 16;
        hints = false;
        hintsEdit = false;
    }


    /**
     * All fields are primitives, so the copy shares nothing with other.
     */
    public EngineOptions(
            EngineOptions other)
    {
        this.hashMB = other.hashMB;
        this.hints  = other.hints;
        this.hintsEdit = other.hintsEdit;

    }

    @Override
    public boolean equals(Object other)
    {
        if ( (other == null) || (other.getClass() != this.getClass()) )
        {
            return false;
        }

        EngineOptions otherOptions = (EngineOptions) other;

        // A new field must be added here too, or options differing in it compare equal.
        return ((otherOptions.hashMB == this.hashMB) &&
                (otherOptions.hints  == this.hints) &&
                (otherOptions.hintsEdit == this.hintsEdit));

    }

    /**
     * Returns zero because this class overrides
     * the equals(Object) method.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
