package com.yixia.insdb.cachedata;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cached response: data is the JSON kept under key.
 */
@DatabaseTable(tableName = "CacheData")
public class CacheData {

    @DatabaseField(generatedId = true)
    public Long id;
    @DatabaseField
    public String key;
    @DatabaseField
    public String data;
}
