package app.numeric;

/**
 * 数值辅助类的公共基类。
 */
abstract class NumericBase {
}
