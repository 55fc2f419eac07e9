package br.edu.welrono.serialviterbi;

import br.edu.welrono.serialviterbi.util.Utilities;

import java.io.Serializable;

public class SerialWViterbi implements Serializable{

	private static final long serialVersionUID = 6608764826020505259L;
	private float[] start_probabilities;
	private SerialViterbi serialViterbi;

	public float[] getStart_probabilities() {
		return start_probabilities;
	}

	public void setStart_probabilities(float[] start_probabilities) {
		this.start_probabilities = start_probabilities;
	}
	
	public SerialWViterbi(int nStates, int nSymbols,
			float[] start_probabilities, float[][] transition_probabilities,
			float[][] mean, float[][] sigma){
		
		this.start_probabilities = start_probabilities; 
		serialViterbi = new SerialViterbi(nStates, nSymbols, 
				start_probabilities, transition_probabilities, mean, sigma);
	}		
	
	/**
	 * Implemente the original Viterbi
	 */
	private int[] viterbi(float _Data[][]){
		return serialViterbi.viterbi(_Data);
	}
	
	/**
	 * Implemente the W Viterbi
	 * @param _Data
	 * @param W
	 * @return the Viterbi path
	 */
	public int[] wViterbi(float _Data[][], int W){
		
		// Below two, initial would be t and the start state would come from a slot not yet decoded.
		if(W<2)
			W = 2;
		
		int nObservations = _Data.length;
		int[] viterbiPath = new int[nObservations];
		long atuMem;
		long startMem;
		atuMem = 0;
		startMem = -1;
		float[] initialState = new float[start_probabilities.length];
				
		for (int t = 0; t < nObservations; ++t) {
					
			float[][] tmpObservations = null;  
			
			// Before t reaches W, the full prefix 0..t is decoded and replaces the path.
			if(t >= W){
				
				if(startMem == -1)
					startMem = (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory());
				
				// Example: W = 4, t = 6 gives initial = 3 and a window over observations 3..6.
				int initial = t - (W-1);
				//Set initial state
					
				for (int i = 0; i < initialState.length; i++) 
					initialState[i] = 0;
				
				// One-hot start on the state decoded at initial, the window's first observation, in
				// an array of its own, so start_probabilities stays as given.
				initialState[viterbiPath[initial]] = 1;
				
				serialViterbi.setStart_probabilities(initialState);
														
				tmpObservations = Utilities.copyRange(_Data, initial, t+1);
				
				int[] path = viterbi(tmpObservations);
				// The first window entry is discarded; in the example, entries 1..3 fill positions
				// 4..6.
				System.arraycopy(path, 1, viterbiPath, initial+1, path.length-1);
				
				if((Runtime.getRuntime().totalMemory()-
						(Runtime.getRuntime().freeMemory()+atuMem+startMem)) > atuMem)
					atuMem = Runtime.getRuntime().totalMemory()-
							(Runtime.getRuntime().freeMemory()+atuMem+startMem);
				
			} else {
				tmpObservations = Utilities.copyRange(_Data, 0, t+1);
				serialViterbi.setStart_probabilities(start_probabilities);
				
				int[] path = viterbi(tmpObservations);
			    System.arraycopy(path, 0, viterbiPath, 0, path.length);	
				
			}
		}
		
		return viterbiPath ;
	}

}
