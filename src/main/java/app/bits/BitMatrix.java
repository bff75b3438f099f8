/*
 * A fixed grid of byte cells, one array per row, so get and set take x first but index rows[y][x].
 * toString prints 0 and 1 as digits and any other value as blank space, one row per line.
 */
package app.bits;

public final class BitMatrix {
    public final byte[][] rows;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        rows = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y) { return rows[y][x]; }
    /**
     * Narrowing keeps only the low eight bits, so 257 is stored as 1.
     */
    public final void set(int x, int y, int value) { rows[y][x] = (byte)value; }
    public final void setFlag(int x, int y, boolean v) { rows[y][x] = (byte)(v ? 1 : 0); }

    @Override public final String toString() {
        final StringBuilder sb = new StringBuilder(width * height * 2 + 2);
        for (byte[] row : rows) {
            for (int x = 0; x < width; x++)
                switch (row[x]) {
                    case 0:  sb.append(" 0"); break;
                    case 1:  sb.append(" 1"); break;
                    default: sb.append("  "); break;
                }
            sb.append('\n');
        }
        return sb.toString();
    }
}
