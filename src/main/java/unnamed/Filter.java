/*
 * Predicate that decides whether a PhotoVO media item is accepted.
 */
package unnamed;

import com.prinodor.mmbang.vo.PhotoVO;

public interface Filter {

    boolean accept(PhotoVO mediaItem);

}
