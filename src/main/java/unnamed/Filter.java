package unnamed;

public interface Filter {

    /**
     * Returns true to keep the item.
     */
    boolean accept(MediaItem mediaItem);

}
