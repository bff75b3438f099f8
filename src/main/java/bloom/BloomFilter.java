package bloom;

/**
 * The hotspot Bloom filter: size bits in bits (bit i is bits[i >> 3] & (1 << (i % 8))), set by
 * hashCount hashes of each hotspot's address; HotspotManager tests an address against it.
 */
public final class BloomFilter {
    public byte[] bits;
    public int hashCount;
    public long size;
}
