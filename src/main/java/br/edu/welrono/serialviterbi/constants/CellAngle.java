package br.edu.welrono.serialviterbi.constants;

import java.util.Arrays;
import java.util.HashMap;

/**
 * This class contains all angles for mapping in function of 
 * gridSize and cap, eg: [gridSize]_[cap] F=front or B= back, ex: 028
 *
 */
public class CellAngle {
	
	/**
	 * Keys are cell indices; values are an angle range {low, high} in degrees.
	 */
	public final static HashMap<Integer, int[]> ANGLE_100_F = new HashMap<Integer, int[]>();
	public final static HashMap<Integer, int[]> ANGLE_100_B = new HashMap<Integer, int[]>();

	public final static HashMap<Integer, int[]> ANGLE_060_F = new HashMap<Integer, int[]>();
	public final static HashMap<Integer, int[]> ANGLE_060_B = new HashMap<Integer, int[]>();
	
	static{
		
		boolean front = true;
		
		// Cells 1..27; each multiple of 4 gets 150..210 and flips the side, e.g. 1-3 get 60..120,
		// 4 gets 150..210, 5-7 get 240..300. Key 28 is never set.
		for (int i=1; i<28; i++) {
			
			if (i%4 == 0 ) { //borda inferior, [150,210[
				ANGLE_100_F.put(i, new int[]{150,210});
				front = !front;
			}
			else if (front) {
				ANGLE_100_F.put(i, new int[]{60,120});
           	}
			else { //front == false
				ANGLE_100_F.put(i, new int[]{240,300});
           	}		
		}
		
		front = true;
		
		// Preset because the loop below starts at 27.
		ANGLE_100_B.put(28, new int[]{240,300});
		
		int[] rotate = {25,21,17,13,9,5};
		// binarySearch needs a sorted array; unsorted, its lookups are undefined.
		Arrays.sort(rotate);
		
		//Este laco tem que ser invertido!
		for (int i=27; i>1; i--) {
			
			// Order matters since front flips at each rotate cell; key 1 is never written, so
			// get(1) returns null.
			if (Arrays.binarySearch(rotate, i) >= 0) { //borda, [330,390[
				ANGLE_100_B.put(i, new int[]{-30,30});
				front = !front;
			}
			else if (front) {
				ANGLE_100_B.put(i, new int[]{240,300});
           	}
			else { //front == false
				ANGLE_100_B.put(i, new int[]{60,120});
           	}
		}
		
		front = true;
	
		// Same pattern for cells 1..63, flipping at multiples of 8.
		for (int i=1; i<64; i++) {
			
			if (i%8 == 0 ) { //borda inferior, [150,210[
				ANGLE_060_F.put(i, new int[]{150,210});
				front = !front;
				
			}
			else if (front) {
				ANGLE_060_F.put(i, new int[]{60,120});
           	}
			else { //front == false
				ANGLE_060_F.put(i, new int[]{240,300});
           	}		
		}
		
		front = true;
		//Backward
		rotate = new int[]{57,49,41,33,25,17,9};
		
		
		// Preset; the descending loop covers 63..2 only.
		ANGLE_060_B.put(64, new int[]{60,120});
		
		Arrays.sort(rotate);
		
		//Este laco tem que ser invertido!
		for (int i=63; i>1; i--) {
			
			if (Arrays.binarySearch(rotate, i) >= 0) { //borda, [330,390[
				ANGLE_060_B.put(i, new int[]{-30,30});
				front = !front;
			}
			else if (front) {
				ANGLE_060_B.put(i, new int[]{60,120});
           	}
			else { //front == false
				ANGLE_060_B.put(i, new int[]{240,300});
           	}
		}
		
	}


}
