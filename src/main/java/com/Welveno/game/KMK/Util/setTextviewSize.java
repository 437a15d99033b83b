/*
 * Picks text sizes from string length, with one method for question text, one for the longest of
 * four answer options through a private band table, and one for a single answer. Shorter text gets
 * a larger size, and grid layouts get sizes no larger than the other layout.
 */
package com.Welveno.game.KMK.Util;

public class setTextviewSize {
	public static float Getsize(String data,boolean isgrid){
		float size = 14; 
		if(isgrid){
			
			// The combined test reduces to length <= 160, so longer text keeps the default 14.
			// Both 61-90 characters and 60 or fewer give 22. For example, 150 characters gives 15
			// in grid and 18 otherwise.
			if(data.length() <= 200 && (data.length() <= 160 || data.length() > 200)){
				if(data.length() > 140 && data.length() <= 160){
					size = 15;
				}
				else if(data.length() > 120 && data.length() <= 140){
					size = 17;
				}
				else if(data.length() > 90 && data.length() <= 120){
					size = 18;
				}
				else if(data.length() > 60 && data.length() <= 90){
					size = 22;
				}else{
					size = 22;
				}
			}
			
		}else{
			
			if(data.length() <= 200 && (data.length() <= 160 || data.length() > 200)){
				if(data.length() > 140 && data.length() <= 160){
					size = 18;
				}
				else if(data.length() > 120 && data.length() <= 140){
					size = 20;
				}
				else if(data.length() > 90 && data.length() <= 120){
					size = 21;
				}
				else if(data.length() > 60 && data.length() <= 90){
					size = 22;
				}else{
					size = 22;
				}
			}
			
		}
		
		
		return size;
	}
	
	/**
	 * Maps an option length to a size in bands of five characters. For example, 18 characters
	 * gives 13 in grid and 22 otherwise, while more than 30 gives 12 and 14.
	 */
	private static float getLength(int length,boolean isgrid){


		float returnninf = 0;if(isgrid){if(length > 30){
			returnninf = 12;}else if(length > 25 && length <= 30){returnninf = 12;
			}else if(length > 20 && length <= 25){returnninf = 13;
			}else if(length > 15 && length <= 20){returnninf = 13;
			}else if(length > 10 && length <= 15){returnninf = 14;
			}else if(length > 5 && length <= 10){returnninf = 15;
			}else{returnninf = 16;}
		}else{if(length > 30){returnninf = 14;}
		else if(length > 25 && length <= 30){returnninf = 16;
		}else if(length > 20 && length <= 25){returnninf = 18;
		}else if(length > 15 && length <= 20){returnninf = 22;
		}else if(length > 10 && length <= 15){returnninf = 24;
		}else if(length > 5 && length <= 10){returnninf = 26;
		}else{returnninf = 28;}}
		return returnninf;

	}
	
	
	// Sizes the options by the longest of the four
	public static float Getsize(String op1,String op2,String op3,String op4,boolean isgrid){
		int length_op1 = op1.length();
		
		int length_op2 = op2.length();
		
		int length_op3 = op3.length();
		
		int length_op4 = op4.length();
		
		float returnninf = 0;
		
		// Ties go to the earlier option: lengths 12, 20, 20, 5 pick op2, which gives 13 in grid. A
		// null option throws a NullPointerException at its length() call above.
		if(length_op1 >= length_op2 && length_op1 >= length_op3 && length_op1 >= length_op4){
			returnninf = getLength(length_op1,isgrid);
		}
		else if(length_op2 >= length_op1 && length_op2 >= length_op3 && length_op2 >= length_op4){
			returnninf = getLength(length_op2,isgrid);
		}
		else if(length_op3 >= length_op1 && length_op3 >= length_op2 && length_op3 >= length_op4){
			returnninf = getLength(length_op3,isgrid);
		}
		else{
			returnninf = getLength(length_op4,isgrid);
		}
		
		return returnninf;
	}
	
	
	
	
	/**
	 * An instance method, unlike the two above. Text over 36 characters keeps 16; for example, 20
	 * characters falls in the 17-22 band and gets 18.
	 */
	public int GetsizeForAnswer(String data){
		int size = 16; 
		
		
		if(data.length() <= 36){
			if(data.length() > 22 && data.length() <= 36){
				size = 17;
			}
			else if(data.length() > 16 && data.length() <= 22){
				size = 18;
			}
			else if(data.length() > 10 && data.length() <= 16){
				size = 22;
			}
			else if(data.length() > 6 && data.length() <= 10){
				size = 24;
			}else{
				size = 28;
			}
		}
		
		
		return size;
	}
}
