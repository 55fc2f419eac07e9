package br.edu.welrono.serialviterbi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
	static final float[][] WALK = {{0}, {0}, {2}, {2}, {4}, {4}, {4}};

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

	@Test
	public void zeroStartProbabilityRulesTheStateOut() {
		float[] start = {0, 1, 0};
		assertArrayEquals(new int[] {1, 0, 1, 2}, new SerialViterbi(3, 1, start, TP, MEAN, SIGMA).viterbi(OBS));
		assertArrayEquals(new int[] {1, 0, 1, 2}, new SerialSparseViterbi(3, 1, start, toDouble(TP), MEAN, SIGMA).viterbi(OBS));
	}

	@Test
	public void windowedDecoder() {
		int[] full = new SerialViterbi(3, 1, uniform(), TP, MEAN, SIGMA).viterbi(WALK);
		assertArrayEquals(full, new SerialWViterbi(3, 1, uniform(), TP, MEAN, SIGMA).wViterbi(WALK, WALK.length));

		// Each window starts on the state decoded at its first observation; a second call and the
		// caller's start array are as before the first.
		float[] start = uniform();
		SerialWViterbi w = new SerialWViterbi(3, 1, start, TP, MEAN, SIGMA);
		assertArrayEquals(new int[] {0, 0, 1, 1, 2, 2, 2}, w.wViterbi(WALK, 2));
		assertArrayEquals(new int[] {0, 0, 1, 1, 2, 2, 2}, w.wViterbi(WALK, 2));
		assertArrayEquals(uniform(), start, 0);
	}

	@Test
	public void windowedSparseDecoder() {
		float[] start = uniform();
		new SerialWSparseViterbi(3, 1, start, toDouble(TP), MEAN, SIGMA).wViterbi(WALK, 2);
		assertArrayEquals(uniform(), start, 0);

		assertEquals(0, new SerialWSparseViterbi(3, 1, uniform(), toDouble(TP), MEAN, SIGMA).wViterbi(OBS, 5));
	}
}
