/*
 * What one measured call took: time spent, memory in bytes, SQL time and SQL text.
 */
package com.fr.intelli.record;

/**
 * Mutable result built by chaining, e.g. MeasureObject.create().consume(12).sql("select 1"); each
 * setter overwrites its field and returns the same instance.
 */
public class MeasureObject {

    /**
     * Every number stays 0 and sql stays null until its setter is called.
     */
    private long consume;
    private long memory;
    private long sqlTime;
    private String sql;

    public static MeasureObject create() {
        return new MeasureObject();
    }

    public MeasureObject consume(long consume) {
        this.consume = consume;
        return this;
    }

    public MeasureObject memory(long memory) {
        this.memory = memory;
        return this;
    }

    public MeasureObject sqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
        return this;
    }

    public MeasureObject sql(String sql) {
        this.sql = sql;
        return this;
    }

    public long getMemory() {
        return memory;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public String getSql() {
        return sql;
    }
}
