package app.imageloader;

public abstract class CopyableBase implements Cloneable {
    public int version;
    public boolean dirty;

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            logging.Logger.e(ex);
            return null;
        }
    }
}
