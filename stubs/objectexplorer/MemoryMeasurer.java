/*
 * Stand-in for the memory-measurer library's objectexplorer.MemoryMeasurer, which no registry
 * here serves. Only the member the project calls; the measuring is handed on to OpenJDK JOL.
 */
package objectexplorer;

import org.openjdk.jol.info.GraphLayout;

public class MemoryMeasurer {

	/**
	 * Bytes taken by root and every object reachable from it.
	 */
	public static long measureBytes(Object root) {
		return GraphLayout.parseInstance(root).totalSize();
	}
}
