/*
 * Request options shared by image requests; clone gives a shallow field-for-field copy, or null
 * after logging if cloning fails.
 */
package app.imageloader;

public abstract class CopyableBase implements Cloneable {
    public int size;
    public boolean resetImage;
    public ImageLoaderManager.ScaleMode scaleMode;
    public boolean isCropped;
    public boolean isScaled;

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
