/*
 * Extends NamedRecord with an int index fixed at construction, alongside the inherited id and
 * value.
 */
package com.kl.kitlocate.obfuscated;

public class IndexedNamedRecord extends NamedRecord
{
    private int index;

    public IndexedNamedRecord(long id, String value, int index)
    {
        super(id, value);
        this.index = index;
    }


    public int getIndex()
    {
        return this.index;
    }
}
