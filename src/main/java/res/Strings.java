package res;

import ru.fenbeto.android.R;

/**
 * String ids, handed on from the R that aapt makes.
 */
public final class Strings {
    public static final int daysPassed = R.string.daysPassed;
    public static final int daysLeft = R.string.daysLeft;
}
