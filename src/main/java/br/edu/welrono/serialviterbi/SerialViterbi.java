/*
 * Finds the most likely hidden-state sequence for a series of observation vectors, with
 * transitions kept in one flat dense array. viterbi scores each state at each observation in log
 * space, adding the log emission value from Utilities.calcProbability to the best log predecessor
 * score, and stores which predecessor won. It then picks the best state for the last observation
 * and follows the stored predecessors back to the first. Start probabilities can be swapped by
 * reference or overwritten in place between calls.
 */
package br.edu.welrono.serialviterbi;

import br.edu.welrono.serialviterbi.util.Utilities;

import java.io.Serializable;
import java.util.Arrays;

public class SerialViterbi implements Serializable {

	private static final long serialVersionUID = -7480145549218609157L;

	private float[] start_probabilities;
	private float[] transition_probabilities;
	private float[] mean;
	private float[] sigma;
	private int nStates;
	private int nSymbols;

	/**
	 * Leaves the arrays null and both counts zero, so the arrays must be set before viterbi or
	 * fillStart_probabilities is called.
	 */
	public SerialViterbi(){}
	
	public SerialViterbi(int nStates, int nSymbols,
			float[] start_probabilities, float[][] transition_probabilities,
			float[][] mean, float[][] sigma) {
		
		this.start_probabilities = start_probabilities;
		// The flattened transition array is read at s*nStates + sLinha, row s and column sLinha.
		this.transition_probabilities = Utilities.to1D(transition_probabilities);
		this.mean = Utilities.to1D(mean);
		this.sigma = Utilities.to1D(sigma);
		this.nStates = nStates;
		this.nSymbols = nSymbols;
	}

	public int[] viterbi(float _Data[][]) {

		int nObservations = _Data.length;

		// Row o of delta and psi starts at o*nStates; with 3 states, observation 2 and state 1 are
		// at index 7. At least one observation is needed, since _Data[0] is read.
		float delta[] = new float[nStates * nObservations];
		int psi[] = new int[nStates * nObservations];
		float scores[] = new float[nStates];
		int viterbiPath[] = new int[nObservations];

		int s = 0;
		int o = 0;
		int sLinha = 0;

		for (s = 0; s < nStates; ++s) {
			delta[s] = (float) Math.log(start_probabilities[s]
					* Utilities.calcProbability(_Data[0], s, this.mean,
							this.sigma, nSymbols, nStates));
			// log 0 from a zero start or emission value is clamped to -Float.MAX_VALUE, only for
			// this first row.
			if (Float.isInfinite(delta[s])) {
				delta[s] = -Float.MAX_VALUE;
			}
			psi[s] = 0;
		}

		for (o = 1; o < nObservations; ++o) {
			for (s = 0; s < nStates; ++s) {
				for (sLinha = 0; sLinha < nStates; ++sLinha) {
					scores[sLinha] = (float) (delta[(o - 1) * nStates + sLinha] + Math
							.log(transition_probabilities[s * nStates
									+ sLinha]));
				}
				delta[o * nStates + s] = (float) (Math.log(Utilities.calcProbability(_Data[o], s,
						this.mean, this.sigma,nSymbols, nStates)) + Utilities
						.find_max_val(scores, nStates));

				psi[o * nStates + s] = Utilities.find_max_ind(scores, nStates);
			}
		}

		viterbiPath[nObservations- 1] = Utilities.find_max_ind(
				Arrays.copyOfRange(delta, (nObservations - 1) * nStates
						, delta.length), nStates);
		// With 3 states and state 2 chosen at o=4, psi[14] holds the state chosen for o=3.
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
	
	/**
	 * Writes into the array already held, so it must be non-null and at least as long as the
	 * argument, and any code sharing that array sees the new values.
	 */
	public void fillStart_probabilities(float[] start_probabilities){
		for(int i=0; i < start_probabilities.length; i++){
			this.start_probabilities[i] = start_probabilities[i];
		}
	}

	public float[] getTransition_probabilities() {
		return transition_probabilities;
	}

	public void setTransition_probabilities(float[] transition_probabilities) {
		this.transition_probabilities = transition_probabilities;
	}

}
