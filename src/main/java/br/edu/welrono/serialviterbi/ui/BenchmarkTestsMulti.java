/*
 * Benchmarks four serial Viterbi decoders on synthetic data. main first fills the static state
 * labels, start probabilities, transition matrices and 600 random four-value observations. Then
 * the decoder chosen by the first argument runs repeatedly, and each run writes one '#'-separated
 * record through FileUtil.writeFile to log_48.txt under BASE_PATH. Each run draws fresh random
 * means and sigmas and measures the decoder's size in KB before timing starts, so only decoding is
 * timed. The generators must run before any run method, because the run methods read S, SP, wSP
 * and the transition maps.
 */
package br.edu.welrono.serialviterbi.ui;

import br.edu.welrono.serialviterbi.SerialSparseViterbi;
import br.edu.welrono.serialviterbi.SerialViterbi;
import br.edu.welrono.serialviterbi.SerialWSparseViterbi;
import br.edu.welrono.serialviterbi.SerialWViterbi;
import br.edu.welrono.serialviterbi.util.Benchmark;
import br.edu.welrono.serialviterbi.util.Chronometer;
import br.edu.welrono.serialviterbi.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import objectexplorer.MemoryMeasurer;

public class BenchmarkTestsMulti {

	private static String[] S;
	private static final int cellSize = 48;
	private static float[] SP;
	private static float[] wSP;
	/**
	 * Prefixed directly to the file name, so a basePath property needs its trailing separator.
	 */
	private static final String BASE_PATH=System.getProperty("basePath", "D:/");
	/**
	 * Keyed by the diagonal value; only 3 and 5 are filled, so a diagonal taken from velocidades
	 * that is missing here yields a null matrix.
	 */
	private static HashMap<Integer, float[][]> transition = new HashMap<Integer, float[][]>();
	private static HashMap<Integer, double[][]> transitionD = new HashMap<Integer, double[][]>();
	private static final int nStates = 875;
	/**
	 * Bounds the repeat count of variants 1, 2 and 4 and the top window percentage of variants 3
	 * and 4; at 30 the window loops run once, with w = 30.
	 */
	private static int limit = 30;
	
	
	public static void main(String[] arguments){
		
		// Maps a speed to a transition diagonal; the single entry sends speed 30 to the diagonal-3
		// matrices.
		Map<Integer, Integer> velocidades = new HashMap<Integer, Integer>();
		velocidades.put(30, 3);
			
		generateStates(nStates);
		generateSP(S);
		generateWSP(S);
		transition.put(5, generateTP(5, S));
		transition.put(3, generateTP(3, S));
		transitionD.put(5, generateDTP(5, S));
		transitionD.put(3, generateDTP(3, S));
		
		ArrayList<float[]> O = generateObservations();
		// The rows are the same arrays held in O, gathered into a matrix for the windowed
		// decoders.
		float[][] wO = new float[O.size()][4];
		for (int j = 0; j < O.size(); j++) wO[j] = O.get(j);

		int w = 5;
		// 1 runs the full decoder, 2 sparse, 3 windowed, 4 windowed sparse; any other number runs
		// nothing, and a missing argument throws.
		int variant = Integer.parseInt(arguments[0]);
		
		for (Integer vel : velocidades.keySet()) {			
			switch (variant) {
			case 1:
				for(int i=1; i<=limit; i++){
					serialViterbi(i, nStates, velocidades.get(vel), vel, O);
				}
			
				break;
			case 2: 
				for(int i=1; i<=limit; i++) {
					serialSparseViterbi(i, nStates, velocidades.get(vel), vel, O);
				}
				break;
			case 3:	
				for (w = 30; w <= limit; w+=5){	
					// Runs once, unlike the other variants, which repeat limit times.
					for(int i=1; i<=1; i++){
						// The window is a percentage of the observation count: 600 * 30 / 100 =
						// 180 observations.
						serialWViterbi(i, nStates, velocidades.get(vel), vel, wO.length*w/100, wO);
					}
				}
			break;

			case 4:
				for (w = 30; w <= limit; w+=5){	
					for(int i=1; i<=limit; i++) {
						serialWSparseViterbi(i, nStates, velocidades.get(vel), vel, wO.length*w/100, wO);
					}
				}
				break;
			default:
				break;
			}			
		}
	}

