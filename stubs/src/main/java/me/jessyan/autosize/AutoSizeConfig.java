// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan:autosize), which no registry here
// serves: the process-wide settings the app sets. Nothing here rescales the screen.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean customFragment;
    private float privateFontScale;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setPrivateFontScale(float privateFontScale) {
        this.privateFontScale = privateFontScale;
        return this;
    }
}
