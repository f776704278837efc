package com.kl.kitlocate.obfuscated;

/**
 * A record with an id and a read-only label taken from the name argument.
 */
public class NamedRecord extends BaseRecord
{
    private String label;

    public NamedRecord(long id, String name)
    {
        super(id);
        this.label = name;
    }

    public String getLabel()
    {
        return this.label;
    }
}