	private static void serialViterbi(int seq, int nStates,
			int diagonal, int vel, ArrayList<float[]> cO) {
		float[][] mean = generateMean(nStates);
		float[][] sigma = generateSigma(nStates);
		
		SerialViterbi hmm = new SerialViterbi(S.length, 4, SP, transition.get(diagonal), mean, sigma);
		
		ArrayList<float[]> tmpO = new ArrayList<float[]>();
		// Shallow copy, so the removals below leave the shared list whole for later runs.
		ArrayList<float[]> O = (ArrayList<float[]>) cO.clone();
		
		long hmmMemory = MemoryMeasurer.measureBytes(hmm)/Benchmark.KB;
		Benchmark b = new Benchmark();
		b.start();
		Chronometer c = new Chronometer();
		c.start();
		int o = 0;
		// Re-decodes every growing prefix, lengths 1 through 600, so the timing covers 600 decodes
		// totalling 180,300 observation steps.
		while(O.size()>0){
			tmpO.add(O.remove(0));
			o++;
			hmm.viterbi(tmpO.toArray(new float[o][4]));
		}	
		
		c.stop();
		FileUtil.writeFile(BASE_PATH+"log_"+cellSize+".txt", seq+"#SerialViterbi#"+vel+"#"+diagonal+"#-#"+c.getSeconds()+"#"+hmmMemory+"#"+b.getMemoryUsage());
	}

	private static void serialSparseViterbi(int seq, int nStates,
			int diagonal, int vel, ArrayList<float[]> cO) {
		float[][] mean = generateMean(nStates);
		float[][] sigma = generateSigma(nStates);
		
		SerialSparseViterbi hmm = new SerialSparseViterbi(S.length, 4, SP, transitionD.get(diagonal), mean, sigma);
		
		ArrayList<float[]> tmpO = new ArrayList<float[]>();
		ArrayList<float[]> O = (ArrayList<float[]>) cO.clone();
		
		long hmmMemory = MemoryMeasurer.measureBytes(hmm)/Benchmark.KB;
		Benchmark b = new Benchmark();
		b.start();
		Chronometer c = new Chronometer();
		c.start();
		int o = 0;
		while(O.size()>0){
			tmpO.add(O.remove(0));
			o++;
			hmm.viterbi(tmpO.toArray(new float[o][4]));
		}	
		
		c.stop();
		FileUtil.writeFile(BASE_PATH+"log_"+cellSize+".txt", seq+"#SerialSparseViterbi#"+vel+"#"+diagonal+"#-#"+c.getSeconds()+"#"+hmmMemory+"#"+b.getMemoryUsage());
	}

	private static void serialWViterbi(int seq, int nStates,
			int diagonal, int vel, int W, float[][] O) {
		float[][] mean = generateMean(nStates);
		float[][] sigma = generateSigma(nStates);
		
		SerialWViterbi hmm = new SerialWViterbi(S.length, 4, wSP, transition.get(diagonal), mean, sigma);
		
		long hmmMemory = MemoryMeasurer.measureBytes(hmm)/Benchmark.KB;
		Benchmark b = new Benchmark();
		b.start();
		Chronometer c = new Chronometer();
		c.start();
		
		hmm.wViterbi(O, W);
		// This variant logs 0 in the memory column; the sparse windowed one logs the value its
		// wViterbi returns.
		long memory = 0;
		
		c.stop();
		FileUtil.writeFile(BASE_PATH+"log_"+cellSize+".txt", seq+"#SerialWViterbi#"+vel+"#"+diagonal+"#"+W+"#"+c.getSeconds()+"#"+hmmMemory+"#"+memory);
	}

