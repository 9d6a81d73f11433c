/**
 * The game's text, indexed by text id (dialog entries, help lines, story lines, credits).
 */
public interface GameDialogText {

    /**
     * Interface fields are implicitly static final, so this is one shared 256-slot array whose
     * slots are null until filled.
     */
    String[] lines = new String[256];
}
