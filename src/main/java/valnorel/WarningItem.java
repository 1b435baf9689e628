/*
 * One row of the warnings list. It holds the title and body text that WarningsAdapter displays,
 * and the WarningType that selects the row's click action and red-dot state.
 */
package valnorel;

public class WarningItem {
    String title;
    String content;
    public WarningType type;

    public WarningItem(String title, String content, WarningType type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public WarningType getType() {
        return type;
    }
}
