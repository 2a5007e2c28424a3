/*
 * Static factories that return a new Operator instance on each call, for use as the op argument of
 * QueryBuilder's where methods.
 */
package com.zenrarel.module.download.query;

public class Operators {

    public static Operator equal() {
        return new Operator.Equal();
    }

    public static Operator notEqual() {
        return new Operator.NotEqual();
    }

    public static Operator like() {
        return new Operator.Like();
    }

    public static Operator between() {
        return new Operator.Between();
    }

    /**
     * argsCount sets how many '?' placeholders are rendered. It should equal the number of values
     * passed alongside, e.g. a three-element String[] with in(3).
     */
    public static Operator in(int argsCount) {
        return new Operator.In(argsCount);
    }

    public static Operator notIn(int argsCount) {
        return new Operator.NotIn(argsCount);
    }

    public static Operator greaterThan() {
        return new Operator.GreaterThan();
    }

    public static Operator lessThan() {
        return new Operator.LessThan();
    }

    public static Operator greaterOrEqual() {
        return new Operator.GreaterOrEqual();
    }

    public static Operator lessOrEqual() {
        return new Operator.LessOrEqual();
    }

    public static Operator isNull() {
        return new Operator.IsNull();
    }

    public static Operator isNotNull() {
        return new Operator.IsNotNull();
    }
}
