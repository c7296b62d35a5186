package core.special;

/** The special (event) page: its background and its place in the group list (-1: none). */
public class SpecialConfig {
    private static final SpecialConfig instance = new SpecialConfig();
    public String specialBgUrl;
    public int specialIndex = -1;

    public static SpecialConfig getInstance() {
        return instance;
    }
}
