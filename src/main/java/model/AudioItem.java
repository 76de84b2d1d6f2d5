package model;

/**
 * One phrase of a topic: its foreign and native texts, the romanisation (may be empty), the name of
 * its audio clip and its type (0 for phrases, 1 for categories).
 */
public class AudioItem {
    public String foreignName;
    public String nativeName;
    public String romanisation;
    public String audioName;
    public int type;

    /**
     * Stores the arguments as given, with no null or type check.
     */
    public AudioItem(String foreignName, String nativeName, String romanisation, String audioName, int type) {
        this.foreignName = foreignName;
        this.nativeName = nativeName;
        this.romanisation = romanisation;
        this.audioName = audioName;
        this.type = type;
    }
}
