package br.edu.welrono.serialviterbi;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * 3 states, 1 symbol, means 0, 2 and 4, variance 1; each state goes to itself and its neighbours.
 * For 0, 0, 3, 4 the best path is 0, 0, 1, 2 (log score -2.985 against -4.985 for 0, 1, 2, 2):
 * the band forbids 0 to 2 in one step.
 */
public class ViterbiDecodersTest {

	static final float[][] TP = {{0.5f, 0.5f, 0}, {1 / 3f, 1 / 3f, 1 / 3f}, {0, 0.5f, 0.5f}};
	static final float[][] MEAN = {{0}, {2}, {4}};
	static final float[][] SIGMA = {{1}, {1}, {1}};
	static final float[][] OBS = {{0}, {0}, {3}, {4}};
	static final int[] PATH = {0, 0, 1, 2};

	static float[] uniform() {
		return new float[] {1 / 3f, 1 / 3f, 1 / 3f};
	}

	static double[][] toDouble(float[][] m) {
		double[][] d = new double[m.length][m[0].length];
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < m[i].length; j++)
				d[i][j] = m[i][j];
		return d;
	}

	@Test
	public void denseDecoderFollowsTheBand() {
		assertArrayEquals(PATH, new SerialViterbi(3, 1, uniform(), TP, MEAN, SIGMA).viterbi(OBS));
	}

	@Test
	public void sparseDecoderGivesTheDensePath() {
		assertArrayEquals(PATH, new SerialSparseViterbi(3, 1, uniform(), toDouble(TP), MEAN, SIGMA).viterbi(OBS));
	}
}
