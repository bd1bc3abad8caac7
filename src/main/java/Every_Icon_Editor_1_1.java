/*
 * A Processing sketch that lets the user toggle cells of a 32 by 32 grid with the mouse and, after
 * each edit, turns the set cells into a count of seconds and shows it as a date and time. Each set
 * cell adds two to the power of its row-major index, divided by 100, to the count, which is then
 * offset and split into years, day of year, hours, minutes and seconds. The grid array and the
 * drag flags are shared between the mouse callbacks and editIcon. mouseReleased handles the Save,
 * Reset and footer areas, and Reset reruns setup to redraw and clear everything.
 */
import java.math.BigInteger;

import processing.core.PApplet;
import processing.core.PFont;

public class Every_Icon_Editor_1_1 extends PApplet {

	PFont f = createFont("Arial",9,true);
	boolean mouseBlack = false;
	boolean mouseWhite = false;
	/**
	 * One entry per cell, indexed [row][column]: 1 for a black cell, 0 for a white one.
	 */
	int[][] grid = new int[32][32];
	BigInteger two = new BigInteger("2");
	BigInteger hundred = new BigInteger("100");
	BigInteger secondsInMin = new BigInteger("60");
	BigInteger secondsInHour = new BigInteger("3600");
	BigInteger secondsInDay = new BigInteger("86400");
	/**
	 * 365.25 days of 86400 seconds, so a year here is an average length rather than a calendar
	 * year.
	 */
	BigInteger secondsInYear = new BigInteger("31557600");
	/**
	 * Added to the summed seconds in editIcon before the date split, so an empty grid still maps
	 * to a nonzero date.
	 */
	BigInteger christToSimon = new BigInteger("63022894950");
	/**
	 * The holder fields are scratch values reused by every term of the summing loop in editIcon.
	 */
	BigInteger holder1 = new BigInteger("0");
	BigInteger holder2 = new BigInteger("0");
	BigInteger holder3 = new BigInteger("0");
	BigInteger totalSeconds = new BigInteger("0");
	BigInteger remainder = new BigInteger("0");
	BigInteger secs = new BigInteger("0");
	BigInteger minusSecs = new BigInteger("0");
	
	BigInteger mins = new BigInteger("0");
	BigInteger minusMins = new BigInteger("0");
	BigInteger hours = new BigInteger("0");
	BigInteger minusHours = new BigInteger("0");
	BigInteger days = new BigInteger("0");
	BigInteger minusDays = new BigInteger("0");
	BigInteger years = new BigInteger("0");
	BigInteger minusYears = new BigInteger("0");
	BigInteger leap = new BigInteger("0");
	String month = ".";
	/**
	 * Suffix for the next saved PNG, raised after each save so earlier files are not overwritten.
	 */
	int screenShot = 1;

	/**
	 * Reset calls this again, so the grid is replaced with zeros and the whole window is painted
	 * over before the lines and labels are drawn.
	 */
	public void setup() {
		frame.setTitle("Every Icon Editor v1.1");
		size(225,440);
		noSmooth();
		fill(255);
		background(255);
		grid = new int[32][32];

		fill(255);
		stroke(255);
		rect(0,0,225,440);
		stroke(128);
		//this is just drawing the grid
		for (int i = 0; i <= 32; i++) {
			line(0,i*7,224,i*7);
			line(i*7,0,i*7,224);
		}

		fill(255);
		stroke(255);
		//drawing the blank info box
		rect(0,315,224,100);

		//write the text
		textFont(f);
		textAlign(LEFT);
		fill(0);
		stroke(0);
		text("Save",1,230,223,100);
		text("Reset",199,230,223,100);
		text("Title:                 Every Icon Editor",1,265,223,100);
		text("Author:              Jane Doe",1,277,223,100);
		text("Version:            Electronic Book Review v1.1",1,289,223,100);
		// Fixed text shown until the first edit replaces it from editIcon.
		text("Projected Time:  9:42:30, January 28, 1997",1,315,223,100);
		text("(" + Character.toString('\u2184') + ") 2014 Jane Doe - artist.example",1,425,223,100);


	}

