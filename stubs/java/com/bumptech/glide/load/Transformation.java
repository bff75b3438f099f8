// Stand-in for Glide's com.bumptech.glide.load.Transformation (Glide is served by no registry). Written from the
// app's calls; the stand-in's loader applies the bitmap kind (BitmapTransformation).
package com.bumptech.glide.load;

public interface Transformation<T> extends Key {
}
