package com.yixia.insdb.blackuser;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One blocked user, by suid.
 */
@DatabaseTable(tableName = "BlackData")
public class BlackData {

    @DatabaseField(generatedId = true)
    public Long id;
    @DatabaseField
    public String suid;
}
