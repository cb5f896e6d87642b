package res;

import ru.fenbeto.android.R;

/**
 * Layout ids, handed on from the R that aapt makes.
 */
public final class Layouts {
    public static final int appWidget = R.layout.app_widget;
    public static final int configureActivity = R.layout.configure_activity;
}
