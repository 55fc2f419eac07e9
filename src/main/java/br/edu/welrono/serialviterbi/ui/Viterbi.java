/*
 * Wraps a SerialSparseViterbi decoder built in one of two ways. One way uses random means and
 * sigmas, with a transition matrix taken from a CSV path chosen by diagonal. The other reads the
 * means, sigmas and matrix from supplied streams. Either way the state labels and start
 * probabilities are rebuilt into static fields before the decoder is built. viterbi then passes
 * observation rows to that decoder.
 */
package br.edu.welrono.serialviterbi.ui;

import br.edu.welrono.serialviterbi.SerialSparseViterbi;
import br.edu.welrono.serialviterbi.constants.TransitionMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

public class Viterbi {
	
	private float[][] mean;
	private float[][] sigma;
	private SerialSparseViterbi hmm;
	/**
	 * Static, so each constructor overwrites the labels and start probabilities that an earlier
	 * instance was built from.
	 */
	private static String[] S;
	private static float[] SP;
	
	public Viterbi(int nStates, int symbols, int diagonal) {
		mean = generateMean(nStates, symbols);
		sigma = generateSigma(nStates, symbols);
		generateStates(nStates);
		generateSP(S);
		// The CSV path embeds the diagonal, so diagonal 3 names resources/matrix/450_v54_3.csv.
		this.hmm = new SerialSparseViterbi(S.length, symbols, SP, TransitionMatrix.tp("resources/matrix/450_v54_"+diagonal+".csv"), mean, sigma);
	}
	
	public Viterbi(int nStates, int symbols, InputStream isTransitionMatrix, InputStream isMean, InputStream isSigma) {
		mean = readMean(isMean, nStates, symbols);
		sigma = readSigma(isSigma, nStates, symbols);
		generateStates(nStates);
		generateSP(S);
		this.hmm = new SerialSparseViterbi(S.length, symbols, SP, TransitionMatrix.tp(isTransitionMatrix), mean, sigma);
	}

	/**
	 * Returns the decoder's result for the given rows, or null only when hmm is unset.
	 */
	public int[] viterbi(float[][] observations){
		if (hmm != null)
			return hmm.viterbi(observations);
		else
			return null;
	}

	private float[][] generateSigma(int nStates, int symbols) {
		float[][] sigma = new float[nStates][symbols];
		for(int i=0; i<sigma.length; i++)
			for(int j=0; j<sigma[i].length; j++)
				sigma[i][j] = (float)(Math.random()*10)+1.0f;
		return sigma;
	}
	
	/**
	 * Skips a header line. Only columns 1 and 2 of each ';' line are read, so with more than two
	 * symbols the rest stay 0. More lines than nStates throws, and so does a read error.
	 */
	private float[][] readSigma(InputStream isSigma, int nStates, int symbols) {
		float[][] sigma = new float[nStates][symbols];
		BufferedReader file = new BufferedReader(new InputStreamReader(isSigma));
		
		try {
			file.readLine();
			String str;
			int i=0;
			while((str=file.readLine())!=null){
				String[] line = str.split(";");
				sigma[i][0] = Float.parseFloat(line[1]);
				sigma[i][1] = Float.parseFloat(line[2]);
				i++;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		return sigma;
	}

	/**
	 * Parses the layout readSigma reads: a header, then one ';' line per state whose second and
	 * third fields fill columns 0 and 1.
	 */
	private float[][] readMean(InputStream isMean, int nStates, int symbols) {
		float[][] mean = new float[nStates][symbols];
		BufferedReader file = new BufferedReader(new InputStreamReader(isMean));
		
		try {
			file.readLine();
			String str;
			int i=0;
			while((str=file.readLine())!=null){
				String[] line = str.split(";");
				// Field 0 of each line is skipped; rows after the last line read stay all zero.
				mean[i][0] = Float.parseFloat(line[1]);
				mean[i][1] = Float.parseFloat(line[2]);
				i++;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		return mean;
	}

	private float[][] generateMean(int nStates, int symbols) {
		float[][] mean = new float[nStates][symbols];
		for(int i=0; i<mean.length; i++)
			for(int j=0; j<mean[i].length; j++)
				mean[i][j] = (float)(Math.random()*80)+1.0f;
		return mean;
	}

	private static void generateStates(int nStates) {
		S = new String[nStates];
		for(int i=0; i<S.length; i++)
			S[i] = "C"+i;
	}

	/**
	 * Every state after the first gets 1/n, and state 0 takes 1 minus their float sum, so the
	 * probabilities total 1 despite rounding.
	 */
	private static void generateSP(String[] S) {
		SP = new float[S.length];
		float soma = 0;
		for(int i=1; i<SP.length; i++){
			SP[i] = 1.0f/SP.length;
			soma += SP[i];
		}
		SP[0] = 1.0f - soma;
	}
}
