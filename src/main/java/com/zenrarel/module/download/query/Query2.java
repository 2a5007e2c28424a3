package com.zenrarel.module.download.query;

/**
 * 查询构造器类,用于构建复杂的查询条件
 */
public class Query2 {
    // 查询条件字符串
    private String where;
    // 查询条件参数
    private String[] args;
    // 排序子句
    private OrderBy orderBy;
    // 分组子句
    private GroupByClause groupBy;
    // Having子句
    private HavingClause having;

    /**
     * 设置查询条件
     * @param builder 查询构建器实例
     * @return 当前Query2实例
     */
    public Query2 setWhere(QueryBuilder builder) {
        // Reads the SQL and args at this moment, so later changes to the builder do not reach this
        // query.
        this.where = builder.toSql();
        this.args = builder.getArgs();
        return this;
    }

    /**
     * 获取查询条件
     * @return 查询条件字符串
     */
    public String getWhere() {
        return where;
    }

    /**
     * 设置排序条件
     * @param orderBy 排序子句
     * @return 当前Query2实例
     */
    public Query2 setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * 设置Having条件
     * @param having Having子句
     * @return 当前Query2实例
     */
    public Query2 setHaving(HavingClause having) {
        this.having = having;
        return this;
    }

    /**
     * 设置分组条件
     * @param groupBy 分组子句
     * @return 当前Query2实例
     */
    public Query2 setGroupBy(GroupByClause groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    /**
     * 获取分组条件
     * @return 分组字符串
     */
    public String getGroupBy() {
        // Null when unset, and also when the clause has no columns.
        return groupBy == null ? null : groupBy.toString();
    }

    /**
     * 获取Having条件
     * @return Having子句字符串
     */
    public String getHaving() {
        // HavingClause.toString() always returns null, so this is null either way.
        return having == null ? null : having.toString();
    }

    /**
     * 获取排序条件
     * @return 排序子句字符串
     */
    public String getOrderBy() {
        // Null when unset, and also when OrderBy has no columns.
        return orderBy == null ? null : orderBy.toString();
    }

    /**
     * 获取查询参数
     * @return 查询参数数组
     */
    public String[] getArgs() {
        // Null until setWhere is called.
        return args;
    }

}
