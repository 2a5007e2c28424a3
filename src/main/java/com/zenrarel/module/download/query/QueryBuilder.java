package com.zenrarel.module.download.query;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件构造器基类
 */
public class QueryBuilder<T extends QueryBuilder> {
    // 存储查询条件字符串
    protected StringBuilder conditions = new StringBuilder();
    // 存储参数列表
    protected List<String> args = new ArrayList<>();

    /**
     * 添加AND操作符
     * @return 当前构造器实例
     */
    public T and() {
        // Appends the keyword as is, with no check, so callers place and()/or() only between two
        // conditions.
        conditions.append(" AND ");
        return (T)this;
    }

    /**
     * 添加OR操作符
     * @return 当前构造器实例
     */
    public T or() {
        conditions.append(" OR ");
        return (T)this;
    }

    /**
     * 转换为SQL语句
     * @return SQL查询字符串
     */
    public String toSql() {
        return conditions.toString();
    }

    /**
     * 获取参数数组
     * @return 参数字符串数组
     */
    public String[] getArgs() {
        // Fresh array in insertion order, which matches the ? placeholders from left to right.
        String[] array = new String[args.size()];
        args.toArray(array);
        return array;
    }

    /**
     * 获取参数列表
     * @return 参数列表
     */
    List<String> getArgList() {
        // Returns the live list, not a copy; GroupCondition appends it directly into its own args.
        return args;
    }

    // 以下是各种类型条件的添加方法
    public T whereInt(String field, Operator op, int value) {
        // int and long values are stored as their decimal text, e.g. 42 becomes "42".
        return addCondition(field, op, value);
    }

    public T whereLong(String field, Operator op, long value) {
        return addCondition(field, op, value);
    }

    public T whereString(String field, Operator op, String value) {
        return addCondition(field, op, value);
    }

    public T whereStringArray(String field, Operator op, String[] value) {
        return addCondition(field, op, value);
    }

    public T whereList(String field, Operator op, List<String> value) {
        return addCondition(field, op, value);
    }

    /**
     * 添加查询条件(内部方法)
     * @param field 字段名
     * @param op 操作符
     * @param value 值
     * @return 当前构造器实例
     */
    protected T addCondition(String field, Operator op, Object value) {
        // A condition with an empty field or null operator is skipped whole, value included, so
        // placeholders and args stay in step.
        if (TextUtils.isEmpty(field) || op == null) {
            return (T)this;
        }
        conditions.append(field);
        // The operator text carries the placeholders, e.g. In(3) writes " IN (?,?,?)", so the
        // value must supply exactly that many args.
        conditions.append(op.toString());
        addArg(value);

        return (T)this;
    }

    /**
     * 添加参数(内部方法)
     * @param value 参数值
     */
    protected void addArg(Object value) {
        // Every non-null value is turned into a String. Booleans become "1"/"0". Arrays and lists add one
        // arg per element, e.g. {"a","b"} adds two.
        if (value instanceof Integer || value instanceof Long) {
            args.add(String.valueOf(value));
        } else if (value instanceof Boolean) {
            args.add(((boolean)value) ? "1" : "0");
        } else if (value instanceof String) {
            args.add((String) value);
        } else if (value instanceof String[]) {
            String[] stringArr = (String[]) value;
            for (String str : stringArr) {
                args.add(str);
            }
        } else if (value instanceof List) {
            List<String> list = (List<String>) value;
            for (String str : list) {
                args.add(str);
            }
        } else if (value != null) {
            args.add(value.toString());
        }
    }
}
