package com.ti.ccstudio.energia.core.internal.model;

/**
 * A board of an Energia target, as its boards.txt describes it.
 */
public class Board
{
    // ====================================================================
    // Fields
    // ====================================================================

    /** The board's id in boards.txt. */
    public final String id;

    /** The board's label. */
    public final String name;

    public final Target target;

    // ====================================================================
    // Constructor
    // ====================================================================

    Board(String id,
        String name,
        Target target)
    {
        this.id = id;
        this.name = name;
        this.target = target;
    }
}
