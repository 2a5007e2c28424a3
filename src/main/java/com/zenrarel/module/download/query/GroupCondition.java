package com.zenrarel.module.download.query;

/**
 * 分组条件构造器
 * 继承自QueryBuilder，用于处理复杂的分组查询条件
 */
public class GroupCondition extends QueryBuilder<GroupCondition> {
    /**
     * 添加分组条件
     * @param group 查询构造器实例
     * @return 当前分组条件构造器
     */
    public GroupCondition addGroup(QueryBuilder group) {
        // The group's SQL is wrapped in parentheses and its args are appended after the existing
        // ones, keeping placeholder order. A null group adds nothing.
        if (group != null) {
            // 将组条件用括号包裹
            conditions.append("(").append(group.toSql()).append(")");
            // 合并参数列表
            args.addAll(group.getArgList());
        }
        return this;
    }
}
