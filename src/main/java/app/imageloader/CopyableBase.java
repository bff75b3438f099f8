package app.imageloader;

public abstract class CopyableBase implements Cloneable {
    public int version;
    public boolean dirty;

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            c80.a_2.a(ex);
            return null;
        }
    }
}
