package app.numeric;

/**
 * 数值计算辅助函数。
 */
abstract class LongMath extends NumericBase {
    /** 返回 long 值的符号：负数为 -1，零为 0，正数为 1 */
    public static int signum(long value) {
        // Plain comparisons cannot overflow, so Long.MIN_VALUE still gives -1.
        return value < 0 ? -1 : value > 0 ? 1 : 0;
    }
}
