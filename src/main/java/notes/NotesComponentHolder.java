package notes;

/**
 * Static slot that stays null until AppInitializer assigns the notes component.
 */
public final class NotesComponentHolder {
    public static NotesComponent component;
}
