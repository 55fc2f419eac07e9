/*
 * Finds the most likely hidden-state sequence for a series of observation vectors, with
 * transitions held in a sparse la4j CRSMatrix. viterbi fills a table of log scores one observation
 * at a time, records the best predecessor of each state, then walks those records back from the
 * best final state. Emission values come from Utilities.calcProbability with the mean and sigma
 * arrays, and an array passed to setStart_probabilities replaces the constructor's for later
 * calls.
 */
package br.edu.welrono.serialviterbi;

import br.edu.welrono.serialviterbi.util.Utilities;

import java.io.Serializable;
import java.util.Arrays;

import org.la4j.matrix.Matrix;
import org.la4j.matrix.sparse.CRSMatrix;

public class SerialSparseViterbi implements Serializable {

	private static final long serialVersionUID = 1L;
	private float[] start_probabilities;
	private Matrix transition_probabilities;
	private float[] mean;
	private float[] sigma;
	private int nStates;
	private int nSymbols;

	public SerialSparseViterbi(int nStates, int nSymbols,
			float[] start_probabilities, double[][] transition_probabilities,
			float[][] mean, float[][] sigma) {
		
		this.start_probabilities = start_probabilities;
		// The dense rows become compressed row storage; get(sLinha, s) below reads the entry at
		// row sLinha, column s.
		this.transition_probabilities = new CRSMatrix(transition_probabilities);
		this.mean = Utilities.to1D(mean);
		this.sigma = Utilities.to1D(sigma);
		this.nStates = nStates;
		this.nSymbols = nSymbols;
	}

	public int[] viterbi(float _Data[][]) {

		int nObservations = _Data.length;

		// delta and psi are flat tables with one row of nStates entries per observation, row o
		// starting at o*nStates: with 3 states, observation 2 and state 1 sit at index 7. At least
		// one observation is needed, since _Data[0] is read.
		float delta[] = new float[nStates * nObservations];
		int psi[] = new int[nStates * nObservations];
		float scores[] = new float[nStates];
		int viterbiPath[] = new int[nObservations];

		int s = 0;
		int o = 0;
		int sLinha = 0;

		for (s = 0; s < nStates; ++s) {
			delta[s] = (float) Math.log(start_probabilities[s] * Utilities.calcProbability(_Data[0], s, this.mean, this.sigma, nSymbols, nStates));
			// A zero start or emission value gives log 0, minus infinity, which is replaced by the
			// most negative finite float in this first row only.
			if (Float.isInfinite(delta[s])) {
				delta[s] = -Float.MAX_VALUE;
			}
			psi[s] = 0;
		}

		for (o = 1; o < nObservations; ++o) {
			for (s = 0; s < nStates; ++s) {
				for (sLinha = 0; sLinha < nStates; ++sLinha) {
					scores[sLinha] = (float) (delta[(o - 1) * nStates + sLinha] + Math
							.log(transition_probabilities.get(sLinha, s)));
				}
				delta[o * nStates + s] = (float) (Math.log(Utilities.calcProbability(_Data[o], s,
						this.mean, this.sigma, nSymbols, nStates)) + Utilities
						.find_max_val(scores, nStates));

				psi[o * nStates + s] = Utilities.find_max_ind(scores, nStates);
			}
		}

		viterbiPath[nObservations- 1] = Utilities.find_max_ind(
				Arrays.copyOfRange(delta, (nObservations - 1) * nStates
						, delta.length), nStates);
		// Each step reads the predecessor stored for the state chosen one observation later: with
		// 3 states and state 2 at o=4, psi[14] gives the state at o=3.
		for (o = nObservations - 2; o >= 0; --o) {
			viterbiPath[o] = psi[(o + 1) * nStates + viterbiPath[o + 1]];

		}

		return viterbiPath;

	}

	public float[] getStart_probabilities() {
		return start_probabilities;
	}

	public void setStart_probabilities(float[] start_probabilities) {
		this.start_probabilities = start_probabilities;
	}

	public Matrix getTransition_probabilities() {
		return transition_probabilities;
	}

	public void setTransition_probabilities(Matrix transition_probabilities) {
		this.transition_probabilities = transition_probabilities;
	}

}
