/*
 * Models the comparison part of a WHERE condition. QueryBuilder.addCondition appends each
 * subclass's toString output directly after the field name. Argument values are collected
 * separately by addArg, so the number of '?' placeholders rendered here must match the number of
 * values supplied: Between needs two, In(n) needs n, and IsNull needs none.
 */
package com.zenrarel.module.download.query;

/**
 * 查询操作符基类
 */
public abstract class Operator {
    /**
     * Subclasses override this. Without an override, Object's default text would be appended into
     * the SQL.
     */
    public String toString() {
        return super.toString();
    }

    /**
     * 等于操作符
     */
    public static class Equal extends Operator {
        public Equal() {
        }

        public String toString() {
            return "=?";
        }
    }

    /**
     * 不等于操作符
     */
    public static class NotEqual extends Operator {
        public NotEqual() {
        }

        public String toString() {
            return "<>?";
        }
    }

    /**
     * LIKE操作符
     */
    public static class Like extends Operator {
        public Like() {
        }

        /**
         * Operators that are words start with a space so the keyword stays separate from the
         * field, e.g. "name" + " LIKE ?" gives "name LIKE ?". Symbol operators such as "=?" need
         * no space.
         */
        public String toString() {
            return " LIKE ?";
        }
    }

    /**
     * BETWEEN操作符
     */
    public static class Between extends Operator {
        public Between() {
        }

        public String toString() {
            // Binds two arguments, low then high, in the order they are added to the argument
            // list.
            return " BETWEEN ? AND ?";
        }
    }

    /**
     * IN操作符
     */
    public static class In extends Operator {
        private int count = 0;

        public In(int count) {
            this.count = count;
        }

        /**
         * Builds one placeholder per expected value: count 3 gives " IN (?,?,?)" and count 1 gives
         * " IN (?)". A count of zero or less yields an empty string, which leaves only the bare
         * field name in the condition.
         */
        public String toString() {
            if(count<= 0){
                return "";
            }
            StringBuilder sb = new StringBuilder(" IN (");
            for (int i = 0; i < count-1; ++i) {
                sb.append("?,");
            }
            sb.append("?)");
            return sb.toString();
        }
    }

    /**
     * NOT IN操作符
     */
    public static class NotIn extends Operator {
        private int count = 0;

        public NotIn(int count) {
            this.count = count;
        }

        /**
         * Same shape as In: count 2 gives " NOT IN (?,?)", and zero or less gives "".
         */
        public String toString() {
            if(count<= 0){
                return "";
            }
            StringBuilder sb = new StringBuilder(" NOT IN (");
            for (int i = 0; i < count-1; ++i) {
                sb.append("?,");
            }
            sb.append("?)");
            return sb.toString();
        }
    }

    /**
     * 大于操作符
     */
    public static class GreaterThan extends Operator {
        public GreaterThan() {
        }

        public String toString() {
            return ">?";
        }
    }

    /**
     * 小于操作符
     */
    public static class LessThan extends Operator {
        public LessThan() {
        }

        public String toString() {
            return "<?";
        }
    }

    /**
     * 大于等于操作符
     */
    public static class GreaterOrEqual extends Operator {
        public GreaterOrEqual() {
        }

        public String toString() {
            return ">=?";
        }
    }

    /**
     * 小于等于操作符
     */
    public static class LessOrEqual extends Operator {
        public LessOrEqual() {
        }

        public String toString() {
            return "<=?";
        }
    }

    /**
     * IS NULL操作符
     */
    public static class IsNull extends Operator {
        public IsNull() {
        }

        /**
         * Renders no placeholder. addArg still adds any non-null value passed with it, so passing
         * null keeps placeholders and arguments aligned.
         */
        public String toString() {
            return " IS NULL";
        }
    }

    /**
     * IS NOT NULL操作符
     */
    public static class IsNotNull extends Operator {
        public IsNotNull() {
        }

        public String toString() {
            return " IS NOT NULL";
        }
    }
}