	private static void serialWSparseViterbi(int seq, int nStates,
			int diagonal, int vel, int W, float[][] O) {
		float[][] mean = generateMean(nStates);
		float[][] sigma = generateSigma(nStates);
		
		SerialWSparseViterbi hmm = new SerialWSparseViterbi(S.length, 4, wSP, transitionD.get(diagonal), mean, sigma);
		
		long hmmMemory = MemoryMeasurer.measureBytes(hmm)/Benchmark.KB;
		Benchmark b = new Benchmark();
		b.start();
		Chronometer c = new Chronometer();
		c.start();
		
		long memory = hmm.wViterbi(O, W);	
		
		c.stop();
		FileUtil.writeFile(BASE_PATH+"log_"+cellSize+".txt", seq+"#SerialWSparseViterbi#"+vel+"#"+diagonal+"#"+W+"#"+c.getSeconds()+"#"+hmmMemory+"#"+memory);
	}

	private static void generateStates(int nStates) {
		S = new String[nStates];
		for(int i=0; i<S.length; i++)
			S[i] = "C"+i;
	}

	private static void generateWSP(String[] S) {
		wSP = new float[S.length];
		float soma = 0;
		for(int i=1; i<wSP.length; i++)
		{
			// Built the same way as SP: 1/n for each state after the first, and state 0 takes the
			// remainder.
			wSP[i] = 1.0f/wSP.length;
			soma += wSP[i];
		}
		wSP[0] = 1.0f - soma;	
	}

	private static float[][] generateSigma(int nStates) {
		float[][] sigma = new float[nStates][4];
		for(int i=0; i<sigma.length; i++)
			for(int j=0; j<sigma[i].length; j++)
				sigma[i][j] = (float)(Math.random()*10)+1.0f;
		return sigma;
	}

	private static float[][] generateMean(int nStates) {
		float[][] mean = new float[nStates][4];
		for(int i=0; i<mean.length; i++)
			for(int j=0; j<mean[i].length; j++)
				mean[i][j] = (float)(Math.random()*80)+1.0f;
		return mean;
	}

	/**
	 * Each row gets random weights in columns 0 through diagonal only, divided by their sum so the
	 * row totals 1; every other entry stays 0. diagonal must be below the state count.
	 */
	private static float[][] generateTP(int diagonal, String[] S) {
		float[][] TP = new float[S.length][S.length];
		
		for(int i=0; i<TP.length; i++){
			float scale = 0.0f; 
			for(int j=0; j<=diagonal; j++)
				scale += (TP[i][j] = (float)Math.random());
			for(int j=0; j<=diagonal; j++)
				TP[i][j] = TP[i][j]/scale;
		}
		
		return TP;
	}

	private static void generateSP(String[] S) {
		SP = new float[S.length];
		float soma = 0;
		// For n = 875, states 1 to 874 get 1/875 each, and state 0 gets 1 minus their float sum,
		// so the vector sums to 1 despite rounding.
		for(int i=1; i<SP.length; i++){
			SP[i] = 1.0f/SP.length;
			soma += SP[i];
		}
		SP[0] = 1.0f - soma;
	}
	
	/**
	 * Same row shape as generateTP, but the weights and their sum are computed in float before
	 * being stored as doubles.
	 */
	private static double[][] generateDTP(int diagonal, String[] S) {
		double[][] TP = new double[S.length][S.length];
		
		for(int i=0; i<TP.length; i++){
			float scale = 0.0f; 
			for(int j=0; j<=diagonal; j++)
				scale += (TP[i][j] = (float)Math.random());
			for(int j=0; j<=diagonal; j++)
				TP[i][j] = TP[i][j]/scale;
		}
		
		return TP;
	}
	
	private static ArrayList<float[]> generateObservations() {
		ArrayList<float[]> O = new ArrayList<float[]>();
		for(int i=0; i<600; i++){
			float[] o = new float[4];
			for(int j=0; j<o.length; j++)
				o[j] = (int)(Math.random()*70) + 1; 
			O.add(o);
		}
		return O;
	}
	
}
