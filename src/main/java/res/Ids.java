package res;

import ru.fenbeto.android.R;

/**
 * View ids of the widget and settings layouts, handed on from the R that aapt makes.
 */
public final class Ids {
    public static final int widgetRoot = R.id.widgetRoot;
    public static final int backgroundImage = R.id.backgroundImage;
    public static final int nicknameText = R.id.nicknameText;
    public static final int percentText = R.id.percentText;
    public static final int daysPassedText = R.id.daysPassedText;
    public static final int daysLeftText = R.id.daysLeftText;
    public static final int refreshButton = R.id.refreshButton;
    public static final int nicknameInput = R.id.nicknameInput;
    public static final int refreshSwitch = R.id.refreshSwitch;
    public static final int saveButton = R.id.saveButton;
}
