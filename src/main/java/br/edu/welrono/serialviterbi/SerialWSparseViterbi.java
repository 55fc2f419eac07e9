package br.edu.welrono.serialviterbi;

import br.edu.welrono.serialviterbi.util.Benchmark;
import br.edu.welrono.serialviterbi.util.Utilities;

import java.io.Serializable;

public class SerialWSparseViterbi implements Serializable{

	private static final long serialVersionUID = 6150678046968868369L;
	private float[] start_probabilities;
	private SerialSparseViterbi serialSparseViterbi;
	
	public SerialWSparseViterbi(int nStates, int nSymbols,
			float[] start_probabilities, double[][] transition_probabilities,
			float[][] mean, float[][] sigma){
		
		this.start_probabilities = start_probabilities; 
		serialSparseViterbi = new SerialSparseViterbi(nStates, nSymbols, 
				start_probabilities, transition_probabilities, mean, sigma);
	}		
	
	/**
	 * Implemente the original Viterbi
	 */
	private int[] viterbi(float _Data[][]){
		return serialSparseViterbi.viterbi(_Data);
	}
	
	/**
	 * Implemente the W Viterbi
	 * @param _Data
	 * @param W
	 * @return the amount of memory allocated
	 */
	public long wViterbi(float _Data[][], int W){
		
		// Below two, initial would be t and the start state would come from a slot not yet
		// decoded.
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
			
			// Until t reaches W, the whole prefix 0..t is decoded afresh and overwrites the path.
			if(t >= W){
				
				if(startMem == -1)
					startMem = (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory());
				
				// Example: W = 3, t = 5 gives initial = 3, a window over observations 3..5.
				int initial = t - (W-1);
				//Set initial state
					
				for (int i = 0; i < initialState.length; i++) 
					initialState[i] = 0;
				
				// The start becomes one-hot on the state already decoded at initial, the window's
				// first observation, in an array of its own, so start_probabilities stays as given.
				initialState[viterbiPath[initial]] = 1;
				
				serialSparseViterbi.setStart_probabilities(initialState);
														
				tmpObservations = Utilities.copyRange(_Data, initial, t+1);
				
				int[] path = viterbi(tmpObservations);
				// path[0] is dropped; in the example above, entries 1..2 land at positions 4..5.
				System.arraycopy(path, 1, viterbiPath, initial+1, path.length-1);
				
				if((Runtime.getRuntime().totalMemory()-
						(Runtime.getRuntime().freeMemory()+atuMem+startMem)) > atuMem)
					atuMem = Runtime.getRuntime().totalMemory()-
							(Runtime.getRuntime().freeMemory()+atuMem+startMem);
				
			} else {
				tmpObservations = Utilities.copyRange(_Data, 0, t+1);
				serialSparseViterbi.setStart_probabilities(start_probabilities);
				
				int[] path = viterbi(tmpObservations);
			    System.arraycopy(path, 0, viterbiPath, 0, path.length);	
				
			}
		}
		
		// Heap figures are in bytes, so this is in KiB; if t never reaches W, startMem stays -1
		// and integer division returns 0.
		return ((startMem+atuMem)/Benchmark.KB) ;
	}

}
