package unnamed;

/** Fragment tags of the user centre's dialogs. */
public class DialogTags {
    public static final String CHANNEL_DIAG = "channel_manage_diag";
}