	/**
	 * Underlines the Save, Reset or footer label while the mouse is over it, and paints the
	 * underline white again otherwise so it disappears once the pointer leaves.
	 */
	public void draw() {
		//highlight stuff
		if (mouseX > 0 && mouseX < 24 && mouseY > 229 && mouseY < 242) {
			stroke(0);
			line(0,241,22,241);
		}
		else {
			stroke(255);
			line(0,241,22,241);
		}

		if (mouseX > 196 && mouseX < 225 && mouseY > 229 && mouseY < 242) {
			stroke(0);
			line(198,241,223,241);
		}
		else {
			stroke(255);
			line(198,241,223,241);
		}

		if (mouseX > 109 && mouseX < 198 && mouseY > 425 && mouseY < 440) {
			stroke(0);
			line(111,436,196,436);
		}
		else {
			stroke(255);
			line(111,436,196,436);
		}

	}

	public void mouseDragged() {
		editIcon();
	}

	public void mouseClicked() {
		editIcon();
	}

	/**
	 * Clearing both flags lets the first cell touched by the next press choose whether that press
	 * paints or erases.
	 */
	public void mousePressed() {
		//black or white before locking
		mouseBlack= false;
		mouseWhite= false;
	}

	public void mouseReleased() {
		if (mouseX > 0 && mouseX < 27 && mouseY > 230 && mouseY < 242) {
			saveFrame("Every_Icon_Editor-"+screenShot+".png");
			screenShot= screenShot + 1;
		}

		if (mouseX > 196 && mouseX < 225 && mouseY > 230 && mouseY < 242) {
			// Rerunning setup clears the grid array as well as the screen, so the next edit
			// recomputes from an empty grid.
			setup();
		}

		if (mouseX > 109 && mouseX < 198 && mouseY > 425 && mouseY < 440) {
			link("http://artist.example");
		}
	}

