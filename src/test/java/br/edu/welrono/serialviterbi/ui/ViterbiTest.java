/*
 * Checks the paths decoded by the Viterbi constructor that takes only numbers, and by the one fed
 * three CSV streams of transitions, means and sigmas.
 */
package br.edu.welrono.serialviterbi.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class ViterbiTest {

	static InputStream stream(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void storedMatrixKeepsEveryStepInsideTheBand() {
		float[][] obs = {{40, 40}, {40, 40}, {40, 40}, {40, 40}, {40, 40}};
		// The test expects one state per observation and no step longer than one cell.
		int[] path = new Viterbi(450, 2, 3).viterbi(obs);
		assertEquals(obs.length, path.length);
		for (int i = 1; i < path.length; i++)
			assertTrue(Math.abs(path[i] - path[i - 1]) <= 1);
	}

	@Test
	public void streamsGiveTheHandWorkedPath() {
		// Means 0, 2 and 4 on both symbols, variance 1; the band forbids 0 to 2 in one step.
		InputStream tp = stream("origem;destino;probabilidade\n0;0;0.5\n0;1;0.5\n1;0;0.3333\n1;1;0.3333\n1;2;0.3333\n2;1;0.5\n2;2;0.5\n");
		// Each mean and sigma row starts with a cell label, followed by one column per symbol.
		InputStream mean = stream("celula;s1;s2\nC0;0;0\nC1;2;2\nC2;4;4\n");
		InputStream sigma = stream("celula;s1;s2\nC0;1;1\nC1;1;1\nC2;1;1\n");
		// State 0 cannot reach state 2 in one step, so the best path passes through state 1 before
		// it reaches 2.
		int[] path = new Viterbi(3, 2, tp, mean, sigma).viterbi(new float[][] {{0, 0}, {0, 0}, {3, 3}, {4, 4}});
		assertArrayEquals(new int[] {0, 0, 1, 2}, path);
	}
}
