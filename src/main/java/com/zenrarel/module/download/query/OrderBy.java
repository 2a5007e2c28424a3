package com.zenrarel.module.download.query;

/**
 * order by 语句类
 * 用于构建SQL查询中的ORDER BY子句
 */
public class OrderBy {
    // 排序列名数组
    private String[] columns;
    // 排序方式
    private SortOrder order;

    /**
     * 构造函数
     * @param order 排序方式(升序/降序)
     * @param cols 要排序的列名(可变参数)
     */
    public OrderBy(SortOrder order, String... cols) {
        this.columns = cols;
        this.order = order;
    }

    /**
     * 将ORDER BY子句转换为SQL字符串
     * @return 生成的SQL片段,如"created DESC"
     *         如果没有指定列名则返回null
     */
    public String toString() {
        // 检查是否有排序列
        if (columns == null || columns.length == 0) {
            // No columns gives null, and the sort order is then dropped too.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // 遍历所有列,用逗号分隔
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            // 除最后一列外,其他列后面加逗号
            if (i < columns.length - 1) {
                sb.append(",");
            }
        }
        // 如果指定了排序方式,添加到末尾
        if (order != null) {
            // The direction is added once after the whole list: DESCEND with ("a","b") gives "a,b
            // DESC", which SQL applies to b only.
            sb.append(" ");
            sb.append(order.getValue());
        }
        return sb.toString();
    }

    /**
     * 排序方向枚举
     */
    public enum SortOrder {
        ASCEND("ASC"),  // 升序
        DESCEND("DESC");  // 降序

        private String mValue;
        SortOrder(String value) {
            mValue = value;
        }
        public String getValue(){
            return mValue;
        }
    }
}
