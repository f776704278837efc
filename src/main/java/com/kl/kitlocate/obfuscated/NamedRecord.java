package com.kl.kitlocate.obfuscated;

/**
 * A record with an id and a read-only value.
 */
public class NamedRecord extends BaseRecord
{
    private String value;

    public NamedRecord(long id, String value)
    {
        super(id);
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }
}
