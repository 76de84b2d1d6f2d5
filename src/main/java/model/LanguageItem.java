package model;

/**
 * A native language that can be chosen in the settings: its code and its name.
 */
public class LanguageItem {
    private final String code;
    private final String name;

    /**
     * Both fields are final, so an item never changes after construction.
     */
    public LanguageItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
