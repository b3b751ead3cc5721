// Stand-in for the maker's ads module styles (not served here).
package ads;

public class AdStyles {

    public static class AdStyleConfig {
        public String titleFont, buttonFont, bodyFont;
        public int titleColor, buttonTextColor, backgroundColor, accentColor;
    }
}
