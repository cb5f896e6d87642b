package app.numeric;

/**
 * 数值的符号处理工具类。
 */
public abstract class LongSigns extends LongMath {
    /** 返回 long 值的符号：负数为 -1，零为 0，正数为 1 */
    public static int signum(long value) {
        // The LongMath qualifier is required because an unqualified signum(value) would call this
        // method itself forever.
        return LongMath.signum(value);
    }
}
