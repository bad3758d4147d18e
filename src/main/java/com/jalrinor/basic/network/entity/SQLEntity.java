package com.jalrinor.basic.network.entity;

/**
 * A table row: the base columns every SQLTable has, on top of the property store. A gid or dbRefID
 * of -1 means not yet stored.
 */
public class SQLEntity extends ModelObject
{
    private Long gid = -1L;
    private Long dbRefID = -1L;
    // The defaults are SQLTable's STATUS_ACTIVE, STATE_NEW and DBTYPE_LOCALE: the columns are NOT NULL.
    private String status = "A";
    private String state = "N";
    private String dbType = "L";

    public Long getGid()
    {
        return gid;
    }

    public void setGid(Long gid)
    {
        this.gid = gid;
    }

    public Long getDbRefID()
    {
        return dbRefID;
    }

    public void setDbRefID(Long dbRefID)
    {
        this.dbRefID = dbRefID;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getDbType()
    {
        return dbType;
    }

    public void setDbType(String dbType)
    {
        this.dbType = dbType;
    }

    /**
     * Rows of one class are equal when they have the same stored gid; unstored ones only to
     * themselves. (ModelObject's equality over the property map would make all field-based
     * entities of a class equal.)
     */
    @Override
    public boolean equals(Object obj)
    {
        return this == obj || (obj != null && getClass() == obj.getClass() && gid != null && gid != -1
                        && gid.equals(((SQLEntity) obj).gid));
    }

    @Override
    public int hashCode()
    {
        return gid == null || gid == -1 ? System.identityHashCode(this) : gid.hashCode();
    }
}
