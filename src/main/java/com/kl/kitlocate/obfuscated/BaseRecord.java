/*
 * Serializable base for stored records, holding a long id that is -1 when built without one and
 * can be reassigned at any time.
 */
package com.kl.kitlocate.obfuscated;

import java.io.Serializable;

public abstract class BaseRecord implements Serializable
{
    private long id;


    protected BaseRecord()
    {
        this.id = -1;
    }

    protected BaseRecord(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(long id)
    {
        this.id = id;
    }
}
