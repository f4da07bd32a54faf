package javax.wbem;

import java.util.Iterator;

/** JSR 48 stand-in. */
public interface CloseableIterator<E> extends Iterator<E> {
	/**
	 * Lacks JSR 48's getWBEMException.
	 */
	void close();
}
