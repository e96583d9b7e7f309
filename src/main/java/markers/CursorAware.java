package markers;

/** Marker for iterators that track their position with a cursor index. */
public interface CursorAware {
}
