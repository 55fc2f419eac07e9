/*
 * Checks that the CSV reader skips the header and places each entry by its row and column, and
 * that the stored matrices are bands whose rows sum to one.
 */
package br.edu.welrono.serialviterbi.constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class TransitionMatrixTest {

	@Test
	public void readsEntriesAfterTheHeader() {
		String csv = "origem;destino;probabilidade\n0;0;0.5\n0;1;0.5\n2;1;1\n";
		double[][] tp = TransitionMatrix.tp(new ByteArrayInputStream(csv.getBytes()));
		// The size is 3 because the largest index is 2; row 1 has no entries, so it stays all
		// zero.
		assertArrayEquals(new double[][] {{0.5, 0.5, 0}, {0, 0, 0}, {0, 1, 0}}, tp);
	}

	@Test
	public void storedMatricesAreBandsOfRowsSummingToOne() {
		float[][] tp = TransitionMatrix.TP_060_3;
		assertEquals(64, tp.length);
		for (int i = 0; i < tp.length; i++) {
			float soma = 0;
			for (int j = 0; j < tp[i].length; j++) {
				if (Math.abs(i - j) > 1)
					assertEquals(0, tp[i][j], 0);
				soma += tp[i][j];
			}
			assertEquals(1, soma, 1e-6);
		}
		// Row 10 spans cells 8 to 12, which is five cells, so each cell holds 0.2.
		assertEquals(0.2f, TransitionMatrix.TP_100_5[10][12], 1e-6);
	}
}
