package valnorel;

/**
 * A view that can color itself for any theme id, used by the theme preview.
 */
public interface ThemeAware {

    void setTheme(int themeId);
}
