package com.zenrarel.module.download.query;

/**
 * GROUP BY子句构建类
 * 用于构建SQL查询中的GROUP BY子句
 */
public class GroupByClause {
    private String[] columns;  // 要分组的列名数组

    /**
     * 构造函数
     * @param columns 要分组的列名(可变参数)
     */
    public GroupByClause(String... columns) {
        // Keeps the varargs array itself; calling with no columns stores a zero-length array.
        this.columns = columns;
    }

    /**
     * 将GROUP BY子句转换为SQL字符串
     * @return 生成的SQL片段,如"age,gender"
     *         如果没有指定列则返回null
     */
    public String toString() {
        // 检查是否有分组列
        if (columns == null || columns.length == 0) {
            // No columns gives null, not an empty string, e.g. ("a","b") gives "a,b" but () gives
            // null.
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        // 遍历所有列,用逗号分隔
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            // 除最后一列外,其他列后面加逗号
            if (i < columns.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