	public void editIcon() { 
		if (mouseY > 0 && mouseY < 224 && mouseX > 0 && mouseX < 224) {
			// mouseY and 7 are ints, so the division already truncates: mouseY 223 gives row 31,
			// mouseY 15 gives row 2.
			int row = round(mouseY / 7);
			int col = round(mouseX / 7);
			// The first cell touched in a drag sets mouseBlack or mouseWhite, so the whole drag
			// only paints or only erases. mousePressed clears both flags: a click sets one too.
			if (grid[row][col] == 0  && mouseWhite != true) {
				mouseBlack = true;
				fill(0);
				stroke(0);
				// The 5-pixel square starts one pixel inside the cell so the grid lines stay
				// visible.
				rect((col*7)+1,(row*7)+1,5,5);
				grid[row][col]=1;
			}
			else if (grid[row][col] == 1  && mouseBlack != true) {
				mouseWhite = true;
				fill(255);
				stroke(255);
				rect((col*7)+1,(row*7)+1,5,5);
				grid[row][col]=0;				
			}

			// The total is rebuilt from the whole grid on every edit rather than updated
			// incrementally.
			totalSeconds = new BigInteger("0");

			//each set cell adds 2^(cell index) hundredths of a second
			for (int i = 0; i < 32; i++) {
				for (int j = 0; j < 32; j++) {
					if (grid[i][j] != 0 ) {

						// The exponent is the cell's row-major index, from 0 at the top left to
						// 1023 at the bottom right.
						holder1 = two.pow((j+(32*i)));
						holder2 = new BigInteger(str(grid[i][j]));
						holder3 = holder1.multiply(holder2);
						// Each term is divided separately with integer division, so 2^7 = 128 adds
						// 1 second while 2^6 = 64 adds 0.
						holder3 = holder3.divide(hundred);
						totalSeconds = totalSeconds.add(holder3);
					}
				}
			}

			totalSeconds = totalSeconds.add(christToSimon);

			// Example: 63158400 seconds gives 2 years (63115200), leaving 43200, which is 0 days
			// and then 12 hours: January 1, 12:0:0.
			years = totalSeconds.divide(secondsInYear);
			minusYears = years.multiply(secondsInYear);

			remainder = totalSeconds.subtract(minusYears);

			days = remainder.divide(secondsInDay);
			minusDays = days.multiply(secondsInDay);

			remainder = remainder.subtract(minusDays);

			// The remainders are small, so intValue is exact and the usual divisible-by-4,
			// not-by-100 unless-by-400 test follows.
			leap = years.remainder(new BigInteger("4"));
			int yearsMod4 = leap.intValue();
			leap = years.remainder(hundred);
			int yearsMod100 = leap.intValue();
			leap = years.remainder(new BigInteger("400"));
			int yearsMod400 = leap.intValue();

			// Days counted from 0 become a 1-based day of year before months are peeled off.
			int dayOfYear= days.intValue() + 1;

			if ((((yearsMod4 == 0) && (yearsMod100 != 0)) || (yearsMod400 == 0))) {

				// Thresholds are cumulative days before each month in a 366-day year: day 61 is
				// past 60, so it becomes March 1.
				if (dayOfYear > 335 ) {
					dayOfYear -= 335;
					month = "December";
				}
				else if (dayOfYear > 305 ) {
					dayOfYear -= 305;
					month = "November";
				}
				else if (dayOfYear > 274 ) {
					dayOfYear -= 274;
					month = "October";
				}
				else if (dayOfYear > 244 ) {
					dayOfYear -= 244;
					month = "September";
				}
				else if (dayOfYear > 213 ) {
					dayOfYear -= 213;
					month = "August";
				}
				else if (dayOfYear > 182 ) {
					dayOfYear -= 182;
					month = "July";
				}
				else if (dayOfYear > 152 ) {
					dayOfYear -= 152;
					month = "June";
				}
				else if (dayOfYear > 121 ) {
					dayOfYear -= 121;
					month = "May";
				}
				else if (dayOfYear > 91 ) {
					dayOfYear -= 91;
					month = "April";
				}
				else if (dayOfYear > 60 ) {
					dayOfYear -= 60;
					month = "March";
				}
				else if (dayOfYear > 31 ) {
					dayOfYear -= 31;
					month = "February";
				}
				else {
					month = "January";
				}
			} else {

				// Same ladder for a 365-day year: day 60 is past 59, so it becomes March 1.
				if (dayOfYear > 334 ) {
					dayOfYear -= 334;
					month = "December";
				}
				else if (dayOfYear > 304 ) {
					dayOfYear -= 304;
					month = "November";
				}
				else if (dayOfYear > 273 ) {
					dayOfYear -= 273;
					month = "October";
				}
				else if (dayOfYear > 243 ) {
					dayOfYear -= 243;
					month = "September";
				}
				else if (dayOfYear > 212 ) {
					dayOfYear -= 212;
					month = "August";
				}
				else if (dayOfYear > 181 ) {
					dayOfYear -= 181;
					month = "July";
				}
				else if (dayOfYear > 151 ) {
					dayOfYear -= 151;
					month = "June";
				}
				else if (dayOfYear > 120 ) {
					dayOfYear -= 120;
					month = "May";
				}
				else if (dayOfYear > 90 ) {
					dayOfYear -= 90;
					month = "April";
				}
				else if (dayOfYear > 59 ) {
					dayOfYear -= 59;
					month = "March";
				}
				else if (dayOfYear > 31 ) {
					dayOfYear -= 31;
					month = "February";
				}
				else {
					month = "January";
				}
			}

			// The time of day comes from what is left after whole years and days were removed.
			hours = remainder.divide(secondsInHour);
			minusHours = hours.multiply(secondsInHour);

			remainder = remainder.subtract(minusHours);

			mins = remainder.divide(secondsInMin);
			minusMins = mins.multiply(secondsInMin);

			secs = remainder.subtract(minusMins);

			//clean the slate
			fill(255);
			// The info box is painted white first so the new text does not overlap the old.
			stroke(255);
			rect(0,315,224,100);
			fill(0);
			stroke(0);
			// Parts are printed as plain numbers with no zero padding.
			text("Projected Time:  " +hours+":"+ mins+":"+ secs+", "+month+" "+dayOfYear+", "+years,1,315,223,100);
		}
	}
	/**
	 * Puts the sketch class name ahead of any command-line arguments so PApplet.main starts this
	 * sketch.
	 */
	public static void main(String[] args) {
		String[] defaultArgs = {"Every_Icon_Editor_1_1"};
		if(args!=null){
			PApplet.main(PApplet.concat(defaultArgs, args));
		}
		else{
			PApplet.main(defaultArgs);}
	}
}
